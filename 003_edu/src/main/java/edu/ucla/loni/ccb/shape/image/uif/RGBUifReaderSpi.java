package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.io.IOException;

/**
 * Accepts only UIF sources whose header type is RGB.
 */
public class RGBUifReaderSpi extends UIFReaderSpi
{
    /**
     * Specifies whether or not this RGBUifReader can decode the
     * data at the inputSource inputStream.
     * 
     * @param inputSource the data source on which the UIFReader will be used
     * @return true if the UIFReader can decode this stream, false otherwise
     */
    @Override
    public boolean canDecodeInput(Object inputSource) throws IOException, IllegalArgumentException
    {
        DataReader dataReader = null;
        try
        {
            dataReader = DataReaderWriterFactory.getDataReader(inputSource);
        } catch (IllegalArgumentException iae)
        {
            throw new IllegalArgumentException("Could not create reader. Unsupported data source: " + inputSource.getClass().getName());
        }
        
        // Marks this reader, but the header is parsed from inputSource itself; for a stream source
        // both share position, while for a file or URL this reader is a separate second stream.
        dataReader.mark();
        UIFHeader uifHeader = UIFHeaderReader.readUIFHeader(inputSource);
        dataReader.reset();
        
        if(uifHeader == null)
        {
            return false;
        }
        
        // A non-null enum reference always passes instanceof, so this only rejects a null type.
        if( !(uifHeader.getType() instanceof UIFReaderSpi.UIF_TYPES) )
        {
            return false;
        }
        
        // The comparison ignores case of the enum name.
        if( !(uifHeader.getType().name().equalsIgnoreCase(UIFReaderSpi.UIF_TYPES.RGB.name()) ))
        {
            return false;
        }
        
        return true;
    }

    /** 
     * Returns a new instance of the corresponding UIFReader, to
     * be initialized with the data at inputStream.
     * @param inputSource the data source to be passed to the
     * ShapeToolsImageReader.setInput() method
     * @return a ShapeToolsImageReader to decode input, with its input already
     * set by the ShapeToolsImageReader.setInput() method
     */
    @Override
    public ShapeToolsImageReader createReaderInstance(Object inputSource)
    {
        // Only the input is stored here; nothing is read until read or a getter is called.
        ShapeToolsImageReader reader = new RGBUifReader();
        reader.setInput(inputSource);
        return reader;
    }
}
