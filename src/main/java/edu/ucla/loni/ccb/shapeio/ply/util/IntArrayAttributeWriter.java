/*
 * Writes an int array attribute one int at a time through DataWriter, with the value count fixed
 * from the attribute's size when the writer is built.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

public class IntArrayAttributeWriter extends ArrayAttributeWriter {

  protected IntArrayAttribute _attr;

  public IntArrayAttributeWriter(IntArrayAttribute attr) {
    super();
    this._attr = attr;
    this._numValues = attr.size();
  }

  public void write(int index, DataWriter writer) throws IOException {
    writer.write(this._attr.getInt(index));
  }

}
