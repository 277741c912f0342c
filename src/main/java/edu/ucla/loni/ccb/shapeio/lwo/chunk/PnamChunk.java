/*
 * Holds the raw name bytes of a PNAM chunk as given to the constructor, and reports the chunk ID
 * "PNAM".
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 PNAM chunk: parameter name.
 */
public class PnamChunk extends Chunk {

  public static final String ID = "PNAM";

  private byte[] _name;

  public PnamChunk(byte[] name) {
    _name = name;
  }

  public String getID() {
    return ID;
  }

  public byte[] getName() {
    return _name;
  }
}
