/*
 * Stores an opacity type, the opacity value and an envelope index exactly as passed. Each getter
 * returns its value unchanged, and getID always gives OPAC.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 OPAC chunk: opacity.
 */
public class OpacChunk extends Chunk {

  public static final String ID = "OPAC";

  private short _type;
  private float _opacity;
  private int _envelopeIndex;

  public OpacChunk(short type, float opacity, int envelopeIndex) {
    _type = type;
    _opacity = opacity;
    _envelopeIndex = envelopeIndex;
  }

  public String getID() {
    return ID;
  }

  public short getType() {
    return _type;
  }

  public float getOpacity() {
    return _opacity;
  }

  public int getEnvelopeIndex() {
    return _envelopeIndex;
  }
}
