package edu.ucla.loni.debabel.processors.vann;

public class Talairach {

    private Talairach() {
    }

    /**
     * Is <i>axis</i> a valid Talairach axis?
     */
    public static boolean isValid(String axis) {
        if (axis == null) {
            return false;
        }

        // Only the six exact signed forms are accepted; case and spacing must match.
        if (axis.equals(POSITIVE_X) == false &&
            axis.equals(NEGATIVE_X) == false &&
            axis.equals(POSITIVE_Y) == false &&
            axis.equals(NEGATIVE_Y) == false &&
            axis.equals(POSITIVE_Z) == false &&
            axis.equals(NEGATIVE_Z) == false) {
            return false;
        }
        return true;
    }

    /**
     * Is <i>axis</i> a positive Talairach axis? No error checking.
     */
    public static boolean isPositive(String axis) {
        return axis.startsWith("+");
    }

    /**
     * Returns the variable name of the <i>axis</i>. No error checking.
     */
    public static String getVariable(String axis) {
        // Takes the second character, so a value shorter than two characters throws.
        return axis.substring(1, 2);
    }

    /**
     * Reverse a Talairach axis. No error checking.
     */
    public static String reverseSign(String axis) {
        // A value with no leading plus is assumed to be negative, and every sign character in it
        // is swapped.
        if (isPositive(axis)) {
            return axis.replace('+', '-');
        } else {
            return axis.replace('-', '+');
        }
    }

    public static String POSITIVE_X = "+x";
    public static String NEGATIVE_X = "-x";
    public static String POSITIVE_Y = "+y";
    public static String NEGATIVE_Y = "-y";
    public static String POSITIVE_Z = "+z";
    public static String NEGATIVE_Z = "-z";
}
