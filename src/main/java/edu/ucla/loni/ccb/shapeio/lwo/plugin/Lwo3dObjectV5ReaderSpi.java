/*
 * Registers the LightWave object reader with its format name, the lwo suffix, a MIME type and the
 * input types it accepts, and creates Lwo3dObjectV5Reader instances. canDecodeInput recognizes a
 * file by reading its first 12 bytes and then rewinding.
 */
package edu.ucla.loni.ccb.shapeio.lwo.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.lwo.chunk.FormChunk;
import edu.ucla.loni.ccb.shapeio.lwo.chunk.LW02Chunk;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class Lwo3dObjectV5ReaderSpi extends ShapeReaderSpi {

  public static final String LOCALE_DESCRIPTION = "LightWaveObject3D_V5";

  private static String _vendorName  = "Example Vendor";

  private static String _version     = "1.0";

  private static String[] _formatNames = new String[]
  {
    FileTypes.LightWaveObjectV5
  };

  private static String[] _fileSuffixes = new String[]{ "lwo" };

  private static String[] _mimeTypes = new String[]
  {
    "surface/LWO"
  };

  /**
   * The reader is given by class name, which the ShapeReaderSpi base receives along with the other
   * descriptors.
   */
  private static String _reader = Lwo3dObjectV5Reader.class.getName();

  private static Class[] _inputTypes = new Class[]
  {
    DataReader.class,
    InputStream.class,
    ImageInputStream.class
  };

  /**
   * An empty array, so no writer provider is paired with this reader.
   */
  private static String[] _writerSpis = new String[]{};

  public Lwo3dObjectV5ReaderSpi( )
  {
    super( _vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
        _reader, _inputTypes, _writerSpis, new LwoFormatProperties( ) );
  }

  /**
   * @param source The source object to be read. This value may be obtained from
   *        getInputTypes.
   * @return boolean True if the object will be decoded properly by this object,
   *         false otherwise.
   */
  @Override
  public boolean canDecodeInput( final Object source ) throws IOException {
    if( source == null ) {
      final String msg = "Cannot have a null source.";
      throw new IllegalArgumentException( msg );
    }

    // Sources of a type not in _inputTypes return false without anything being read.
    if( !_isAllowedInput( source ) ) {
      return false;
    }

    boolean valid;

    final DataReader dataReader = ShapeIO.getDataReader( source );

    // mark and reset around the header read leave the source at its start, so a reader created
    // afterwards sees the whole file.
    dataReader.mark( );

    final byte[] header = new byte[12];
    dataReader.read( header );
    // Bytes 0 to 3 must match FormChunk.ID and bytes 8 to 11 must match LW02Chunk.LWID; bytes 4 to
    // 7 are not checked.
    valid = new String( header, 0, 4 ).equals( FormChunk.ID )
            && new String( header, 8, 4 ).equals( LW02Chunk.LWID );

    dataReader.reset( );

    return valid;

  }


  @Override
  public String getDescription( final Locale locale ) {
    return LOCALE_DESCRIPTION;
  }

  /**
   * @return ShapeReader the created reader.
   */
  @Override
  public ShapeReader createReaderInstance( ) {
    // Passes this provider in, which satisfies the type check in the reader's constructor.
    return new Lwo3dObjectV5Reader( this );
  }
}
