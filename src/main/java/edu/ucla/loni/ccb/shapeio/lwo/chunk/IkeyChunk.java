/*
 * Holds the array of short interpolation codes passed in and returns that same array; getID always
 * gives IKEY.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 IKEY chunk: gradient key interpolations.
 */
public class IkeyChunk extends Chunk {

  public static final String ID = "IKEY";

  private short[] _interpolations;

  public IkeyChunk(short[] interpolations) {
    _interpolations = interpolations;
  }

  public String getID() {
    return ID;
  }

  public short[] getInterpolations() {
    return _interpolations;
  }
}
