/*
 * Reads one float per element of a scalar PLY property and stores it at the caller's element index
 * in a float array attribute with numLists slots.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;

import java.io.IOException;

public class PropertyFloatReader extends PropertyReader {

  public PropertyFloatReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    float[] values = new float[numLists];
    this._attribute = new FloatArrayAttribute(desc.getName(), values);
  }

  /**
   * Reads and boxes a single float without storing it in the attribute.
   */
  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Float(reader.readFloat());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    float value = reader.readFloat();
    this._attribute.setElement(index, value);
  }
}
