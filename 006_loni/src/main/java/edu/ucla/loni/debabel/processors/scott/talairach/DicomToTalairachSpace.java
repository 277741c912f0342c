package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;

/**
 * Converts value from DICOM to Talairach space (using Talairach.java).
 * <br>
 * DICOM STANDARDS:
 * <br>
 * The x-y-z coordinate system on a patient is defined so that the x axis
 * points to the patient's left, the y axis points to the patient's
 * posterior, and the z axis points to the patient's head:
 * <pre>
 *     (*+*)     ^ Z
 *      _|_      |
 *       |       | Y
 *      / \      x --&#062; X
 * </pre>
 * The image plane is defined by two vectors.  Each vector starts at the
 * top left corner of the image plane.  The first vector points along the
 * top row of the image plane.  The second vector points along the left
 * column of the image plane:
 * <pre>
 *     *-----------------&#062; 1st vector
 *     |&&&&&&&&&&&&&&&&&
 *     |&&&&&&&&&&&&&&&&&
 *     |&& Image Plane &&
 *     |&&&&&&&&&&&&&&&&&
 *     |&&&&&&&&&&&&&&&&&
 *     V 
 *       2nd vector
 * </pre>
 * The row and column vectors are given in the x-y-z coordinate system
 * defined above.  The magnitude of each projection (x,y,z) is given as a
 * cosine of the angle it makes with that projection axis (== direction
 * cosines); e.g:
 * <br>
 *  vector along x axis:
 * <ul>
 *   <li> 0 degree angle with x axis</li>
 *   <li> 90 degree angle with y axis</li>
 *   <li> 90 degree angle with z axis</li>
 *  </ul>
 * <br>
 *  ==&#062; vector = [cos(0), cos(90), cos(90)] = [1, 0, 0]
 * <br>
 *
 * <br>
 * TALAIRACH COORDINATES:
 * <br>
 * The x-y-z coordinate system on a patient is defined so that the positive
 * x axis points from the patient's left to right, the positive y axis points
 * from posterior to anterior, and the positive z axis points from inferior
 * to superior:
 * <pre>
 *     (*+*)            ^ Z
 *      _|_             |
 *       |            Y |
 *      / \      X &#060;-- 0
 * </pre>
 *
 * @see Talairach
 */
public class DicomToTalairachSpace extends Processor {

  /**
   * Positive and negative x y and z coordinates of Talairach space
   */
  static private String DIRS =
       Talairach.POSITIVE_X + ", " + Talairach.NEGATIVE_X + ", " +
       Talairach.POSITIVE_Y + ", " + Talairach.NEGATIVE_Y + ", " +
       Talairach.POSITIVE_Z + ", " + Talairach.NEGATIVE_Z;

  ////////////////////////////////  required ////////////////////////////////
  private static String DESC =
      "Converts from DICOM space to Talairach space.";

