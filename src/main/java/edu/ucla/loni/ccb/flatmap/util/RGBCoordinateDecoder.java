/*
 * Rebuilds float coordinates from a pair of images, one holding offset integer parts per channel
 * and the other scaled fraction parts. Each constructor reads both images into [x][y][band] int
 * arrays. decodeCoordinate(x, y, result) then combines the two stored pixels at that position
 * using the instance offset and multiplier. The static overloads apply the same formula, integer -
 * offset + fraction / multiplier, to any arrays, using the defaults shared with
 * CoordinateIntegerPairEncoderDecoder unless others are given.
 */
package edu.ucla.loni.ccb.flatmap.util;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

public class RGBCoordinateDecoder {

	public static final float DEFAULT_INTEGER_OFFSET;
	public static final float DEFAULT_FRACTIONAL_MULTIPLIER;
	public static final int NUM_SPATIAL_DIMENSIONS;
	
	static {
		DEFAULT_INTEGER_OFFSET = CoordinateIntegerPairEncoderDecoder.DEFAULT_INTEGER_OFFSET;
		DEFAULT_FRACTIONAL_MULTIPLIER = CoordinateIntegerPairEncoderDecoder.DEFAULT_FRACTION_MULTIPLIER;
		// Three matches the three bands of an RGB pixel.
		NUM_SPATIAL_DIMENSIONS = 3;
	}
	
	private float _offset;
	private float _multiplier;
	private int[][][] _integerRGBValues;
	private int[][][] _fractionRGBValues;
	
	public RGBCoordinateDecoder(BufferedImage encodedIntegerRGB, BufferedImage encodedFractionRGB) {
		if (null == encodedIntegerRGB || null == encodedFractionRGB) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}
		this._offset = DEFAULT_INTEGER_OFFSET;
		this._multiplier = DEFAULT_FRACTIONAL_MULTIPLIER;
		this._integerRGBValues = _rgbImageToIntegers(encodedIntegerRGB);
		this._fractionRGBValues = _rgbImageToIntegers(encodedFractionRGB);
	}
	
	public RGBCoordinateDecoder(BufferedImage encodedIntegerRGB, BufferedImage encodedFractionRGB,
		float offset, float multiplier) {
		if (null == encodedIntegerRGB || null == encodedFractionRGB) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}
		this._integerRGBValues = _rgbImageToIntegers(encodedIntegerRGB);
		this._fractionRGBValues = _rgbImageToIntegers(encodedFractionRGB);
		this._offset = offset;
		this._multiplier = multiplier;
	}
	
	/**
	 * x and y must lie within both images' bounds, or the array lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void decodeCoordinate(int x, int y, float[] result) {
		decodeCoordinate(
			this._integerRGBValues[x][y], this._fractionRGBValues[x][y], result, this._offset, this._multiplier);
	}
	
	public synchronized static float[] decodeCoordinate(int[] encodedInteger, int[] encodedFraction) {
		float[] result = new float[encodedInteger.length];
		decodeCoordinate(encodedInteger, encodedFraction, result);
		return result;
	}
	
	public synchronized static void decodeCoordinate(int[] encodedInteger, int[] encodedFraction, float[] result) {
		decodeCoordinate(encodedInteger, encodedFraction, result, DEFAULT_INTEGER_OFFSET, DEFAULT_FRACTIONAL_MULTIPLIER);
	}
	
	public synchronized static float[] decodeCoordinate(int[] encodedInteger, int[] encodedFraction, float offset, float multiplier) {
		float[] result = new float[encodedInteger.length];
		decodeCoordinate(encodedInteger, encodedFraction, result, offset, multiplier);
		return result;
	}
	
	/**
	 * With the defaults, integer pixel (131, 128, 127) and fraction pixel (178, 0, 255) give about
	 * (3.698, 0, 0). A null encodedFraction adds nothing, so only whole parts are restored, and
	 * result must be at least as long as encodedInteger.
	 */
	public synchronized static void decodeCoordinate(int[] encodedInteger, int[] encodedFraction, float[] result,
		float offset, float multiplier) {
		if (null == encodedInteger) {
			throw new IllegalArgumentException("Integer coordinate values may not be null.");
		}
		final int length = encodedInteger.length;
		for (int d = 0; d < length; d++) {
			result[d] = encodedInteger[d] - offset + ((null == encodedFraction) ? 0 : encodedFraction[d]/multiplier);
		}
	}
	
	/**
	 * Each pixel is read into a three-element array, which fits three-band images such as
	 * TYPE_INT_RGB.
	 */
	private int[][][] _rgbImageToIntegers(BufferedImage image) {
		Raster data = image.getData();
		int width = data.getWidth();
		int height = data.getHeight();
		int[][][] result = new int[width][height][];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int[] rgb = new int[3];
				data.getPixel(x, y, rgb);
				result[x][y] = rgb;
			}
		}
		return result;
	}
}
