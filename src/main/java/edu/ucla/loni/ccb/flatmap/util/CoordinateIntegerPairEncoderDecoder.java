/*
 * Splits a float into two integers and rebuilds it. The integer part is floor(offset + value), and
 * the fraction part is floor(multiplier * (value - floor(value))); decode returns (integer -
 * offset) + fraction / multiplier. With the defaults 128 and 255, 3.7 encodes to (131, 178) and
 * decodes to about 3.698, and -1.25 encodes to (126, 191) and decodes to about -1.251. The loss
 * stays below getFractionalPrecision(), which is 1/255.
 */
package edu.ucla.loni.ccb.flatmap.util;

public class CoordinateIntegerPairEncoderDecoder {
	
	public static final float DEFAULT_INTEGER_OFFSET;
	public static final float DEFAULT_FRACTION_MULTIPLIER;
	
	static {
		DEFAULT_INTEGER_OFFSET = 128.0f;
		DEFAULT_FRACTION_MULTIPLIER = 255.0f;
	}
	
	private float _integerOffset;
	private float _fractionalMultiplier;

	public CoordinateIntegerPairEncoderDecoder() {
		this._integerOffset = DEFAULT_INTEGER_OFFSET;
		this._fractionalMultiplier = DEFAULT_FRACTION_MULTIPLIER;
	}
	
	public CoordinateIntegerPairEncoderDecoder(float integerOffset, float fractionMultiplier) {
		this._integerOffset = integerOffset;
		this._fractionalMultiplier = fractionMultiplier;
	}
	
	public static int encodeIntegerComponent(float value, float offset) {
		return (int)Math.floor(offset + value);
	}
	
	/**
	 * Subtracting the floor rather than truncating keeps the fraction in [0, 1) for negative
	 * values too, so -1.25 gives 0.75, not -0.25.
	 */
	public static int encodeFractionalComponent(float value, float multiplier) {
		float fractional = value - ((float)Math.floor(value));
		return (int)Math.floor(multiplier * fractional);
	}
	
	public float getFractionalPrecision() {
		return 1.0f / this._fractionalMultiplier;
	}
	
	public float getFractionMultiplier() {
		return this._fractionalMultiplier;
	}
	
	public float getIntegerOffset() {
		return this._integerOffset;
	}
	
	public int[] encode(float value) {
		int[] result = new int[2];
		result[0] = encodeIntegerComponent(value);
		result[1] = encodeFractionalComponent(value);
		return result;
	}
	
	/**
	 * Index 0 must hold the integer part and index 1 the fraction part, the order encode produces.
	 */
	public float decode(int[] encoded) {
		return decodeIntegerComponent(encoded[0]) + decodeFractionalComponent(encoded[1]);
	}
	
	public int[] encodeCoordinateInteger(float[] coordinate) {
		int[] result = new int[coordinate.length];
		for (int d = 0; d < result.length; d++) {
			result[d] = encodeIntegerComponent(coordinate[d]);
		}
		return result;
	}
	
	public int[] encodeCoordinateFraction(float[] coordinate) {
		int[] result = new int[coordinate.length];
		for (int d = 0; d < result.length; d++) {
			result[d] = encodeFractionalComponent(coordinate[d]);
		}
		return result;
	}
	
	public float decodeIntegerComponent(int encodedInteger) {
		return encodedInteger - this._integerOffset;
	}
	
	public int encodeIntegerComponent(float value) {
		return encodeIntegerComponent(value, this._integerOffset);
	}
	
	public float decodeFractionalComponent(int encodedFraction) {
		return encodedFraction / this._fractionalMultiplier;
	}
	
	public int encodeFractionalComponent(float value) {
		return encodeFractionalComponent(value, this._fractionalMultiplier);
	}
}
