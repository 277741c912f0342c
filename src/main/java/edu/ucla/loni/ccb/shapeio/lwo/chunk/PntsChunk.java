package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 PNTS chunk: point list, one x y z triple per point.
 */
public class PntsChunk extends Chunk {

  public static final String ID = "PNTS";

  private float[][] _points;

  /**
   * Lwo3dObjectV5Reader reads indices 0 to 2 of each row, so every row needs three entries.
   */
  public PntsChunk(float[][] points) {
    _points = points;
  }

  public String getID() {
    return ID;
  }

  public float[][] getPoints() {
    return _points;
  }
}
