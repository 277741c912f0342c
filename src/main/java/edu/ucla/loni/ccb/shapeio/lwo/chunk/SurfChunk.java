/*
 * Holds a SURF chunk's name and source bytes and a Vector of subchunks. getSubchunks hands out
 * that same Vector, so adding to it changes the chunk's subchunks.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

import java.util.Vector;

/**
 * LWO2 SURF chunk: surface.
 */
public class SurfChunk extends Chunk {

  public static final String ID = "SURF";

  private byte[] _name;
  private byte[] _source;
  private Vector _subchunks;

  public SurfChunk(byte[] name, byte[] source, Vector subchunks) {
    _name = name;
    _source = source;
    _subchunks = subchunks;
  }

  public SurfChunk(byte[] name, byte[] source) {
    // Passing a fresh Vector means getSubchunks never returns null for chunks built this way.
    this(name, source, new Vector());
  }

  public String getID() {
    return ID;
  }

  public byte[] getName() {
    return _name;
  }

  public byte[] getSource() {
    return _source;
  }

  public Vector getSubchunks() {
    return _subchunks;
  }
}
