/*
 * Stores an ordinal byte array and a raw Vector of attributes as given and returns those same
 * objects; getID always gives GRAD.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

import java.util.Vector;

/**
 * LWO2 GRAD chunk: gradient ordinal and attributes.
 */
public class GradChunk extends Chunk {

  public static final String ID = "GRAD";

  private byte[] _ordinal;
  private Vector _attributes;

  public GradChunk(byte[] ordinal, Vector attributes) {
    _ordinal = ordinal;
    _attributes = attributes;
  }

  public String getID() {
    return ID;
  }

  public byte[] getOrdinal() {
    return _ordinal;
  }

  public Vector getAttributes() {
    return _attributes;
  }
}
