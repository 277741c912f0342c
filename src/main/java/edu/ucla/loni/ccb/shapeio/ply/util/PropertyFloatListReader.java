/*
 * Reads a PLY list property of floats. For each element it reads a count in the property's index
 * type, then that many floats, and stores them as one row of a float tuple attribute with numLists
 * rows.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.plugin.PropertyTypePrimitiveReader;

import java.io.IOException;
import java.util.Arrays;

public class PropertyFloatListReader extends PropertyReader {

  public PropertyFloatListReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    float[][] values = new float[numLists][];
    this._attribute = new FloatTupleArrayAttribute(desc.getName(), values);
  }

  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Float(reader.readFloat());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    int numValues = PropertyTypePrimitiveReader.readInt(this._propertyDescriptor.getIndexType(), reader);

    // A negative count is rejected before anything is allocated, since Math.min would pass it
    // through as a negative array size.
    if (numValues < 0) {
      throw new IOException("Invalid list length: " + numValues);
    }

    // The buffer starts with min(numValues, 1024) slots and doubles up to numValues, so for a
    // count of 5000 it grows 1024, 2048, 4096, 5000. The final row always has exactly numValues
    // entries, so no trimming is needed before storing it.
    float[] list = new float[Math.min(numValues, 1024)];
    for (int i = 0; i < numValues; ++i) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) numValues, 2L * list.length));
      }
      list[i] = reader.readFloat();
    }

    this._attribute.setElement(index, list);
  }

}
