/*
 * Declares a flow processor that turns a MINC axis description into DICOM-style row, column and
 * stack vectors. The constructor registers three name inputs, fifteen numeric inputs and fifteen
 * numeric outputs. The three name inputs are limited to xspace, yspace or zspace. When the
 * processor runs, generateOutputValues reads the names and each axis's start, step and direction
 * cosines, and fills in defaults for missing numbers. For each of the three names it picks the
 * matching axis, converts its cosines and step, and copies its start. _setOutputValues then writes
 * the fifteen outputs in three groups of five.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * Converts from MINC space to DICOM space.
 */
public class MincToDicomSpace extends Processor
{
  /**
   * Short description handed to the Processor superclass in the one-argument constructor.
   */
  private static String DESC = "Converts from MINC space to DICOM space.";
  
  /**
   * Each *_NAME string both labels a node in the constructor and is the key that
   * generateOutputValues and _setOutputValues use to read or write that node's value. Changing one
   * constant moves both uses together.
   */
  private static String V1_NAME = "Row Name";
  /**
   * Each *_DESC string is only passed to the node it sits beside, as its description.
   */
  private static String V1_DESC =
    "MINC name for the fastest varying dimension.";
  
  /**
   * Name of the input that chooses which MINC axis becomes the DICOM column vector.
   */
  private static String V2_NAME = "Column Name";
  private static String V2_DESC =
    "MINC name for the 2nd fastest varying dimension.";
  
  /**
   * Name of the input that chooses which MINC axis becomes the DICOM stack vector.
   */
  private static String V3_NAME = "Stack Name";
  private static String V3_DESC =
    "MINC name for the 3nd fastest varying dimension.";
  
  /**
   * Start, step and three direction cosines for xspace. The yspace and zspace groups below follow
   * the same five-value pattern and are read the same way.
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
  
  /**
   * The yspace group of five inputs; missing values get defaults in generateOutputValues.
   */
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
  
  /**
   * The zspace group of five inputs; missing values get defaults in generateOutputValues.
   */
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
  
  /**
   * The nine direction-cosine outputs hold the converted cosines of whichever axis each name input
   * selects, with X and Y negated.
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
  
  private static String X_STK_NAME = "Stack Direction Cosine (X)";
  private static String X_STK_DESC = "X coord of the stack direction cosine.";
  
  private static String Y_STK_NAME = "Stack Direction Cosine (Y)";
  private static String Y_STK_DESC = "Y coord of the stack direction cosine.";
  
  private static String Z_STK_NAME = "Stack Direction Cosine (Z)";
  private static String Z_STK_DESC = "Z coord of the stack direction cosine.";
  
  /**
   * Spacing outputs always hold the absolute value of the selected axis step.
   */
  private static String ROW_STEP_NAME = "Row Spacing";
  private static String ROW_STEP_DESC =
    "Step size between adjacent voxels in the row direction.";
  
  private static String COL_STEP_NAME = "Column Spacing";
  private static String COL_STEP_DESC =
    "Step size between adjacent voxels in the column direction.";
  
  private static String STK_STEP_NAME = "Stack Spacing";
  private static String STK_STEP_DESC =
    "Step size between adjacent voxels in the stack direction.";
  
  /**
   * Start outputs receive the selected axis start exactly as it was given or defaulted, with no
   * sign change.
   */
  private static String ROW_START_NAME = "Row Start Location";
  private static String ROW_START_DESC = "Starting location along the row direction.";
  
  private static String COL_START_NAME = "Column Start Location";
  private static String COL_START_DESC = "Starting location along the column direction.";
  
  private static String STK_START_NAME = "Stack Start Location";
  private static String STK_START_DESC = "Starting location along the stack direction.";
  
