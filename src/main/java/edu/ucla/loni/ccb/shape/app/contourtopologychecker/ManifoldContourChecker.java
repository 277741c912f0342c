package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.shape.geometry.IPoint;

/**
 * Interface for a class that can determine if line segments, formed
 * by a sequence of points. cross a supplied boundary that demarcates
 * a spherical manifold.
 * 
 */



public interface ManifoldContourChecker {

    public ContourCheckResult check(IPoint[] points);
}
