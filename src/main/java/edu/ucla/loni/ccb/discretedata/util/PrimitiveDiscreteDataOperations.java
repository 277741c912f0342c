package edu.ucla.loni.ccb.discretedata.util;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;

/**
 * For utility methods for working with discrete data sets.
 */
public final class PrimitiveDiscreteDataOperations {

	/**
	 * Every operation here works only on data sampled on a two-dimensional grid.
	 */
	private static final int PLANAR_DIM = 2;
	private static final int U_INDEX = 0;
	private static final int V_INDEX = 1;

	private static final int SCALAR_INDEX = 0;
	private static final int SCALAR_DIM = 1;

	/**
	 * @param data
	 *            the data object to save, must have data dimension 1
	 * @param array
	 *            the output array, must have dimensions that exactly
	 *            match the sampling of the given data object
	 */
	public static void copyToArray(IDiscreteData data, double[][] array) {
		// Scalar data has one component, so the copy always takes component 0.
		if (data.getDataDimension() != SCALAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have data dimension one.");
		}
		copyToArray(data, SCALAR_INDEX, array);
	}

	/**
	 * @param data
	 *            the data object to save, must have data dimension 1
	 * @param array
	 *            the output array, must have dimensions that exactly
	 *            match the sampling of the given data object
	 */
	public static void copyToArray(IDiscreteData data, float[][] array) {
		// Scalar data has one component, so the copy always takes component 0.
		if (data.getDataDimension() != SCALAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have data dimension one.");
		}
		copyToArray(data, SCALAR_INDEX, array);
	}

	/**
	 * @param data
	 *            the data object to save, must be sampled on a plane
	 * @return the new array [u][v][data component]
	 */
	public static double[][][] to3DDoubleArray(IDiscreteData data) {
		double[][][] array = new double[data.getSampling().getNum(0)][data
				.getSampling().getNum(1)][data.getDataDimension()];
		copyToArray(data, array);
		return array;
	}

	/**
	 * @param data
	 *            the data object to save, must have data dimension 1
	 * @return the new array
	 */
	public static float[][] to2DFloatArray(IDiscreteData data) {
		// Scalar data has one component, so the array holds component 0.
		if (data.getDataDimension() != SCALAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have data dimension one.");
		}
		return to2DFloatArray(data, SCALAR_INDEX);
	}

	/**
	 * @param data
	 *            the data object to save, must have data dimension 1
	 * @return the new array
	 */
	public static double[][] to2DDoubleArray(IDiscreteData data) {
		// Scalar data has one component, so the array holds component 0.
		if (data.getDataDimension() != SCALAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have data dimension one.");
		}
		return to2DDoubleArray(data, SCALAR_INDEX);
	}

