/*
 * Exception carrying the source sets that could not be turned into metadata; its message is their
 * absolute paths joined by \r\n, with no trailing separator.
 */
package edu.ucla.loni.inspect.column;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.dataflow.source.file.SourceFiles;

public class FileNotConvertableException extends Exception
{
    private SourceSet[] _unconvertableSourceSet; 
    
    /**
     * Constructor
     * @param unconvertableSourceSet the source sets that cannot be converted
     */
    public FileNotConvertableException(SourceSet[] unconvertableSourceSet)
    {
        // The array is stored as given, without a copy.
        _unconvertableSourceSet = unconvertableSourceSet;
    }
    
    /**
     * Get the message
     * @return String message to be shown
     */
    @Override
    public String getMessage()
    {
        StringBuffer listOfFileNames = new StringBuffer();
        for(int i = 0; i < _unconvertableSourceSet.length; i++)
        {
            // Each entry is cast to SourceFiles, so a set of another type makes getMessage throw
            // ClassCastException.
            String fileName = ((SourceFiles)_unconvertableSourceSet[i])
                .getAbsolutePath();
            listOfFileNames.append(fileName);
            // No separator after the last path: sets a and b give a\r\nb.
            if(i != _unconvertableSourceSet.length - 1)
                listOfFileNames.append("\r\n");
        }
                
        return listOfFileNames.toString();
    } 
}
