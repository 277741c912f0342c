/*
 * Narrows the Object results of the base asX() methods to one-dimensional arrays, which the
 * one-dimensional interface requires; the casts hold because _convert keeps the depth of a
 * one-level array.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * Base of the 1-dimensional number array attributes: the asX() methods return X[].
 */
public abstract class NumberDim1ArrayAttribute extends NDimNumberArrayAttribute
	implements INumberDim1ArrayAttribute {

	protected NumberDim1ArrayAttribute() {
		super();
	}

	public byte[] asByte() {
		// The base returns a new byte[] converted from the stored values, so the cast cannot fail
		// for a one-level array.
		return (byte[]) super.asByte();
	}

	public short[] asShort() {
		return (short[]) super.asShort();
	}

	public int[] asInt() {
		return (int[]) super.asInt();
	}

	public long[] asLong() {
		return (long[]) super.asLong();
	}

	public float[] asFloat() {
		return (float[]) super.asFloat();
	}

	public double[] asDouble() {
		return (double[]) super.asDouble();
	}

	public Number[] asNumber() {
		return (Number[]) super.asNumber();
	}
}
