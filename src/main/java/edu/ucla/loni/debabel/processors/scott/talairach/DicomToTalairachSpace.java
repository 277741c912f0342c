/*
 * Declares a dataflow processor that turns an image plane's orientation into two Talairach
 * direction labels, one for the row vector and one for the column vector. The constructor
 * registers six Double direction-cosine inputs sharing one range restriction, two String marker
 * inputs and two String outputs, all addressed later by their name constants. generateOutputValues
 * uses the six cosines when all are present, falls back to the two marker strings when both are
 * present, and otherwise sets both outputs to null. Cosines are classified by a 45-degree
 * threshold test, then by the smallest angle to a signed axis; markers are classified by their
 * first letter.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;

/**
 * Processor that converts DICOM direction cosines or image markers into
 * Talairach directions.
 * 
 */

public class DicomToTalairachSpace extends Processor {

    /**
     * Comma-separated list of the six Talairach direction constants, used as the description of
     * both outputs; the helpers below only ever return one of these constants or null.
     */
    private static String DIRS = Talairach.POSITIVE_X + ", "
            + Talairach.NEGATIVE_X + ", " + Talairach.POSITIVE_Y + ", "
            + Talairach.NEGATIVE_Y + ", " + Talairach.POSITIVE_Z + ", "
            + Talairach.NEGATIVE_Z;
    private static String DESC = "Converts from DICOM space to Talairach space.";

    // Define inputs and outputs:
    // --------------------------
    private static String X_ROW_NAME = "Row Direction Cosine (X)";
    private static String X_ROW_DESC = "X coord of the row direction cosine.";

    private static String Y_ROW_NAME = "Row Direction Cosine (Y)";
    private static String Y_ROW_DESC = "Y coord of the row direction cosine.";

    private static String Z_ROW_NAME = "Row Direction Cosine (Z)";
    private static String Z_ROW_DESC = "Z coord of the row direction cosine.";

    private static String X_COL_NAME = "Column Direction Cosine (X)";
    private static String X_COL_DESC = "X coord of the column direction cosine.";

    private static String Y_COL_NAME = "Column Direction Cosine (Y)";
    private static String Y_COL_DESC = "Y coord of the column direction cosine.";

    private static String Z_COL_NAME = "Column Direction Cosine (Z)";
    private static String Z_COL_DESC = "Z coord of the column direction cosine.";

    private static String RIGHT_MARKERS_NAME = "Markers on Image Right";
    private static String RIGHT_MARKERS_DESC = "Markers (A, P, R, L, H, F) on the right of the image.";

    private static String BOTTOM_MARKERS_NAME = "Markers on Image Bottom";
    private static String BOTTOM_MARKERS_DESC = "Markers (A, P, R, L, H, F) on the bottom of the image.";

    private static String V1_T_NAME = "Row Talairach Coordinate";
    private static String V1_T_DESC = DIRS;

    private static String V2_T_NAME = "Column Talairach Coordinate";
    private static String V2_T_DESC = DIRS;

    /**
     * Lazily cached Class objects for the node types, filled by classForName on first use so each
     * name is looked up once unless the lookup throws.
     */
    static Class doubleClass;
    static Class stringClass;

