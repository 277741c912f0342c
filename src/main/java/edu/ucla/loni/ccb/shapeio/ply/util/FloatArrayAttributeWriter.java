/*
 * Writes a float array attribute one float at a time through DataWriter, with the value count
 * fixed from the attribute's size when the writer is built.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

public class FloatArrayAttributeWriter extends ArrayAttributeWriter {

  protected FloatArrayAttribute _attr;

  public FloatArrayAttributeWriter(FloatArrayAttribute attr) {
    super();
    this._attr = attr;
    this._numValues = attr.size();
  }

  public void write(int index, DataWriter writer) throws IOException {
    writer.write(this._attr.getFloat(index));
  }
}
