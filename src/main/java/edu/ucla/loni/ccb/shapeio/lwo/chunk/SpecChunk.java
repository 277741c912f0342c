/*
 * Carries a SPEC chunk's specular intensity and envelope index, both set once in the constructor
 * with no setters, and reports the chunk ID "SPEC".
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 SPEC chunk: specular intensity.
 */
public class SpecChunk extends Chunk {

  public static final String ID = "SPEC";

  private float _intensity;
  private int _envelopeIndex;

  public SpecChunk(float intensity, int envelopeIndex) {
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
