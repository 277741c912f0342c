/*
 * Reads a scalar 16-bit PLY property, one short per element, into a ShortArrayAttribute
 * preallocated with numLists entries; unsigned values keep their bit pattern in the signed short.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;

import java.io.IOException;

public class PropertyShortReader extends PropertyReader {
	
	public PropertyShortReader(PlyPropertyDescription desc, int numLists) {
		super(desc);
		short[] values = new short[numLists];
		_attribute = new ShortArrayAttribute(desc.getName(), values);

	}
	
	@Override
	public Number read(PrimitiveDataReader reader) throws IOException {
		return new Short(reader.readShort());
	}
	
	@Override
	public void read(long index, PrimitiveDataReader reader) throws IOException {
		// index must fall within the numLists entries allocated by the constructor.
		short value = reader.readShort() ;
		_attribute.setElement(index, value);
	}
}
