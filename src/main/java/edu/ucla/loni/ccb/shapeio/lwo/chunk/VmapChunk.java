/*
 * Holds the parts of a VMAP chunk as passed to the constructor: type and name bytes, a dimension,
 * an index array and a two-dimensional value array. The getters return these same objects, and
 * nothing here relates the index count, the value rows or the dimension to one another.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 VMAP chunk: vertex map.
 */
public class VmapChunk extends Chunk {

  public static final String ID = "VMAP";

  private byte[] _type;
  private short _dimension;
  private byte[] _name;
  private int[] _indices;
  private float[][] _values;

  public VmapChunk(byte[] type, short dimension, byte[] name, int[] indices, float[][] values) {
    _type = type;
    _dimension = dimension;
    _name = name;
    _indices = indices;
    _values = values;
  }

  public String getID() {
    return ID;
  }

  public byte[] getType() {
    return _type;
  }

  public short getDimension() {
    return _dimension;
  }

  public byte[] getName() {
    return _name;
  }

  public int[] getIndices() {
    return _indices;
  }

  public float[][] getValues() {
    return _values;
  }
}
