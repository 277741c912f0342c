package edu.ucla.loni.ccb.shape.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * This class will find the best wrapper for an I/O Object source.
 */
public class DataReaderWriterFactory
{
    /**
     * Constructs the DataReader class for an Object source that represents a binary data source and returns it.
     * This method does not clean out the source stream to where it started, it simply opens a stream
     * to it.
     * 
     * @param input The Object that represents a binary data source (ie. String file name, File, URL,
     * DataInputStream, InputStream or ImageInputStream).
     * 
     * @return The DataReader that wraps the source with the requested API interface. Thus, this object can 
     * be used for reading information.
     * 
     * @throws IllegalArgumentException If the source class is not supported or the source cannot be opened
     */
    public static DataReader getDataReader(Object input)
    {
        // Order matters: DataInputStream must be tested before InputStream so it is not wrapped
        // twice, and ImageInputStreamAdapter before DataInputStream.
        DataReader reader = null;
        
        if( input instanceof String ) 
        {
            // A String is always treated as a file path, never as a URL.
            reader = new FileDataReader( new File((String)input) );
        } else if( input instanceof File )
        {
            reader = new FileDataReader( (File)input );            
        } else if( input instanceof URL )
        {
            reader = new URLDataReader( (URL)input );            
        } else if( input instanceof ImageInputStreamAdapter ) 
        {
            reader = new ImageInputStreamDataReader(input);
        } else if( input instanceof DataInputStream ) 
        {
            reader = new DataInputStreamDataReader((DataInputStream)input);
        } else if( input instanceof InputStream )
        {
            DataInputStream dataInput = new DataInputStream((InputStream)input);
            reader = new DataInputStreamDataReader(dataInput);
        } else if( input instanceof ImageInputStream )
        {
            reader = new ImageInputStreamDataReader((ImageInputStream)input);
        } else
        {
            // A null input reaches this branch and throws NullPointerException from getClass
            // rather than IllegalArgumentException.
            throw new IllegalArgumentException("Unsupported source class: " + input.getClass().getName());
        }
        
        return reader;
    }

    /**
     * Constructs the DataWriter class for the source that represents a binary data output and returns it.
     * This method does not clean out the output stream to where it started, it simply opens a stream
     * to it.
     * 
     * @param output The Object that represents a binary data output (ie. ImageOutputStream,
     * DataOutputStream, OutputStream or PrintStream).
     * 
     * @return The DataWriter that wraps the output with the requested API interface, or null if the
     * output class is not supported. Thus, this object can be used for writing information.
     */
    public static DataWriter getDataWriter(Object output)
    {
        // Unlike getDataReader, unsupported outputs give null rather than an exception, so callers
        // must check the result.
        DataWriter writer = null;
        
        if( output instanceof ImageOutputStream ) 
        {
            writer = new ImageOutputStreamDataWriter((ImageOutputStream)output);
        } else if( output instanceof DataOutputStream ) 
        {
            writer = new DataOutputStreamDataWriter( (DataOutputStream)output );
        } else if( output instanceof OutputStream && !(output instanceof PrintStream) )
        {
            // PrintStream is an OutputStream, so it is excluded here and handled by the
            // PrintStream branch below.
            DataOutputStream dataOutput = new DataOutputStream((OutputStream)output);
            writer = new DataOutputStreamDataWriter(dataOutput);
        } else if ( output instanceof PrintStream ) 
        {
            writer = new PrintStreamDataWriter((PrintStream)output);
        }
        return writer;
    }
    
}
