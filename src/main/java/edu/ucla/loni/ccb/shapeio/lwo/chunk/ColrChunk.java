/*
 * Stores a base colour array and an envelope index as given; the getters return them unchanged,
 * and getID always gives COLR.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 COLR chunk: base colour.
 */
public class ColrChunk extends Chunk {

  public static final String ID = "COLR";

  private float[] _baseColor;
  private int _envelopeIndex;

  public ColrChunk(float[] baseColor, int envelopeIndex) {
    _baseColor = baseColor;
    _envelopeIndex = envelopeIndex;
  }

  public String getID() {
    return ID;
  }

  public float[] getBaseColor() {
    return _baseColor;
  }

  public int getEnvelopeIndex() {
    return _envelopeIndex;
  }
}
