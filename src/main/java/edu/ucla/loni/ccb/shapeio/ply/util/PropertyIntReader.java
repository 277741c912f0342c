/*
 * Reads one int per element of a scalar PLY property and stores it at the caller's element index
 * in an int array attribute with numLists slots.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;

import java.io.IOException;

public class PropertyIntReader extends PropertyReader {

  public PropertyIntReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    int[] values = new int[numLists];
    this._attribute = new IntArrayAttribute(desc.getName(), values);
  }

  /**
   * Reads and boxes a single int without storing it in the attribute.
   */
  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Integer(reader.readInt());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    int value = reader.readInt();
    this._attribute.setElement(index, value);
  }
}
