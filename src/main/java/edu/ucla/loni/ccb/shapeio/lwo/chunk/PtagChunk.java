/*
 * Holds a PTAG chunk's type bytes, polygon index array and tag array exactly as passed in. The
 * getters return those same array references, so later changes by the caller show through them.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 PTAG chunk: polygon tags.
 */
public class PtagChunk extends Chunk {

  public static final String ID = "PTAG";

  private byte[] _type;
  private int[] _polygonIndices;
  private short[] _tags;

  public PtagChunk(byte[] type, int[] polygonIndices, short[] tags) {
    _type = type;
    _polygonIndices = polygonIndices;
    _tags = tags;
  }

  public String getID() {
    return ID;
  }

  public byte[] getType() {
    return _type;
  }

  public int[] getPolygonIndices() {
    return _polygonIndices;
  }

  public short[] getTags() {
    return _tags;
  }
}