    /**
     * Construct a processor.
     * 
     * @param name
     *            the processor's name.
     */
    public DicomToTalairachSpace(String name) {

        super(name, DESC);

        //
        // Add inputs and outputs
        //

        // Cosine restriction:
        String restrictionName = "Direction Cosine Restriction";
        String restrictionDesc = "Allows values between -1 and 1.";
        // One restriction instance is shared by all six cosine inputs. Its bounds are -1.1 and
        // 1.1, so a cosine somewhat beyond ±1 can reach the classification code, where Math.acos
        // of it yields NaN.
        RangeRestriction cosRestrict = new RangeRestriction(restrictionName,
            restrictionDesc, -1.1, 1.1);

        // Inputs
        Class type = (doubleClass == null ? doubleClass = classForName("java.lang.Double")
                : doubleClass);
        InputNode inputNode = new InputNode(X_ROW_NAME, X_ROW_DESC, type);
        inputNode.setRestriction(cosRestrict);
        _addInputNode(inputNode);

        type = (doubleClass == null ? doubleClass = classForName("java.lang.Double")
                : doubleClass);
        inputNode = new InputNode(Y_ROW_NAME, Y_ROW_DESC, type);
        inputNode.setRestriction(cosRestrict);
        _addInputNode(inputNode);

        type = (doubleClass == null ? doubleClass = classForName("java.lang.Double")
                : doubleClass);
        inputNode = new InputNode(Z_ROW_NAME, Z_ROW_DESC, type);
        inputNode.setRestriction(cosRestrict);
        _addInputNode(inputNode);

        type = (doubleClass == null ? doubleClass = classForName("java.lang.Double")
                : doubleClass);
        inputNode = new InputNode(X_COL_NAME, X_COL_DESC, type);
        inputNode.setRestriction(cosRestrict);
        _addInputNode(inputNode);

        type = (doubleClass == null ? doubleClass = classForName("java.lang.Double")
                : doubleClass);
        inputNode = new InputNode(Y_COL_NAME, Y_COL_DESC, type);
        inputNode.setRestriction(cosRestrict);
        _addInputNode(inputNode);

        type = (doubleClass == null ? doubleClass = classForName("java.lang.Double")
                : doubleClass);
        inputNode = new InputNode(Z_COL_NAME, Z_COL_DESC, type);
        inputNode.setRestriction(cosRestrict);
        _addInputNode(inputNode);

        // String:
        type = (stringClass == null ? stringClass = classForName("java.lang.String")
                : stringClass);
        // The marker inputs carry no restriction, so any string, including an empty one, can
        // arrive. The marker classifier returns null for an empty string and otherwise reads only
        // the first character.
        inputNode = new InputNode(RIGHT_MARKERS_NAME, RIGHT_MARKERS_DESC, type);
        _addInputNode(inputNode);

        type = (stringClass == null ? stringClass = classForName("java.lang.String")
                : stringClass);
        inputNode = new InputNode(BOTTOM_MARKERS_NAME, BOTTOM_MARKERS_DESC, type);
        _addInputNode(inputNode);

        // Outputs
        type = (stringClass == null ? stringClass = classForName("java.lang.String")
                : stringClass);
        OutputNode node = new OutputNode(V1_T_NAME, V1_T_DESC, type);
        _addOutputNode(node);

        type = (stringClass == null ? stringClass = classForName("java.lang.String")
                : stringClass);
        node = new OutputNode(V2_T_NAME, V2_T_DESC, type);
        _addOutputNode(node);
    }

    /**
     * Construct a processor from properties.
     * 
     * @param name
     *            the processor's name.
     * @param properties
     *            the properties defining the processor.
     */
    public DicomToTalairachSpace(String name, ProcessorProperty[] properties) {
        // The properties array is not read; a processor built this way has exactly the same nodes
        // as one built from the name alone.
        this(name);
    }

