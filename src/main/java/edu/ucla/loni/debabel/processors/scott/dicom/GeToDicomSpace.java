/*
 * Computes DICOM image-plane direction cosines from three RAS corner positions of an image. The
 * constructor registers nine Float inputs (top-left, top-right and bottom-right R, A, S) and six
 * Double outputs, all keyed by the name constants. generateOutputValues reads the inputs and
 * builds a unit row vector from top-left to top-right and a unit column vector from top-right to
 * bottom-right. Both vectors go through _getCosines, which negates x and y to change axes. Any
 * output it cannot compute is published as null, and any failure is rethrown as a
 * ProcessingException.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class GeToDicomSpace
  extends Processor {

  /**
   * Short description handed to the Processor superclass; the longer text comes from
   * getLongDescription.
   */
  private static String DESC = "Converts from GE (RAS) space to DICOM space.";

  /**
   * Each NAME string is both the node label and the lookup key passed to _getInputValue and
   * _setOutputValue, so a node is registered and read through the same constant; editing one
   * string changes both sides together.
   */
  private static String R_TOP_LEFT_NAME = "Top Left R Coordinate";
  private static String R_TOP_LEFT_DESC = "R coordinate of the top left hand corner of the image.";

  private static String A_TOP_LEFT_NAME = "Top Left A Coordinate";
  private static String A_TOP_LEFT_DESC = "A coordinate of the top left hand corner of the image.";

  private static String S_TOP_LEFT_NAME = "Top Left S Coordinate";
  private static String S_TOP_LEFT_DESC = "S coordinate of the top left hand corner of the image.";

  private static String R_TOP_RIGHT_NAME = "Top Right R Coordinate";
  private static String R_TOP_RIGHT_DESC = "R coordinate of the top right hand corner of the image.";

  private static String A_TOP_RIGHT_NAME = "Top Right A Coordinate";
  private static String A_TOP_RIGHT_DESC = "A coordinate of the top right hand corner of the image.";

  private static String S_TOP_RIGHT_NAME = "Top Right S Coordinate";
  private static String S_TOP_RIGHT_DESC = "S coordinate of the top right hand corner of the image.";

  private static String R_BOT_RIGHT_NAME = "Bottom Right R Coordinate";
  private static String R_BOT_RIGHT_DESC = "R coordinate of the bottom right hand corner of the image.";

  private static String A_BOT_RIGHT_NAME = "Bottom Right A Coordinate";
  private static String A_BOT_RIGHT_DESC = "A coordinate of the bottom right hand corner of the image.";

  private static String S_BOT_RIGHT_NAME = "Bottom Right S Coordinate";
  private static String S_BOT_RIGHT_DESC = "S coordinate of the bottom right hand corner of the image.";

  /**
   * The six output names describe two unit vectors, row then column, each split into DICOM x, y
   * and z components.
   */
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

  public GeToDicomSpace
    (String name) {

    // The superclass must be set up before any node is added, so this call stays first.
    super(name, DESC);

    // Create input nodes.
    Class nodeClass;

    // The Float Class object is resolved once through classForName and cached in a static field;
    // later constructions reuse the cached value.
    nodeClass = (floatClass == null)? (floatClass = classForName("java.lang.Float")) : floatClass;
    // All nine inputs share the Float type, so generateOutputValues can cast each value read to
    // Float.
    _addInputNode(new InputNode(R_TOP_LEFT_NAME,  R_TOP_LEFT_DESC,  nodeClass));
    _addInputNode(new InputNode(A_TOP_LEFT_NAME,  A_TOP_LEFT_DESC,  nodeClass));
    _addInputNode(new InputNode(S_TOP_LEFT_NAME,  S_TOP_LEFT_DESC,  nodeClass));
    _addInputNode(new InputNode(R_TOP_RIGHT_NAME, R_TOP_RIGHT_DESC, nodeClass));
    _addInputNode(new InputNode(A_TOP_RIGHT_NAME, A_TOP_RIGHT_DESC, nodeClass));
    _addInputNode(new InputNode(S_TOP_RIGHT_NAME, S_TOP_RIGHT_DESC, nodeClass));
    _addInputNode(new InputNode(R_BOT_RIGHT_NAME, R_BOT_RIGHT_DESC, nodeClass));
    _addInputNode(new InputNode(A_BOT_RIGHT_NAME, A_BOT_RIGHT_DESC, nodeClass));
    _addInputNode(new InputNode(S_BOT_RIGHT_NAME, S_BOT_RIGHT_DESC, nodeClass));

    // Create output nodes.
    nodeClass = (doubleClass == null)? (doubleClass = classForName("java.lang.Double")): doubleClass;
    // Outputs are typed Double because _getCosines divides in double precision and boxes each
    // component as Double.
    _addOutputNode(new OutputNode(X_ROW_NAME, X_ROW_DESC, nodeClass));
    _addOutputNode(new OutputNode(Y_ROW_NAME, Y_ROW_DESC, nodeClass));
    _addOutputNode(new OutputNode(Z_ROW_NAME, Z_ROW_DESC, nodeClass));

    _addOutputNode(new OutputNode(X_COL_NAME, X_COL_DESC, nodeClass));
    _addOutputNode(new OutputNode(Y_COL_NAME, Y_COL_DESC, nodeClass));
    _addOutputNode(new OutputNode(Z_COL_NAME, Z_COL_DESC, nodeClass));
  }

  /** Constructs with processor properties, which are ignored. */
  public GeToDicomSpace
    (String                 name,
     ProcessorProperty[]    preferences) {

    // Delegates to the one-argument constructor, so both constructors register the same nodes.
    this(name);
  }

  /** Long description. */
  public String
  getLongDescription() {

    // Builds a fixed help text that explains both coordinate systems and gives an example of
    // direction cosines. It reads no inputs and does not depend on instance state.
    StringBuffer buffer = new StringBuffer();

    buffer.append("GE (RAS) COORDINATES:\n");
    buffer.append("\n");
    buffer.append("The x-y-z coordinate system on a patient is defined so\n");
    buffer.append("that the positive x axis points from the patient's left\n");
    buffer.append("to right, the positive y axis points from posterior to\n");
    buffer.append("anterior, and the positive z axis points from inferior to\n");
    buffer.append("superior:\n");
    buffer.append("\n");
    buffer.append("    (*+*)            ^ Z\n");
    buffer.append("     _|_             |\n");
    buffer.append("      |            Y |\n");
    buffer.append("     / \\      X < -- 0\n");
    buffer.append("\n");
    buffer.append("The \"R\" means to the right, the \"A\" means to the \n");
    buffer.append("anterior, and the \"S\" means to the superior.\n");
    buffer.append("\n");
    buffer.append("\n");
    buffer.append("DICOM STANDARDS:\n");
    buffer.append("\n");
    buffer.append("The x-y-z coordinate system on a patient is defined so\n");
    buffer.append("that the x axis points to the patient's left, the y axis\n");
    buffer.append("points to the patient's posterior, and the z axis points\n");
    buffer.append("to the patient's head:\n");
    buffer.append("\n");
    buffer.append("    (*+*)     ^ Z\n");
    buffer.append("     _|_      |\n");
    buffer.append("      |       | Y\n");
    buffer.append("     / \\      x -- > X\n");
    buffer.append("\n");
    buffer.append("The image plane is defined by two vectors.  Each vector\n");
    buffer.append("starts at the top left corner of the image plane.  The\n");
    buffer.append("first vector points along the top row of the image plane.\n");
    buffer.append("The second vector points along the left column of the\n");
    buffer.append("image plane:\n");
    buffer.append("\n");
    buffer.append("    *-----------------> 1st vector\n");
    buffer.append("    |&&&&&&&&&&&&&&&&&\n");
    buffer.append("    |&&&&&&&&&&&&&&&&&\n");
    buffer.append("    |&& Image Plane &&\n");
    buffer.append("    |&&&&&&&&&&&&&&&&&\n");
    buffer.append("    |&&&&&&&&&&&&&&&&&\n");
    buffer.append("    V \n");
    buffer.append("      2nd vector\n");
    buffer.append("\n");
    buffer.append("The row and column vectors are given in the x-y-z\n");
    buffer.append("coordinate system defined above.  The magnitude of each\n");
    buffer.append("projection (x,y,z) is given as a cosine of the angle it\n");
    buffer.append("makes with that projection axis (== direction cosines);\n");
    buffer.append("e.g:\n");
    buffer.append("\n");
    buffer.append(" vector along x axis:\n");
    buffer.append("  -  0 degree angle with x axis\n");
    buffer.append("  - 90 degree angle with y axis\n");
    buffer.append("  - 90 degree angle with z axis\n");
    buffer.append("\n");
    buffer.append(" ==> vector = [cos(0), cos(90), cos(90)] = [1, 0, 0]\n");

    return buffer.toString();
  }

  ///////////////////////////////////
  // PROCESSOR METHODS
  ///////////////////////////////////

  /** Computes the row and column direction cosines from the corner coordinates. */
  public void
  generateOutputValues() throws ProcessingException {

    // Any exception in this block is wrapped into a ProcessingException. This includes a
    // ClassCastException when an input value is not a Float.
    try {
      // Read the corner coordinates.
      Float r_top_left   = (Float) _getInputValue(R_TOP_LEFT_NAME,  null);
      Float a_top_left   = (Float) _getInputValue(A_TOP_LEFT_NAME,  null);
      Float s_top_left   = (Float) _getInputValue(S_TOP_LEFT_NAME,  null);
      Float r_top_right  = (Float) _getInputValue(R_TOP_RIGHT_NAME, null);
      Float a_top_right  = (Float) _getInputValue(A_TOP_RIGHT_NAME, null);
      Float s_top_right  = (Float) _getInputValue(S_TOP_RIGHT_NAME, null);
      Float r_bot_right  = (Float) _getInputValue(R_BOT_RIGHT_NAME, null);
      Float a_bot_right  = (Float) _getInputValue(A_BOT_RIGHT_NAME, null);
      Float s_bot_right  = (Float) _getInputValue(S_BOT_RIGHT_NAME, null);

      // Every output starts as null, so each case where a vector cannot be computed still sets a
      // defined null value.
      Double row_x = null;
      Double row_y = null;
      Double row_z = null;
      Double col_x = null;
      Double col_y = null;
      Double col_z = null;

      // All nine coordinates are needed to compute either vector. If any one is null, all six
      // outputs stay null, even when one vector's own three points are present.
      if(
           r_top_left  != null &&
           a_top_left  != null &&
           s_top_left  != null &&
           r_top_right != null &&
           a_top_right != null &&
           s_top_right != null &&
           r_bot_right != null &&
           a_bot_right != null &&
           s_bot_right != null
        ) {

        // Generate row cosines.
        Double[] row_cos = _getCosines
                              (
                                r_top_left.doubleValue(),
                                a_top_left.doubleValue(),
                                s_top_left.doubleValue(),
                                r_top_right.doubleValue(),
                                a_top_right.doubleValue(),
                                s_top_right.doubleValue()
                              );
        // A null result means the top-left and top-right points coincide. Then only the row
        // outputs stay null, and the column vector is still computed on its own.
        if ( row_cos != null ) {

          row_x = row_cos[0];
          row_y = row_cos[1];
          row_z = row_cos[2];
        }
        // Generate column cosines.
        Double[] col_cos = _getCosines
                              (
                                r_top_right.doubleValue(),
                                a_top_right.doubleValue(),
                                s_top_right.doubleValue(),
                                r_bot_right.doubleValue(),
                                a_bot_right.doubleValue(),
                                s_bot_right.doubleValue()
                              );
        // The column vector runs from the top-right corner to the bottom-right corner, so a null
        // here means those two points coincide.
        if ( col_cos != null ) {

          col_x = col_cos[0];
          col_y = col_cos[1];
          col_z = col_cos[2];
        }
      }

      // The outputs are written on every call, null or not, so a run with missing inputs clears
      // the values from an earlier run.
      _setOutputValue(X_ROW_NAME, row_x);
      _setOutputValue(Y_ROW_NAME, row_y);
      _setOutputValue(Z_ROW_NAME, row_z);

      _setOutputValue(X_COL_NAME, col_x);
      _setOutputValue(Y_COL_NAME, col_y);
      _setOutputValue(Z_COL_NAME, col_z);
    }
    catch(Exception e) {

      // The message names the processor through its toString, and the original exception is kept
      // as the cause.
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }

  /////////////////////////////////
  // UTIL METHODS
  /////////////////////////////////

  private Double[]
  _getCosines
    (
      double x1,
      double y1,
      double z1,
      double x2,
      double y2,
      double z2
    ) {

    // Get vector.
    x2 -= x1;
    // Turns the second point into the displacement from the first. Example: from (0,0,0) to
    // (3,4,0) gives the vector (3,4,0).
    y2 -= y1;
    z2 -= z1;

    // Invert x and y to go from RAS to DICOM axes.
    x2 *= -1;
    // RAS x points right and y anterior, while DICOM x points left and y posterior, so only x and
    // y change sign; z points toward the head in both. Continuing the example, (3,4,0) becomes
    // (-3,-4,0).
    y2 *= -1;

    // Get vector length.
    double length = Math.sqrt( (x2 * x2) + (y2 * y2) + (z2 * z2) );
    // A zero length means the two points are identical. Dividing by it would give NaN components,
    // so null is returned and the caller leaves that vector's outputs null.
    if ( length == 0 ) return null;

    // Get direction cosines.
    Double[] retValue = new Double[3];
    // Dividing each component by the length gives a unit vector, and each component is the cosine
    // of its angle with that axis. For (-3,-4,0) the length is 5 and the result is (-0.6,-0.8,0).
    retValue[0] = new Double(x2 / length);
    retValue[1] = new Double(y2 / length);
    retValue[2] = new Double(z2 / length);

    return retValue;
  }

  /**
   * Static caches for the node Class objects, shared by all instances and filled on first use in
   * the constructor.
   */
  static Class floatClass;
  static Class doubleClass;

  static Class
  classForName(String name) {

    // A failed lookup is rethrown as NoClassDefFoundError, an unchecked Error, so the constructor
    // does not have to declare or catch a checked exception.
    try { return Class.forName(name); }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

}
