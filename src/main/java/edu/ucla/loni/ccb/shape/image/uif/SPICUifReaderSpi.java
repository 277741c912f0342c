/*
 * Recognises UIF sources whose header declares type SPIC and creates SPICUifReader instances for
 * them. canDecodeInput parses the 512-byte header through a fresh DataReader and compares the type
 * name. createReaderInstance only binds the source and leaves the reading to the reader's first
 * access.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.io.IOException;

/**
 * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageReaderSPI
 *
 */
public class SPICUifReaderSpi extends UIFReaderSpi {

    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.uif.UIFReaderSpi#canDecodeInput(java.lang.Object)
     */
    @Override
    public boolean canDecodeInput(Object source) throws IOException,
    IllegalArgumentException {

        boolean canDecode = false;
        DataReader dataReader;

        try {
            dataReader = DataReaderWriterFactory.getDataReader(source);
        }
        catch(IllegalArgumentException e) {
            // The factory's rejection is rethrown with the source's class name added.
            throw new IllegalArgumentException("Could not create reader. Unsupported data source: "+source.getClass().getName());
        }

        dataReader.mark();
        // A source shorter than the header, or a type line naming no UIF_TYPES constant, makes
        // this call throw instead of answering false.
        UIFHeader uifHeader = UIFHeaderReader.readUIFHeader(dataReader);

        //reset DataReader. Not sure if this is nesiccary or not.
        dataReader.reset();
        
        // instanceof is false when the header had no type line and the type stayed null, which
        // keeps name() from being called on null.
        if(uifHeader!=null && uifHeader.getType() instanceof UIF_TYPES) {
            if(uifHeader.getType().name().equalsIgnoreCase(UIFReaderSpi.UIF_TYPES.SPIC.name())) {
                canDecode = true;
            }
        }

        return canDecode;
    }

    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.uif.UIFReaderSpi#createReaderInstance(java.lang.Object)
     */
    @Override
    public ShapeToolsImageReader createReaderInstance(Object source) {
        ShapeToolsImageReader reader = new SPICUifReader();
        reader.setInput(source);
        return reader;
    }

}