	/**
	 * @param data
	 *            the data object to save, must be sampled on a plane
	 * @param dataIndex
	 *            the index of the data component to be copied
	 * @return the new array
	 */
	public static double[][] to2DDoubleArray(IDiscreteData data, int dataIndex) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		// The array is sized from the sampling counts, so a sampling of 4 by 3 yields
		// double[4][3]. The copy then fills every cell the sampling visits.
		double[][] array = new double[data.getSampling().getNum(0)][data
				.getSampling().getNum(1)];
		copyToArray(data, dataIndex, array);
		return array;
	}

	/**
	 * @param data
	 *            the data object to save, must be sampled on a plane
	 * @param dataIndex
	 *            the index of the data component to be copied
	 * @return the new array
	 */
	public static float[][] to2DFloatArray(IDiscreteData data, int dataIndex) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		// The array is sized from the sampling counts, so a sampling of 4 by 3 yields float[4][3].
		float[][] array = new float[data.getSampling().getNum(0)][data
				.getSampling().getNum(1)];
		copyToArray(data, dataIndex, array);
		return array;
	}

	/**
	 * @param data
	 *            the data object to save, must be sampled on a plane
	 * @param dataIndex
	 *            the index of the data component to be copied
	 * @param array
	 *            the output array, must have dimensions that exactly
	 *            match the sampling of the given data object
	 */
	public static void copyToArray(IDiscreteData data, int dataIndex,
			float[][] array) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		// A dataIndex equal to or above the data dimension fails here. A negative index gets past
		// this check and is rejected by the next one.
		if (data.getDataDimension() <= dataIndex) {
			throw new IllegalArgumentException(
					"The given data object must have data dimension greater than the given dataIndex: "
							+ dataIndex);
		}
		if (dataIndex < 0) {
			throw new IllegalArgumentException(
					"The given data index must be non-negative.");
		}
		// The outer length must equal getNum(0), and the length of row 0 must equal getNum(1). A
		// null array is rejected here, before any element is written.
		if (array == null || array.length != data.getSampling().getNum(0)
				|| array[0].length != data.getSampling().getNum(1)) {
			throw new IllegalArgumentException(
					"The given output array must have a size that matches the given data object.");
		}
		// One data point from the prototype is reused for every sample. Each call to data.get
		// overwrites it before it is read, so no point is allocated per sample.
		IDataPoint dPoint = data.getDataPrototype();
		for (ISample s : data.getSampling()) {
			data.get(s, dPoint);
			// The first sample coordinate picks the outer array index and the second picks the
			// inner one. That is why the array is shaped [getNum(0)][getNum(1)].
			array[s.get(U_INDEX)][s.get(V_INDEX)] = dPoint
					.getFloat(dataIndex);
		}
	}

	/**
	 * @param data
	 *            the data object to save, must be sampled on a plane
	 * @param dataIndex
	 *            the index of the data component to be copied
	 * @param array
	 *            the output array, must have dimensions that exactly
	 *            match the sampling of the given data object
	 */
	public static void copyToArray(IDiscreteData data, int dataIndex,
			double[][] array) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		if (data.getDataDimension() <= dataIndex) {
			throw new IllegalArgumentException(
					"The given data object must have data dimension greater than the given dataIndex: "
							+ dataIndex);
		}
		if (dataIndex < 0) {
			throw new IllegalArgumentException(
					"The given data index must be non-negative.");
		}
		if (array == null || array.length != data.getSampling().getNum(0)
				|| array[0].length != data.getSampling().getNum(1)) {
			throw new IllegalArgumentException(
					"The given output array must have a size that matches the given data object.");
		}
		// One data point from the prototype is reused for every sample. It is refilled by data.get
		// on each pass, before getDouble reads it.
		IDataPoint dPoint = data.getDataPrototype();
		for (ISample s : data.getSampling()) {
			data.get(s, dPoint);
			// The first sample coordinate picks the outer array index and the second picks the
			// inner one.
			array[s.get(U_INDEX)][s.get(V_INDEX)] = dPoint
					.getDouble(dataIndex);
		}
	}

	/**
	 * @param data
	 *            the data object to save, must be sampled on a plane
	 * @param array
	 *            the output array, must have dimensions that exactly
	 *            match the sampling and data point size of the given data
	 *            object
	 */
	public static void copyToArray(IDiscreteData data, float[][][] array) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		// The third dimension must hold one slot per data component. For example, 2 components on
		// a 4 by 3 sampling need float[4][3][2].
		if (array == null || array.length != data.getSampling().getNum(0)
				|| array[0].length != data.getSampling().getNum(1)
				|| array[0][0].length != data.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given output array must have a size that matches the given data object.");
		}
		IDataPoint dPoint = data.getDataPrototype();
		for (ISample s : data.getSampling()) {
			data.get(s, dPoint);
			// The cell array at [u][v] is passed to the data point to receive its components, so
			// its length must equal the data dimension.
			dPoint.get(array[s.get(U_INDEX)][s.get(V_INDEX)]);
		}
	}

	/**
	 * @param data
	 *            the data object to save, must be sampled on a plane
	 * @param array
	 *            the output array, must have dimensions that exactly
	 *            match the sampling and data point size of the given data
	 *            object
	 */
	public static void copyToArray(IDiscreteData data, double[][][] array) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		// The third dimension must hold one slot per data component. For example, 2 components on
		// a 4 by 3 sampling need double[4][3][2].
		if (array == null || array.length != data.getSampling().getNum(0)
				|| array[0].length != data.getSampling().getNum(1)
				|| array[0][0].length != data.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given output array must have a size that matches the given data object.");
		}
		IDataPoint dPoint = data.getDataPrototype();
		for (ISample s : data.getSampling()) {
			data.get(s, dPoint);
			// The cell array at [u][v] is passed to the data point to receive its components.
			dPoint.get(array[s.get(U_INDEX)][s.get(V_INDEX)]);
		}
	}

	/**
	 * @param array
	 *            uses the values of this array to set the values in the data
	 *            set
	 * @param data
	 *            the data object to set
	 */
	public static void copyFromArray(double[][][] array, IDiscreteData data) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		// The array is read, not written, here, but it must match the sampling and the data
		// dimension just as the output arrays do.
		if (array == null || array.length != data.getSampling().getNum(0)
				|| array[0].length != data.getSampling().getNum(1)
				|| array[0][0].length != data.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given output array must have a size that matches the given data object.");
		}
		IDataPoint dPoint = data.getDataPrototype();
		for (ISample s : data.getSampling()) {
			// The reused data point is loaded from the cell first and then stored with data.set.
			// Reversing the two would store the previous sample's values.
			dPoint.set(array[s.get(U_INDEX)][s.get(V_INDEX)]);
			data.set(s, dPoint);
		}
	}

	/**
	 * @param array
	 *            uses the values of this array to set the values in the data
	 *            set
	 * @param data
	 *            the data object to set
	 */
	public static void copyFromArray(float[][][] array, IDiscreteData data) {
		if (data.getSampleDimension() != PLANAR_DIM) {
			throw new IllegalArgumentException(
					"The given data object must have sample dimension two.");
		}
		if (array == null || array.length != data.getSampling().getNum(0)
				|| array[0].length != data.getSampling().getNum(1)
				|| array[0][0].length != data.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given output array must have a size that matches the given data object.");
		}
		IDataPoint dPoint = data.getDataPrototype();
		for (ISample s : data.getSampling()) {
			// The reused data point is loaded from the cell first and then stored with data.set.
			// Reversing the two would store the previous sample's values.
			dPoint.set(array[s.get(U_INDEX)][s.get(V_INDEX)]);
			data.set(s, dPoint);
		}
	}

	/**
	 * The class holds static helpers only and is never instantiated.
	 */
	private PrimitiveDiscreteDataOperations() {

	}
}
