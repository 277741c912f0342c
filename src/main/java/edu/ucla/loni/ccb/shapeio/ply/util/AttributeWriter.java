/*
 * Picks a writer for an attribute by narrowing its kind step by step: any attribute, then array
 * attributes, then tuple arrays. Only float and int scalar arrays get a concrete writer, and every
 * class that no branch accepts raises IllegalArgumentException. A writer can emit one value by
 * index or the whole attribute.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

public abstract class AttributeWriter {

  /**
   * Writes the single value at index; the whole-attribute write in ArrayAttributeWriter calls this
   * once for each index.
   */
  public abstract void write(int index, DataWriter writer) throws IOException;
  public abstract void write(DataWriter writer) throws IOException;

  public static AttributeWriter createAttributeWriter(IAttribute attr) {
    AttributeWriter writer = null;

    // Non-array attributes are rejected here, before any of the finer class tests run.
    if (attr instanceof IArrayAttribute) {
      writer = AttributeWriter.createArrayAttributeWriter(attr);
    }
    else {
      throw new IllegalArgumentException("createAttributeWriter: Unsupported attribute class: " +
          attr.getClass().getName());
    }

    return writer;
  }

  public static AttributeWriter createArrayAttributeWriter(IAttribute attr) {
    AttributeWriter writer = null;

    // The tuple test runs before the float and int tests, so any ITupleArrayAttribute takes the
    // tuple path whatever else it implements.
    if (attr instanceof ITupleArrayAttribute) {
      writer = AttributeWriter.createTupleArrayAttributeWriter(attr);
    }
    else if (attr instanceof FloatArrayAttribute) {
      writer = new FloatArrayAttributeWriter((FloatArrayAttribute)attr);
    }
    else if (attr instanceof IntArrayAttribute) {
      writer = new IntArrayAttributeWriter((IntArrayAttribute)attr);
    }
    else {
      throw new IllegalArgumentException("createArrayAttributeWriter: Unsupported array attribute class: " +
          attr.getClass().getName());
    }

    return writer;
  }

  public static AttributeWriter createTupleArrayAttributeWriter(IAttribute attr) {
    AttributeWriter writer = null;

    if (attr instanceof ITupleArrayAttribute) {
      // no tuple array writer is available; null is returned
      ;
    }
    else {
      throw new IllegalArgumentException("createTupleArrayAttributeWriter: Unsupported array attribute class: " +
          attr.getClass().getName());
    }

    return writer;
  }

}
