/*
 * Provider for the binary mesh reader. It declares both byte-order format names and the accepted
 * input types, and it creates reader instances. canDecodeInput probes a source by marking the data
 * reader, reading the header and resetting. The stream position is left where the real reader will
 * start, and only big- or little-endian binary modes count as decodable.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * This class is a service provider class that returns information about
 * an ShapeReader for brainvisa binary mesh file.
 */
public class BrainVisaBinaryMeshReaderSpi extends ShapeReaderSpi{

  /**
   * Same text that getDescription returns.
   */
  public static final String LOCALE_DESCRIPTION = "BrianVisaBinaryMeshSpi";

  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String[] _formatNames = {FileTypes.BRAIN_VISA_BIG_ENDIAN_BINARY_MESH, FileTypes.BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH};
  private static String[] _fileSuffixes = {"mesh"};
  private static String[] _mimeTypes = {"surface/BrainVisa"};
  private static String _reader = BrainVisaBinaryMeshReader.class.getName();
  private static Class[] _inputTypes = {DataReader.class, InputStream.class, ImageInputStream.class};
  /**
   * An empty array: no writer provider is linked to this reader.
   */
  private static String[] _writerSpis = new String[0];

  public BrainVisaBinaryMeshReaderSpi()
  {
    super(_vendorName, _version,
          _formatNames, _fileSuffixes, _mimeTypes,
          _reader, _inputTypes, _writerSpis, new BrainVisaBinaryMeshFormatProperties());
  }

  public boolean canDecodeInput(Object source) throws IOException
  {
    // A null source is treated as an argument error rather than answered with false.
    if (source == null) {
      String msg = "BrainVisaBinaryMeshReader cannot have a null source.";
      throw new IllegalArgumentException(msg);
    }
    // Unsupported source types return false before any data is read.
    if (!_isAllowedInput(source)) return false;
    DataReader dataReader = ShapeIO.getDataReader(source);
    // Marking before the header read lets the reset below rewind the stream for the real reader.
    dataReader.mark();
    boolean valid = false;
    // The header may come back null, which is checked before its mode is compared with the two
    // binary modes.
    BrainVisaMeshHeader header = BrainVisaCommon.readHeader(dataReader);
    if (header != null &&
        (header.getMode().equals(DataStreamType.BIG_ENDIAN_BINARY) ||
         header.getMode().equals(DataStreamType.LITTLE_ENDIAN_BINARY))) {
      valid = true;
    }
    // The reset runs for both the valid and the invalid result.
    dataReader.reset();
    return valid;

  }

  public String getDescription(Locale locale)
  {
    return "BrianVisaBinaryMeshSpi";
  }

  public ShapeReader createReaderInstance()
  {
    // Each call returns a new reader whose originating provider is this instance, which the
    // reader's constructor requires.
    return new BrainVisaBinaryMeshReader(this);
  }
}