    /**
     * Gets a description
     * 
     * @return the description.
     */
    public String getLongDescription() {
        // Fixed help text with ASCII diagrams, whose alignment depends on the exact spacing inside
        // each string; "\\" in the leg lines is an escaped single backslash.
        StringBuffer b = new StringBuffer();

        b.append("DICOM STANDARDS:\n");
        b.append("\n");
        b.append("The x-y-z coordinate system on a patient is defined so\n");
        b.append("that the x axis points to the patient's left, the y axis\n");
        b.append("points to the patient's posterior, and the z axis points\n");
        b.append("to the patient's head:\n");
        b.append("\n");
        b.append("    (*+*)     ^ Z\n");
        b.append("     _|_      |\n");
        b.append("      |       | Y\n");
        b.append("     / \\      x -- > X\n");
        b.append("\n");
        b.append("The image plane is defined by two vectors.  Each vector\n");
        b.append("starts at the top left corner of the image plane.  The\n");
        b.append("first vector points along the top row of the image plane.\n");
        b.append("The second vector points along the left column of the\n");
        b.append("image plane:\n");
        b.append("\n");
        b.append("    *-----------------> 1st vector\n");
        b.append("    |&&&&&&&&&&&&&&&&&\n");
        b.append("    |&&&&&&&&&&&&&&&&&\n");
        b.append("    |&& Image Plane &&\n");
        b.append("    |&&&&&&&&&&&&&&&&&\n");
        b.append("    |&&&&&&&&&&&&&&&&&\n");
        b.append("    V \n");
        b.append("      2nd vector\n");
        b.append("\n");
        b.append("The row and column vectors are given in the x-y-z\n");
        b.append("coordinate system defined above.  The magnitude of each\n");
        b.append("projection (x,y,z) is given as a cosine of the angle it\n");
        b.append("makes with that projection axis (== direction cosines);\n");
        b.append("e.g:\n");
        b.append("\n");
        b.append(" vector along x axis:\n");
        b.append("  -  0 degree angle with x axis\n");
        b.append("  - 90 degree angle with y axis\n");
        b.append("  - 90 degree angle with z axis\n");
        b.append("\n");
        b.append(" ==> vector = [cos(0), cos(90), cos(90)] = [1, 0, 0]\n");
        b.append("\n");
        b.append("\n");
        b.append("TALAIRACH COORDINATES:\n");
        b.append("\n");
        b.append("The x-y-z coordinate system on a patient is defined so\n");
        b.append("that the positive x axis points from the patient's left\n");
        b.append("to right, the positive y axis points from posterior to\n");
        b.append("anterior, and the positive z axis points from inferior to\n");
        b.append("superior:\n");
        b.append("\n");
        b.append("    (*+*)            ^ Z\n");
        b.append("     _|_             |\n");
        b.append("      |            Y |\n");
        b.append("     / \\      X < -- 0\n");

        return b.toString();
    }

    /**
     * Generate the output values for this processor.
     * 
     * @throws ProcessingException
     *             if unable to generate values.
     */
    public void generateOutputValues() throws ProcessingException {

        try {

            // Grab all current inputs:
            // ------------------------
            Double xRow = (Double) _getInputValue(X_ROW_NAME, null);
            Double yRow = (Double) _getInputValue(Y_ROW_NAME, null);
            Double zRow = (Double) _getInputValue(Z_ROW_NAME, null);
            Double xCol = (Double) _getInputValue(X_COL_NAME, null);
            Double yCol = (Double) _getInputValue(Y_COL_NAME, null);
            Double zCol = (Double) _getInputValue(Z_COL_NAME, null);

            String rightMarkers = (String) _getInputValue(RIGHT_MARKERS_NAME,
                null);
            String bottomMarkers = (String) _getInputValue(BOTTOM_MARKERS_NAME,
                null);

            // Get the talairach text:
            // -----------------------
            String v1Direction = null;
            String v2Direction = null;

            // The cosines are used only when all six are non-null. If even one is missing, for
            // example zCol, the markers decide both outputs, even though the other five values are
            // present.
            if (xRow != null && yRow != null && zRow != null && xCol != null
                    && yCol != null && zCol != null) {

                // Coordinates (actual values preferred):
                // --------------------------------------
                v1Direction = _getTalairachCoordinate(xRow.doubleValue(), yRow
                    .doubleValue(), zRow.doubleValue());

                v2Direction = _getTalairachCoordinate(xCol.doubleValue(), yCol
                    .doubleValue(), zCol.doubleValue());

            } else if (rightMarkers != null && bottomMarkers != null) {

                // Markers (if coord values not available):
                // ----------------------------------------
                v1Direction = _getTalairachCoordinate(rightMarkers);
                v2Direction = _getTalairachCoordinate(bottomMarkers);

            }

            // Set the output:
            // ---------------
            _setOutputValue(V1_T_NAME, v1Direction);
            _setOutputValue(V2_T_NAME, v2Direction);

        } catch (Exception e) {

            String msg = "Unable to generate output values for \"" + this
                    + "\".";
            throw new ProcessingException(msg, e);
        }
    }