  /** name of the X coordinate input for the row direction cosine. */
  private static String X_ROW_NAME = "Row Direction Cosine (X)";
  /** description of the X coordinate input for the row direction cosine. */
  private static String X_ROW_DESC = "X coord of the row direction cosine.";
  /** name of the Y coordinate input for the row direction cosine. */
  private static String Y_ROW_NAME = "Row Direction Cosine (Y)";
  /** description of the Y coordinate input for the row direction cosine. */
  private static String Y_ROW_DESC = "Y coord of the row direction cosine.";
  /** name of the Z coordinate input for the row direction cosine. */
  private static String Z_ROW_NAME = "Row Direction Cosine (Z)";
  /** description of the Z coordinate input for the row direction cosine. */
  private static String Z_ROW_DESC = "Z coord of the row direction cosine.";
  /** name of the X coordinate input for the col direction cosine. */
  private static String X_COL_NAME = "Column Direction Cosine (X)";
  /** description of the X coordinate input for the col direction cosine. */
  private static String X_COL_DESC = "X coord of the column direction cosine.";
  /** name of the Y coordinate input for the col direction cosine. */
  private static String Y_COL_NAME = "Column Direction Cosine (Y)";
  /** description of the Y coordinate input for the col direction cosine. */
  private static String Y_COL_DESC = "Y coord of the column direction cosine.";
  /** name of the Z coordinate input for the col direction cosine. */
  private static String Z_COL_NAME = "Column Direction Cosine (Z)";
  /** description of the Z coordinate input for the col direction cosine. */
  private static String Z_COL_DESC = "Z coord of the column direction cosine.";
  /** name of the input for the markers on the image right. */
  private static String RIGHT_MARKERS_NAME = "Markers on Image Right";
  /** description of the input for markers on the image right. */
  private static String RIGHT_MARKERS_DESC = "Markers (A, P, R, L, H, F) on " +
                                       "the right of the image.";
  /** name of the input for the markers on the image bottom. */
  private static String BOTTOM_MARKERS_NAME = "Markers on Image Bottom";
  /** description of the input for markers on the image bottom. */
  private static String BOTTOM_MARKERS_DESC = "Markers (A, P, R, L, H, F) " +
                                   "on the bottom of the image.";
  /** name of the output for the row in Talairach space. */
  private static String V1_T_NAME = "Row Talairach Coordinate";
  /** description of the output for the row in Talairach space. */
  private static String V1_T_DESC = DIRS;
  /** name of the output for the col in Talairach space. */
  private static String V2_T_NAME = "Column Talairach Coordinate";
  /** description of the output for the col in Talairach space. */
  private static String V2_T_DESC = DIRS;
  /**
   * Constructor for the DicomToTalairachSpace.
   */
  public DicomToTalairachSpace(String name) {
    super(name, DESC);

    // Range Restriction
    String restName = "Direction Cosine Restriction";
    String restDesc = "Allows values between -1 and 1.";
    // The same restriction instance is shared by all six cosine inputs. Each direction cosine of a
    // unit vector lies between -1 and 1.
    RangeRestriction restriction =
       new RangeRestriction(restName, restDesc, -1.0, 1.0);

    // Double (x)
    InputNode node = new InputNode(
       X_ROW_NAME, X_ROW_DESC, Double.class);
     node.setRestriction(restriction);
    _addInputNode(node);
    // Double (y)
    node = new InputNode(
       Y_ROW_NAME, Y_ROW_DESC, Double.class);
     node.setRestriction(restriction);
    _addInputNode(node);
    // Double (z)
    node = new InputNode(
       Z_ROW_NAME, Z_ROW_DESC, Double.class);
     node.setRestriction(restriction);
    _addInputNode(node);
    // Double (x)
    node = new InputNode(
       X_COL_NAME, X_COL_DESC, Double.class);
     node.setRestriction(restriction);
    _addInputNode(node);
    // Double (y)
    node = new InputNode(
       Y_COL_NAME, Y_COL_DESC, Double.class);
     node.setRestriction(restriction);
    _addInputNode(node);
    // Double (z)
    node = new InputNode(
       Z_COL_NAME, Z_COL_DESC, Double.class);
     node.setRestriction(restriction);
    _addInputNode(node);
    // The marker inputs carry no restriction, so any string can arrive here. Unrecognised letters
    // simply produce null.
    _addInputNode(new InputNode(
       RIGHT_MARKERS_NAME, RIGHT_MARKERS_DESC, String.class));
    _addInputNode(new InputNode(
       BOTTOM_MARKERS_NAME, BOTTOM_MARKERS_DESC, String.class));
    // Both outputs are strings naming a Talairach direction, one of the values listed in DIRS, or
    // null.
    _addOutputNode(new OutputNode(
       V1_T_NAME, V1_T_DESC, String.class));
    _addOutputNode(new OutputNode(
       V2_T_NAME, V2_T_DESC, String.class));
  }

  /**
   * Constructor for the DicomToTalairachSpace.
   */
  public DicomToTalairachSpace(String name, ProcessorProperty[] properties) {
    this(name);
  }

