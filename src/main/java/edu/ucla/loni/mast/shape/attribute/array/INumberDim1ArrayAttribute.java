package edu.ucla.loni.mast.shape.attribute.array;

/**
 * A one-dimensional array attribute of numbers, readable as any primitive type.
 */
public interface INumberDim1ArrayAttribute extends INDimArrayAttribute {

	/**
	 * Each method returns the values as that element type. asNumber returns boxed values.
	 */
	public byte[] asByte();

	public short[] asShort();

	public int[] asInt();

	public long[] asLong();

	public float[] asFloat();

	public double[] asDouble();

	public Number[] asNumber();
}
