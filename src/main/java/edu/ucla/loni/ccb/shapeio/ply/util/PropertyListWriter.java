/*
 * Writes a PLY list property. For each element it writes the tuple's length in the property's
 * index type, then each tuple value. Tuples come from the array attribute as primitive arrays and
 * are boxed into Number objects, so one inherited per-value write handles every element type.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;

import java.io.IOException;

public class PropertyListWriter extends PropertyWriter {

  protected PropertyTypeWriter _countTypeWriter;

  protected boolean _countWritten = false;

  public PropertyListWriter(PlyPropertyDescription desc, IArrayAttribute attr) {
    super(desc, attr);
    // The count writer is chosen once from the descriptor's index type and reused for every
    // element.
    this._countTypeWriter = PropertyTypeWriter.getWriter(desc.getIndexType());
  }

  public void write(int index, DataWriter writer) throws IOException {

    Object tuple = this._attribute.getElement(index);

    Number[] tupleValues = this._toNumberArray(tuple);

    // The count must come before the values, matching the list readers, which read the count first
    // to learn how many values follow. For example, an int[] {4, 7, 9} writes 3 and then 4, 7 and
    // 9.
    this._countTypeWriter.write(tupleValues.length, writer);

    for (int i = 0; i < tupleValues.length; ++i) {
      this.write(tupleValues[i], writer);
    }

  }

  /**
   * Boxes each element of a primitive array into its wrapper type, keeping order and length. An
   * empty array gives an empty Number array, so only a count of 0 is written for it. An object
   * that is not one of the six primitive array types, such as an Integer[], raises
   * IllegalArgumentException.
   */
  private Number[] _toNumberArray(Object tupleArray) {

    Number[] numbers = null;
    byte[] b;
    short[] s;
    int[] i;
    long[] l;
    float f[];
    double[] d;
    int size = 0;

    if (tupleArray instanceof byte[]) {
      b = (byte[])tupleArray;
      size = b.length;
      numbers = new Number[size];
      for (int idx = 0; idx < size; ++idx) {
        numbers[idx] = new Byte(b[idx]);
      }
    }
    else if (tupleArray instanceof short[]) {
      s = (short[])tupleArray;
      size = s.length;
      numbers = new Number[size];
      for (int idx = 0; idx < size; ++idx) {
        numbers[idx] = new Short(s[idx]);
      }
    }
    else if (tupleArray instanceof int[]) {
      i = (int[])tupleArray;
      size = i.length;
      numbers = new Number[size];
      for (int idx = 0; idx < size; ++idx) {
        numbers[idx] = new Integer(i[idx]);
      }
    }
    else if (tupleArray instanceof long[]) {
      l = (long[])tupleArray;
      size = l.length;
      numbers = new Number[size];
      for (int idx = 0; idx < size; ++idx) {
        numbers[idx] = new Long(l[idx]);
      }
    }
    else if (tupleArray instanceof float[]) {
      f = (float[])tupleArray;
      size = f.length;
      numbers = new Number[size];
      for (int idx = 0; idx < size; ++idx) {
        numbers[idx] = new Float(f[idx]);
      }
    }
    else if (tupleArray instanceof double[]) {
      d = (double[])tupleArray;
      size = d.length;
      numbers = new Number[size];
      for (int idx = 0; idx < size; ++idx) {
        numbers[idx] = new Double(d[idx]);
      }
    }
    else {
      throw new IllegalArgumentException("Unsupported tuple element classs: \"" + tupleArray.getClass().getName() + "\"");
    }

    return numbers;
  }
}
