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
 * Ucf Shape Writer Spi.
 *
 */
public class DataUcfShapeWriterSpi extends ShapeWriterSpi {

  // Static variables for the Spi constructor.
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.1";
  /**
   * FileTypes.LONI_UCF and FileType.LONI_CONTOUR_UCF (the type the UCF reader gives its shapes)
   * are listed so that a lookup by the library's own type names finds this provider, as well as
   * a lookup by the "ucf" suffix.
   */
  private static String[] _formatNames = {"ucf", "UCF", FileTypes.LONI_UCF, FileType.LONI_CONTOUR_UCF};
  private static String[] _fileSuffixes = {"ucf", "UCF"};
  private static String[] _mimeTypes = { "contour/ucf" };
  /**
   * This writer class name is what the superclass records. createWriterInstance decides the
   * instance that is actually returned.
   */
  private static String _writer = DataUcfWriter.class.getName();
  private static Class[] _outputTypes = {DataWriter.class, OutputStream.class, ImageOutputStream.class};
  private static String[] _readSpis = {UcfReaderSpi.class.getName() };

  /**
   * Create a Ucf shape writer Spi.
   */
  public DataUcfShapeWriterSpi() {
      // "edu_ucla_loni_ucf_1.0" is the native stream metadata format.
      // DataUcfShapeWriter.prepareWriteContourSetSequence asks for this same name.
      super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _writer,
          _outputTypes, _readSpis, "edu_ucla_loni_ucf_1.0", UcfMetadataFormat.class.getName(),
          new UcfFormatProperties());
  }

  /**
   * Get the Ucf shape writer description.
   * @param locale  a locale.
   * @return  a string description of this spi.
   */
  @Override
  public String getDescription(Locale locale) {
    return "Data Ucf shape writer";
  }

  /**
   * Create an instance of a UCF shape writer.
   *
   * @return  a UCF shape writer.
   */
  @Override
  public ShapeWriter createWriterInstance() {
      return new DataUcfShapeWriter(this);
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
