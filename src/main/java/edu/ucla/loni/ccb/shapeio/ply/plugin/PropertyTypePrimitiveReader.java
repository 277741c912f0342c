package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PropertyType;

import java.io.IOException;

/**
 * Static helpers that read PLY scalars of a declared type and convert them to int, float or
 * double.
 */
public class PropertyTypePrimitiveReader 
{
    
    /**
     * reads a scalar of the specified type as an int
     * @param type the data type
     * @param reader the reader to read from
     * @return  the data value
     * @throws IllegalArgumentException if the type is not supported
     */
    
    public static int readInt(PropertyType type, PrimitiveDataReader reader ) throws IOException
    {
    	// A single value is read through the array reader, so an I/O failure is thrown from
    	// there.
    	int[] 	values = readAsInts(1,type, reader);	    	
    	return values[0];

    }	    
	    
	    /**
	     * reads a scalar of the specified type as a float
	     * @param type the data type
	     * @param reader the reader to read from
	     * @return  the data value
	     * @throws IllegalArgumentException if the type is not supported
	     */
	
	public static float readFloat(PropertyType type, PrimitiveDataReader reader ) throws IOException
	{	    
	    	float[] 	values = readAsFloats(1,type, reader);	    			    
	    	return values[0];
	    
	}
	/**
	 * reads a scalar of the specified type as a double
	 * @param type the data type
	 * @param reader the reader to read from
	 * @return  the data value
	 * @throws IllegalArgumentException if the type is not supported
	 */   
	public static double readDouble(PropertyType type, PrimitiveDataReader reader ) throws IOException
	{
		double[] 	values = readAsDoubles(1,type, reader);	    
		return values[0];

	}
	
    /**
     * reads count values of the specified type as ints
     * @param count the number of values to read
     * @param type the data type
     * @param reader the reader to read from
     * @return  the data values
     * @throws IOException if reading fails
     * @throws IllegalArgumentException if the type is not supported
     */

    public static int[] readAsInts(int count, PropertyType type, PrimitiveDataReader reader ) throws IOException
    {
    	int[] 	values = new int[count];
		// INT8 is read signed, so its range is -128 to 127.
		if (type.equals(PropertyType.INT8)) 
	    { for (int i = 0; i <count; i++)	    		 
	    		values[i] = reader.readByte();	    	    
	    }
		else if (type.equals(PropertyType.UCHAR)	|| type.equals(PropertyType.UINT8)) 
	    {
    		for (int i = 0; i <count; i++)   		
    			values[i] = _readUnsignedByte(reader);	    	
	    }
		else if (type.equals(PropertyType.INT16)) 
	    { for (int i = 0; i <count; i++)  
	    	values[i] = reader.readShort();
	    }
		else if (type.equals(PropertyType.SHORT)) 
	    {
	    	for (int i = 0; i <count; i++)	    	    
	    	 values[i] = reader.readShort();
	    }
		else if (type.equals(PropertyType.INT) || type.equals(PropertyType.INT32)) 
	    {
	    	for (int i = 0; i <count; i++)	  
	    		values[i] = reader.readInt();
	    }
		else if (type.equals(PropertyType.FLOAT) || type.equals(PropertyType.FLOAT32)) 
	    { 
			for (int i = 0; i <count; i++) 
			{		   
				// Float input is truncated toward zero, e.g. 2.9 becomes 2 and -2.9 becomes -2.
				values[i] = (int) reader.readFloat();
			}
	     	
	    }
		else if (type.equals(PropertyType.FLOAT64)) 
	    { 
			for (int i = 0; i <count; i++)				
			values[i] = (int) reader.readDouble();
	     	
	    }
		else if (type.equals(PropertyType.NONE)) 
	    { throw new IllegalArgumentException("Unsupported type: " + type);
	    }
		else
		{
		    // Unsupported types throw before anything is read, so the stream position does not
		    // move.
		    throw new IllegalArgumentException("Unsupported type: " + type);
		}
	return values;
    }
    
    /**
     * reads count values of the specified type as floats
     * @param count the number of values to read
     * @param type the data type
     * @param reader the reader to read from
     * @return  the data values
     * @throws IOException if reading fails
     * @throws IllegalArgumentException if the type is not supported
     */
    
