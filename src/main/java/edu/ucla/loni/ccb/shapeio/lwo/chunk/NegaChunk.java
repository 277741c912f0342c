/*
 * Wraps a single short enable value set in the constructor; getID always gives NEGA.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 NEGA chunk: negative flag.
 */
public class NegaChunk extends Chunk {

  public static final String ID = "NEGA";

  private short _enable;

  public NegaChunk(short enable) {
    _enable = enable;
  }

  public String getID() {
    return ID;
  }

  public short getEnable() {
    return _enable;
  }
}
