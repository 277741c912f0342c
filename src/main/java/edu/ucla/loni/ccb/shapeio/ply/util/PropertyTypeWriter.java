/*
 * Maps a PLY property type to a writer that encodes a Number in that type's width.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.ply.model.PropertyType;

import java.io.IOException;

public abstract class PropertyTypeWriter {
	/**
	 * Aliases and signed/unsigned pairs share one writer: INT and INT32 use the 32-bit int writer,
	 * FLOAT and FLOAT32 the 32-bit float writer, INT16 and UINT16 the 16-bit writer, INT8 and
	 * UINT8 the 8-bit writer. Any other type throws IllegalArgumentException, so an unsupported
	 * type is caught at lookup time.
	 */
	public static PropertyTypeWriter getWriter(PropertyType type) {
		PropertyTypeWriter typeWriter = null;
		
	    if (type.equals(PropertyType.INT))
	    	typeWriter = new PropertyTypeInt32Writer();
	    else if (type.equals(PropertyType.INT32))
	    	typeWriter = new PropertyTypeInt32Writer();
	    else if (type.equals(PropertyType.INT16) )
	    	typeWriter = new PropertyTypeInt16Writer();
	    else if (type.equals(PropertyType.UINT16) )
	    	typeWriter = new PropertyTypeInt16Writer();
	    else if (type.equals(PropertyType.INT8) )
	    	typeWriter = new PropertyTypeInt8Writer();
	    else if (type.equals(PropertyType.UINT8) )
	    	typeWriter = new PropertyTypeInt8Writer();
	    else if (type.equals(PropertyType.FLOAT))
	    	typeWriter = new PropertyTypeFloat32Writer();
	    else if (type.equals(PropertyType.FLOAT32) )
	    	typeWriter = new PropertyTypeFloat32Writer();
	    else if (type.equals(PropertyType.FLOAT64) )
	    	typeWriter = new PropertyTypeFloat64Writer();
	    else
	    	throw new IllegalArgumentException("Unsupported type in PropertyType::getWriter");

	    return typeWriter;
	}
	
	/**
	 * Writes one value to writer in the width chosen by getWriter.
	 */
	public abstract void write (Number value,  DataWriter writer) throws IOException;
}
