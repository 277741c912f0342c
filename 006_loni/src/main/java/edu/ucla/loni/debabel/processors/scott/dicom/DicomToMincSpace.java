/*
 * Turns DICOM row, column and stack direction cosines, with optional spacings and start locations,
 * into MINC dimension names and per-space cosine, step and start outputs. The constructor
 * registers 15 Double inputs and 18 outputs. generateOutputValues reads the inputs and stops with
 * no outputs if any cosine triplet is incomplete. Otherwise it fills defaults, negates the X and Y
 * cosine components, and calls _setMincCoordinateValues once per direction. That helper picks
 * xspace, yspace or zspace from the largest absolute cosine, writes that space's five outputs, and
 * returns the name used for V1, V2 or V3. Because outputs are keyed by space, two directions that
 * resolve to the same space write to the same outputs, and the later call's values remain.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * The static name strings are passed both to the node constructors and to _getInputValue and
 * _setOutputValue, so each one acts as a node's label and its lookup key at the same time.
 */
public class DicomToMincSpace extends Processor {

  // NODE NAMES.
  //  ------------
  private static String DESC = "Converts from DICOM space to MINC space.";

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

  private static String X_STK_NAME = "Stack Direction Cosine (X)";
  private static String X_STK_DESC = "X coord of the stack direction cosine.";
  private static String Y_STK_NAME = "Stack Direction Cosine (Y)";
  private static String Y_STK_DESC = "Y coord of the stack direction cosine.";
  private static String Z_STK_NAME = "Stack Direction Cosine (Z)";
  private static String Z_STK_DESC = "Z coord of the stack direction cosine.";

  private static String ROW_STEP_NAME = "Row Spacing";
  private static String ROW_STEP_DESC =
    "Step size between adjacent voxels in the row direction.";
  private static String COL_STEP_NAME = "Column Spacing";
  private static String COL_STEP_DESC =
    "Step size between adjacent voxels in the column direction.";
  private static String STK_STEP_NAME = "Stack Spacing";
  private static String STK_STEP_DESC =
    "Step size between adjacent voxels in the stack direction.";
  
  private static String ROW_START_NAME = "Row Start Location";
  private static String ROW_START_DESC =
    "Starting location along the row direction.";
  private static String COL_START_NAME = "Column Start Location";
  private static String COL_START_DESC =
    "Starting location along the column direction.";
  private static String STK_START_NAME = "Stack Start Location";
  private static String STK_START_DESC =
    "Starting location along the stack direction.";
  
  /**
   * These three outputs hold the String returned by _setMincCoordinateValues for the row, column
   * and stack directions: "xspace", "yspace" or "zspace".
   */
  private static String V1_NAME = "Row Name";
  private static String V1_DESC =
    "MINC name for the fastest varying dimension.";
  private static String V2_NAME = "Column Name";
  private static String V2_DESC =
    "MINC name for the 2nd fastest varying dimension.";
  private static String V3_NAME = "Stack Name";
  private static String V3_DESC =
    "MINC name for the 3nd fastest varying dimension.";

  /**
   * The xspace, yspace and zspace output groups are each written only when some direction resolves
   * to that space, so a space chosen by no direction keeps no value from this processor.
   */
  private static String XSPACE_START_NAME = "Xspace Start Location";
  private static String XSPACE_START_DESC =
    "Starting location along the xspace direction.";  
  private static String XSPACE_STEP_NAME = "Xspace Step";
  private static String XSPACE_STEP_DESC =
    "Step size between adjacent voxels in the xspace direction.";
  private static String XSPACE_X_NAME = "Xspace X Direction Cosine";
  private static String XSPACE_X_DESC = "Direction cosine along X.";
  private static String XSPACE_Y_NAME = "Xspace Y Direction Cosine";
  private static String XSPACE_Y_DESC = "Direction cosine along Y.";
  private static String XSPACE_Z_NAME = "Xspace Z Direction Cosine";
  private static String XSPACE_Z_DESC = "Direction cosine along Z.";

