package edu.ucla.loni.ccb.shapeio.vtk.plugin;

/**
 * Given a run of vertex indices representing a sequence of triangle, i.e. a
 * triangle strip, converts the strip to a two dimensional array with the
 * second dimension being indices of triples of vertices.
 * <p/>
 * What this does: Turns a run of vertex indices that appear as such:
 * v0, v1, v2, v3, v4, v5
 * Into this (odd faces swap their 0th and 1st elements to keep orientation):
 * [0 => {v0, v1, v2}]
 * [1 => {v2, v1, v3}]
 * [2 => {v2, v3, v4}]
 * [3 => {v4, v3, v5}]
 */

public class TriangleStripToTriples {

  /* faces have 3 vertices */
  public static int FACE_VERTEX_COUNT = 3;

  /**
   * Fills an int array array that will represent the triangle faces of the
   * triangle strip. The numFaces(int[]) convenience function may be used to
   * determine the number of faces needing to be expressed.
   */
  public static int[][] ToFaceTriples(int triangleStrip[]) {

    if (triangleStrip == null) {
      throw new IllegalArgumentException("triangleStrip may not be null.");
    }

    if (triangleStrip.length == 0) {
      throw new IllegalArgumentException(
          "triangleStrip must have more then 0 elements. .");
    }

    int faceCount = numFaces(triangleStrip);
    int[][] triples = new int[faceCount][FACE_VERTEX_COUNT];

    for (int index = 0; index < faceCount; index++) {
      if (index % 2 == 0) {
        _copyEvenIndex(triples[index], triangleStrip, index);
      }
      else {
        _copyOddIndex(triples[index], triangleStrip, index);
      }
    }
    return triples;

  }

  private static void _copyFirstTriplet(int[] to, int[] from) {
    for (int index = 0; index < 3; index++) {
      to[index] = from[index];
    }
  }

  private static void _copyOddIndex(int[] to, int[] from, int startAt) {
    /* Reverse the ordering as well to maintain orientation. */
    to[0] = from[startAt + 1];
    to[1] = from[startAt];
    to[2] = from[startAt + 2];
  }

  private static void _copyEvenIndex(int[] to, int[] from, int startAt) {
    to[0] = from[startAt];
    to[1] = from[startAt + 1];
    to[2] = from[startAt + 2];
  }

  /**
   * Returns the number of faces that the face set represented by this
   * triangleStrip constitutes. A strip of fewer than three vertices holds none.
   */
  public static int numFaces(int[] triangleStrip) {
    return Math.max(0, triangleStrip.length - 3 + 1);
  }

}
