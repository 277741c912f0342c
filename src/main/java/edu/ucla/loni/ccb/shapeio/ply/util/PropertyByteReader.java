/*
 * Reads one byte per element of a scalar PLY property and stores it at the caller's element index
 * in a byte array attribute with numLists slots.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;

import java.io.IOException;

public class PropertyByteReader extends PropertyReader {

  public PropertyByteReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    byte[] values = new byte[numLists];
    this._attribute = new ByteArrayAttribute(desc.getName(), values);
  }

  /**
   * Reads and boxes a single byte without storing it in the attribute.
   */
  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Byte((byte)reader.readByte());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    byte value = (byte)reader.readByte();
    this._attribute.setElement(index, value);
  }
}
