/*
 * Wraps a single short repeat value set in the constructor; getID always gives GRPT.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 GRPT chunk: repeat mode.
 */
public class GrptChunk extends Chunk {

  public static final String ID = "GRPT";

  private short _value;

  public GrptChunk(short value) {
    _value = value;
  }

  public String getID() {
    return ID;
  }

  public short getValue() {
    return _value;
  }
}