    // -------------------------
    // Private helper methods:
    // -------------------------

    private String _getTalairachCoordinate(String markers) {
        // Only the first character decides the result, matched case-sensitively against L, R, A,
        // P, H and F. For example, "RA" yields POSITIVE_X from "R", while "r" or "X" yields null.
        // A null string would throw here, but the only caller passes non-null values.
        String direction = null;

        // Get the principal marker:
        // -------------------------
        // Note: I am making the assumption that if multiple
        // markers are used they're from the same axis
        
        if (markers.length() == 0) {
            return direction;
        }

        String principalMarker = markers.substring(0, 1);

        // Medial axis:
        // ------------
        if (principalMarker.equals("L")) {
            // L and R map to NEGATIVE_X and POSITIVE_X, because the Talairach x axis runs from the
            // patient's left to right. The six checks are independent ifs, but a single letter can
            // match at most one of them.
            direction = Talairach.NEGATIVE_X;
        }
        if (principalMarker.equals("R")) {
            direction = Talairach.POSITIVE_X;
        }

        // Ventral Axis:
        // -------------
        if (principalMarker.equals("A")) {
            direction = Talairach.POSITIVE_Y;
        }
        if (principalMarker.equals("P")) {
            direction = Talairach.NEGATIVE_Y;
        }

        // Dorsal Axis:
        // ------------
        if (principalMarker.equals("H")) {
            direction = Talairach.POSITIVE_Z;
        }
        if (principalMarker.equals("F")) {
            direction = Talairach.NEGATIVE_Z;
        }

        // Unknown markers leave the direction null:
        // -----------------------------------------
        return direction;
    }

    /**
     * Classifies a cosine vector by its dominant component. DICOM x points to the patient's left
     * and y to the posterior, both opposite to Talairach, while z points to the head in both. So
     * positive x maps to NEGATIVE_X, positive y to NEGATIVE_Y and positive z to POSITIVE_Z, with
     * each sign reversed for a negative component. For example, (0.1, 0.9, 0.2) gives NEGATIVE_Y.
     */
    private String _getTalairachCoordinate(double cosX, double cosY, double cosZ) {
        // The cos45 constant below is cos 45° to nine places. For a unit vector at most one
        // component can exceed it in magnitude, since two such components would push the squared
        // length above 1.
        String direction = null;

        // Find the dominant axis:
        // -----------------------

        double cos45 = 0.707106781;

        // Exact equality is used, so only an all-zero vector returns null here and skips the
        // closest-angle fallback; a tiny nonzero component still goes through classification.
        if (cosX == 0 && cosY == 0 && cosZ == 0) {
            return direction;
        }

        // The dominant axis must be above 45 degrees to be
        // used for understanding the texts:
        // ---------------------------------------------

        // First Axis:
        if (cosX > cos45) {
            // X counts as dominant only if Y and Z are both strictly below the threshold;
            // otherwise the direction stays null and the fallback decides.
            if (Math.abs(cosY) < cos45 && Math.abs(cosZ) < cos45) {
                direction = Talairach.NEGATIVE_X;
            }
        } else {

            // Second Axis:
            if (Math.abs(cosX) < cos45) {
                // Reached only when |cosX| is below the threshold; a positive Y component above
                // it, with a small Z, gives NEGATIVE_Y.
                if (cosY > cos45) {
                    if (Math.abs(cosZ) < cos45) {
                        direction = Talairach.NEGATIVE_Y;
                    }
                } else {

                    // Third Axis:
                    if (Math.abs(cosY) < cos45) {
                        // Z of either sign is tested here. If Z is also below the threshold, as in
                        // (0.7, 0.7, 0.14), no label is set and the fallback returns NEGATIVE_X:
                        // acos(0.7) ≈ 0.795 beats acos(0.14) ≈ 1.43, and the X angle wins its tie
                        // with Y.
                        if (cosZ > cos45) {
                            direction = Talairach.POSITIVE_Z;
                        } else {
                            if (cosZ < -1 * cos45) {
                                direction = Talairach.NEGATIVE_Z;
                            }
                        }
                    } else {

                        // Fourth Axis:
                        if (cosY < -1 * cos45 && Math.abs(cosZ) < cos45) {
                            // Reached when cosY is at or below -cos45, or exactly equal to cos45.
                            // Only a cosY strictly below -cos45 with |cosZ| under the threshold
                            // yields POSITIVE_Y.
                            direction = Talairach.POSITIVE_Y;
                        }
                    }
                }
            } else {

                // Fifth Axis:
                if (cosX < -1 * cos45 && Math.abs(cosY) < cos45
                        && Math.abs(cosZ) < cos45) {
                    // Reached when |cosX| is at least cos45 but cosX is not above it. A strictly
                    // negative dominant X with small Y and Z gives POSITIVE_X; exactly cos45 or
                    // -cos45 falls through to the fallback.
                    direction = Talairach.POSITIVE_X;
                }
            }
        }

        // As a last resort find the closest talairach coordinate:
        // -------------------------------------------------------
        if (direction == null) {
            // The fallback always returns a non-null label for a nonzero vector, with the same
            // sign mapping as the branches above.
            return _getClosestTalairachCoordinate(cosX, cosY, cosZ);
        }

        return direction;
    }

