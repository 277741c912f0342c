package edu.ucla.loni.debabel.processors.keith.talairach;

/**
 * Constants and functions for manipulating Talairach coordinates.
 */
public class Talairach {
	/**
	 * Coordinates are two characters, a sign followed by an axis letter; the helpers below rely on
	 * that shape.
	 */
	public static String POSITIVE_X = "+x";
	public static String NEGATIVE_X = "-x";
	public static String POSITIVE_Y = "+y";
	public static String NEGATIVE_Y = "-y";
	public static String POSITIVE_Z = "+z";
	public static String NEGATIVE_Z = "-z";

	// there are no instances of Talairach
	private Talairach() {}

	// checks the given coordinate
	public static boolean isValid(String coordinate) {
		// Null is rejected here so the later helpers, which would throw on null, only ever see one
		// of the six constants.
		if (coordinate == null) return false;
		if (coordinate.equals(POSITIVE_X) || coordinate.equals(NEGATIVE_X) ||
			coordinate.equals(POSITIVE_Y) || coordinate.equals(NEGATIVE_Y) ||
			coordinate.equals(POSITIVE_Z) || coordinate.equals(NEGATIVE_Z))
		{
			return true;
		}
		else return false;
	}

	// checks whether the given coordinate is positive
	public static boolean isPositive(String coordinate) {
		return coordinate.startsWith("+");
	}

	// returns the direction variable part of a coordinate
	public static String getVariable(String coordinate) {
		// Drops the sign, so "+y" and "-y" both give "y"; input shorter than two characters
		// throws.
		return coordinate.substring(1, 2);
	}

	// reverses the sign of a coordinate
	public static String reverseSign(String coordinate) {
		// Only the sign character can match, so "+x" becomes "-x" and the axis letter is
		// untouched.
		if (isPositive(coordinate)) return coordinate.replace('+', '-');
		else return coordinate.replace('-', '+');
	}
}
