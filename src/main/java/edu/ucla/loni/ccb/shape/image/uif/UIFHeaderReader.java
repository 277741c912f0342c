package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;

import java.io.IOException;

/**
 * Helper class to read the UIFHeader part of the UIF file.
 * 
 */
public class UIFHeaderReader {

    /**
     * General helper method to read the header of a UIF file.
     * This <b>does not</b> read a .uvl file.
     *
     * @param source the data source to read the data from.
     *        See {@link edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory#getDataReader(Object)}
     *        for a list of compatible data sources.
     * @return
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public static UIFHeader readUIFHeader(Object source) throws IllegalArgumentException, IOException {
        DataReader dataReader;

        try {
            dataReader = DataReaderWriterFactory.getDataReader(source);
        }
        catch(IllegalArgumentException e) {
            throw new IllegalArgumentException("Could not create reader. Unsupported data source: "+source.getClass().getName());
        }

        return readUIFHeader(dataReader);
    }

    public static UIFHeader readUIFHeader(DataReader dataReader) throws IllegalArgumentException, IOException {
        byte[] uifHeader    = new byte[UIFHeader.HEADER_BYTES];
        // Reads on until the whole header is in, so a source that returns fewer bytes per call
        // still works; a truncated header throws EOFException.
        dataReader.readFully(uifHeader, 0, UIFHeader.HEADER_BYTES);

        return new UIFHeader(uifHeader);
    }

}
