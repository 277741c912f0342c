/*
 * Holds the six axis labels "+x" through "-z" that MincToTalairachSpace produces, plus static
 * helpers to validate a label, test its sign, extract its axis letter and flip its sign. The
 * private constructor means the class is only used statically.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

public class Talairach {
    public static String POSITIVE_X = "+x";
    public static String NEGATIVE_X = "-x";
    public static String POSITIVE_Y = "+y";
    public static String NEGATIVE_Y = "-y";
    public static String POSITIVE_Z = "+z";
    public static String NEGATIVE_Z = "-z";

    private Talairach () { }

    public static boolean isValid (String coordinate) {
        if (coordinate == null)
            return false;

        if (coordinate.equals(POSITIVE_X) == false &&
            coordinate.equals(NEGATIVE_X) == false &&
            coordinate.equals(POSITIVE_Y) == false &&
            coordinate.equals(NEGATIVE_Y) == false &&
            coordinate.equals(POSITIVE_Z) == false &&
            coordinate.equals(NEGATIVE_Z) == false)
            return false;
        else
            return true;
    }

    public static boolean isPositive (String coordinate) {
        return /* + */ coordinate.startsWith("+");
    }

    public static String getVariable (String coordinate) {
        // Assumes a label at least two characters long; a shorter string throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        return /* x, y, z */ coordinate.substring(1,2);
    }

    public static String reverseSign (String coordinate) {
        if (isPositive(coordinate))
            return coordinate.replace('+','-');
        else
            return coordinate.replace('-','+');
    }
}
