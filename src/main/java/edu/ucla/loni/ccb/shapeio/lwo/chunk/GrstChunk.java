/*
 * Wraps a single float start value set in the constructor; getID always gives GRST.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 GRST chunk: gradient range start.
 */
public class GrstChunk extends Chunk {

  public static final String ID = "GRST";

  private float _value;

  public GrstChunk(float value) {
    _value = value;
  }

  public String getID() {
    return ID;
  }

  public float getValue() {
    return _value;
  }
}
