/*
 * Decides whether a source holds a UIF header of FPIC type and, if so, returns an FPICUifReader
 * bound to that source. canDecodeInput marks the source, reads the header, and resets, so the
 * reader made afterwards starts at the marked position.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.io.IOException;

public class FPICUifReaderSpi
  extends UIFReaderSpi
{
    public boolean 
    canDecodeInput( Object source)
        throws IOException, IllegalArgumentException
    {
        boolean canDecode =  false;
        DataReader dataReader;
        try {
            dataReader = DataReaderWriterFactory.getDataReader( source);
        } catch( IllegalArgumentException e) {
            // The rethrown exception names the source's class so the unsupported type is visible
            // to the caller.
            throw new IllegalArgumentException(
                "Could not create reader. " +
                "Unsupported data source: "+source.getClass().getName());
        }

        // Now try to read the source header
        dataReader.mark();
        UIFHeader uifHeader = 
            UIFHeaderReader.readUIFHeader( dataReader);
        // Reset rewinds to the mark so the header bytes are still there for the reader created
        // later.
        dataReader.reset();                                              
        
        // A null header or any type other than FPIC gives false.
        if( uifHeader != null && 
            uifHeader.getType() == UIFReaderSpi.UIF_TYPES.FPIC) {
            canDecode = true;
        }
        return canDecode;
    }

    public ShapeToolsImageReader
    createReaderInstance( Object source)
    {
        ShapeToolsImageReader reader = new FPICUifReader();
        reader.setInput( source);
        return reader;
    }
}
