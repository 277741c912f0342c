/*
 * Holds shared constants and static numeric helpers. These cover grid counts derived from a
 * positive order, tolerance comparisons against EPSILON, and argument checks that throw
 * IllegalArgumentException for infinite, NaN, non-positive or out-of-range values.
 */
package edu.ucla.loni.ccb.flatmap.util;

public final class FlatMapUtil {
	
	public static boolean TEST = true;
	
	public static final double EPSILON;
	
	public static final int DIM;
	public static final int X_INDEX;
	public static final int Y_INDEX;
	
	static {
		EPSILON = 1e-10;
		DIM = 2;
		X_INDEX = 0;
		Y_INDEX = 1;
	}
	
	/**
	 * Order 3 gives 2^3 + 1 = 9; orders below 1 are rejected.
	 */
	public static int orderToSize(int order) {
		if (order < 1) throw new IllegalArgumentException("The given order must be positive.");
		return (int)(Math.pow(2, order) + 1);
	}
	
	/**
	 * Order 3 gives size 9 and 81 - 4 * 8 / 2 + 1 = 66; order 1 gives size 3 and 9 - 4 + 1 = 6.
	 */
	public static int orderToNumVertices(int order) {
		final int size = orderToSize(order);
		return size * size - 4 * (size - 1) / 2 + 1;
	}
	
	/**
	 * Order 3 gives 8 * 8 * 2 = 128.
	 */
	public static int orderToNumTriangles(int order) {
		final int size = orderToSize(order);
		// 2*(size-1)^2 = 2*(size*size-2*size+1)
		return (size - 1) * (size - 1) * 2;
	}
	
	public static boolean isNegative(double number) {
		if (number < 0.0d) {
			return true;
		}
		return false;
	}

	private static boolean isEven(int number) {
		if (Math.abs(number) % 2 == 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isZero(double number) {
		return isZero(number, EPSILON);
	}
	
	/**
	 * The test is strict, so a number exactly equal to epsilon is not zero. A NaN or infinite
	 * number, or a non-positive epsilon, throws instead of returning false.
	 */
	public static boolean isZero(double number, double epsilon) {
		validatePositive(epsilon);
		validate(number);
		return Math.abs(number) < epsilon;
	}
	
	/**
	 * Because isZero validates its argument, a NaN or infinite difference throws rather than
	 * comparing unequal.
	 */
	public static boolean equal(double number1, double number2) {
		return isZero(number1 - number2);
	}
	
	public static boolean equal(double number1, double number2, double epsilon) {
		return isZero(number1 - number2, epsilon);
	}
	
	/**
	 * True when both have the same parity, for example 2 and -4, or 3 and 5.
	 */
	public static boolean isRegular(int number1, int number2) {
		return isEven(number1) == isEven(number2);
	}
	
	public static  void validate(double value) {
		if (Double.isInfinite(value) || Double.isNaN(value)) {
			throw new IllegalArgumentException("The argument elements must be well defined, not: "+value);
		}
	}

	public static void validatePositive(double value) {
		validate(value);
		if (value <= 0) {
			throw new IllegalArgumentException("The argument must be positive. Value = " + value);
		}
	}

	/**
	 * Both bounds are inclusive.
	 */
	public static void validateInterval(double value, double min, double max) {
		validate(value);
		validate(min); validate(max);
		if (value < min || value > max) {
			throw new IllegalArgumentException(
				"The value must be from the interval [" + min + "," + max + "].  Value = " + value);
		}
	}

	public static void validateEquality(double value1, double value2, double epsilon) {
		if (!equal(value1, value2, epsilon)) {
			throw new IllegalArgumentException("The given numbers are not equal with the given value of epsilon.");
		}
	}
	
	public static void validateEquality(double value1, double value2) {
		if (!equal(value1, value2)) {
			throw new IllegalArgumentException("The given numbers are not equal with the given value of epsilon.");
		}
	}
	
	/**
	 * Disable unnecessary construction of this class.
	 */
	private FlatMapUtil() {
	}
}
