package edu.ucla.loni.ccb.apps.interpolatecontour;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;

import java.io.IOException;

/**
 * Base class for program types which fit curves (contours)
 *  through the points of a shape's levels and then sample
 *  the curves for a smaller or larger number of points.
 *   <p>Parameters which should be supported:
 * <dl><dt>template shapefile</dt><dd> Path to a file containing
 *      one or more contours.</dd>
 *      <dt>numPoints</dt><dd>The number of interpolated points contained
 *      in any of the interpolations.</dd>
 *      <dt>numLevels</dt><dd>The number of interpolated levels in the
 *      interpolated contour file.</dd>
 *      <dt>interpolationOrder</dt><dd>order of interpolating polynomial.
 *      1=linear, interpolated points lay on lines connnecting points. 2=cubic
 *      splines. Interpolated points lay on smooth curves
 *      passing through original points.
 *      </dd>
 */

public abstract class ContourInterpolator {
	/** Points which are less than this distance apart are considered duplicate.*/
	public static final float DUPLICATE_POINT_DIFFERENCE = 1.0E-4f;
	/** Leave duplicate points in the original template. */
	public static final int KEEP_DUPLICATE_POINTS = 0;
	/** Adjust duplicate adjacent points.*/
	public static final int ADJUST_DUPLICATE_POINTS = 1;
	/** Remove duplicate adjacent points from their contour.*/
	public static final int REMOVE_DUPLICATE_POINTS = 2;
	
	
	/** Number of points in interpolated shape. Must be at least 1; -1 if unset.*/
	protected int _points = -1;
	/** Number of levels in interpolated shape. Must be at least 1; -1 if unset.*/
	protected int _levels = -1;
	/** Order of the interpolating polynomial
	 * 1 -> linear interpolate points between contour points
	 * 2 -> cubic splines
	 */
	protected int _order = 1;
	/** File path to read input template contours from.*/
	protected String _template;
	/** File path to write interpolated contours to.*/
	protected String _output;
	/** Boolean for output level. True -> print interpolation messages.*/
	protected  boolean _verbose;
	/** Flag to adjust or remove duplicate adjacent points.*/
	protected int _adjust = KEEP_DUPLICATE_POINTS;
	/**Boolean for experimental parallelization of interpolation*/
	protected boolean _concurrent = false;
	/** First level number in tabulation of interpolated levels, or null if unset.
	 */
	protected Float _firstLevelNum = null;
	/** Last level number in tabulation of interpolated levels, or null if unset.
	 */
	protected Float _lastLevelNum = null;
	/** The shape to perform interpolations on.*/
	protected Shape _interpolateShape;
	
	/** Set the shape to interpolate.
	 * @param interpolatant the shape to interpolate
	 */
	public void setShape (Shape interpolatant) {
		// No null check is made here; a null shape is stored and only rejected later by
		// checkState().
		_interpolateShape = interpolatant;
	}

	/** Obtain the number of levels in the interpolated file.
	 * @return the number of output contours.
	 */
	public int get_levels() {
		return _levels;
	}
	
	/** Set the levels interpolation value.
	 * @param levels the number of levels. 1 -> only one contour is interpolated.
	 *  greater than one -> multiple levels are interpolated.
	 * @throws IllegalArgumentException if levels is less than 1.
	 */
	
	public void set_levels(int levels) {
		// Only a lower bound is enforced. Because 1 is the minimum, the -1 "unset" marker can
		// never be stored again through this setter.
		if (levels < 1) {
			throw new IllegalArgumentException("number of levels must be greater than 1.");
		}
		_levels = levels;
	}

	/** Obtain the order of the interpolating polynomial(s).
	 * @return the order of the interpolating polynomial.
	 */
	public int get_order() {
		return _order;
	}

	/** Set the order of the interpolating polynomial.
	 * @param order the int value of the order of the interpolating polynomial. 1 is linear, 2 is cubic, et cetera.
	 * @throws IllegalArgumentException if order is less than 1.
	 */
	
