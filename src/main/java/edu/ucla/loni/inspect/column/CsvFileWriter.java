/*
 * Writes metadata to a CSV file, one line per element value: name, description and value, each
 * followed by a comma, so every line ends with a comma before the newline. A field containing a
 * double quote, a comma or the platform line separator is wrapped in quotes with inner quotes
 * doubled; other fields pass through unchanged, and a null field is written as the text null by
 * string concatenation. Any failure while writing is rethrown as an IOException naming the file,
 * with the original exception as its cause.
 */
package edu.ucla.loni.inspect.column;

import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.lang.StringUtils;

public class CsvFileWriter
{
    /**
     * Private constructor, as the class is used only through its static methods.
     */
    private CsvFileWriter()
    {
        
    }
    
    public static void writeCsvFile(MetaData data, File exportFile)
        throws IOException
    {
        PrintWriter writer = null;
        
        try
        {   
            FileWriter fileWriter = new FileWriter(exportFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            writer = new PrintWriter(bufferedWriter);
            
            // An element whose values array is empty yields no line, so its name and description
            // do not appear in the file.
            for(int i = 0; i < data.getNumberOfElements(); i++)
            {
                MetaDataElement elem = data.getElementAt(i);
                MetaDataIndex index = elem.getMetaDataIndex();
                String name = _escapeMetaChar(index.getName());
                String desc = _escapeMetaChar(index.getDescription());
                String[] values = _escapeMetaChar(elem.getValues());
                
                for(int j = 0; j < values.length; j++)
                {
                    // Example: name a,b, description x and value 1 give the line "a,b",x,1, and
                    // the line end is always \n on every platform.
                    writer.write(name + "," + desc + "," + values[j] + ",\n");
                }
            }
        }
        catch(Exception e)
        {
            String msg = "Unable to write to \"" + 
            exportFile.getAbsolutePath() + "\"";
            IOException ioe = new IOException(msg);
            ioe.initCause(e);
            throw ioe;
        }
        finally
        {
            // Flush and close run on both success and failure, whenever the writer was created.
            if(writer != null)
            {
                writer.flush();
                writer.close();
            }
        }
    }
    
    /**
     * Escapes each entry into a new array of the same length and leaves the input array unchanged.
     */
    public static String[] _escapeMetaChar(String[] original)
    {   
        String[] escapedStr = new String[original.length];
        
        for(int i = 0; i < original.length; i++)
        {
            escapedStr[i] = _escapeMetaChar(original[i]);
        }
        
        return escapedStr;
    }
    
    public static String _escapeMetaChar(String original)
    {   
        // Example: a"b becomes "a""b" and a,b becomes "a,b", while plain abc is returned as is.
        if(!_containsMetaChar(original))
        {
            return original;
        }
        
        String escapedStr = original;
        escapedStr = StringUtils.replace(escapedStr, "\"", "\"\"");

        return "\"" + escapedStr + "\"";
    }
    
    public static boolean _containsMetaChar(String original)
    {    
        if(original == null)
        {
            return false;
        }
        if(original.indexOf("\"") != -1)
        {
            return true;
        }
        if(original.indexOf(",") != -1)
        {
            return true;
        }
        // The check uses the platform's separator string, for example \r\n on Windows, so only
        // that exact sequence triggers quoting.
        if(original.indexOf(System.getProperty(
            "line.separator")) != -1)
        {
            return true;
        }
        
        return false;
    }
}
