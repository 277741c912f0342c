/*
 * Records a layer's number, flags, pivot array, raw name bytes and parent. Each is stored as
 * passed and returned unchanged by its getter, and getID always gives LAYR.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 LAYR chunk: layer.
 */
public class LayrChunk extends Chunk {

  public static final String ID = "LAYR";

  private short _number;
  private short _flags;
  private float[] _pivot;
  private byte[] _name;
  private short _parent;

  /**
   * The name stays a byte array, since no character decoding is done here.
   */
  public LayrChunk(short number, short flags, float[] pivot, byte[] name, short parent) {
    _number = number;
    _flags = flags;
    _pivot = pivot;
    _name = name;
    _parent = parent;
  }

  public String getID() {
    return ID;
  }

  public short getNumber() {
    return _number;
  }

  public short getFlags() {
    return _flags;
  }

  public float[] getPivot() {
    return _pivot;
  }

  public byte[] getName() {
    return _name;
  }

  public short getParent() {
    return _parent;
  }
}
