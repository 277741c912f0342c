/*
 * Compares a test contour shape's vertices with those of a reference shape read from a file,
 * passing only when paired vertices lie within a distance threshold. Construction does all the
 * loading: the File-test constructors read the test shape and record its file, then the Shape
 * initializer checks that both shapes hold contours, takes their vertex sets and sizes two
 * reusable coordinate buffers to their shared dimension. check pairs vertices by index and hands
 * each pair to _check, which fills the buffers and measures Euclidean distance.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.measurements.Distance;
import edu.ucla.loni.ccb.shape.geometry.measurements.EuclideanDistance;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.File;
import java.io.IOException;

public class MaxDistToReferenceShapeChecker extends ContourChecker implements
		Checker {

	public static final float DEFAULT_MAX_DISTANCE = 0.00001f;

	private Distance _distanceCalc = new EuclideanDistance();
	private boolean _verbose = false;
	private IPointSet _points;
	private IPointSet _referencePoints;

	/**
	 * Scratch buffers reused by every _check call, so no arrays are allocated per vertex; they are
	 * sized in _initialize.
	 */
	float[] _refCoords;
	float[] _testCoords;
	/**
	 * The test is inclusive: a distance exactly equal to this value still passes.
	 */
	private double _distanceThreshold = 0.00001;

	/**
	 * Set only by the File-test constructors; with a Shape test it stays null and notes print
	 * "null".
	 */
	private File _testFile;

	public MaxDistToReferenceShapeChecker(File reference, Shape test,
			boolean verbose) throws IOException {
		super();
		_initialize(reference, test, verbose);
	}

	public MaxDistToReferenceShapeChecker(File reference, Shape test,
			float maxDistance, boolean verbose) throws IOException {
		super();
		_distanceThreshold = maxDistance;
		_initialize(reference, test, verbose);
	}

	public MaxDistToReferenceShapeChecker(File reference, File test,
			boolean verbose) throws IOException {
		_initialize(reference, test, verbose);
	}

	public MaxDistToReferenceShapeChecker(File reference, File test,
			float maxDistance, boolean verbose) throws IOException {
		super();
		_distanceThreshold = maxDistance;
		_initialize(reference, test, verbose);
	}

	private void _initialize(File reference, File test, boolean verbose)
			throws IOException {
		_testFile = test;
		final Shape shape = ShapeToolsReader.readShape(test);
		_initialize(reference, shape, verbose);
	}

	private void _initialize(File reference, Shape shape, boolean verbose)
			throws IOException {

		_verbose = verbose;
		if (!_isContour(shape)) {
			throw new IOException("Shape \"" + shape.getId()
					+ "\" does not contain contours");
		}

		_points = shape.getVertices();

		final Shape refShape = ShapeToolsReader.readShape(reference);
		if (!_isContour(refShape)) {
			throw new IOException("File \"" + reference
					+ "\" does not contain contours");
		}

		_referencePoints = refShape.getVertices();
		// Both buffers are sized from one dimension, so differing dimensions are rejected before
		// any vertex is read.
		if (_referencePoints.getPointDimensions() != _points
				.getPointDimensions()) {
			throw new IllegalArgumentException("File dimensions do not match");
		}

		final int dim = _referencePoints.getPointDimensions();
		_refCoords = new float[dim];
		_testCoords = new float[dim];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.ucla.loni.ccb.shape.app.contourtopologychecker.Checker#check(java.
	 * lang.StringBuffer)
	 */
	public boolean check(StringBuffer notes) {

		boolean lastResult = true;
		if (_referencePoints.size() == _points.size()) {
			for (int i = 0; i < _referencePoints.size(); i++) {
				// Returns at the first failing index, so later vertices are never measured.
				lastResult = _check(i, i);
				if (!lastResult) {
					if (_verbose)
						notes.append("File " + _testFile
								+ " failed max distance test at file vertex # "
								+ i);
					return lastResult;
				}
			}
		} else {
			// This note is appended whether or not verbose is set.
			notes
					.append("Files "
							+ _testFile
							+ " Has unequal number of vertices. Only first and last vertices compared.");
			// Short-circuits, so the last pair is measured only if the first passes; e.g. 10
			// reference and 12 test vertices compare 0 with 0, then 9 with 11.
			lastResult = _check(0, 0)
					&& _check(_referencePoints.size() - 1, _points.size() - 1);
		}
		return lastResult;
	}

	private boolean _check(int refIndex, int shapeIndex) {

		boolean result;
		_referencePoints.getPoint(refIndex, _refCoords);
		_points.getPoint(shapeIndex, _testCoords);

		float d = _distanceCalc.distance(_refCoords, _testCoords);
		// The float distance is widened to double before being compared with the threshold.
		result = (d <= _distanceThreshold);

		return result;
	}

}
