/*
 * Pairs a header chunk with a raw Vector of attribute entries, both stored as given. getHeader and
 * getAttributes return those same objects, and getID always gives BLOK.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

import java.util.Vector;

/**
 * LWO2 BLOK chunk: surface block: header and attributes.
 */
public class BlokChunk extends Chunk {

  public static final String ID = "BLOK";

  private Chunk _header;
  private Vector _attributes;

  public BlokChunk(Chunk header, Vector attributes) {
    _header = header;
    _attributes = attributes;
  }

  public String getID() {
    return ID;
  }

  public Chunk getHeader() {
    return _header;
  }

  public Vector getAttributes() {
    return _attributes;
  }
}
