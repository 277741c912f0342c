/*
 * Reads a PLY list property of bytes. For each element it reads a count in the property's index
 * type, then that many bytes, and stores them as one row of a byte tuple attribute with numLists
 * rows.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.ByteTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.plugin.PropertyTypePrimitiveReader;

import java.io.IOException;
import java.util.Arrays;

public class PropertyByteListReader extends PropertyReader {

  public PropertyByteListReader(PlyPropertyDescription desc, int numLists) {
    super(desc);
    byte[][] values = new byte[numLists][];
    this._attribute = new ByteTupleArrayAttribute(desc.getName(), values);
  }

  public Number read(PrimitiveDataReader reader) throws IOException {
    return new Byte((byte)reader.readByte());
  }

  public void read(long index, PrimitiveDataReader reader) throws IOException {

    int numValues = PropertyTypePrimitiveReader.readInt(this._propertyDescriptor.getIndexType(), reader);

    // A negative count would make the allocation below throw NegativeArraySizeException, so it is
    // reported here as an IOException instead.
    if (numValues < 0) {
      throw new IOException("Invalid list length: " + numValues);
    }

    // Starts with at most 1024 slots and doubles the array, capped at numValues, only as bytes are
    // read, so memory grows with data actually present. For a count of 3000 the array grows 1024,
    // 2048, 3000 and ends exactly numValues long; a count of 0 stores an empty row.
    byte[] list = new byte[Math.min(numValues, 1024)];
    for (int i = 0; i < numValues; ++i) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) numValues, 2L * list.length));
      }
      list[i] = (byte)reader.readByte();
    }

    this._attribute.setElement(index, list);
  }

 }
