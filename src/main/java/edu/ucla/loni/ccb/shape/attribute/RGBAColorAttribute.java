package edu.ucla.loni.ccb.shape.attribute;

/**
 * Represents colors with four float components each.
 */
public class RGBAColorAttribute extends Attribute implements 
    IArrayAttribute, IColorAttribute {
  /** 
   * The color components, four per color.
   */
  protected float[][] _values;
  
  /**
   * Creates a new RGBAColorAttribute with the given Id and values.
   * @param id The Id of the new RGBAColorAttribute.
   * @param values The color components, four per color.
   */
  public RGBAColorAttribute(String id, float[][] values) {
    // Only the first color's length is checked, and later rows may have any length. An empty
    // values array throws ArrayIndexOutOfBoundsException here.
    if (values[0].length != 4)
      throw new IllegalArgumentException ("Colors must have 4 components");
    _id = id;
    // This is a shallow clone, so the component rows stay shared with the caller.
    _values = values.clone();
  }

  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute
   * #elementSize(int)
   */
  public synchronized int elementSize(int index) {
    return _values[index].length;
  }

  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute
   * #size()
   */
  public int size() {
    return _values.length;
  }

  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute
   * #getElement(int)
   */
  public Object getElement(int index) throws IllegalArgumentException {
    _isArrayIndex(index);
    if (index < _values.length && index >= 0) {
      // Callers get a copy of the four components, so edits do not reach this attribute.
      return _values[index].clone();
    } else {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
  }
  
  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute#setElement
   * (int, java.lang.Object)
   */
  public void setElement(int index, Object element) 
  throws IllegalArgumentException {
    _isArrayIndex(index);
    if (index < _values.length && index >= 0) {
      // The row is stored as given, with no copy and no check that it has 4 components.
      _values[index] = (float[]) element;
    } else {
      throw new IllegalArgumentException("Invalid Index: " + index);
    } 
  }
  
  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute#get()
   */
  public Object get() {
    // The outer array is copied, and the component rows are shared.
    return _values.clone();
  }

  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute
   * #set(java.lang.Object)
   */
  public void set(Object values) {
    // The array is kept as given, with no copy and no component check.
    _values = (float[][]) values;
  }

  /**
   * Get a copy of the components of the color at the given index.
   */
  public float[] getFloat(int index) throws IllegalArgumentException {
    if (index < _values.length && index >= 0) {
      // The result is a copy, like getElement.
      return _values[index].clone();
    } else {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
  }
  
  /**
   * Set the components of the color at the given index.
   */
  public void setFloat(int index, float[] value) 
      throws IllegalArgumentException {
    // Only the upper bound is checked. The row is stored without a copy or length check.
    if (index >= _values.length)
      throw new IllegalArgumentException("Invalid Index: "  + index);     
    _values[index] = value;
  }
  
  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute
   * #getDataClass()
   */
  @Override
  public Class getDataClass() {
    // This is Float.class, although the data object this class builds is a float[][].
    return Float.class;
  }
  
  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute
   * #getDataObject()
   */
  @Override
  public Object getDataObject() {
    // Each color gets an array of zeros as long as its stored row.
    float[][] dataObject = new float[_values.length][];
    for (int i = 0; i < _values.length; i++) {
      dataObject[i] = new float[_values[i].length];
    }
    return dataObject;
  }

  /* (non-Javadoc)
   * @see edu.ucla.loni.ccb.shape.attribute.IArrayAttribute
   * #get(java.lang.Object)
   */
  @Override
  public void get(Object dataObject) throws IllegalArgumentException {
    if (!(dataObject instanceof float[][])) {
      throw new IllegalArgumentException
          ("Argument to get(Object) must be a float [][] ");
    }
    float[][] copyTo = (float[][]) dataObject;
    // Only the number of colors must match. Each row is replaced by a clone.
    if (copyTo.length != _values.length) {
      throw new IllegalArgumentException("dataObject should have " 
          + _values.length + " tuples but actually has " 
          + copyTo.length + " tuples.");
    }
    for (int tuple = 0; tuple < _values.length; tuple++) {
      copyTo[tuple] = _values[tuple].clone();
    }
  }
  
  /**
   * Prints the values of this RGBAColorAttribute.
   * @return A string representation of the component values of the colors.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("ID: " + _id + " |");

    for (int i = 0; i < _values.length; i++) {
      final float[] tuple = _values[i];
      buf.append(" [");
      for (int j = 0; j < tuple.length; j++) {
        buf.append(tuple[j]);
        if (j < tuple.length - 1) {
          buf.append(",");
        }
      }
      buf.append("] ");
    }
    return buf.toString();
  }
}
