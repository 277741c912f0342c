/*
 * Reports whether a source holds a UIF header of PIC type and creates a PICUifReader for it. The
 * header is read between mark and reset, so the source position is unchanged for the reader that
 * follows.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.io.IOException;

public class PICUifReaderSpi
      extends UIFReaderSpi
{
    public boolean 
    canDecodeInput( Object source)
        throws IOException, IllegalArgumentException
    {
        boolean canDecode =  false;
        DataReader dataReader;
        try {
            dataReader = 
                DataReaderWriterFactory.getDataReader( source);
        } catch( IllegalArgumentException e) {
            // Rewraps the factory's rejection with the class name of the offending source.
            throw new IllegalArgumentException(
             "Could not create reader. " +
             "Unsupported data source: "+source.getClass().getName());
        }
        // Now try to read the source header
        dataReader.mark();
        UIFHeader uifHeader = 
            UIFHeaderReader.readUIFHeader( dataReader);
        // Rewinds to the mark so the header is read again when the created reader runs.
        dataReader.reset();                                              
        
        // Accepts only a non-null header whose type is exactly PIC; any other type returns false.
        if( uifHeader != null && 
            uifHeader.getType() == UIFReaderSpi.UIF_TYPES.PIC) {
            canDecode = true;
        }
        return canDecode;
    }

    public ShapeToolsImageReader
    createReaderInstance( Object source)
    {
        // The reader only stores the source here; nothing is read until read() or a getter is
        // called.
        ShapeToolsImageReader reader = new PICUifReader();
        reader.setInput( source);
        return reader;
    }
}
