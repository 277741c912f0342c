package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.measurements.Distance;
import edu.ucla.loni.ccb.shape.geometry.measurements.EuclideanDistance;
import edu.ucla.loni.ccb.shape.math.util.MathUtility;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Utilities on the contours of a shape. The contours are the vertex ranges
 * given by the shape's "startVertexIndices" and "endVertexIndices" attributes
 * (inclusive ends), or else by its contour edge set.
 */
public class ContourUtil {
    /** The metric that tells whether two points are the same; Euclidean by default. */
    protected Distance _distanceMetric = new EuclideanDistance();
    /** The coordinates of each contour, in contour order. */
    protected CoordinateDimensionArray[] _contourCoordiantes;

    /**
     * @param shape a shape holding contours.
     * @throws InappropriateGeometryException if the shape has no points or no contours.
     */
    public ContourUtil(Shape shape) throws InappropriateGeometryException {
        IPointSet points = shape.getVertices();
        if (points == null) {
            throw new InappropriateGeometryException("The shape has no points.");
        }
        int[] starts = null;
        int[] ends = null;
        AttributeSet attrs = shape.getAttributeSet();
        IEdgeSet edges = shape.getEdges();
        // Both attributes are needed, and together they take precedence over a contour edge set.
        if (attrs.hasAttribute("startVertexIndices") && attrs.hasAttribute("endVertexIndices")) {
            // starts sets the number of contours, so ends must be at least as long.
            starts = ((INumberArrayAttribute) attrs.getAttribute("startVertexIndices")).asInt();
            ends = ((INumberArrayAttribute) attrs.getAttribute("endVertexIndices")).asInt();
        } else if (edges instanceof IContourEdgeSet) {
            IContourEdgeSet contours = (IContourEdgeSet) edges;
            starts = new int[contours.numContours()];
            ends = new int[starts.length];
            for (int i = 0; i < starts.length; i++) {
                starts[i] = contours.getStartOfContour(i);
                ends[i] = contours.getEndOfContour(i);
            }
        } else {
            throw new InappropriateGeometryException("The shape has no contours.");
        }
        // Coordinates are [dimension][point], and each contour gets its own rows cut from them.
        float[][] coordinates = points.getPoints();
        _contourCoordiantes = new CoordinateDimensionArray[starts.length];
        for (int contour = 0; contour < starts.length; contour++) {
            float[][] dimArray = new float[coordinates.length][];
            for (int dim = 0; dim < coordinates.length; dim++) {
                dimArray[dim] = MathUtility.subset(coordinates[dim], starts[contour], ends[contour]);
            }
            _contourCoordiantes[contour] = new CoordinateDimensionArray(dimArray);
        }
    }

    /**
     * For each contour, the in-contour indices of the points that are at distance 0 (by the
     * metric) from the point before them.
     */
    protected ArrayList<HashSet<Integer>> _listDuplicatePointIndex(Distance distanceMetric) {
        ArrayList<HashSet<Integer>> duplicates = new ArrayList<HashSet<Integer>>();
        for (int contour = 0; contour < _contourCoordiantes.length; contour++) {
            CoordinateDimensionArray coords = _contourCoordiantes[contour];
            HashSet<Integer> indices = new HashSet<Integer>();
            // Two buffers are swapped instead of allocating one per point. After the swap,
            // previous holds point i.
            float[] previous = new float[coords.getDimensions()];
            float[] current = new float[coords.getDimensions()];
            for (int i = 0; i < coords.size(); i++) {
                coords.getCoordinate(i, current);
                // The first point of each contour is never reported, and points are not compared
                // across contours. Contour points A,A,B,B give {1,3}.
                if (i > 0 && distanceMetric.distance(previous, current) == 0f) {
                    indices.add(Integer.valueOf(i));
                }
                float[] swap = previous;
                previous = current;
                current = swap;
            }
            // List position matches contour index, and a contour without duplicates still gets an
            // empty set.
            duplicates.add(indices);
        }
        return duplicates;
    }
}
