package edu.ucla.loni.ccb.shape.image;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.uif.FPICUifReaderSpi;
import edu.ucla.loni.ccb.shape.image.uif.PICUifReaderSpi;
import edu.ucla.loni.ccb.shape.image.uif.RGBUifReaderSpi;
import edu.ucla.loni.ccb.shape.image.uif.SPICUifReaderSpi;

import java.io.EOFException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static entry point that finds which UIF readers accept a given source.
 */
public class ShapeToolsImagePluginIO
{
  /**
   * Constructor declared private to prevent instantiation.
   */
  private ShapeToolsImagePluginIO()
  {
    // ShapeToolsImagePluginIO is a utility class with static methods only.
  }

  /**
   * getShapeImageReaders( Object)
   *
   * getShapeImageReaders(Object source) returns an Iterator that 
   * iterates over the instantiated ShapeToolsImageReaders which can 
   * decode the source.
   */
  public static Iterator
  getShapeImageReaders( Object source)
  {
    // If the input source is null, throw exception

    if( source == null) {
                                                               
      String msg =
        "A non-null input source is required.";
           
      throw new IllegalArgumentException( msg);
    }                                                          
                                                               
    // If the source does not support mark/reset, throw exception

    if( !resetAfterMark( source)) {

      throw new IllegalArgumentException( 
        "Input source does not support mark/reset");

    }
                                                               
    // A Vector is populated with a reader for each decoder       
    // that can decode the source                      
                                                               
    Vector<ShapeToolsImageReader> readers = 
      new Vector<ShapeToolsImageReader>();

    // A ShapeToolsImageReaderSPI is declared, and used to bootstrap each of the
    // decoders supported by the current version of ShapeTools
                                                               
    ShapeToolsImageReaderSPI spi;                                        

    // RGBUifReader: _addShapeToolsReader( spi, source, readers)
    // instantiates the RGBUifReader using its service provider
    // interface (spi) and adds it to the vector of readers if the
    // source is decodable

    spi = new RGBUifReaderSpi();
    // The probes run in a fixed order: RGB, FPIC, SPIC, then PIC. The iterator returns the readers
    // in that same order, so the first reader returned comes from the earliest matching probe.
    _addShapeToolsReader( spi, source, readers);            

    // FPICUifReader
    spi = new FPICUifReaderSpi();
    _addShapeToolsReader( spi, source, readers);                

    // SPICUifReader
    spi = new SPICUifReaderSpi();
    _addShapeToolsReader( spi, source, readers);

    // PICUifReader
    spi = new PICUifReaderSpi();
    _addShapeToolsReader( spi, source, readers);

    // Create iterator from readers vector and return

    return readers.iterator();
  }

  /**
   * resetAfterMark( Object source)
   *
   * Attempts to mark and then reset the source. If it works without
   * error, returns true; otherwise returns false.
   */
  public static boolean
  resetAfterMark( Object source)
  {
    // Error flag is set to false, and gets set to true only
    // if the source can be mark/reset without incuring an
    // error

    boolean resetAfterMarkWorks = false;

    try {

      DataReader reader = 
        DataReaderWriterFactory.getDataReader( source);

      // Try to mark/reset the source

      reader.mark();

      // Read one character into a dummy byte, just in case 
      // file.reset() works on an empty file because no byte has
      // been read from it yet, and thus its file pointer is still
      // at the beginning of the file.

      byte [] aBtye = new byte[1];
      // A byte is read before resetting, so the test shows that the position really returns to the
      // mark.
      reader.read( aBtye);

      reader.reset();

      // Mark/reset was successful
      resetAfterMarkWorks = true;

    } catch( Exception e) {
      // An exception was caught; leave resetAfterMarkWorks to
      // false
    }
    return resetAfterMarkWorks;
  }

  /**
   * Probe failures are swallowed on purpose. One decoder that throws on unfamiliar data must not
   * stop the other decoders from being tried.
   */
  private static void 
  _addShapeToolsReader(
    ShapeToolsImageReaderSPI spi,
    Object source,
    Vector<ShapeToolsImageReader> readers)
  {
    try {
      // If the decoder supports the source, then add the 
      // decoder's reader to the readers vector

      if( spi.canDecodeInput( source)) {
        // The reader is only created here; it reads nothing until read() or one of its getters is
        // called.
        readers.add( spi.createReaderInstance( source));
      }
    } catch( EOFException e) {
      // Not a problem
    } catch( Exception e) {
      // Not a problem
    }
  }
}
