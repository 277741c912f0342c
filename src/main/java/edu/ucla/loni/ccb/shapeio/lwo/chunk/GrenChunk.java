/*
 * Wraps a single float end value set in the constructor; getID always gives GREN.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 GREN chunk: gradient range end.
 */
public class GrenChunk extends Chunk {

  public static final String ID = "GREN";

  private float _value;

  public GrenChunk(float value) {
    _value = value;
  }

  public String getID() {
    return ID;
  }

  public float getValue() {
    return _value;
  }
}
