package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * The ShapeReader class provides methods to import Shape objects.
 *
 * <p>
 * The <code>setInput</code> method must be used to set the input source 
 * before shapes can be read.
 * </p>
 */
public abstract class ShapeReader extends ShapeReaderWriter
{
   protected ShapeReaderSpi        _originatingProvider;
   protected Object                _input;
   /** DataReader associated with the input source. */
   protected DataReader            _dataReader;
   protected boolean               _seekForwardOnly;
   protected boolean               _ignoreMetadata;
   
   /**
    * The constructor.
    */
   protected ShapeReader(ShapeReaderSpi originatingProvider)
   {
      _originatingProvider = originatingProvider;
      // The provider must not be null here, or this line throws NullPointerException; the reader
      // starts with the provider's options.
      _options = originatingProvider.getOptions();
   }

   
   /**
    * Return the ShapeReaderSpi that created this instance.
    */
   public ShapeReaderSpi getOriginatingProvider()
   {
       return _originatingProvider;
   }
   


   
   /**
    * Set the datasource for this ShapeReader.
    *
    * @param input                  the source object (e.g. an InputStream)
    * @param seekForwardOnly        if <tt>true</tt>, the input source will 
    * only be read sequentially.
    * @param ignoreMetadata         if <tt>true</tt>, ignore metadata 
    * when reading from the input source.
    * @throws IllegalArgumentException if the input object is not an instance
    * of one of the classes returned by <tt>getInputTypes()</tt>
    */
   public void setInput(Object input, boolean seekForwardOnly, 
         boolean ignoreMetadata)
   {
      if (input != null)
      {
         // A null provider skips the type check and accepts any input.
         if (_originatingProvider != null)
         {
            boolean isAllowableType = false;
            Class<?>[] inputTypes = _originatingProvider.getInputTypes();
            for (int i = 0; i < inputTypes.length; i++)
            {
               // There is no break, so the loop keeps checking after a match; the result is the
               // same.
               if (inputTypes[i].isInstance(input))
               {
                  isAllowableType = true;
               }
            }
            if (!isAllowableType)
            {
               String msg = "The Shape Reader cannot decode input source type of "
                     + input.getClass().getName();
               throw new IllegalArgumentException(msg);
            }
         }

         // The data reader and flags are updated only for non-null input; a null input clears
         // _input but leaves the previous data reader and flags in place.
         _dataReader = ShapeIO.getDataReader(input);

         _seekForwardOnly = seekForwardOnly;
         _ignoreMetadata  = ignoreMetadata;
      }   
      // Input is stored last, so a rejected type leaves the old input unchanged.
      this._input = input;
   }//end setInput()
   
   /**
    * Only checks the data reader, not _input, so it can pass after setInput(null) if an earlier
    * input was set.
    */
   public void verifyInput()
   {
      if (_dataReader == null)
      {
         throw new IllegalStateException("Data source is null");
      }
   }
   

   /**
    * Set the datasource for this ShapeReader.
    *
    * @param input                  the source object (e.g. an InputStream)
    * @param seekForwardOnly        if <tt>true</tt>, the input source will 
    * only be read sequentially.
    * @throws IllegalArgumentException if the input object is not an instance
    * of one of the classes returned by <tt>getInputTypes()</tt>
    */
   public void setInput(Object input, boolean seekForwardOnly)
   {
       this.setInput(input, seekForwardOnly, false);
   }
   
   
   /**
    * Set the datasource for this ShapeReader.
    *
    * @param input                  the source object (e.g. an InputStream)
    * @throws IllegalArgumentException if the input object is not an instance
    * of one of the classes returned by <tt>getInputTypes()</tt>
    */
   public void setInput(Object input)
   {
       // Defaults: random access allowed and metadata read.
       this.setInput(input, false, false);
   }
   
   
   /** Returns the datasource for this ShapeReader */
   public Object getInput()
   {
      return _input;
   }
   
   
   /**
    * Returns the DataReader used by this ShapeReader.
    *
    * @return the DataReader associated with the source object passed
    *         to the setInput method.
    */
   public DataReader getDataReader()
   {
      return _dataReader;
   }
   
   
   /**
    * Returns true if the input source may only be read sequentially.
    */
   public boolean isSeekForwardOnly()
   {
      return _seekForwardOnly;
   }


   /** 
    * Return the total number of shape objects in the input source.
    *
    * @param  allowSearch should be set to <tt>true</tt> if a search is allowed, 
    * <tt>false</tt> if only a minimum number of scans of the input is desired.
    */
   public abstract int getNumberOfShapes(boolean allowSearch)
   throws IOException;
   
   
    /** 
     * Get the Shape from the input source. 
     */
    public abstract Shape getShape()
    throws IOException;
    
    
    /** Read the shape and return only its vertices. */
    public IPointSet getShapeVertices()
    throws IOException
    {
        // We have to instantiate the entire shape first
        Shape shape = this.getShape();
        
        // Drop the other parts of the shape so they can be garbage collected
        IPointSet vertices = shape.getVertices();
        // Clearing these references lets the rest of the shape be reclaimed while the vertices are
        // still held.
        shape.setSolids(null);
        shape.setFaces(null);
        shape.setEdges(null);
        shape = null;
        
        return vertices;
    }//end getShapeVertices()
}//end class ShapeReader
