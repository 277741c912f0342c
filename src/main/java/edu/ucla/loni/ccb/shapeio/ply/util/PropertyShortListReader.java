/*
 * Reads list-valued 16-bit PLY properties into a ShortTupleArrayAttribute holding one short array
 * per element.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.ShortTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.plugin.PropertyTypePrimitiveReader;

import java.io.IOException;
import java.util.Arrays;

public class PropertyShortListReader extends PropertyReader {
	
	public PropertyShortListReader(PlyPropertyDescription desc, int numLists) {
		super(desc);
		short[][] values = new short[numLists][];
		_attribute = new ShortTupleArrayAttribute(desc.getName(), values);

	}
	
	@Override
	public Number read(PrimitiveDataReader reader) throws IOException {
		return new Short(reader.readShort());
	}
	
	@Override
	public void read (long index, PrimitiveDataReader reader) throws IOException {
		// The list length comes first, encoded with the property's index type rather than its
		// value type.
		int numValues = PropertyTypePrimitiveReader.readInt(_propertyDescriptor.getIndexType(), reader) ;
		if ( numValues < 0 ) {
			throw new IOException("Invalid list length: " + numValues);
		}
		// Starts with at most 1024 entries and doubles up to numValues, so memory grows only as
		// values are actually read; for 3000 values the buffer grows 1024, 2048, 3000, always
		// ending exactly numValues long, and a length of 0 stores an empty array.
		short[] list = new short[Math.min(numValues, 1024)];
		for ( int i = 0; i < numValues; i++ ) {
			if ( i == list.length ) {
				list = Arrays.copyOf(list, (int) Math.min((long) list.length * 2, numValues));
			}
			list[i] = reader.readShort();
		}
		_attribute.setElement(index, list);
	}
}
