package edu.ucla.loni.ccb.discretedata.models;

/**
 * Describes the functionality expected of an object that represents elements
 *  of the range of an IDiscreteData .
 */

public interface IDataPoint {

	/**
	 * Comparison of floating point values is done up to an arithmetic
	 * difference with maximum value equal to this constant.
	 */
	static final double EQUALITY_THRESHOLD = 1e-6;
	
	/**
	 * This function is intended to set all of the values of this IDataPoint
	 * to be equal to those of the given IDataPoint .
	 * 
	 * @param dataPoint The object whose values are to be used to set the values
	 * of this object. The given object must have the same dimension as this
	 * object.
	 */
	void set(IDataPoint dataPoint);
	
	/**
	 * This method sets the value of this object to be equal to those of the
	 * given object.
	 * 
	 * @param dataPoint The object whose values are to be used to set the values
	 * of this object. The given object must have the same dimension as this
	 * object, and have float precision.
	 */
	void set(float[] dataPoint);
	
	/**
	 * This method sets the value of this object to be equal to those of the
	 * given object.
	 * 
	 * @param dataPoint The object whose values are to be used to set the values
	 * of this object. The given object must have the same dimension as this
	 * object, and have double precision.
	 */
	void set(double[] dataPoint);

	/**
	 * This function is intended to set the values of the given argument to be
	 * equal to those of this object.
	 * 
	 * @param dataPoint The object whose values are set to match the values of
	 * this object. The argument must have the same dimension this does.
	 */
	void get(IDataPoint dataPoint);
	
	/**
	 * This method sets the value of the given argument to be equal to those of
	 * this object.
	 * 
	 * @param dataPoint The object whose values are set to match the values of
	 * this object. The argument must have an exact values equal to the dimension
	 * of this object, and must have float precision.
	 */
	void get(float[] dataPoint);
	
	/**
	 * This method sets the value of the given argument to be equal to those of
	 * this object.
	 * 
	 * @param dataPoint The object whose values are set to match the values of
	 * this object. The argument must have an exact values equal to the dimension
	 * of this object, and must have double precision.
	 */
	void get(double[] dataPoint);

	/**
	 * This method allows access to a component of this object as a float value.
	 * If the stored data is a double, it will be converted to float.
	 * 
	 * @param index The index of the requested data value. This must be between
	 * 0 and the dimension of this object, non-inclusive.
	 */
	float getFloat(int index);

	/**
	 * This method allows access to a component of this object as a double value.
	 * If the stored data is a float, it will be converted to double.
	 * 
	 * @param index The index of the requested data value. This must be between
	 * 0 and the dimension of this object, non-inclusive.
	 */
	double getDouble(int index);
	
	/**
	 * This method allows this object to be modified. The value of this object's
	 * component at the given index is set to be equal to the given value. If
	 * this object is of double precision, the given value will be converted
	 * from float automatically.
	 * 
	 * @param index The index of data value to be changed. This must be between
	 * 0 and the dimension of this object, non-inclusive.
	 * @param value The value that the data point will take.
	 */
	void set(final int index, float value);

	/**
	 * This method allows this object to be modified. The value of this object's
	 * component at the given index is set to be equal to the given value. If
	 * this object is of float precision, the given value will be converted
	 * from double automatically.
	 * 
	 * @param index The index of data value to be changed. This must be between
	 * 0 and the dimension of this object, non-inclusive.
	 * @param value The value that the data point will take.
	 */
	void set(final int index, double value);

	/**
	 * Prototype: functions for obtaining a zero vector with an identical
	 * dimension and precision.
	 * 
	 * This variant of the prototype method returns a float array with the same
	 * dimension as this object.
	 */
	float[] getFloatPrototype();
	
	/**
	 * Prototype: functions for obtaining a zero vector with an identical
	 * dimension and precision.
	 * 
	 * This variant of the prototype method returns a double array with the same
	 * dimension as this object.
	 */
	double[] getDoublePrototype();

	/**
	 * Same functionality as the prototype provided by ISampleDescriptor.
	 * 
	 * @return An object of the same type as the object on which this method
	 * is invoked.
	 */
	IDataPoint getPrototype();

	/**
	 * @return A copy of this object.
	 */
	IDataPoint copy();

	/**
	 * @return The number of values contained by this object.
	 */
	int getDimension();
	
	/**
	 * @return The precision of the value returned by this object's getDouble
	 * and getFloat methods.
	 */
	DataPrecision getPrecision();
}
