/*
 * Base class whose helper treats a shape as a contour only when its edge set is a PolylineEdgeSet,
 * so subclasses can safely cast the edges afterward.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;

public class ContourChecker {

  protected boolean _isContour(Shape shape) {
    boolean isContour = false;
    IEdgeSet edges = shape.getEdges();
    if (edges instanceof PolylineEdgeSet) {
      isContour = true;
    }
    return isContour;
  }
}
