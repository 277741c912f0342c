/*
 * Reads a PLY list property of doubles. For each element it reads a count in the property's index
 * type, then that many doubles, and stores them as one row of a double tuple attribute with
 * numLists rows.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.DoubleTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.plugin.PropertyTypePrimitiveReader;

import java.io.IOException;
import java.util.Arrays;

public class PropertyDoubleListReader extends PropertyReader {

  public PropertyDoubleListReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    double[][] values = new double[numLists][];
    this._attribute = new DoubleTupleArrayAttribute(desc.getName(), values);
  }

  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Double(reader.readDouble());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    int numValues = PropertyTypePrimitiveReader.readInt(this._propertyDescriptor.getIndexType(), reader);

    // A negative count, for example from a signed index type, would otherwise fail at allocation
    // with NegativeArraySizeException; here it becomes an IOException naming the bad length.
    if (numValues < 0) {
      throw new IOException("Invalid list length: " + numValues);
    }

    // The array grows by doubling from at most 1024 slots, capped at numValues, so a large count
    // costs memory only as values are read. For a count of 1500 the array grows 1024, then 1500,
    // and the stored row is exactly numValues long.
    double[] list = new double[Math.min(numValues, 1024)];
    for (int i = 0; i < numValues; ++i) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) numValues, 2L * list.length));
      }
      list[i] = reader.readDouble();
    }

    this._attribute.setElement(index, list);
  }

}
