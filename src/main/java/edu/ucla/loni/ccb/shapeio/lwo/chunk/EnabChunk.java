/*
 * Wraps a single short enable value set in the constructor; getID always gives ENAB.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 ENAB chunk: enable state.
 */
public class EnabChunk extends Chunk {

  public static final String ID = "ENAB";

  private short _enable;

  public EnabChunk(short enable) {
    _enable = enable;
  }

  public String getID() {
    return ID;
  }

  public short getEnable() {
    return _enable;
  }
}