  /** Returns detailed documentation of this class. */
  public String getLongDescription() {
    // This text repeats the class Javadoc in plain form. The arrows and "<" are written without
    // HTML entities for display.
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
   * Implements the algorithm for this Processor.
   *
   * @throws ProcessingException
   *            If any problems were encountered while generating results.
   */
  public void generateOutputValues() throws ProcessingException {
    try {
      Double xRow = (Double) _getInputValue(X_ROW_NAME, null);
      Double yRow = (Double) _getInputValue(Y_ROW_NAME, null);
      Double zRow = (Double) _getInputValue(Z_ROW_NAME, null);
      Double xCol = (Double) _getInputValue(X_COL_NAME, null);
      Double yCol = (Double) _getInputValue(Y_COL_NAME, null);
      Double zCol = (Double) _getInputValue(Z_COL_NAME, null);
      String rightMarkers = (String) _getInputValue(RIGHT_MARKERS_NAME, null);
      String bottomMarkers = (String) _getInputValue(BOTTOM_MARKERS_NAME, null);

      String t1 = null;
      String t2 = null;
      // The direction cosines take precedence. Markers are only consulted when any one of the six
      // cosines is missing, and then only if both marker strings are present.
      if (xRow != null && yRow != null && zRow != null &&
          xCol != null && yCol != null && zCol != null) {
        // The row vector gives the Talairach direction of the image's rows, and the column vector
        // gives the direction of its columns.
        t1 = _getTalairachCoordinate(
          xRow.doubleValue(),
          yRow.doubleValue(),
          zRow.doubleValue());
        t2 = _getTalairachCoordinate(
          xCol.doubleValue(),
          yCol.doubleValue(),
          zCol.doubleValue());
      } else if (rightMarkers != null && bottomMarkers != null) {
        t1 = _getTalairachCoordinate(rightMarkers);
        t2 = _getTalairachCoordinate(bottomMarkers);
      }

      // Both outputs are always set, even when neither input set was complete. In that case both
      // are set to null rather than left unset.
      _setOutputValue(V1_T_NAME, t1);
      _setOutputValue(V2_T_NAME, t2);
    } catch (Exception e) {
      String errorTxt =
        "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(errorTxt, e);
    }
  }

  /**
   * Converts from a one letter marker to a direction in Talairach space.
   *
   * @param marker
   *            String with length one containing one of these letters:
   *              A P R L H F
   * @return String containing the direction in Talairach space that the
   *         given marker points in.
   */
  private String _getTalairachCoordinate(String marker) {
    String tCoord = null;
    // Always check for zero length marker
    if (marker.length() == 0) {
      return tCoord;
    }

    // Only the first character is examined, so "AL" is treated as "A". The match is
    // case-sensitive: a lowercase or unknown letter gives null.
    String m = marker.substring(0, 1);

    // At most one of these tests can match the single letter, so the order of the checks does not
    // matter.
    if (m.equals("L")) {
      tCoord = Talairach.NEGATIVE_X;
    }
    if (m.equals("R")) {
      tCoord = Talairach.POSITIVE_X;
    }
    if (m.equals("A")) {
      tCoord = Talairach.POSITIVE_Y;
    }
    if (m.equals("P")) {
      tCoord = Talairach.NEGATIVE_Y;
    }
    if (m.equals("H")) {
      tCoord = Talairach.POSITIVE_Z;
    }
    if (m.equals("F")) {
      tCoord = Talairach.NEGATIVE_Z;
    }

    return tCoord;
  }

  /**
   * Converts from the normalized f(x,y,z,x,y,z) direction to a string.
   *
   * @param x
   *                      x value of f in Dicom space
   * @param y
   *                      y value of f in Dicom space
   * @param z
   *                      z value of f in Dicom space
   * @return              String containing the direction in Talairach space
   *			  that the normalized direction F(x,y,z,x,y,z) points
   */
  private String _getTalairachCoordinate(double x, double y, double z) {
    String tCoord = null;
    // 0.707106781 is cos(45°), so a component above it means the vector lies within 45° of that
    // axis. At most one component can pass, because a unit vector's squares sum to 1. For example,
    // (0.8, 0.6, 0) gives NEGATIVE_X, while an exact 45° diagonal such as (0.7071, 0.7071, 0)
    // passes nowhere and gives null.
    double cosine = 0.707106781;

    // A zero vector has no direction, so it maps to no Talairach direction.
    if (x == 0 && y == 0 && z == 0) {
      return tCoord;
    }

    // DICOM +x points to the patient's left, but Talairach +x points toward the right. A row or
    // column running along DICOM +x is therefore NEGATIVE_X.
    if (x > cosine) {
      // The other two components are also checked, so a vector only gets a direction when it is
      // clearly off those axes. If one of them reaches the 45° threshold, the result stays null.
      if ((Math.abs(y) < cosine) && (Math.abs(z) < cosine)) {
        tCoord = Talairach.NEGATIVE_X;
      }
    } else if (Math.abs(x) < cosine) {
      // DICOM +y points posterior, but Talairach +y points anterior, so the sign flips here as
      // well.
      if (y > cosine) {
        if ((Math.abs(z) < cosine)) {
          tCoord = Talairach.NEGATIVE_Y;
        }
      } else if (Math.abs(y) < cosine) {
        // DICOM +z (head) and Talairach +z (superior) agree, so z keeps its sign.
        if (z > cosine) {
          tCoord = Talairach.POSITIVE_Z;
        } else if (z < -1 * cosine) {
          tCoord = Talairach.NEGATIVE_Z;
        }
      } else if (y < -1 * cosine) {
        if (Math.abs(z) < cosine) {
          tCoord = Talairach.POSITIVE_Y;
        }
      }
    } else if (x < -1 * cosine) {
      if (Math.abs(y) < cosine && Math.abs(z) < cosine) {
        tCoord = Talairach.POSITIVE_X;
      }
    }

    return tCoord;
  }
}
