package edu.ucla.loni.ccb.shapeio.lwo.chunk;

import java.util.Vector;

/**
 * LWO2 LWO2 chunk: LightWave object form holding the top-level chunks.
 */
public class LW02Chunk extends Chunk {

  /**
   * Same text as LWID: for this form the chunk ID and the form type coincide.
   */
  public static final String ID = "LWO2";

  /** The form type of a LightWave object. */
  public static final String LWID = "LWO2";

  private Vector _subchunks;

  public LW02Chunk(Vector subchunks) {
    _subchunks = subchunks;
  }

  public String getID() {
    return ID;
  }

  public Vector getSubchunks() {
    return _subchunks;
  }
}
