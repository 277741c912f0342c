/*
 * Writes a grid of float coordinates, indexed [x][y][component], into two TYPE_INT_RGB images,
 * using the static helpers of CoordinateIntegerPairEncoderDecoder with its defaults. The first
 * image holds floor(128 + value) per channel and the second floor(255 * fractional part), and
 * RGBCoordinateDecoder reads such a pair back. Image width is coordinates.length, height is
 * coordinates[0].length, and each cell's component count is taken from coordinates[0][0]. Single
 * coordinates can also be encoded into caller arrays, and encodeIntegerCoordinate sets one pixel
 * of an existing image through a shared static coder.
 */
package edu.ucla.loni.ccb.flatmap.util;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class RGBCoordinateEncoder {
	
	private float _offset;
	private float _multiplier;
	/**
	 * Shared by all instances and built with the default offset and multiplier.
	 */
	private static CoordinateIntegerPairEncoderDecoder _coder;

	public RGBCoordinateEncoder() {
		this._offset = CoordinateIntegerPairEncoderDecoder.DEFAULT_INTEGER_OFFSET;
		this._multiplier = CoordinateIntegerPairEncoderDecoder.DEFAULT_FRACTION_MULTIPLIER;
	}
	
	static {
		_coder = new CoordinateIntegerPairEncoderDecoder();
	}
	
	public synchronized static void encodeCoordinate(float[] coordinate, int[] integerResult, int[] fractionResult) {
		encodeCoordinate(coordinate, CoordinateIntegerPairEncoderDecoder.DEFAULT_INTEGER_OFFSET, 
			CoordinateIntegerPairEncoderDecoder.DEFAULT_FRACTION_MULTIPLIER, integerResult, fractionResult);
	}
	
	/**
	 * With these inputs set to 128 and 255, (3.7, -1.25, 0) gives integer parts (131, 126, 128)
	 * and fraction parts (178, 191, 0). Both result arrays must have length 3, and coordinate
	 * needs at least three elements.
	 */
	public synchronized static void encodeCoordinate(float[] coordinate, float offset, float multiplier,
		int[] integerResult, int[] fractionResult) {
		if (null == integerResult) {
			throw new IllegalArgumentException("Integer component arrays may not be null.");
		}
		if (integerResult.length != 3) {
			throw new IllegalArgumentException("Integer component array length must be 3.");
		}
		if (null == fractionResult) {
			throw new IllegalArgumentException("Fractional component arrays may not be null.");
		}
		if (fractionResult.length != 3) {
			throw new IllegalArgumentException("Fraction component array length must be 3.");
		}
		final int length = integerResult.length;
		for (int d = 0; d < length; d++) {
			integerResult[d] = CoordinateIntegerPairEncoderDecoder.encodeIntegerComponent(coordinate[d], offset);
			fractionResult[d] = CoordinateIntegerPairEncoderDecoder.encodeFractionalComponent(coordinate[d], multiplier);
		}
	}
	
	public static BufferedImage[] encode(float[][][] coordinates) {
		BufferedImage[] result = new BufferedImage[2];
		result[0] = encodeIntegerComponent(coordinates);
		result[1] = encodeFractionalComponent(coordinates);
		return result;
	}
	
	/**
	 * setPixel takes one sample per image band, so coordinate needs at least three components for
	 * an RGB image.
	 */
	public void encodeIntegerCoordinate(int x, int y, float[] coordinate, BufferedImage encodedImages) {
		int[] coordinateInt = _coder.encodeCoordinateInteger(coordinate);
		encodedImages.getRaster().setPixel(x, y, coordinateInt);
	}
	
	/**
	 * Each RGB channel holds 8 bits, so only coordinates from -128 up to just below 128 yield
	 * integer parts within 0 to 255. Every cell needs the component count of coordinates[0][0],
	 * and at least three for setPixel.
	 */
	public static BufferedImage encodeIntegerComponent(float[][][] coordinates) {
		BufferedImage encodedIntegers = _createBufferedImage(coordinates);
		int width = encodedIntegers.getWidth();
		int height = encodedIntegers.getHeight();
		int spatialDimensionality = coordinates[0][0].length;
		WritableRaster encodingRaster = encodedIntegers.getRaster();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int[] components = new int[spatialDimensionality];
				for (int d = 0; d < coordinates[0][0].length; d++) {
					components[d] = 
						CoordinateIntegerPairEncoderDecoder.encodeIntegerComponent(coordinates[x][y][d],
							CoordinateIntegerPairEncoderDecoder.DEFAULT_INTEGER_OFFSET);
				}
				encodingRaster.setPixel(x, y, components);
			}
		}
		return encodedIntegers;
	}
	
	public static BufferedImage encodeFractionalComponent(float[][][] coordinates) {
		BufferedImage encodedFractions = _createBufferedImage(coordinates);
		int width = encodedFractions.getWidth();
		int height = encodedFractions.getHeight();
		int spatialDimensionality = coordinates[0][0].length;
		WritableRaster encodingRaster = encodedFractions.getRaster();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int[] components = new int[spatialDimensionality];
				for (int d = 0; d < coordinates[0][0].length; d++) {
					components[d] = 
						CoordinateIntegerPairEncoderDecoder.encodeFractionalComponent(coordinates[x][y][d], 
							CoordinateIntegerPairEncoderDecoder.DEFAULT_FRACTION_MULTIPLIER);
				}
				encodingRaster.setPixel(x, y, components);
			}
		}
		return encodedFractions;
	}
	
	/**
	 * Every row must be at least as long as coordinates[0], because the fill loops index each row
	 * up to that height.
	 */
	private static BufferedImage _createBufferedImage(float[][][] coordinates) {
		int width = _getWidth(coordinates);
		int height = _getHeight(coordinates);
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}
	
	private static int _getWidth(float[][][] coordinates) {
		return coordinates.length;
	}
	
	private static int _getHeight(float[][][] coordinates) {
		return coordinates[0].length;
	}
}
