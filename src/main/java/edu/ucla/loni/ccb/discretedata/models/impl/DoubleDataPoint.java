/*
 * Stores a fixed-length vector of doubles and exposes it through the IDataPoint interface in both
 * double and float form. Copying between data points goes through array transfers: get hands this
 * point's array to the destination's set, and set asks the source to fill this point's array. The
 * single-element and float-array setters reject NaN and infinite values. Equality compares
 * components within a fixed tolerance.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * This class implements a double data point that stores its data in a double[] by default.
 */
public class DoubleDataPoint implements IDataPoint
{

	/**
	 * Inner data storage.
	 */
	protected double[] _data;

	/**
	 * Creates a double data point with the given number of components.
	 * 
	 * @param dim a positive integer
	 */
	public DoubleDataPoint(int dim)
	{
		if (dim < 1)
			throw new IllegalArgumentException("The dimension must be positive.");

		_data = new double[dim];
	}

	/**
	 * Creates a double data point with the same number of components as the given value and sets this data point's
	 * value equal to the given value.
	 * 
	 * @param value a double[] with length greater than 0
	 */
	public DoubleDataPoint(double[] value)
	{
		// Goes through set(double[]), which copies every component but applies no NaN or infinity
		// check.
		_data = new double[value.length];
		set(value);
	}

	@Override
	public void get(IDataPoint dest)
	{
		if (_data.length != dest.getDimension())
			throw new IllegalArgumentException("The argument must have dimension "
					+ getDimension());

		// The destination copies from this point's own array; the length check above guarantees
		// that the sizes agree.
		dest.set(_data);
	}

	@Override
	public void get(float[] dest)
	{
		if (_data.length != dest.length)
			throw new IllegalArgumentException("The argument must have dimension "
					+ getDimension());

		// Each component is narrowed to float, which can lose precision.
		for (int i = 0; i < _data.length; i++)
			dest[i] = (float)_data[i];
	}

	@Override
	public void get(double[] dest)
	{
		if (_data.length != dest.length)
			throw new IllegalArgumentException("The argument must have dimension "
					+ getDimension());

		System.arraycopy(_data, 0, dest, 0, _data.length);
	}

	@Override
	public int getDimension()
	{
		return _data.length;
	}

	@Override
	public double getDouble(int index)
	{
		return _data[index];
	}

	@Override
	public double[] getDoublePrototype()
	{
		return new double[_data.length];
	}

	@Override
	public float getFloat(int index)
	{
		return (float)_data[index];
	}

	@Override
	public float[] getFloatPrototype()
	{
		return new float[_data.length];
	}

	@Override
	public DataPrecision getPrecision()
	{
		return DataPrecision.DOUBLE;
	}

	@Override
	public IDataPoint getPrototype()
	{
		return new DoubleDataPoint(_data.length);
	}

	@Override
	public IDataPoint copy()
	{
		IDataPoint dp = getPrototype();
		dp.set(_data);

		return dp;
	}

	@Override
	public void set(IDataPoint src)
	{
		if (_data.length != src.getDimension())
			throw new IllegalArgumentException("The argument must have dimension "
					+ getDimension());

		// The source fills this point's array directly rather than going through the checking
		// single-element setters.
		src.get(_data);
	}

	@Override
	public void set(float[] src)
	{
		if (_data.length != src.length)
			throw new IllegalArgumentException("The argument must have dimension "
					+ getDimension());

		for (int i = 0; i < _data.length; i++)
		{
			// Each value is checked before it is stored, so a failure part-way through leaves the
			// earlier components already overwritten.
			checkWellDefined(src[i]);
			_data[i] = src[i];
		}
	}

	@Override
	public void set(double[] src)
	{
		if (_data.length != src.length)
			throw new IllegalArgumentException("The argument must have dimension "
					+ getDimension());

		// Unlike the float-array setter, this copy performs no NaN or infinity check.
		System.arraycopy(src, 0, _data, 0, _data.length);
	}

	@Override
	public void set(int index, float value)
	{
		checkWellDefined(value);
		_data[index] = (double)value;
	}

	@Override
	public void set(int index, double value)
	{
		checkWellDefined(value);
		_data[index] = value;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[DoubleData=(");

		for (int i = 0; i < getDimension() - 1; i++)
		{
			// Components print at float precision; for example, a two-component point prints as
			// [DoubleData=(1.0,2.5)].
			sb.append(getFloat(i));
			sb.append(",");
		}
		sb.append(getFloat(getDimension() - 1));
		sb.append(")]");

		return sb.toString();
	}

	@Override
	public boolean equals(Object o)
	{

		if (o == this)
			return true;

		// Any IDataPoint of the same length compares equal, whatever its precision, when each
		// component differs by at most 1E-6.
		if (o instanceof IDataPoint)
		{
			IDataPoint dp = (IDataPoint)o;

			if (dp.getDimension() != getDimension())
				return false;

			for (int i = 0; i < getDimension(); i++)
				if (Math.abs(getDouble(i) - dp.getDouble(i)) > 1E-6)
					return false;

			return true;
		}
		else
			return false;

	}

	@Override
	public int hashCode()
	{
		// Sums each component rounded to the nearest integer; for example, (1.4, 2.6) gives 1 + 3
		// = 4.
		int hc = 0;
		for (int i = 0; i < _data.length; i++)
			hc += (int)(Math.round(_data[i]));
		return hc;
	}

	private void checkWellDefined(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			throw new IllegalArgumentException(
					"The argument must be well-defined " + " Value = " + value);
	}

	private void checkWellDefined(float value)
	{
		if (Float.isNaN(value) || Float.isInfinite(value))
			throw new IllegalArgumentException(
					"The argument must be well-defined.  Value = " + value);
	}

}
