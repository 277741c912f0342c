/*
 * Reads one double per element of a scalar PLY property and stores it at the caller's element
 * index in a double array attribute with numLists slots.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;

import java.io.IOException;

public class PropertyDoubleReader extends PropertyReader {

  public PropertyDoubleReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    double[] values = new double[numLists];
    this._attribute = new DoubleArrayAttribute(desc.getName(), values);
  }

  /**
   * Reads and boxes a single double without storing it in the attribute.
   */
  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Double(reader.readDouble());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    double value = reader.readDouble();
    this._attribute.setElement(index, value);
  }
}