  private static String YSPACE_START_NAME = "Yspace Start Location";
  private static String YSPACE_START_DESC =
    "Starting location along the yspace direction.";  
  private static String YSPACE_STEP_NAME = "Yspace Step";
  private static String YSPACE_STEP_DESC =
    "Step size between adjacent voxels in the yspace direction.";
  private static String YSPACE_X_NAME = "Yspace X Direction Cosine";
  private static String YSPACE_X_DESC = "Direction cosine along X.";
  private static String YSPACE_Y_NAME = "Yspace Y Direction Cosine";
  private static String YSPACE_Y_DESC = "Direction cosine along Y.";
  private static String YSPACE_Z_NAME = "Yspace Z Direction Cosine";
  private static String YSPACE_Z_DESC = "Direction cosine along Z.";

  private static String ZSPACE_START_NAME = "Zspace Start Location";
  private static String ZSPACE_START_DESC =
    "Starting location along the zspace direction.";  
  private static String ZSPACE_STEP_NAME = "Zspace Step";
  private static String ZSPACE_STEP_DESC =
    "Step size between adjacent voxels in the zspace direction.";
  private static String ZSPACE_X_NAME = "Zspace X Direction Cosine";
  private static String ZSPACE_X_DESC = "Direction cosine along X.";
  private static String ZSPACE_Y_NAME = "Zspace Y Direction Cosine";
  private static String ZSPACE_Y_DESC = "Direction cosine along Y.";
  private static String ZSPACE_Z_NAME = "Zspace Z Direction Cosine";
  private static String ZSPACE_Z_DESC = "Direction cosine along Z.";


  //-------------
  // Constructors.
  //-------------

