/*
 * Converts two-dimensional points between object lists and primitive arrays, in two layouts and
 * back. DimNum arrays are [2][n], with one row of x values and one of y values, and NumDim arrays
 * are [n][2], with one row per point. The to-array methods read getX and getY from RealVector or
 * FlatMapPoint items, and the float variants narrow each double. The createList methods build a
 * LinkedList of FlatMapPoint bound to the given FlatMap. A null list or array throws
 * IllegalArgumentException. An empty list gives two empty rows in DimNum layout or an empty outer
 * array in NumDim layout.
 */
package edu.ucla.loni.ccb.flatmap.util;

import edu.ucla.loni.ccb.flatmap.deprecated.RealVector;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;

import java.util.LinkedList;
import java.util.List;

public final class PrimitiveOperations {

	/**
	 * Row 0 collects x values and row 1 y values, in list order; the cast to float can drop
	 * precision.
	 */
	public static float[][] vectorToDimNumFloatArray(List<RealVector> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		float[][] result = new float[2][];
		result[0] = new float[list.size()];
		result[1] = new float[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[0][i] = (float)list.get(i).getX();
			result[1][i] = (float)list.get(i).getY();
		}
		return result;
	}
	
	/**
	 * Same layout as the float version, keeping full double precision.
	 */
	public static double[][] vectorToDimNumDoubleArray(List<RealVector> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		double[][] result = new double[2][];
		result[0] = new double[list.size()];
		result[1] = new double[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[0][i] = list.get(i).getX();
			result[1][i] = list.get(i).getY();
		}
		return result;
	}
	
	/**
	 * Each point gets its own two-element row, with x at index 0 and y at index 1.
	 */
	public static float[][] vectorToNumDimFloatArray(List<RealVector> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		float[][] result = new float[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			result[i] = new float[2];
			result[i][0] = (float)list.get(i).getX();
			result[i][1] = (float)list.get(i).getY();
		}
		return result;
	}
	
	public static double[][] vectorToNumDimDoubleArray(List<RealVector> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		double[][] result = new double[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			result[i] = new double[2];
			result[i][0] = list.get(i).getX();
			result[i][1] = list.get(i).getY();
		}
		return result;
	}
	
	/**
	 * Same layout as vectorToDimNumFloatArray, reading FlatMapPoint items instead.
	 */
	public static float[][] toDimNumFloatArray(List<FlatMapPoint> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		float[][] result = new float[2][];
		result[0] = new float[list.size()];
		result[1] = new float[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[0][i] = (float)list.get(i).getX();
			result[1][i] = (float)list.get(i).getY();
		}
		return result;
	}
	
	public static double[][] toDimNumDoubleArray(List<FlatMapPoint> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		double[][] result = new double[2][];
		result[0] = new double[list.size()];
		result[1] = new double[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[0][i] = list.get(i).getX();
			result[1][i] = list.get(i).getY();
		}
		return result;
	}
	
	/**
	 * Same layout as vectorToNumDimFloatArray, reading FlatMapPoint items instead.
	 */
	public static float[][] toNumDimFloatArray(List<FlatMapPoint> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		float[][] result = new float[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			result[i] = new float[2];
			result[i][0] = (float)list.get(i).getX();
			result[i][1] = (float)list.get(i).getY();
		}
		return result;
	}
	
	public static double[][] toNumDimDoubleArray(List<FlatMapPoint> list) {
		if (null == list) {
			throw new IllegalArgumentException("The arguments must not be null.");
		}
		double[][] result = new double[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			result[i] = new double[2];
			result[i][0] = list.get(i).getX();
			result[i][1] = list.get(i).getY();
		}
		return result;
	}
	
	/**
	 * The point count comes from the x row. A shorter y row raises ArrayIndexOutOfBoundsException,
	 * and extra y values are ignored. For example, [[1, 2], [3, 4]] gives the points (1, 3) and
	 * (2, 4).
	 */
	public static List<FlatMapPoint> createListFromDimNumArray(FlatMap flatMap, float[][] array) {
		if (null == array) {
			throw new IllegalArgumentException("The array must not be null.");
		}
		if (2 != array.length) {
			throw new IllegalArgumentException("The first coordinate must have a length equal to a point's dimension.");
		}
		List<FlatMapPoint> result = new LinkedList<FlatMapPoint>();
		for (int i = 0; i < array[FlatMapUtil.X_INDEX].length; i++) {
			result.add(new FlatMapPoint(flatMap, array[FlatMapUtil.X_INDEX][i], array[FlatMapUtil.Y_INDEX][i]));
		}
		return result;
	}
	
	/**
	 * Only the first row's length is checked, so an empty outer array raises
	 * ArrayIndexOutOfBoundsException at that check. Every later row needs at least two elements,
	 * and extra elements are ignored. For example, [[1, 3], [2, 4]] gives the points (1, 3) and
	 * (2, 4).
	 */
	public static List<FlatMapPoint> createListFromNumDimArray(FlatMap flatMap, float[][] array) {
		if (null == array) {
			throw new IllegalArgumentException("The array must not be null.");
		}
		if (2 != array[FlatMapUtil.X_INDEX].length) {
			throw new IllegalArgumentException("The first coordinate must have a length equal to a point's dimension.");
		}
		List<FlatMapPoint> result = new LinkedList<FlatMapPoint>();
		for (int i = 0; i < array.length; i++) {
			result.add(new FlatMapPoint(flatMap, array[i][FlatMapUtil.X_INDEX], array[i][FlatMapUtil.Y_INDEX]));
		}
		return result;
	}
	
	/**
	 * Double counterpart of the float DimNum version, with the same length rules.
	 */
	public static List<FlatMapPoint> createListFromDimNumArray(FlatMap flatMap, double[][] array) {
		if (null == array) {
			throw new IllegalArgumentException("The array must not be null.");
		}
		if (2 != array.length) {
			throw new IllegalArgumentException("The first coordinate must have a length equal to a point's dimension.");
		}
		List<FlatMapPoint> result = new LinkedList<FlatMapPoint>();
		for (int i = 0; i < array[FlatMapUtil.X_INDEX].length; i++) {
			result.add(new FlatMapPoint(flatMap, array[FlatMapUtil.X_INDEX][i], array[FlatMapUtil.Y_INDEX][i]));
		}
		return result;
	}
	
	/**
	 * Double counterpart of the float NumDim version, with the same length rules.
	 */
	public static List<FlatMapPoint> createListFromNumDimArray(FlatMap flatMap, double[][] array) {
		if (null == array) {
			throw new IllegalArgumentException("The array must not be null.");
		}
		if (2 != array[FlatMapUtil.X_INDEX].length) {
			throw new IllegalArgumentException("The first coordinate must have a length equal to a point's dimension.");
		}
		List<FlatMapPoint> result = new LinkedList<FlatMapPoint>();
		for (int i = 0; i < array.length; i++) {
			result.add(new FlatMapPoint(flatMap, array[i][FlatMapUtil.X_INDEX], array[i][FlatMapUtil.Y_INDEX]));
		}
		return result;
	}
	
	/**
	 * Disable unnecessary construction of this class.
	 */
	private PrimitiveOperations() {
	}
}
