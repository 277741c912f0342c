/*
 * Holds a VCOL chunk's intensity, envelope index, type bytes and name bytes, all fixed by the
 * constructor. The getters return the stored array references, so callers share those arrays with
 * the chunk.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 VCOL chunk: vertex colour map.
 */
public class VcolChunk extends Chunk {

  public static final String ID = "VCOL";

  private float _intensity;
  private int _envelopeIndex;
  private byte[] _type;
  private byte[] _name;

  public VcolChunk(float intensity, int envelopeIndex, byte[] type, byte[] name) {
    _intensity = intensity;
    _envelopeIndex = envelopeIndex;
    _type = type;
    _name = name;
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

  public byte[] getType() {
    return _type;
  }

  public byte[] getName() {
    return _name;
  }
}
