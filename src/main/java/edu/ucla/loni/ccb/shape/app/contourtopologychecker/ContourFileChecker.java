package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPoint;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.File;
import java.io.IOException;

/**
 * <p>Title: ContourFileChecker </p>
 *
 * <p>Description: This class reads a contour file (or takes a contour shape),
 * extracts the points and edges and uses a manifold checker to determine
 * whether the contours lie in a flat octahedral manifold.</p>
 */
public class ContourFileChecker extends ContourChecker
    implements Checker {

  private ManifoldContourChecker _checker;
  private boolean _verbose = false;
  private IPointSet _points;
  private PolylineEdgeSet _edges;
  private String _source;

  public ContourFileChecker(ManifoldContourChecker checker, File file, boolean verbose) throws
      IOException {
    _checker = checker;
    _verbose = verbose;
    Shape shape = ShapeToolsReader.readShape(file);
  // The cast to PolylineEdgeSet below depends on this check.
  if(!_isContour(shape))
      throw new IOException("File \"" + file + "\" does not contain contours");

  _points = shape.getVertices();
  _edges = (PolylineEdgeSet) shape.getEdges();
  _source = file.getName();
  }

  public ContourFileChecker(ManifoldContourChecker checker, Shape shape, boolean verbose) throws
      IOException {
    _checker = checker;
    _verbose = verbose;
    if (!_isContour(shape))
      throw new IOException("Shape \"" + shape.getId() +
                            "\" does not contain contours");

    _points = shape.getVertices();
    _edges = (PolylineEdgeSet) shape.getEdges();
    _source = shape.getId();
  }

  /**
   * Checks the contours to see if they lie in the octahedral manifold.
   *
   * @return boolean true if the contours lie entirely in the manifold, else
   *   false
   */
  public boolean check(StringBuffer notes) {
    // With zero contours this stays false, so an empty contour set fails.
    boolean onManifold = false;
    if (_verbose) System.out.println("Checking contour: " + _source);
    for (int contourIndex = 0; contourIndex < _edges.numContours();
         contourIndex++) {
      int[] contourIndices = _edges.getContourVertexIndices(contourIndex);
      int numVertices = contourIndices.length;
      IPoint[] points = new IPoint[numVertices];
      for (int vertexIndex = 0; vertexIndex < numVertices; vertexIndex++) {
        // Each point is copied into a new Point3D, so the manifold checker never gets the shared
        // point set.
        points[vertexIndex] = new Point3D(_points.getPoint(contourIndices[vertexIndex]));
      }
      ContourCheckResult result = _checker.check(points);
      // every contour has to lie in the manifold
      onManifold = result.inManifold && (contourIndex == 0 || onManifold);

      // Notes are optional; a null buffer just discards the comments.
      if (result.comments != null && notes != null) {
       notes.append(result.comments);
      }
    }
    return onManifold;
  }

}
