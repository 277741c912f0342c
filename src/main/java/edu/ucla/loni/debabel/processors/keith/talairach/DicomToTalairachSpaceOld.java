/*
 * Labels the row and column directions of an image plane with one of six Talairach axis constants
 * each, returning the labels as String outputs. When all six direction cosines are present, each
 * vector is classified by comparing its components with thresholds derived from an obliqueness
 * cutoff in degrees. When any cosine is missing, the first letter of the right-side and
 * bottom-side orientation markers is mapped to an axis instead. A vector that is too oblique, an
 * unknown marker letter, or missing input yields a null label.
 */
package edu.ucla.loni.debabel.processors.keith.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;

public class DicomToTalairachSpaceOld extends Processor {

  /**
   * A comma-separated list of the six possible output labels, used as the description of both
   * output nodes.
   */
  private static String DIRS = Talairach.POSITIVE_X + ", " +
    Talairach.NEGATIVE_X + ", " +
    Talairach.POSITIVE_Y + ", " +
    Talairach.NEGATIVE_Y + ", " +
    Talairach.POSITIVE_Z + ", " +
    Talairach.NEGATIVE_Z;
  private static String DESC = "Converts from DICOM space to Talairach space.";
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
  private static String RIGHT_MARKERS_DESC = "Markers (A, P, R, L, H, F) on " +
    "the right of the image.";
  private static String BOTTOM_MARKERS_NAME = "Markers on Image Bottom";
  private static String BOTTOM_MARKERS_DESC = "Markers (A, P, R, L, H, F) on " +
    "the bottom of the image.";
  /**
   * This input holds the angle tolerance that decides how far a vector may tilt from an axis and
   * still be labelled with it.
   */
  private static String ZERO_CUTOFF_NAME = "Obliqueness cutoff from zero degrees.";
  private static String ZERO_CUTOFF_DESC = "Obliqueness cutoff in degrees.";
  private static String V1_T_NAME = "Row Talairach Coordinate";
  private static String V1_T_DESC = DIRS;
  private static String V2_T_NAME = "Column Talairach Coordinate";
  private static String V2_T_DESC = DIRS;

  /**
   * Constructor. Simply fills the input and output nodes.
   *
   * @param name
   *   the name of this Processor.
   */
  public DicomToTalairachSpaceOld(String name) {
    super(name, DESC);
    // One restriction object is shared by all six cosine inputs, which limits each component to
    // [-1, 1].
    RangeRestriction restriction = new RangeRestriction(
      "Direction Cosine Restriction", "Allows values between " +
      "-1 and 1.", -1.0, 1.0);
    InputNode inputNode = new InputNode(X_ROW_NAME, X_ROW_DESC,
      Double.class);
    inputNode.setRestriction(restriction);
    _addInputNode(inputNode);
    inputNode = new InputNode(Y_ROW_NAME, Y_ROW_DESC,
      Double.class);
    inputNode.setRestriction(restriction);
    _addInputNode(inputNode);
    inputNode = new InputNode(Z_ROW_NAME, Z_ROW_DESC,
      Double.class);
    inputNode.setRestriction(restriction);
    _addInputNode(inputNode);
    inputNode = new InputNode(X_COL_NAME, X_COL_DESC,
      Double.class);
    inputNode.setRestriction(restriction);
    _addInputNode(inputNode);
    inputNode = new InputNode(Y_COL_NAME, Y_COL_DESC,
      Double.class);
    inputNode.setRestriction(restriction);
    _addInputNode(inputNode);
    inputNode = new InputNode(Z_COL_NAME, Z_COL_DESC,
      Double.class);
    inputNode.setRestriction(restriction);
    _addInputNode(inputNode);
    // Marker inputs take free-form Strings; only their first character is ever examined.
    _addInputNode(new InputNode(RIGHT_MARKERS_NAME, RIGHT_MARKERS_DESC,
      String.class));
    _addInputNode(new InputNode(BOTTOM_MARKERS_NAME, BOTTOM_MARKERS_DESC,
      String.class));

    // The cutoff node is limited to 0 through 90 degrees.
    RangeRestriction obliquenessRestriction = new RangeRestriction(
      "Direction Obliqueness cutoff", "Allows values between " +
      "-1 and 1.", 0.0, 90.0);

    inputNode = new InputNode(ZERO_CUTOFF_NAME, ZERO_CUTOFF_DESC,
      Double.class);
    inputNode.setRestriction(obliquenessRestriction);
    _addInputNode(inputNode);

    // Both outputs are Strings holding a Talairach axis constant, or null when no axis is chosen.
    OutputNode outputNode = new OutputNode(V1_T_NAME, V1_T_DESC,
      String.class);
    _addOutputNode(outputNode);
    outputNode = new OutputNode(V2_T_NAME, V2_T_DESC, String.class);
    _addOutputNode(outputNode);
  }

