package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * A chunk of a LightWave object (LWO2, an IFF file): its four-character ID and its data size in
 * bytes. Each subclass holds the values ChunkReader decodes for its ID.
 */
public abstract class Chunk {

  /**
   * Data size in bytes from the chunk header, excluding the ID, the size field and any pad byte.
   */
  protected int _size;

  public void setSize(int size) {
    _size = size;
  }

  public int getSize() {
    return _size;
  }

  /** The four-character chunk ID. */
  public abstract String getID();
}
