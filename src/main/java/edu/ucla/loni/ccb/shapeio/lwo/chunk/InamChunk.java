/*
 * Keeps the name as raw bytes and returns that same array; getID always gives INAM.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 INAM chunk: item name.
 */
public class InamChunk extends Chunk {

  public static final String ID = "INAM";

  private byte[] _name;

  public InamChunk(byte[] name) {
    _name = name;
  }

  public String getID() {
    return ID;
  }

  public byte[] getName() {
    return _name;
  }
}
