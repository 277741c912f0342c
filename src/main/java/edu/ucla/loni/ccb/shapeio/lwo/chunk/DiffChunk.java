/*
 * Stores a diffuse intensity and an envelope index as given; the getters return them unchanged,
 * and getID always gives DIFF.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 DIFF chunk: diffuse intensity.
 */
public class DiffChunk extends Chunk {

  public static final String ID = "DIFF";

  private float _intensity;
  private int _envelopeIndex;

  public DiffChunk(float intensity, int envelopeIndex) {
    _intensity = intensity;
    _envelopeIndex = envelopeIndex;
  }

  public String getID() {
    return ID;
  }

  public float getIntensity() {
    return _intensity;
  }

  public int getEnvelopeIndex() {
    return _envelopeIndex;
  }
}
