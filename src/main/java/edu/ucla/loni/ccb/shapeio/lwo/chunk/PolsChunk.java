package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 POLS chunk: polygon list: per polygon its vertex count and flags, and its point indices.
 */
public class PolsChunk extends Chunk {

  public static final String ID = "POLS";

  private byte[] _type;
  private short[] _numVertexFlags;
  private int[][] _vertices;

  /**
   * Lwo3dObjectV5Reader uses vertices only when type decodes to FACE in the platform charset, and
   * passes them straight to CGALFaceSet.
   */
  public PolsChunk(byte[] type, short[] numVertexFlags, int[][] vertices) {
    _type = type;
    _numVertexFlags = numVertexFlags;
    _vertices = vertices;
  }

  public String getID() {
    return ID;
  }

  public byte[] getType() {
    return _type;
  }

  public short[] getNumVertexFlags() {
    return _numVertexFlags;
  }

  public int[][] getVertices() {
    return _vertices;
  }
}
