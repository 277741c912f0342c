/*
 * Outcome of one manifold check: whether the contour lies in the manifold, plus optional comments.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

public class ContourCheckResult {

  public boolean inManifold;
  public String comments;
  public ContourCheckResult(boolean inManifold, String comment) {
    this.inManifold = inManifold;
    this.comments = comment;
  }
}
