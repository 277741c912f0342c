package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;

import java.io.IOException;
import java.util.Vector;

/**
 * The UVLFile format is general ASCII data file. It is a multi line text file contains
 * a list of other UIF data files. Hence UVLFile is a container file format.
 *
 * 
 */
public class UVLFileReader {

    public static UVLFileContent readUVLFile(Object source) throws IllegalArgumentException, IOException{

        DataReader dataReader = null;
        try {
            dataReader = DataReaderWriterFactory.getDataReader(source);
        }
        catch(IllegalArgumentException e) {
            throw new IllegalArgumentException("Could not create reader. The object does not appears to be a supported format.");
        }

        // Reads every line until readLine returns null; the whole file is held in memory before
        // parsing.
        boolean isEndOfFile = false;
        Vector<String> content = new Vector<String>();
        while(!isEndOfFile) {
            String line = dataReader.readLine();
            if(line != null) {
                content.addElement(line);
            }
            else {
                isEndOfFile = true;
            }
        }

        return new UVLFileContent(content);
    }

}
