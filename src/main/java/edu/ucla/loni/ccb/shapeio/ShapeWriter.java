package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * The ShapeWriter class is for writing objects of type Shape. 
 */
public abstract class ShapeWriter extends ShapeReaderWriter
{
    protected ShapeWriterSpi _originatingProvider;
    protected Object _output;
    protected DataWriter _dataWriter;
    
    protected ShapeWriter(ShapeWriterSpi originatingProvider)
    {
       _originatingProvider = originatingProvider;
       // The provider must not be null or this throws; options are copied in from the provider at
       // construction.
       _options = originatingProvider.getOptions();
    }
   
    /** Return the ShapeWriterSpi that created this instance.*/
    public ShapeWriterSpi getOriginatingProvider()
    {
        return _originatingProvider;
    }
   
   
    /**
     * Method for setting or replacing the output destination 
     * and the DataWriter to use for writing data. 
     *
     * @param output a supported output type of the object.
     */
    public void setOutput( Object output )
    {
       if (output != null)
       {
	  if ( _originatingProvider != null )
          {
             boolean isAllowableType = false;
             // A null provider skips the check, so any output type is accepted.
             Class[] outputTypes = _originatingProvider.getOutputTypes();
             for (int i=0; i<outputTypes.length; i++)
             {
                if ( outputTypes[i].isInstance( output ) )
                {
                   isAllowableType = true;
                   // Stops at the first accepted type.
                   break;
                }
             }
             if (!isAllowableType)
             {
                String msg = "The Shape Writer cannot write to the output destination.  The disallowed output class is "
                   + output.getClass().getName();
                throw new IllegalArgumentException( msg );
             }
          }
          // A null output is ignored and keeps any earlier output and writer.
          _output = output;
          _dataWriter = DataReaderWriterFactory.getDataWriter(_output);
       }
    }
   
   
     /**
      * Method for returning the DataWriter created 
      * by the setOutput method.
      */
     public Object getDataWriter()
     {
        // Declared as Object, so callers must cast to DataWriter.
        return _dataWriter;
     }
   
     
     /**
      * Method for returning the output object set 
      * previously via the setOutput method.
      */
     public Object getOutput()
     {
        return _output;
     }
          
    /** Throw IllegalStateException if the output has not been set */
    public void checkOutput() throws IllegalStateException
    {
        if (_output == null)
        {
            // Subclasses can call this before writing, since write assumes the output is set.
            throw new IllegalStateException( "The ShapeWriter output has not been set" );
        }
    }
    
    
    /** Method to be called after writing data is complete */
    public void close()
    throws IOException
    {
       // Throws NullPointerException if no output was ever set, because the data writer is still
       // null.
       _dataWriter.close();
    }
   
    
    /** 
     * Write the Shape structure to the DataWriter. 
     * Implementors of this routine should assume that the output 
     * has already been set.
     */
    public abstract void write(Shape shape) 
    throws IOException;
}//end class ShapeWriter