	public void set_order(int order) {
		// Any order from 1 upward is accepted; nothing here checks it against the number of
		// vertices or levels in the shape.
		if (order < 1) {
			throw new IllegalArgumentException("Polynomial order must be greater than 1.");
		}
		_order = order;
	}
	
	/** Obtain the name of the output file.
	 * @return the output filename.
	 */
	public String get_output() {
		return _output;
	}

	/** Set the name of the output file.
	 * @param output path where the interpolated file is to be written.
	 */
	
	public void set_output(String output) {
		_output = output;
	}
	
	/** Obtain the number of output points each contour level will contain.
	 * @return the int number of points per level.
	 */
	public int get_points() {
		return _points;
	}

	/** Set the number of output points per contour.
	 * @param points number of points per level in the output contours.
	 * @throws IllegalArgumentException if points is less than 1.
	 */
	
	public void set_points(int points) {
		// Rejecting values below 1 keeps -1 reserved as the "unset" marker that
		// hasRequiredParameters() tests for.
		if (points < 1) {
			throw new IllegalArgumentException("Number of points must be greater than 1.");
		}
		_points = points;
	}
	
	/**Obtain the name of the input template file
	 * @return the template file path.
	 */
	public String get_template() {
		return _template;
	}

	/** Set path of the input template file
	 * @param file the template file path
	 */
	public void set_template(String file) {
		_template = file;
	}
	
	
	/** Find out if there is verbose mode operation.
	 * @return true if program is in verbose mode.
	 */
	public boolean is_verbose() {
		return _verbose;
	}

	/** Set verbose mode operation.
	 * @param verbose true if program to run in verbose mode.
	 */
	
	public void set_verbose(boolean verbose) {
		_verbose = verbose;
	}
	
	/** Set flag to keep, adjust or remove duplicate, adjacent vertices.*/
	public void set_adjust(int adjust){
		// Unlike the other setters, no range check is made; any int is stored. The intended values
		// are KEEP_DUPLICATE_POINTS, ADJUST_DUPLICATE_POINTS and REMOVE_DUPLICATE_POINTS.
		_adjust = adjust;
	}

	/** Set concurrent mode interpolation. No concurrency
	 * is used if set to false.
	 * @param concurrent true to interpolate with concurrent threads.
	 */
	
	public void set_concurrent(boolean concurrent) {
		_concurrent = concurrent;
	}
	
	/** Set the value of the first level in the interpolation.
	 * @param levelNum
	 */
	public void set_firstLevelNum(float levelNum) {
		// Boxed so that null can mean unset. Setting the first level number does not set the last,
		// so either may stay null independently.
		_firstLevelNum = new Float(levelNum);
	}
	
	/**Set the value of the last level in the interpolation
	 * @param levelNum
	 */
	public void set_lastLevelNum(float levelNum) {
		_lastLevelNum = new Float(levelNum);
	}
	
	/** Check for the minimum subset of values
	 * necessary to run the interpolator.
	 * @return true if the template file, output file and
	 * number of points are set.
	 */
	public boolean hasRequiredParameters() {
		// Levels, order and level numbers are optional and not checked. The shape is not checked
		// either; checkState() covers that separately.
		return (
			(get_template() != null) 
			&& (get_output() != null) 
			&& (get_points() != -1));
	}
	
	/** Run the ContourInterpolator with its current parameters.
	 * @throws IOException
	 * @throws CalculationException
	 * @throws InappropriateGeometryException
	 * @throws IllegalArgumentException
	 */
	public abstract void run() 
		throws IOException, 
				CalculationException,  
				InappropriateGeometryException, 
				IllegalArgumentException;
	
	/** Check the object for required values.
	 * @throws IllegalStateException if the input shape
	 * has not been set.
	 */
	protected void checkState() {
		
		// Required because hasRequiredParameters() ignores the shape, so run() implementations
		// call this before using _interpolateShape.
		if (_interpolateShape  == null) {
			throw new IllegalStateException("Interpolant shape has not been set.");
		}
	}
	
}
