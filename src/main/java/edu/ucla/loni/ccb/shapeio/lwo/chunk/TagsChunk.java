/*
 * Holds a TAGS chunk's tag strings as an array of raw byte arrays and reports the chunk ID "TAGS".
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 TAGS chunk: tag strings.
 */
public class TagsChunk extends Chunk {

  public static final String ID = "TAGS";

  private byte[][] _tags;

  public TagsChunk(byte[][] tags) {
    _tags = tags;
  }

  public String getID() {
    return ID;
  }

  public byte[][] getTags() {
    return _tags;
  }
}