  /**
   * Creates a new <code>MincToDicomSpace</code> object.
   */
  public MincToDicomSpace(String processorMachineName)
  {
    // Must come first, as required for a superclass constructor call; the nodes are added
    // afterwards through the inherited _addInputNode and _addOutputNode.
    super(processorMachineName, DESC);
    
    // Create a restriction on the MINC dimension names.
    String restrictionName = "MINC Dimension Restriction";
    // The allowed values listed below are the only names that _getDicomCoordinate, _getDicomStep
    // and _getDicomStart recognise.
    String restrictionDesc = "Allowed values are xspace, yspace, zspace.";
    // A single SetRestriction instance is built here and attached to all three name inputs.
    Vector values = new Vector(3);
    values.addElement("xspace");
    values.addElement("yspace");
    values.addElement("zspace");
    SetRestriction r =
      new SetRestriction(restrictionName, restrictionDesc, values);
    
    // Create input nodes.
    InputNode in1 = new InputNode(V1_NAME, V1_DESC,
      stringClassCache == null ? (stringClassCache = MincToDicomSpace.classForName("java.lang.String")) : stringClassCache);
    // Only the three name inputs carry a restriction; the numeric inputs accept any Double.
    in1.setRestriction(r);
    // Inputs are registered row, column, stack, then the xspace, yspace and zspace groups.
    _addInputNode(in1);
    
    InputNode in2 = new InputNode(V2_NAME, V2_DESC,
      stringClassCache == null ? (stringClassCache = MincToDicomSpace.classForName("java.lang.String")) : stringClassCache);
    in2.setRestriction(r);
    _addInputNode(in2);
    
    InputNode in3 = new InputNode(V3_NAME, V3_DESC,
      stringClassCache == null ? (stringClassCache = MincToDicomSpace.classForName("java.lang.String")) : stringClassCache);
    in3.setRestriction(r);
    _addInputNode(in3);
    
    // The conditional loads the Double class through classForName on first use and stores it in
    // doubleClassCache. Every later node reuses that stored value, as the String nodes do with
    // stringClassCache.
    _addInputNode(new InputNode(XSPACE_START_NAME, XSPACE_START_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(XSPACE_STEP_NAME, XSPACE_STEP_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(XSPACE_X_NAME, XSPACE_X_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(XSPACE_Y_NAME, XSPACE_Y_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(XSPACE_Z_NAME, XSPACE_Z_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    // The yspace inputs are registered in the same start, step, X, Y, Z order as the xspace ones.
    _addInputNode(new InputNode(YSPACE_START_NAME, YSPACE_START_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(YSPACE_STEP_NAME, YSPACE_STEP_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(YSPACE_X_NAME, YSPACE_X_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(YSPACE_Y_NAME, YSPACE_Y_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(YSPACE_Z_NAME, YSPACE_Z_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    // The zspace inputs are registered in the same start, step, X, Y, Z order.
    _addInputNode(new InputNode(ZSPACE_START_NAME, ZSPACE_START_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(ZSPACE_STEP_NAME, ZSPACE_STEP_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(ZSPACE_X_NAME, ZSPACE_X_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addInputNode(new InputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    // Create output nodes.
    _addOutputNode(new OutputNode(ROW_START_NAME, ROW_START_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    // Outputs are registered as start, step and the three cosines, first for the row group, then
    // column, then stack.
    _addOutputNode(new OutputNode(ROW_STEP_NAME, ROW_STEP_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    _addOutputNode(new OutputNode(X_ROW_NAME, X_ROW_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(Y_ROW_NAME, Y_ROW_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(Z_ROW_NAME, Z_ROW_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    // Column outputs are filled from the axis named by the second name input.
    _addOutputNode(new OutputNode(COL_START_NAME, COL_START_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(COL_STEP_NAME, COL_STEP_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    _addOutputNode(new OutputNode(X_COL_NAME, X_COL_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(Y_COL_NAME, Y_COL_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(Z_COL_NAME, Z_COL_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    // Stack outputs are filled from the axis named by the third name input.
    _addOutputNode(new OutputNode(STK_START_NAME, STK_START_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(STK_STEP_NAME, STK_STEP_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    
    _addOutputNode(new OutputNode(X_STK_NAME, X_STK_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(Y_STK_NAME, Y_STK_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
    _addOutputNode(new OutputNode(Z_STK_NAME, Z_STK_DESC,
      doubleClassCache == null ? (doubleClassCache = MincToDicomSpace.classForName("java.lang.Double")) : doubleClassCache));
  }
  
  /**
   * Creates a new <code>MincToDicomSpace</code> object.
   */
  public MincToDicomSpace(String processorMachineName,
                          ProcessorProperty[] properties)
  {
    // Delegates to the one-argument constructor, so this form builds exactly the same restriction
    // and nodes.
    this(processorMachineName);
  }
  
  /**
   * Returns a long description of this Processor.
   *
   * @return a description of this Processor.
   */
  public String getLongDescription()
  {
    // Builds a fixed multi-line help text describing the MINC and DICOM coordinate conventions. It
    // reads no input values, so the text is the same on every call.
    StringBuffer buf = new StringBuffer();
    
    buf.append("MINC STANDARDS:\n");
    buf.append("\n");
    
    buf.append("Voxel coordinates are defined as follows:\n");
    buf.append("\n");
    buf.append("V1 = Fastest varying dimension\n");
    buf.append("V2 = Second fastest varying dimension\n");
    buf.append("V3 = Third fastest varying dimension\n");
    buf.append("\n");
    
    // ASCII sketch of how V1, V2 and V3 map onto rows, columns and image order.
    buf.append("            ^\n");
    buf.append("            V3                                  ^\n");
    buf.append("            |                     *------------ V1\n");
    buf.append("            |                     |\n");
    buf.append("  image #2  |                     | ###########  rows ->\n");
    buf.append("  image #1  |                     | ###########\n");
    buf.append("  image #0  |           ^         | ###########  columns\n");
    buf.append("            *---------- V1        |                 |\n");
    buf.append("             \\                  ^                   V\n");
    buf.append("              \\                 V2\n");
    buf.append("               \\ ^\n");
    buf.append("                 V2\n");
    buf.append("\n");
    
    buf.append("Each coordinate is given a name (\"xspace\", \"yspace\",\n");
    buf.append("or \"zspace\") to indicate the patient's orientation.\n");
    buf.append("Each name by itself does not indicate the orientation; it\n");
    buf.append("is merely a label that denotes a set of directional\n");
    buf.append("cosines, step size, and starting location (origin).  It is\n");
    buf.append("then possible, for example, for \"xspace\" to denote the\n");
    buf.append("Y direction if its directional cosines point in that\n");
    // The sign flip described here matches _getDicomCoordinate, which negates the cosines when the
    // step is below zero.
    buf.append("direction.  Note that if the step size is negative, then\n");
    buf.append("the direction is reversed.\n");
    buf.append("\n");
    
    // MINC axes here point right and anterior, while the DICOM axes below point left and
    // posterior. That is why _getDicomCoordinate negates X and Y and keeps Z.
    buf.append("MINC puts its coordinates in Talairach space so that\n");
    buf.append("the x-y-z coordinate system on a patient is defined so\n");
    buf.append("that the positive x axis points from the patient's left\n");
    buf.append("to right, the positive y axis points from posterior to\n");
    buf.append("anterior, and the positive z axis points from inferior to\n");
    buf.append("superior:\n");
    buf.append("\n");
    buf.append("    (*+*)            ^ Z\n");
    buf.append("     _|_             |\n");
    buf.append("      |            Y |\n");
    buf.append("     / \\      X < -- 0\n");
    buf.append("\n");
    buf.append("\n");
    
    // The DICOM half of the text, followed by how the row and column vectors define the image
    // plane.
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
    
    // The first vector corresponds to the row outputs and the second to the column outputs.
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
    
    // The text ends right after the worked direction-cosine example.
    return buf.toString();
  }
  
  /**
   * Generates output values.
   *
   * @throws ProcessingException if unable to generate output values.
   */
  public void generateOutputValues() throws ProcessingException
  {
    // Any exception from the steps below is wrapped in a ProcessingException, including a
    // ClassCastException when an input holds the wrong type.
    try
    {
      // Get input values.
      
      String v1Name = (String) _getInputValue(V1_NAME, null);
      // The value returned for an absent input is taken to be the null default passed here; the
      // null checks below rely on that.
      String v2Name = (String) _getInputValue(V2_NAME, null);
      String v3Name = (String) _getInputValue(V3_NAME, null);
      
      // When any one of the three names is missing, all fifteen outputs are set to null. None of
      // the numeric inputs is read in that case.
      if ((v1Name == null) ||
          (v2Name == null) ||
	  (v3Name == null))
      {
	// Empty coordinate arrays so every output is cleared to null
	_setOutputValues(new Double[3], null, null, new Double[3], null, null, new Double[3], null, null);
	// Returning here also keeps a null name from reaching the equals calls in the helper methods.
	return;
      }
      
      Double xStart =
        (Double) _getInputValue(XSPACE_START_NAME, null);
      Double xStep =
        (Double) _getInputValue(XSPACE_STEP_NAME, null);
      Double xX =
        (Double) _getInputValue(XSPACE_X_NAME, null);
      Double xY =
        (Double) _getInputValue(XSPACE_Y_NAME, null);
      Double xZ =
        (Double) _getInputValue(XSPACE_Z_NAME, null);
      // If even one of the three cosines is missing, all three are replaced by the unit X vector.
      // For example, xX=0.5 with xY missing yields (1, 0, 0), and the 0.5 is discarded.
      if ((xX == null) ||
          (xY == null) ||
	  (xZ == null))
      {
	xX = new Double(1.0);
	xY = new Double(0.0);
	xZ = new Double(0.0);
      }
      
      Double yStart =
        (Double) _getInputValue(YSPACE_START_NAME, null);
      Double yStep =
        (Double) _getInputValue(YSPACE_STEP_NAME, null);
      Double yX =
        (Double) _getInputValue(YSPACE_X_NAME, null);
      Double yY =
        (Double) _getInputValue(YSPACE_Y_NAME, null);
      Double yZ =
        (Double) _getInputValue(YSPACE_Z_NAME, null);
      // Same all-or-nothing rule as for xspace, defaulting to the unit Y vector (0, 1, 0).
      if ((yX == null) ||
          (yY == null) ||
	  (yZ == null))
      {
	yX = new Double(0.0);
	yY = new Double(1.0);
	yZ = new Double(0.0);
      }
      
      Double zStart =
        (Double) _getInputValue(ZSPACE_START_NAME, null);
      Double zStep =
        (Double) _getInputValue(ZSPACE_STEP_NAME, null);
      Double zX =
        (Double) _getInputValue(ZSPACE_X_NAME, null);
      Double zY =
        (Double) _getInputValue(ZSPACE_Y_NAME, null);
      Double zZ =
        (Double) _getInputValue(ZSPACE_Z_NAME, null);
      // Same all-or-nothing rule, defaulting to the unit Z vector (0, 0, 1).
      if ((zX == null) ||
          (zY == null) ||
	  (zZ == null))
      {
	zX = new Double(0.0);
	zY = new Double(0.0);
	zZ = new Double(1.0);
      }
      
      // A missing step defaults to 1.0. That positive value means no cosine flip and a spacing
      // output of 1.0.
      if (xStep == null)
      {
	xStep = new Double(1.0);
      }
      if (yStep == null)
      {
	yStep = new Double(1.0);
      }
      if (zStep == null)
      {
	zStep = new Double(1.0);
      }
      
      // A missing start defaults to 0.0, which then passes straight to the matching start output.
      if (xStart == null)
      {
        xStart = new Double(0.0);
      }
      if (yStart == null)
      {
        yStart = new Double(0.0);
      }
      if (zStart == null)
      {
        zStart = new Double(0.0);
      }
      
      // Calculate output values.
      
      Double[] rowCoord = _getDicomCoordinate(v1Name,
                                              xStep,
					      xX,
					      xY,
					      xZ,
					      yStep,
					      yX,
					      yY,
					      yZ,
					      zStep,
					      zX,
					      zY,
					      zZ);
      
      // The column vector uses the same converter with the second name. If two names repeat the
      // same axis, their output groups come out identical.
      Double[] colCoord = _getDicomCoordinate(v2Name,
                                              xStep,
					      xX,
					      xY,
					      xZ,
					      yStep,
					      yX,
					      yY,
					      yZ,
					      zStep,
					      zX,
					      zY,
					      zZ);
      
      // The stack vector uses the third name in the same way.
      Double[] stkCoord = _getDicomCoordinate(v3Name,
                                              xStep,
					      xX,
					      xY,
					      xZ,
					      yStep,
					      yX,
					      yY,
					      yZ,
					      zStep,
					      zX,
					      zY,
					      zZ);
      
      // Each spacing is taken from the step of the axis its name selects. The starts are picked
      // inline in the call below.
      Double rowStep = _getDicomStep(v1Name, xStep, yStep, zStep);
      Double colStep = _getDicomStep(v2Name, xStep, yStep, zStep);
      Double stkStep = _getDicomStep(v3Name, xStep, yStep, zStep);

      // Argument order must follow the parameter list of _setOutputValues: each group's cosines,
      // start, then step.
      _setOutputValues(rowCoord, _getDicomStart(v1Name, xStart, yStart, zStart), rowStep,
                       colCoord, _getDicomStart(v2Name, xStart, yStart, zStart), colStep,
                       stkCoord, _getDicomStart(v3Name, xStart, yStart, zStart), stkStep);
    }
    catch (Exception e)
    {
      // The message includes this processor's string form, and the original exception is kept as
      // the cause.
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }
  
  /**
   * Writes one group of five outputs per vector. Each coordinate array must hold at least three
   * elements, or indexing throws ArrayIndexOutOfBoundsException. A null element or start or step
   * simply sets that output to null.
   */
  private void _setOutputValues(Double[] rowCoord,
                                Double rowStart,
				Double rowStep,
			        Double[] colCoord,
				Double colStart,
				Double colStep,
			        Double[] stkCoord,
				Double stkStart,
				Double stkStep)
				
  {
    _setOutputValue(X_ROW_NAME, rowCoord[0]);
    _setOutputValue(Y_ROW_NAME, rowCoord[1]);
    _setOutputValue(Z_ROW_NAME, rowCoord[2]);
    _setOutputValue(ROW_START_NAME, rowStart);
    _setOutputValue(ROW_STEP_NAME, rowStep);
    
    _setOutputValue(X_COL_NAME, colCoord[0]);
    _setOutputValue(Y_COL_NAME, colCoord[1]);
    _setOutputValue(Z_COL_NAME, colCoord[2]);
    _setOutputValue(COL_START_NAME, colStart);
    _setOutputValue(COL_STEP_NAME, colStep);
    
    _setOutputValue(X_STK_NAME, stkCoord[0]);
    _setOutputValue(Y_STK_NAME, stkCoord[1]);
    _setOutputValue(Z_STK_NAME, stkCoord[2]);
    _setOutputValue(STK_START_NAME, stkStart);
    _setOutputValue(STK_STEP_NAME, stkStep);
  }
  
  /**
   * Picks the cosines and step of the named axis, negates the cosines when the step is negative,
   * then negates X and Y to move to DICOM axes. For example, cosines (0.6, 0, 0.8) with step -1.5
   * become (-0.6, -0.0, -0.8) and then (0.6, 0.0, -0.8).
   */
  private Double[] _getDicomCoordinate(String minc_name,
                                       Double xStep,
				       Double xX,
				       Double xY,
				       Double xZ,
				       Double yStep,
				       Double yX,
				       Double yY,
				       Double yZ,
				       Double zStep,
				       Double zX,
				       Double zY,
				       Double zZ)
  {
    // These zeros stay in place when the name matches none of the three axes, giving a (-0.0,
    // -0.0, 0.0) vector.
    double mcX = 0;
    double mcY = 0;
    double mcZ = 0;
    double step = 0;
    
    // The three checks are separate ifs rather than else-if. The names are distinct, so at most
    // one branch matches.
    if (minc_name.equals("xspace"))
    {
      mcX = xX.doubleValue();
      mcY = xY.doubleValue();
      mcZ = xZ.doubleValue();
      step = xStep.doubleValue();
    }
    if (minc_name.equals("yspace"))
    {
      mcX = yX.doubleValue();
      mcY = yY.doubleValue();
      mcZ = yZ.doubleValue();
      step = yStep.doubleValue();
    }
    if (minc_name.equals("zspace"))
    {
      mcX = zX.doubleValue();
      mcY = zY.doubleValue();
      mcZ = zZ.doubleValue();
      step = zStep.doubleValue();
    }
    
    // A negative step means the axis runs against its cosines. Reversing the cosines here lets the
    // step be reported as a positive spacing.
    if (step < 0.0)
    {
      mcX *= -1.0;
      mcY *= -1.0;
      mcZ *= -1.0;
    }
    
    // Only X and Y are negated, matching the left/right and anterior/posterior flips between the
    // two conventions in the long description. Z is the same in both conventions, so it is kept.
    double dcX = mcX * -1.0;
    double dcY = mcY * -1.0;
    double dcZ = mcZ;
    
    Double[] coord =
      new Double[3];
    coord[0] = new Double(dcX);
    coord[1] = new Double(dcY);
    coord[2] = new Double(dcZ);
    return coord;
  }
  
  /**
   * Returns the absolute value of the named axis step, for example -1.5 becomes 1.5 and 2.0 stays
   * 2.0. An unrecognised name gives 0.0.
   */
  private Double _getDicomStep(String minc_name,
                               Double xS,
			       Double yS,
			       Double zS)
  {
    double step = 0;
    
    if (minc_name.equals("xspace"))
    {
      step = xS.doubleValue();
    }
    if (minc_name.equals("yspace"))
    {
      step = yS.doubleValue();
    }
    if (minc_name.equals("zspace"))
    {
      step = zS.doubleValue();
    }

    // The sign is dropped because _getDicomCoordinate already folded it into the cosine direction.
    if (step < 0.0)
    {
      step *= -1.0;
    }
    
    return new Double(step);
  }
  
  /**
   * Returns the named axis start unchanged; an unrecognised name gives 0.0.
   */
  private Double _getDicomStart(String minc_name,
                                Double xS,
			        Double yS,
			        Double zS)
  {
    double start = 0;
    
    if (minc_name.equals("xspace"))
    {
      start = xS.doubleValue();
    }
    if (minc_name.equals("yspace"))
    {
      start = yS.doubleValue();
    }
    if (minc_name.equals("zspace"))
    {
      start = zS.doubleValue();
    }

    return new Double(start);
  }
  
  /**
   * Lazily filled Class objects shared by every instance; the constructor's conditionals fill them
   * on first use.
   */
  static Class stringClassCache;
  static Class doubleClassCache;

  /**
   * Resolves a class by its fully qualified name. A missing class is reported as an unchecked
   * error rather than a checked exception, so the constructor's conditionals need no try block.
   */
  static Class 
  classForName(String arg)
  { 
       try
       {   
            return Class.forName(arg);
       } catch (ClassNotFoundException x) {
                // Only the message of the ClassNotFoundException is carried over, not the
                // exception object itself.
                throw new java.lang.NoClassDefFoundError(x.getMessage());
        }

  }

}
