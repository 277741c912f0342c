/*
 * Compares a test contour with a reference contour vertex by vertex and passes only when every
 * compared pair is within a Euclidean distance threshold. The constructor reads both shapes,
 * rejects either one if it is not a contour, and requires equal point dimensions. It then sizes
 * two scratch arrays that every comparison reuses. check pairs vertex i with vertex i when the
 * counts match, stopping at the first failure; otherwise it compares only the first and last
 * vertices.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.measurements.Distance;
import edu.ucla.loni.ccb.shape.geometry.measurements.EuclideanDistance;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.File;
import java.io.IOException;

/**
 * Class that compares the distance of each vertex of a shape to the
 * corresponding reference vertex against a distance threshold. There is
 * an assumption that each nth point of the reference has a corresponding
 * nth point on the file being tested.
 * 
 */


public class DistanceToReferenceShapeChecker extends ContourChecker implements Checker
{

    /**
     * _check compares with <=, so a distance of exactly 64 passes.
     */
    private double _distanceThreshold = 64.0;
    
    Distance _distanceCalc = new EuclideanDistance();

    private Shape _reference;
    private Shape _contour;


    private boolean _verbose = false;

    private IPointSet _points;
    private IPointSet _referencePoints;

    /**
     * Scratch buffers sized to the point dimension and overwritten by each _check call, so one
     * instance cannot run comparisons concurrently.
     */
    float[] _refCoords;
    float[] _shapeCoords;

    public DistanceToReferenceShapeChecker(File reference, File file, boolean verbose) throws IOException
    {
        _verbose = verbose;
        Shape shape = ShapeToolsReader.readShape(file);
        if(!_isContour(shape)) {
            throw(new IOException("File \"" + file + "\" does not contain contours"));
        }
        _points = shape.getVertices();

        Shape refShape = ShapeToolsReader.readShape(reference);
        if(!_isContour(refShape)) {
            throw(new IOException("File \"" + reference + "\" does not contain contours"));
        } else {
            _referencePoints = refShape.getVertices();
            if(_referencePoints.getPointDimensions() != _points.getPointDimensions()) {
                throw(new IllegalArgumentException("File dimensions do not match"));
            }
        }

        int dim = _referencePoints.getPointDimensions();
        _refCoords = new float[dim];
        _shapeCoords = new float[dim];

    }



    public boolean check(StringBuffer notes)
    {
        boolean lastResult = true;
        if(_verbose) {
        }

        // Example: with 10 and 10 vertices, pairs 0 through 9 are compared in order; with 10
        // reference and 8 test vertices, only 0 with 0 and 9 with 7 are compared.
        if(_referencePoints.size() == _points.size()) {
            for(int i = 0; i < _referencePoints.size(); i++) {
                System.out.println("check point # " + i) ;
                lastResult = _check(i, i);
                if(!lastResult) break;
            }
        } else {
            notes.append("Unequal number of vertices. Only first and last vertices compared.");
            // The && skips the last pair when the first pair already fails.
            lastResult = _check(0, 0) && _check(_referencePoints.size() - 1, 
                                                _points.size()-1);
            System.out.println("check unequal size");
        }
        notes.append("No check performed.");

        return(lastResult);
    }

    private boolean _check(int refIndex, int shapeIndex)
    {

        _referencePoints.getPoint(refIndex,_refCoords);
        _points.getPoint(shapeIndex,_shapeCoords);
        float d = _distanceCalc.distance(_refCoords, _shapeCoords);
        if(_verbose){
            System.out.println(refIndex + " : " + shapeIndex + " = " + d);
        }
        // True when the distance does not exceed the threshold.
        return(d <= _distanceThreshold);
    }
}
