/*
 * Reports whether a source holds a UIF header of RGB type and creates an RGBUifReader for it.
 * canDecodeInput marks the source and tries to read the header. It resets the source both after a
 * successful read and when an IOException occurs, and answers false rather than throwing when the
 * header can't be read.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.io.IOException;

public class RGBUifReaderSpi
  extends UIFReaderSpi
{
  public boolean
  canDecodeInput( Object source)
    throws IOException, IllegalArgumentException
  {
    DataReader dataReader;

    try {
      dataReader = 
        DataReaderWriterFactory.getDataReader( source);
    } catch( IllegalArgumentException e) {
      throw new IllegalArgumentException(
        "Could not create reader. " +
        "Unsupported data source: " +
        source.getClass().getName());
    }

    dataReader.mark();

    UIFHeader uifHeader = null;

    try {
      uifHeader =
        UIFHeaderReader.readUIFHeader( dataReader);
    } catch( IOException ioe){
      // Rewinds before returning false, so a failed probe leaves the source where it was for other
      // providers.
      dataReader.reset();
      return false;
    }

    dataReader.reset();

    if(uifHeader == null){
      return false;
    }

    // instanceof is false for null, so a header without a type is rejected here before name() is
    // called.
    if( !(uifHeader.getType() instanceof UIFReaderSpi.UIF_TYPES)){
      return false;
    }
    // Compares the type's name to RGB ignoring case; any other type gives false.
    if( !uifHeader.getType().name().equalsIgnoreCase(UIFReaderSpi.UIF_TYPES.RGB.name())){
      return false;
    }
    return true;
  }

  public ShapeToolsImageReader
  createReaderInstance( Object source)
  {
    ShapeToolsImageReader reader = new RGBUifReader();
    reader.setInput( source);
    return reader;
  }

}
