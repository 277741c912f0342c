package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.ucf.plugin.UcfMetadataFormat;
import edu.ucla.loni.ucf.plugin.UcfReaderSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * Ucf Writer Spi.
 *
 */
public class DataUcfWriterSpi extends ShapeWriterSpi {

  // Static variables for the Spi constructor.
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.1";
  /**
   * These are the same format names as DataUcfShapeWriterSpi, so a lookup by any of them can find
   * either provider.
   */
  private static String[] _formatNames = {"ucf", "UCF", FileTypes.LONI_UCF};
  private static String[] _fileSuffixes = {"ucf", "UCF"};
  private static String[] _mimeTypes = { "contour/ucf" };
  private static String _writer = DataUcfWriter.class.getName();
  private static Class[] _outputTypes = {DataWriter.class, ImageOutputStream.class, OutputStream.class};
  private static String[] _readSpis = {UcfReaderSpi.class.getName() };

  /**
   * Create a Ucf writer Spi.
   */
  public DataUcfWriterSpi() {
      // This shares its metadata format and format properties with DataUcfShapeWriterSpi. Only the
      // writer it creates and its description differ.
      super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _writer,
          _outputTypes, _readSpis, "edu_ucla_loni_ucf_1.0", UcfMetadataFormat.class.getName(),
          new UcfFormatProperties());
  }

  /**
   * Get the Ucf contour writer description.
   * @param locale  a locale.
   * @return  a string description of this spi.
   */
  @Override
  public String getDescription(Locale locale) {
    return "Data Ucf contour writer";
  }

  /**
   * Create an instance of a UCF contour writer.
   *
   * @return  a UCF contour writer.
   */
  @Override
  public ShapeWriter createWriterInstance() {
      return new DataUcfWriter(this);
  }

  /**
   * Create the preparer that gives a contour shape the level attributes of a Ucf.
   *
   * @return  a UCF contour writer preparer.
   */
  @Override
  public IShapeWriterPreparer createPreparerInstance() {
      return new DataUcfContourWriterPreparer(FileType.LONI_CONTOUR_UCF);
  }
}
