package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 FKEY chunk: gradient keys: key values and their RGBA colours.
 */
public class FkeyChunk extends Chunk {

  public static final String ID = "FKEY";

  private float[] _keyValues;
  private float[][] _rgbaValues;

  /**
   * The arrays are kept by reference, not copied, and their lengths are not compared here.
   */
  public FkeyChunk(float[] keyValues, float[][] rgbaValues) {
    _keyValues = keyValues;
    _rgbaValues = rgbaValues;
  }

  public String getID() {
    return ID;
  }

  public float[] getKeyValues() {
    return _keyValues;
  }

  public float[][] getRgbaValues() {
    return _rgbaValues;
  }
}
