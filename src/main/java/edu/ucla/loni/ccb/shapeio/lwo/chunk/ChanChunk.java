/*
 * Keeps the channel bytes exactly as passed and returns that same array; getID always gives CHAN.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 CHAN chunk: texture channel.
 */
public class ChanChunk extends Chunk {

  public static final String ID = "CHAN";

  private byte[] _textureChannel;

  public ChanChunk(byte[] textureChannel) {
    _textureChannel = textureChannel;
  }

  public String getID() {
    return ID;
  }

  public byte[] getTextureChannel() {
    return _textureChannel;
  }
}