  /**
   * Constructor.  Does the same thing as its overloaded counterpart.
   *
   * @param name
   *   the name of this Processor.
   * @param args
   *   optional arguments to the Processor.
   */
  public DicomToTalairachSpaceOld(String name, ProcessorProperty[] args) {
    // The properties array is ignored, so this builds the same nodes as the single-argument
    // constructor.
    this(name);
  }

  /**
   * Returns a long description of this Processor.
   *
   * @return
   *   a long description of this Processor.
   */
  public String getLongDescription() {

    // The DICOM section gives x toward the patient's left and y toward posterior. The Talairach
    // section flips both, which is why _getTalairachCoordinate reports a positive x cosine as
    // NEGATIVE_X.
    StringBuffer buf = new StringBuffer();

    buf.append("DICOM STANDARDS:\n");
    buf.append("\n");
    buf.append("The x-y-z coordinate system on a patient is defined so\n");
    buf.append("that the x axis points to the patient's left, the y axis\n");
    buf.append("points to the patient's posterior, and the z axis points\n");
    buf.append("to the patient's head:\n");
    buf.append("\n");
    buf.append("    (*+*)     ^ Z\n");
    buf.append("     _|_      |\n");
    buf.append("      |       | Y\n");
    buf.append("     / \\      x -- > X\n");
    buf.append("\n");
    buf.append("The image plane is defined by two vectors.  Each vector\n");
    buf.append("starts at the top left corner of the image plane.  The\n");
    buf.append("first vector points along the top row of the image plane.\n");
    buf.append("The second vector points along the left column of the\n");
    buf.append("image plane:\n");
    buf.append("\n");
    buf.append("    *-----------------> 1st vector\n");
    buf.append("    |&&&&&&&&&&&&&&&&&\n");
    buf.append("    |&&&&&&&&&&&&&&&&&\n");
    buf.append("    |&& Image Plane &&\n");
    buf.append("    |&&&&&&&&&&&&&&&&&\n");
    buf.append("    |&&&&&&&&&&&&&&&&&\n");
    buf.append("    V \n");
    buf.append("      2nd vector\n");
    buf.append("\n");
    buf.append("The row and column vectors are given in the x-y-z\n");
    buf.append("coordinate system defined above.  The magnitude of each\n");
    buf.append("projection (x,y,z) is given as a cosine of the angle it\n");
    buf.append("makes with that projection axis (== direction cosines);\n");
    buf.append("e.g:\n");
    buf.append("\n");
    buf.append(" vector along x axis:\n");
    buf.append("  -  0 degree angle with x axis\n");
    buf.append("  - 90 degree angle with y axis\n");
    buf.append("  - 90 degree angle with z axis\n");
    buf.append("\n");
    buf.append(" ==> vector = [cos(0), cos(90), cos(90)] = [1, 0, 0]\n");
    buf.append("\n");
    buf.append("\n");
    buf.append("TALAIRACH COORDINATES:\n");
    buf.append("\n");
    buf.append("The x-y-z coordinate system on a patient is defined so\n");
    buf.append("that the positive x axis points from the patient's left\n");
    buf.append("to right, the positive y axis points from posterior to\n");
    buf.append("anterior, and the positive z axis points from inferior to\n");
    buf.append("superior:\n");
    buf.append("\n");
    buf.append("    (*+*)            ^ Z\n");
    buf.append("     _|_             |\n");
    buf.append("      |            Y |\n");
    buf.append("     / \\      X < -- 0\n");

    return buf.toString();

  }