  public DicomToMincSpace(String name) {
    // Inputs are registered as five per direction, in the order start, step, then the X, Y and Z
    // cosines, for row, column and stack.
    super(name, DESC);
    _addInputNode(new InputNode(ROW_START_NAME, ROW_START_DESC, Double.class));
    _addInputNode(new InputNode(ROW_STEP_NAME, ROW_STEP_DESC, Double.class));
    _addInputNode(new InputNode(X_ROW_NAME, X_ROW_DESC, Double.class));
    _addInputNode(new InputNode(Y_ROW_NAME, Y_ROW_DESC, Double.class));
    _addInputNode(new InputNode(Z_ROW_NAME, Z_ROW_DESC, Double.class));
    _addInputNode(new InputNode(COL_START_NAME, COL_START_DESC, Double.class));
    _addInputNode(new InputNode(COL_STEP_NAME, COL_STEP_DESC, Double.class));
    _addInputNode(new InputNode(X_COL_NAME, X_COL_DESC, Double.class));
    _addInputNode(new InputNode(Y_COL_NAME, Y_COL_DESC, Double.class));
    _addInputNode(new InputNode(Z_COL_NAME, Z_COL_DESC, Double.class));
    _addInputNode(new InputNode(STK_START_NAME, STK_START_DESC, Double.class));
    _addInputNode(new InputNode(STK_STEP_NAME, STK_STEP_DESC, Double.class));
    _addInputNode(new InputNode(X_STK_NAME, X_STK_DESC, Double.class));
    _addInputNode(new InputNode(Y_STK_NAME, Y_STK_DESC, Double.class));
    _addInputNode(new InputNode(Z_STK_NAME, Z_STK_DESC, Double.class));
    // The three name outputs come first, followed by five Double outputs for each of xspace,
    // yspace and zspace: start, step and three cosines.
    _addOutputNode(new OutputNode(V1_NAME, V1_DESC, String.class));
    _addOutputNode(new OutputNode(V2_NAME, V2_DESC, String.class));
    _addOutputNode(new OutputNode(V3_NAME, V3_DESC, String.class));
    _addOutputNode(new OutputNode(XSPACE_START_NAME, XSPACE_START_DESC,
                                  Double.class));
    _addOutputNode(new OutputNode(XSPACE_STEP_NAME, XSPACE_STEP_DESC,
                                  Double.class));
    _addOutputNode(new OutputNode(XSPACE_X_NAME, XSPACE_X_DESC, Double.class));
    _addOutputNode(new OutputNode(XSPACE_Y_NAME, XSPACE_Y_DESC, Double.class));
    _addOutputNode(new OutputNode(XSPACE_Z_NAME, XSPACE_Z_DESC, Double.class));
    _addOutputNode(new OutputNode(YSPACE_START_NAME, YSPACE_START_DESC,
                                  Double.class));
    _addOutputNode(new OutputNode(YSPACE_STEP_NAME, YSPACE_STEP_DESC,
                                  Double.class));
    _addOutputNode(new OutputNode(YSPACE_X_NAME, YSPACE_X_DESC, Double.class));
    _addOutputNode(new OutputNode(YSPACE_Y_NAME, YSPACE_Y_DESC, Double.class));
    _addOutputNode(new OutputNode(YSPACE_Z_NAME, YSPACE_Z_DESC, Double.class));
    _addOutputNode(new OutputNode(ZSPACE_START_NAME, ZSPACE_START_DESC,
                                  Double.class));
    _addOutputNode(new OutputNode(ZSPACE_STEP_NAME, ZSPACE_STEP_DESC,
                                  Double.class));
    _addOutputNode(new OutputNode(ZSPACE_X_NAME, ZSPACE_X_DESC, Double.class));
    _addOutputNode(new OutputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC, Double.class));
    _addOutputNode(new OutputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC, Double.class));
  }

  /**
   * The property array is not read; this constructor builds exactly the same nodes as the
   * single-argument one.
   */
  public DicomToMincSpace(String name, ProcessorProperty[] propertys) {
    this(name);
  }

  /**
   * Returns fixed text that does not depend on any input. It sets out the DICOM and MINC axis
   * conventions behind the X and Y negation in generateOutputValues.
   */
  public String getLongDescription() {
    StringBuffer buffer = new StringBuffer();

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
	buffer.append("\n");
	buffer.append("\n");
	buffer.append("MINC STANDARDS:\n");
	buffer.append("\n");
	buffer.append("Voxel coordinates are defined as follows:\n");
	buffer.append("\n");
	buffer.append("V1 = Fastest varying dimension\n");
	buffer.append("V2 = Second fastest varying dimension\n");
	buffer.append("V3 = Third fastest varying dimension\n");
	buffer.append("\n");
	buffer.append("            ^\n");
	buffer.append("            V3                                  ^\n");
	buffer.append("            |                     *------------ V1\n");
	buffer.append("            |                     |\n");
	buffer.append("  image #2  |                     | ###########  rows ->\n");
	buffer.append("  image #1  |                     | ###########\n");
	buffer.append("  image #0  |           ^         | ###########  columns\n");
	buffer.append("            *---------- V1        |                 |\n");
	buffer.append("             \\                  ^                   V\n");
	buffer.append("              \\                 V2\n");
	buffer.append("               \\ ^\n");
	buffer.append("                 V2\n");
	buffer.append("\n");
	buffer.append("Each coordinate is given a name (\"xspace\", \"yspace\",\n");
	buffer.append("or \"zspace\") to indicate the patient's orientation.\n");
	buffer.append("Each name by itself does not indicate the orientation; it\n");
	buffer.append("is merely a label that denotes a set of directional\n");
	buffer.append("cosines, step size, and starting location (origin).  It is\n");
	buffer.append("then possible, for example, for \"xspace\" to denote the\n");
	buffer.append("Y direction if its directional cosines point in that\n");
	buffer.append("direction.  Note that if the step size is negative, then\n");
	buffer.append("the direction is reversed.\n");
	buffer.append("\n");
	buffer.append("MINC puts its coordinates in Talairach space so that\n");
	buffer.append("the x-y-z coordinate system on a patient is defined so\n");
	buffer.append("that the positive x axis points from the patient's left\n");
	buffer.append("to right, the positive y axis points from posterior to\n");
	buffer.append("anterior, and the positive z axis points from inferior to\n");
	buffer.append("superior:\n");
	buffer.append("\n");
	buffer.append("    (*+*)            ^ Z\n");
	buffer.append("     _|_             |\n");
	buffer.append("      |            Y |\n");
	buffer.append("     / \\      X < -- 0\n");

	// The buffer is rebuilt on each call; nothing is cached.
	return buffer.toString();
  }
  
  // GENERATE OUTPUT VALUES.
  //------------------------
  public void generateOutputValues() throws ProcessingException {
    // Everything runs inside the try block, so any exception becomes a ProcessingException. That
    // includes a ClassCastException from an input that is not a Double.
    try {
      Double xRow, yRow, zRow, xCol, yCol, zCol, xStk, yStk, zStk;
      Double rowStep, colStep, stkStep;
      Double rowStart, colStart, stkStart;

      // GET INPUT DIRECTION COSINES.
      //  ----------------------------
      rowStart = (Double) _getInputValue(ROW_START_NAME, null);
      // null is passed as the fallback so that an absent input can be detected by the null checks.
      // Only the cosines are required; a missing step or start is filled in further down.
      rowStep = (Double) _getInputValue(ROW_STEP_NAME, null);
      xRow = (Double) _getInputValue(X_ROW_NAME, null);
      yRow = (Double) _getInputValue(Y_ROW_NAME, null);
      zRow = (Double) _getInputValue(Z_ROW_NAME, null);
      // If the row triplet is incomplete, the method returns before the column or stack inputs are
      // read. No outputs are set, and no exception is raised.
      if (xRow == null || yRow == null || zRow == null) 
        return; // don't have enough info

      colStart = (Double) _getInputValue(COL_START_NAME, null);
      colStep = (Double) _getInputValue(COL_STEP_NAME, null);
      xCol = (Double) _getInputValue(X_COL_NAME, null);
      yCol = (Double) _getInputValue(Y_COL_NAME, null);
      zCol = (Double) _getInputValue(Z_COL_NAME, null);
      if (xCol == null || yCol == null || zCol == null) 
        return; // don't have enough info

      stkStart = (Double) _getInputValue(STK_START_NAME, null);
      stkStep = (Double) _getInputValue(STK_STEP_NAME, null);
      xStk = (Double) _getInputValue(X_STK_NAME, null);
      yStk = (Double) _getInputValue(Y_STK_NAME, null);
      zStk = (Double) _getInputValue(Z_STK_NAME, null);
      if (xStk == null || yStk == null || zStk == null) 
        return; // don't have enough info


      // SET DEFAULT VALUES IF NOT SET.
      //  ------------------------------
      if (rowStep == null) rowStep = new Double(1.0);
      // Missing spacings default to 1.0 and missing starts to 0.0. For example, a row with cosines
      // but no spacing input is processed with rowStep 1.0.
      if (colStep == null) colStep = new Double(1.0);
      if (stkStep == null) stkStep = new Double(1.0);
      if (rowStart == null) rowStart = new Double(0.0);
      if (colStart == null) colStart = new Double(0.0);
      if (stkStart == null) stkStart = new Double(0.0);
      
      // FLIP THE X AND Y DIRECTION COSINES (DICOM TO MINC AXES).
      //  --------------------------------------------------------
      Double negXRow = new Double(-xRow.doubleValue());
      // Only the X and Y components are negated; Z goes to the helper as given. For example, a
      // DICOM row cosine (1, 0, 0) becomes (-1, 0, 0) before the space is chosen.
      Double negYRow = new Double(-yRow.doubleValue());
      Double negXCol = new Double(-xCol.doubleValue());
      Double negYCol = new Double(-yCol.doubleValue());
      Double negXStk = new Double(-xStk.doubleValue());
      Double negYStk = new Double(-yStk.doubleValue());

      // Negate the row and column start locations.
      //  -----------------------------------------
      Double negRowStart = new Double(-rowStart.doubleValue());
      // Only the row and column starts are negated here; the stack start is passed to the helper
      // unchanged.
      Double negColStart = new Double(-colStart.doubleValue());

      // DETERMINE PATIENT ORIENTATION FOR V1.
      //  -------------------------------------
      String rowSpace = _setMincCoordinateValues(negXRow, negYRow, zRow,
                                                  rowStep, negRowStart);
      // The helper has already written the chosen space's cosines, step and start before V1
      // receives the space name.
      _setOutputValue(V1_NAME, rowSpace);
      
      // DETERMINE PATIENT ORIENTATION FOR V2.
      //  -------------------------------------
      String colSpace = _setMincCoordinateValues(negXCol, negYCol, zCol,
                                                  colStep, negColStart);
      // If the column resolves to the same space as the row, this call overwrites the outputs the
      // row call wrote for that space.
      _setOutputValue(V2_NAME, colSpace);

      // DETERMINE PATIENT ORIENTATION FOR V3.
      //  -------------------------------------
      String stkSpace = _setMincCoordinateValues(negXStk, negYStk, zStk,
                                                 stkStep, stkStart);
      // The stack direction is resolved last, so its values win whenever it shares a space with
      // the row or column.
      _setOutputValue(V3_NAME, stkSpace);
    }
    catch (Exception e) {
      // CATCH ALL EXCEPTIONS.
      //  ---------------------
      String message =
        new StringBuffer().append("Unable to generate output values for \"")
          .append(this)
          .append("\".")
          .toString();
      // The message names this processor through its toString, and the original exception is kept
      // as the cause.
      throw new ProcessingException(message, e);
    }
  }

  /**
   * 
   * Determines the coordinate which corresponds to the given set
   * of x, y, and z values.
   *
   * @param x the direction consine along X.
   * @param y the direction consine along Y.
   * @param z the direction consine along Z.
   * @param step the step size along the coord of this triplet.
   * @param start the starting location along the coord of this triplet.
   * @return the coordinate which corresponds to the given x,y,z.
   */
  private String _setMincCoordinateValues(Double x, Double y, Double z,
                                          Double step, Double start) {
    // Absolute values are compared, so the sign of a component does not affect which space is
    // chosen. For example, after the flip a row of (-1, 0, 0) with step 0.9375 and start -120 has
    // absX 1 and takes the xspace branch. There the triplet becomes (1, 0, 0) and the step
    // -0.9375, while the start stays -120.
    double absX = Math.abs(x.doubleValue());
    double absY = Math.abs(y.doubleValue());
    double absZ = Math.abs(z.doubleValue());
    // Determine orientation based on direction cosines.
    //  -------------------------------------------------
    // X-space?
    //  --------
    if (absX > absY && absX > absZ) {
      // When the dominant component is negative, the triplet and the step are negated together.
      // This makes the dominant cosine positive while the product of step and direction vector is
      // unchanged, so voxels still advance the same way in space.
      if (x < 0) {
        // Reverse orientation.
        //  --------------------
        x = new Double(-x.doubleValue());
        y = new Double(-y.doubleValue());
        z = new Double(-z.doubleValue());
        step = new Double(-step.doubleValue());
      }
      // The start value is written exactly as received; reversing the orientation never changes
      // it.
      _setOutputValue(XSPACE_X_NAME, x);
      _setOutputValue(XSPACE_Y_NAME, y);
      _setOutputValue(XSPACE_Z_NAME, z);
      _setOutputValue(XSPACE_START_NAME, start);
      _setOutputValue(XSPACE_STEP_NAME, step);
      return "xspace";
    }
    // Y-space?
    //  --------
    else if (absY > absX && absY > absZ) {
      // The same reversal rule applies with Y as the dominant component. For example, (0.1, -0.9,
      // 0.2) with step 2 becomes (-0.1, 0.9, -0.2) with step -2.
      if (y < 0) {
        // Reverse orientation.
        //  --------------------
        x = new Double(-x.doubleValue());
        y = new Double(-y.doubleValue());
        z = new Double(-z.doubleValue());
        step = new Double(-step.doubleValue());
      }
      _setOutputValue(YSPACE_X_NAME, x);
      _setOutputValue(YSPACE_Y_NAME, y);
      _setOutputValue(YSPACE_Z_NAME, z);
      _setOutputValue(YSPACE_START_NAME, start);
      _setOutputValue(YSPACE_STEP_NAME, step);
      // The returned name is stored by the caller under V1, V2 or V3, depending on which direction
      // was passed in.
      return "yspace";
    }
    // Z-space?
    //  --------
    else {
      // This branch also takes every case the strict comparisons above reject, including ties and
      // NaN components. For example, (0.7071, 0.7071, 0) fails both absX > absY and absY > absX
      // and lands here as zspace. Because z is 0, the test z < 0 is false, so nothing is negated.
      if (z < 0) {
        // Reverse orientation.
        //  --------------------
        x = new Double(-x.doubleValue());
        y = new Double(-y.doubleValue());
        z = new Double(-z.doubleValue());
        step = new Double(-step.doubleValue());
      }
      // As in the other branches, the five outputs are set before the name is returned, so the
      // caller can read the name knowing the matching space group has been filled.
      _setOutputValue(ZSPACE_X_NAME, x);
      _setOutputValue(ZSPACE_Y_NAME, y);
      _setOutputValue(ZSPACE_Z_NAME, z);
      _setOutputValue(ZSPACE_START_NAME, start);
      _setOutputValue(ZSPACE_STEP_NAME, step);
      return "zspace";
    }
  }
}
