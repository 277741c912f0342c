/*
 * Writes an array attribute whole by calling the per-index write for each index from 0 up to
 * _numValues - 1, in order.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

public abstract class ArrayAttributeWriter extends AttributeWriter {

  protected long _numValues;

  @Override
  public void write(DataWriter writer) throws IOException {
    for (int i = 0; i < this._numValues; ++i) {
      this.write(i, writer);
    }
  }
}