  /**
   * Calculates and sets the output values for the current input values.
   *
   * @throws ProcessingException
   *   if unable to generate output values
   */
  public void generateOutputValues() throws ProcessingException {

    try {

      Double xRow = (Double)_getInputValue(X_ROW_NAME, null);
      Double yRow = (Double)_getInputValue(Y_ROW_NAME, null);
      Double zRow = (Double)_getInputValue(Z_ROW_NAME, null);
      Double xCol = (Double)_getInputValue(X_COL_NAME, null);
      Double yCol = (Double)_getInputValue(Y_COL_NAME, null);
      Double zCol = (Double)_getInputValue(Z_COL_NAME, null);
      Double zeroCutoff = (Double)_getInputValue(ZERO_CUTOFF_NAME, null);
      String rRight = (String)_getInputValue(RIGHT_MARKERS_NAME, null);
      String rBottom = (String)_getInputValue(BOTTOM_MARKERS_NAME, null);

      // Both labels stay null unless one of the two branches below assigns them.
      String v1T = null, v2T = null;
      // A single missing cosine is enough to skip all cosine-based classification. The marker
      // fallback then runs only when both marker strings are present; otherwise both outputs stay
      // null.
      if (xRow == null || yRow == null || zRow == null ||
          xCol == null || yCol == null || zCol == null) {
        if (rRight != null && rBottom != null) {
          v1T = _getTalairachCoordinate(rRight);
          v2T = _getTalairachCoordinate(rBottom);
        }
      }
      else {
        // The cutoff is unboxed here, so when all six cosines are set but the cutoff is null, a
        // NullPointerException is thrown and reported as a ProcessingException.
        v1T = _getTalairachCoordinate(xRow.doubleValue(),
          yRow.doubleValue(), zRow.doubleValue(),
          zeroCutoff.doubleValue());
        v2T = _getTalairachCoordinate(xCol.doubleValue(),
          yCol.doubleValue(), zCol.doubleValue(),
          zeroCutoff.doubleValue());
      }

      // Both outputs are written on every run, including null, so an earlier result is never left
      // behind.
      _setOutputValue(V1_T_NAME, v1T);
      _setOutputValue(V2_T_NAME, v2T);

    }
    catch (Exception e) {
      throw new ProcessingException("Unable to generate output " +
        "values for \"" + this + "\".", e);
    }

  }

  /**
   * Converts an orientation marker string to an axis label by its first character only. For
   * example, "RA" gives POSITIVE_X and "F" gives NEGATIVE_Z. Matching is case-sensitive, so
   * lowercase letters, and any letter other than L, R, A, P, H or F, give null.
   */
  private String _getTalairachCoordinate(String rotations) {
    String t = null;
    // Without this check an empty marker would make substring(0, 1) throw.
    if (rotations.length() == 0) return t;
    String s = rotations.substring(0, 1);
    if (s.equals("L")) t = Talairach.NEGATIVE_X;
    if (s.equals("R")) t = Talairach.POSITIVE_X;
    if (s.equals("A")) t = Talairach.POSITIVE_Y;
    if (s.equals("P")) t = Talairach.NEGATIVE_Y;
    if (s.equals("H")) t = Talairach.POSITIVE_Z;
    if (s.equals("F")) t = Talairach.NEGATIVE_Z;
    return t;
  }

  /**
   * Classifies one direction-cosine vector as the axis it lies along within the cutoff angle, or
   * null when it is too oblique. The dominant component must be beyond cos(cutoff) in magnitude,
   * and the other two must be below cos(90 - cutoff), which equals sin(cutoff).
   */
  private String _getTalairachCoordinate(double x, double y, double z,
                                         double cutoffDegrees) {
    String t = null;
    // For a 10 degree cutoff, zeroCutoff is about 0.985 and complementCutoff is about 0.174. Then
    // (0.99, 0.1, 0.05) gives NEGATIVE_X, while (0.7, 0.7, 0) matches no branch and gives null.
    double zeroCutoff = Math.cos(Math.toRadians(cutoffDegrees));
    double complementCutoff = Math.cos(Math.toRadians(90-cutoffDegrees));

    // An all-zero vector has no direction and returns null before any threshold is tested.
    if (x == 0 && y == 0 && z == 0) return t;
    // DICOM +x (patient left) maps to Talairach -x. All comparisons are strict, so a component
    // exactly equal to a threshold does not qualify.
    if (x > zeroCutoff) {
      if (Math.abs(y) < complementCutoff && Math.abs(z) < complementCutoff) {
        t = Talairach.NEGATIVE_X;
      }
    }
    else if (Math.abs(x) < complementCutoff) {
      // With x near zero, the y component decides next. DICOM +y (posterior) maps to Talairach -y,
      // and DICOM -y maps to +y.
      if (y > zeroCutoff) {
        if (Math.abs(z) < complementCutoff) {
          t = Talairach.NEGATIVE_Y;
        }
      }
      else if (Math.abs(y) < complementCutoff) {
        // With x and y both near zero, z keeps its sign, since both systems point z toward the
        // head.
        if (z > zeroCutoff) {
          t = Talairach.POSITIVE_Z;
        }
        else if (z < -1*zeroCutoff) {
          t = Talairach.NEGATIVE_Z;
        }
      }
      else if (y < -1*zeroCutoff) {
        if (Math.abs(z) < complementCutoff) {
          t = Talairach.POSITIVE_Y;
        }
      }
    }
    else if (x < -1*zeroCutoff) {
      // DICOM -x (patient right) maps to Talairach +x, again only when y and z are both within the
      // complement threshold.
      if (Math.abs(y) < complementCutoff && Math.abs(z) < complementCutoff) {
        t = Talairach.POSITIVE_X;
      }
    }
    // If the dominant component qualifies but a minor one exceeds complementCutoff, or no
    // component dominates, t is still null here.
    return t;
  }

}
