/*
 * Holds the two corner arrays passed to the constructor; getLo and getHi return those same array
 * references, and getID always gives BBOX.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 BBOX chunk: bounding box.
 */
public class BboxChunk extends Chunk {

  public static final String ID = "BBOX";

  private float[] _lo;
  private float[] _hi;

  public BboxChunk(float[] lo, float[] hi) {
    _lo = lo;
    _hi = hi;
  }

  public String getID() {
    return ID;
  }

  public float[] getLo() {
    return _lo;
  }

  public float[] getHi() {
    return _hi;
  }
}
