/*
 * Reads a PLY list property of ints. For each element it reads a count in the property's index
 * type, then that many ints, and stores them as one row of an int tuple attribute with numLists
 * rows.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.plugin.PropertyTypePrimitiveReader;

import java.io.IOException;
import java.util.Arrays;

public class PropertyIntListReader extends PropertyReader {

  public PropertyIntListReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    int[][] values = new int[numLists][];
    this._attribute = new IntTupleArrayAttribute(desc.getName(), values);
  }

  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Integer(reader.readInt());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    int numValues = PropertyTypePrimitiveReader.readInt(this._propertyDescriptor.getIndexType(), reader);

    // The count comes from file data, so a negative value is turned into an IOException rather
    // than a NegativeArraySizeException at allocation.
    if (numValues < 0) {
      throw new IOException("Invalid list length: " + numValues);
    }

    // Growth by doubling from at most 1024 slots, capped at numValues, keeps a large count from
    // forcing one big allocation before any ints are read. For a count of 2000 the array grows
    // 1024, then 2000; a count of 0 stores an empty row.
    int[] list = new int[Math.min(numValues, 1024)];
    for (int i = 0; i < numValues; ++i) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) numValues, 2L * list.length));
      }
      list[i] = reader.readInt();
    }

    this._attribute.setElement(index, list);
  }

}