    public static float[] readAsFloats(int count, PropertyType type, PrimitiveDataReader reader ) throws IOException
    {
	float[] 	values = new float[count];
		if (type.equals(PropertyType.INT8)) 
	    { for (int i = 0; i <count; i++)	    		 
	    		values[i] = reader.readByte();
	    	
	    }
		else if (type.equals(PropertyType.UCHAR)	|| type.equals(PropertyType.UINT8)) 
	    {
    		for (int i = 0; i <count; i++)   		
    			values[i] = _readUnsignedByte(reader);	    	
	    }
		else if (type.equals(PropertyType.INT16)) 
	    { for (int i = 0; i <count; i++)  
	    	values[i] = reader.readShort();
	    }
		else if (type.equals(PropertyType.SHORT)) 
	    {
	    	for (int i = 0; i <count; i++)	    	    
	    	 values[i] = reader.readShort();
	    }
		else if (type.equals(PropertyType.INT) || type.equals(PropertyType.INT32)) 
	    {
	    	for (int i = 0; i <count; i++)	  
	    		values[i] = reader.readInt();
	    }
		else if (type.equals(PropertyType.FLOAT) || type.equals(PropertyType.FLOAT32)) 
	    { 
			for (int i = 0; i <count; i++) 
			{		   
				values[i] = reader.readFloat();
			}
	     	
	    }
		else if (type.equals(PropertyType.FLOAT64)) 
	    { 
			for (int i = 0; i <count; i++)				
			values[i] = (float) reader.readDouble();
	     	
	    }
		else if (type.equals(PropertyType.NONE)) 
	    { throw new IllegalArgumentException("Unsupported type: " + type);
	    }
		else
		{
		    throw new IllegalArgumentException("Unsupported type: " + type);
		}
	return values;
    }
    
    

    
	/**
     * reads count values of the specified type as doubles
     * @param count the number of values to read
     * @param type the data type
     * @param reader the reader to read from
     * @return  the data values
     * @throws IOException if reading fails
     * @throws IllegalArgumentException if the type is not supported
     */
    
    public static double[] readAsDoubles(int count, PropertyType type, PrimitiveDataReader reader ) throws IOException
    {
	double[] 	values = new double[count];
		if (type.equals(PropertyType.INT8)) 
	    { for (int i = 0; i <count; i++)	    		 
	    		values[i] = reader.readByte();
	    	
	    }
		else if (type.equals(PropertyType.UCHAR)	|| type.equals(PropertyType.UINT8)) 
	    {
    		for (int i = 0; i <count; i++)   		
    			values[i] = _readUnsignedByte(reader);	    	
	    }
		else if (type.equals(PropertyType.INT16)) 
	    { for (int i = 0; i <count; i++)  
	    	values[i] = reader.readShort();
	    }
		else if (type.equals(PropertyType.SHORT)) 
	    {
	    	for (int i = 0; i <count; i++)	    	    
	    	 values[i] = reader.readShort();
	    }
		else if (type.equals(PropertyType.INT) || type.equals(PropertyType.INT32)) 
	    {
	    	for (int i = 0; i <count; i++)	  
	    		values[i] = reader.readInt();
	    }
		else if (type.equals(PropertyType.FLOAT) || type.equals(PropertyType.FLOAT32)) 
	    { 
			for (int i = 0; i <count; i++) 
			{		   
				values[i] = reader.readFloat();
			}
	     	
	    }
		else if (type.equals(PropertyType.FLOAT64)) 
	    { 
			for (int i = 0; i <count; i++)				
			values[i] = reader.readDouble();
	     	
	    }
		else if (type.equals(PropertyType.NONE)) 
	    { throw new IllegalArgumentException("Unsupported type: " + type);
	    }
		else
		{
		    throw new IllegalArgumentException("Unsupported type: " + type);
		}
	return values;
    }
    
    /**
	 * used to get unsigned byte value. In binary mode the raw byte is read and
	 * treated as unsigned; in ascii mode the value is read with readByte.
	 * @param reader the reader to read from
	 * @return unsigned byte value
	 * @throws IOException if reading fails
	 */
	private static short _readUnsignedByte(PrimitiveDataReader reader) throws IOException
	{
            short unsignedByte=0;
            DataStreamType dsType = reader.getStreamType();
            // Binary streams read one raw byte and mask it to the range 0 to 255, e.g. 0xFF gives
            // 255 rather than -1.
            if (!dsType.equals(DataStreamType.ASCII))
		{
                    byte [] oneByte = new byte[1];
                    // The number of bytes actually read is not checked; on a short read the value
                    // stays 0.
                    reader.read(oneByte);
                    int byteValue = 0xFF& oneByte[0]; 
		     unsignedByte = (short) byteValue;
		}
		else
                    unsignedByte = reader.readUnsignedByte();
		
		return unsignedByte;
	}
  
	
	
}