    /**
     * Picks the axis direction whose angle to the vector is smallest. For (0.6, 0.6, 0.53), acos
     * gives about 0.927, 0.927 and 1.012. The smallest angle, 0.927, occurs first at index 0, so
     * NEGATIVE_X is returned.
     */
    private String _getClosestTalairachCoordinate(double cosX, double cosY,
            double cosZ) {
        // Find the closest angle:

        double aCosX = Math.acos(cosX);
        // Math.acos gives an angle in [0, π] for inputs in [-1, 1] and NaN for anything outside
        // that range.
        double aCosY = Math.acos(cosY);
        double aCosZ = Math.acos(cosZ);

        // Setup the angles and their talairach listings:
        double[] angles = new double[6];
        String[] coords = new String[6];

        // For each axis, the angle to the opposite direction is π minus the angle to the positive
        // direction, so the six entries cover all signed axes. Each label uses the same sign
        // mapping as the threshold tests.
        angles[0] = aCosX;
        coords[0] = Talairach.NEGATIVE_X;
        angles[1] = Math.PI - aCosX;
        coords[1] = Talairach.POSITIVE_X;

        angles[2] = aCosY;
        coords[2] = Talairach.NEGATIVE_Y;
        angles[3] = Math.PI - aCosY;
        coords[3] = Talairach.POSITIVE_Y;

        angles[4] = aCosZ;
        coords[4] = Talairach.POSITIVE_Z;
        angles[5] = Math.PI - aCosZ;
        coords[5] = Talairach.NEGATIVE_Z;

        // Get the closest angle (min):
        int minIndex = 0;
        double minAngle = angles[0];
        // Strict < keeps the lower index on a tie, so X wins over Y and Y over Z. A NaN angle
        // never compares smaller, so it is never picked, unless it is at index 0: then the NaN
        // stays the minimum and coords[0] is returned.
        for (int i = 1; i <= 5; i++) {
            if (angles[i] < minAngle) {
                minIndex = i;
                minAngle = angles[i];
            }
        }

        return coords[minIndex];
    }

    /**
     * Loads a class by name, rethrowing a missing class as an error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an unchecked Error, so the constructor's caching
            // ternaries need no try block; the message is kept but the cause is not.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
