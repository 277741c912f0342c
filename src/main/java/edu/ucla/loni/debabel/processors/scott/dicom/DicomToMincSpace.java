/*
 * Converts DICOM image orientation inputs into MINC dimension settings. It reads a start, a step
 * and three direction cosines for each of the row, column and stack voxel axes. It negates the x
 * and y cosines and the row and column starts. Then it assigns each axis to xspace, yspace or
 * zspace by its largest absolute cosine component. The constructor registers every input and
 * output node by name, and generateOutputValues reads the inputs and passes each axis to
 * _setMincCoordinateValues, which writes that space's outputs and returns the space name published
 * on the Row, Column or Stack Name output. The Class objects used as node types are loaded once
 * into static fields shared by all instances.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class DicomToMincSpace
    extends Processor
{
    ////////////////
    //   NAMES    //
    ////////////////

    private static String DESC           = 
        "Converts from DICOM space to MINC space."; 

    /**
     * Each NAME string is both the display label and the lookup key passed to _addInputNode,
     * _getInputValue and _setOutputValue, so renaming one changes the key that every use must
     * match; the DESC strings are only descriptions.
     */
    private static String X_ROW_NAME     = "Row Direction Cosine (X)";
    private static String X_ROW_DESC     = "X coord of the row direction cosine.";
    private static String Y_ROW_NAME     = "Row Direction Cosine (Y)";
    private static String Y_ROW_DESC     = "Y coord of the row direction cosine.";
    private static String Z_ROW_NAME     = "Row Direction Cosine (Z)";
    private static String Z_ROW_DESC     = "Z coord of the row direction cosine.";
    private static String X_COL_NAME     = "Column Direction Cosine (X)";
    private static String X_COL_DESC     = "X coord of the column direction cosine.";
    private static String Y_COL_NAME     = "Column Direction Cosine (Y)";
    private static String Y_COL_DESC     = "Y coord of the column direction cosine.";
    private static String Z_COL_NAME     = "Column Direction Cosine (Z)";
    private static String Z_COL_DESC     = "Z coord of the column direction cosine.";
    private static String X_STK_NAME     = "Stack Direction Cosine (X)";
    private static String X_STK_DESC     = "X coord of the stack direction cosine.";
    private static String Y_STK_NAME     = "Stack Direction Cosine (Y)";
    private static String Y_STK_DESC     = "Y coord of the stack direction cosine.";
    private static String Z_STK_NAME     = "Stack Direction Cosine (Z)";
    private static String Z_STK_DESC     = "Z coord of the stack direction cosine.";
    private static String ROW_STEP_NAME  = "Row Spacing";
    private static String ROW_STEP_DESC  = "Step size between adjacent voxels in the row direction.";
    private static String COL_STEP_NAME  = "Column Spacing";
    private static String COL_STEP_DESC  = "Step size between adjacent voxels in the column direction.";
    private static String STK_STEP_NAME  = "Stack Spacing";
    private static String STK_STEP_DESC  = "Step size between adjacent voxels in the stack direction.";
    private static String ROW_START_NAME = "Row Start Location";
    private static String ROW_START_DESC = "Starting location along the row direction.";
    private static String COL_START_NAME = "Column Start Location";
    private static String COL_START_DESC = "Starting location along the column direction.";
    private static String STK_START_NAME = "Stack Start Location";
    private static String STK_START_DESC = "Starting location along the stack direction.";

    /**
     * These three outputs carry the String returned by _setMincCoordinateValues for the row,
     * column and stack axes in that order, so each holds one of "xspace", "yspace" or "zspace".
     */
    private static String V1_NAME        = "Row Name";
    private static String V1_DESC        = "MINC name for the fastest varying dimension.";
    private static String V2_NAME        = "Column Name";
    private static String V2_DESC        = "MINC name for the 2nd fastest varying dimension.";
    private static String V3_NAME        = "Stack Name";
    private static String V3_DESC        = "MINC name for the 3nd fastest varying dimension.";

    /**
     * Each MINC space has five Double outputs: start, step and three cosines, all written together
     * by one branch of _setMincCoordinateValues.
     */
    private static String XSPACE_START_NAME = "Xspace Start Location";
    private static String XSPACE_START_DESC = "Starting location along the xspace direction.";
    private static String XSPACE_STEP_NAME  = "Xspace Step";
    private static String XSPACE_STEP_DESC  = "Step size between adjacent voxels in the xspace direction.";
    private static String XSPACE_X_NAME     = "Xspace X Direction Cosine";
    private static String XSPACE_X_DESC     = "Direction cosine along X.";
    private static String XSPACE_Y_NAME     = "Xspace Y Direction Cosine";
    private static String XSPACE_Y_DESC     = "Direction cosine along Y.";
    private static String XSPACE_Z_NAME     = "Xspace Z Direction Cosine";
    private static String XSPACE_Z_DESC     = "Direction cosine along Z.";

    private static String YSPACE_START_NAME = "Yspace Start Location";
    private static String YSPACE_START_DESC = "Starting location along the yspace direction.";
    private static String YSPACE_STEP_NAME  = "Yspace Step";
    private static String YSPACE_STEP_DESC  = "Step size between adjacent voxels in the yspace direction.";
    private static String YSPACE_X_NAME     = "Yspace X Direction Cosine";
    private static String YSPACE_X_DESC     = "Direction cosine along X.";
    private static String YSPACE_Y_NAME     = "Yspace Y Direction Cosine";
    private static String YSPACE_Y_DESC     = "Direction cosine along Y.";
    private static String YSPACE_Z_NAME     = "Yspace Z Direction Cosine";
    private static String YSPACE_Z_DESC     = "Direction cosine along Z.";

    private static String ZSPACE_START_NAME = "Zspace Start Location";
    private static String ZSPACE_START_DESC = "Starting location along the zspace direction.";
    private static String ZSPACE_STEP_NAME  = "Zspace Step";
    private static String ZSPACE_STEP_DESC  = "Step size between adjacent voxels in the zspace direction.";
    private static String ZSPACE_X_NAME     = "Zspace X Direction Cosine";
    private static String ZSPACE_X_DESC     = "Direction cosine along X.";
    private static String ZSPACE_Y_NAME     = "Zspace Y Direction Cosine";
    private static String ZSPACE_Y_DESC     = "Direction cosine along Y.";
    private static String ZSPACE_Z_NAME     = "Zspace Z Direction Cosine";
    private static String ZSPACE_Z_DESC     = "Direction cosine along Z.";

    /**
     * Creates a new <code>DicomToMincSpace</code> object.
     *
     * @param name a <code>String</code> value
     */
    public DicomToMincSpace(String name) {

        // The superclass receives the short description; the longer text comes from
        // getLongDescription.
        super(name, DESC);

        Class type;

        // Only the first test finds doubleClass null and loads it; each later repetition of this
        // expression reuses the cached Class, and the cache persists across instances because the
        // field is static.
        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        // Inputs are added in the order row start/step, row cosines, column start/step, column
        // cosines, stack start/step, stack cosines; every one is typed Double, matching the casts
        // in generateOutputValues.
        _addInputNode(new InputNode(ROW_START_NAME, ROW_START_DESC, type));
        _addInputNode(new InputNode(ROW_STEP_NAME, ROW_STEP_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        _addInputNode(new InputNode(X_ROW_NAME, X_ROW_DESC, type));
        _addInputNode(new InputNode(Y_ROW_NAME, Y_ROW_DESC, type));
        _addInputNode(new InputNode(Z_ROW_NAME, Z_ROW_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        _addInputNode(new InputNode(COL_START_NAME, COL_START_DESC, type));
        _addInputNode(new InputNode(COL_STEP_NAME, COL_STEP_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        _addInputNode(new InputNode(X_COL_NAME, X_COL_DESC, type));
        _addInputNode(new InputNode(Y_COL_NAME, Y_COL_DESC, type));
        _addInputNode(new InputNode(Z_COL_NAME, Z_COL_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        _addInputNode(new InputNode(STK_START_NAME, STK_START_DESC, type));
        _addInputNode(new InputNode(STK_STEP_NAME, STK_STEP_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        _addInputNode(new InputNode(X_STK_NAME, X_STK_DESC, type));
        _addInputNode(new InputNode(Y_STK_NAME, Y_STK_DESC, type));
        _addInputNode(new InputNode(Z_STK_NAME, Z_STK_DESC, type));

        // The three name outputs carry text, so they are typed String and not Double.
        type = (stringClass == null) ?
            (stringClass = loadClass("java.lang.String")) :
            stringClass;
        _addOutputNode(new OutputNode(V1_NAME, V1_DESC, type));
        _addOutputNode(new OutputNode(V2_NAME, V2_DESC, type));
        _addOutputNode(new OutputNode(V3_NAME, V3_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        // Outputs for all three spaces are registered here even though one run may write only some
        // of them, because each axis writes only the space it is mapped to.
        _addOutputNode(new OutputNode(XSPACE_START_NAME, XSPACE_START_DESC, type));
        _addOutputNode(new OutputNode(XSPACE_STEP_NAME, XSPACE_STEP_DESC, type));
        _addOutputNode(new OutputNode(XSPACE_X_NAME, XSPACE_X_DESC, type));
        _addOutputNode(new OutputNode(XSPACE_Y_NAME, XSPACE_Y_DESC, type));
        _addOutputNode(new OutputNode(XSPACE_Z_NAME, XSPACE_Z_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        _addOutputNode(new OutputNode(YSPACE_START_NAME, YSPACE_START_DESC, type));
        _addOutputNode(new OutputNode(YSPACE_STEP_NAME, YSPACE_STEP_DESC, type));
        _addOutputNode(new OutputNode(YSPACE_X_NAME, YSPACE_X_DESC, type));
        _addOutputNode(new OutputNode(YSPACE_Y_NAME, YSPACE_Y_DESC, type));
        _addOutputNode(new OutputNode(YSPACE_Z_NAME, YSPACE_Z_DESC, type));

        type = (doubleClass == null) ?
            (doubleClass = loadClass("java.lang.Double")) :
            doubleClass;
        _addOutputNode(new OutputNode(ZSPACE_START_NAME, ZSPACE_START_DESC, type));
        _addOutputNode(new OutputNode(ZSPACE_STEP_NAME, ZSPACE_STEP_DESC, type));
        _addOutputNode(new OutputNode(ZSPACE_X_NAME, ZSPACE_X_DESC, type));
        _addOutputNode(new OutputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC, type));
        _addOutputNode(new OutputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC, type));
    }

    /**
     * <code>getLongDescription</code> specifies some more details for
     * the documentation.
     *
     * @return a <code>String</code> value
     */
    public String getLongDescription() {
        // The returned text is documentation only; nothing in the conversion reads it.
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
        b.append("MINC STANDARDS:\n");
        b.append("\n");
        b.append("Voxel coordinates are defined as follows:\n");
        b.append("\n");
        b.append("V1 = Fastest varying dimension\n");
        b.append("V2 = Second fastest varying dimension\n");
        b.append("V3 = Third fastest varying dimension\n");
        b.append("\n");
        b.append("            ^\n");
        b.append("            V3                                  ^\n");
        b.append("            |                     *------------ V1\n");
        b.append("            |                     |\n");
        b.append("  image #2  |                     | ###########  rows ->\n");
        b.append("  image #1  |                     | ###########\n");
        b.append("  image #0  |           ^         | ###########  columns\n");
        b.append("            *---------- V1        |                 |\n");
        b.append("             \\                  ^                   V\n");
        b.append("              \\                 V2\n");
        b.append("               \\ ^\n");
        b.append("                 V2\n");
        b.append("\n");
        b.append("Each coordinate is given a name (\"xspace\", \"yspace\",\n");
        b.append("or \"zspace\") to indicate the patient's orientation.\n");
        b.append("Each name by itself does not indicate the orientation; it\n");
        b.append("is merely a label that denotes a set of directional\n");
        b.append("cosines, step size, and starting location (origin).  It is\n");
        b.append("then possible, for example, for \"xspace\" to denote the\n");
        b.append("Y direction if its directional cosines point in that\n");
        b.append("direction.  Note that if the step size is negative, then\n");
        b.append("the direction is reversed.\n");
        b.append("\n");
        b.append("MINC puts its coordinates in Talairach space so that\n");
        b.append("the x-y-z coordinate system on a patient is defined so\n");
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
     * Creates a new <code>DicomToMincSpace</code> object; the properties
     * are ignored.
     *
     * @param name a <code>String</code> value
     * @param properties a <code>ProcessorProperty</code> value
     */
    public DicomToMincSpace(String name, ProcessorProperty[] properties) {
        // The properties array is not read; this constructor builds exactly the same nodes as the
        // single-argument one.
        this(name);
    }

    /**
     * <code>generateOutputValues</code> does the actual work.
     *
     * @exception ProcessingException if an error occurs
     */
    public void generateOutputValues() throws ProcessingException {
        // Any exception inside, including a ClassCastException if an input is not a Double, is
        // wrapped in a ProcessingException naming this processor.
        try {
            // Get all starts, steps, etc.
            Double rowStart = (Double) _getInputValue(ROW_START_NAME, null);
            Double rowStep  = (Double) _getInputValue(ROW_STEP_NAME, null);
            Double rowX = (Double) _getInputValue(X_ROW_NAME, null);
            Double rowY = (Double) _getInputValue(Y_ROW_NAME, null);
            Double rowZ = (Double) _getInputValue(Z_ROW_NAME, null);
            // If any cosine of an axis is missing the method returns with no outputs set at all,
            // since every check runs before the first _setOutputValue call.
            if ((rowX == null) || 
                (rowY == null) ||
                (rowZ == null)) {
                return;
            }
            
            Double colStart = (Double) _getInputValue(COL_START_NAME, null);
            Double colStep  = (Double) _getInputValue(COL_STEP_NAME, null);
            Double colX = (Double) _getInputValue(X_COL_NAME, null);
            Double colY = (Double) _getInputValue(Y_COL_NAME, null);
            Double colZ = (Double) _getInputValue(Z_COL_NAME, null);
            if ((colX == null) || 
                (colY == null) ||
                (colZ == null)) {
                return;
            }

            Double stkStart = (Double) _getInputValue(STK_START_NAME, null);
            Double stkStep  = (Double) _getInputValue(STK_STEP_NAME, null);
            Double stkX = (Double) _getInputValue(X_STK_NAME, null);
            Double stkY = (Double) _getInputValue(Y_STK_NAME, null);
            Double stkZ = (Double) _getInputValue(Z_STK_NAME, null);
            if ((stkX == null) || 
                (stkY == null) ||
                (stkZ == null)) {
                return;
            }

            // Missing steps default to 1 and missing starts to 0, so only the nine cosines are
            // mandatory.
            if (rowStep == null) {
                rowStep = new Double(1);
            }
            if (colStep == null) {
                colStep = new Double(1);
            }
            if (stkStep == null) {
                stkStep = new Double(1);
            }
            if (rowStart == null) {
                rowStart = new Double(0);
            }
            if (colStart == null) {
                colStart = new Double(0);
            }
            if (stkStart == null) {
                stkStart = new Double(0);
            }

            // DICOM x and y point opposite to the MINC x and y axes, so
            // negate the x/y cosines and the row and column starts.
            rowX  = new Double(-1 * rowX.doubleValue());
            rowY  = new Double(-1 * rowY.doubleValue());
            colX  = new Double(-1 * colX.doubleValue());
            colY  = new Double(-1 * colY.doubleValue());
            stkX  = new Double(-1 * stkX.doubleValue());
            stkY  = new Double(-1 * stkY.doubleValue());
            // Only the row and column starts are negated; the stack start passes through
            // unchanged. A defaulted start of 0 becomes -0.0 here, because -1 times 0.0 is
            // negative zero in Java.
            rowStart = new Double(-1 * rowStart.doubleValue());
            colStart = new Double(-1 * colStart.doubleValue());

            // Map each voxel axis onto the MINC space it is mostly
            // aligned with.
            String name;

            // The axes are mapped in row, column, stack order. If two axes have their largest
            // component on the same coordinate, both write the same space's outputs and the later
            // call's values are the ones left.
            name = _setMincCoordinateValues(rowX, 
                                            rowY, 
                                            rowZ, 
                                            rowStep, 
                                            rowStart);
            _setOutputValue(V1_NAME, name);

            name = _setMincCoordinateValues(colX, 
                                            colY, 
                                            colZ, 
                                            colStep, 
                                            colStart);
            _setOutputValue(V2_NAME, name);

            name = _setMincCoordinateValues(stkX, 
                                            stkY, 
                                            stkZ, 
                                            stkStep, 
                                            stkStart);
            _setOutputValue(V3_NAME, name);
        } catch (Exception e) {
            String msg = "Unable to generate output values for \"" + this + "\".";
            throw new ProcessingException(msg, e);
        }
    }

    /**
     * <code>_setMincCoordinateValues</code> sets the MINC outputs of the
     * space whose axis the given direction cosines are mostly aligned with.
     *
     * @param x a <code>Double</code>
     * @param y a <code>Double</code>
     * @param z a <code>Double</code>
     * @param step a <code>Double</code>
     * @param start a <code>Double</code>
     * @return the MINC space name
     */
    private String _setMincCoordinateValues(Double x,
                                            Double y,
                                            Double z,
                                            Double step,
                                            Double start) {

        // Absolute values pick the space by alignment alone, whatever the direction; the sign is
        // handled inside each branch.
        double absX = Math.abs(x.doubleValue());
        double absY = Math.abs(y.doubleValue());
        double absZ = Math.abs(z.doubleValue());

        // The tests are strict, so a tie falls through to the z branch: cosines (0.7071, 0.7071,
        // 0) give zspace, and NaN components also end there because every comparison with NaN is
        // false.
        if ((absX > absY) && (absX > absZ)) {
            // must be x, and treat sign of x direction
            if (x < 0) {
                // Negating the cosines and the step together keeps each voxel position start + i *
                // step * cosine unchanged while making the dominant component positive. Example:
                // DICOM row cosines (1, 0, 0), start 10 and step 0.5 arrive here as (-1, -0, 0)
                // with start -10, and leave as xspace cosines (1, 0, -0), start -10 and step -0.5.
                x    = new Double(-x.doubleValue());
                y    = new Double(-y.doubleValue());
                z    = new Double(-z.doubleValue());
                step = new Double(-step.doubleValue());
                // start is *not* toggled
            }
            // All five xspace outputs are written together, so that space's start, step and
            // cosines always come from the same axis.
            _setOutputValue(XSPACE_X_NAME, x);
            _setOutputValue(XSPACE_Y_NAME, y);
            _setOutputValue(XSPACE_Z_NAME, z);
            _setOutputValue(XSPACE_START_NAME, start);
            _setOutputValue(XSPACE_STEP_NAME, step);
            return "xspace";
        } else if ((absY > absX) && (absY > absZ)) {
            // must be y, and treat sign of y direction
            if (y < 0) {
                // A DICOM column vector (0, 1, 0) arrives as (-0, -1, 0), takes this flip, and
                // yields yspace cosines (0, 1, -0) with its step negated.
                x    = new Double(-x.doubleValue());
                y    = new Double(-y.doubleValue());
                z    = new Double(-z.doubleValue());
                step = new Double(-step.doubleValue());
                // start is *not* toggled
            }
            // The yspace outputs follow the same rule as xspace: cosines, start and step from one
            // axis, dominant y component non-negative.
            _setOutputValue(YSPACE_X_NAME, x);
            _setOutputValue(YSPACE_Y_NAME, y);
            _setOutputValue(YSPACE_Z_NAME, z);
            _setOutputValue(YSPACE_START_NAME, start);
            _setOutputValue(YSPACE_STEP_NAME, step);
            return "yspace";
        } else {
            // must be z, and treat sign of z direction
            if (z < 0) {
                // A stack vector (0, 0, 1) reaches this branch with z still positive, because only
                // the x and y cosines were negated earlier, so no flip happens and its step and
                // start pass through unchanged.
                x    = new Double(-x.doubleValue());
                y    = new Double(-y.doubleValue());
                z    = new Double(-z.doubleValue());
                step = new Double(-step.doubleValue());
                // start is *not* toggled
            }
            // The zspace outputs are written whenever the x and y tests both fail, which includes
            // the tie and NaN cases as well as a true z-dominant axis.
            _setOutputValue(ZSPACE_X_NAME, x);
            _setOutputValue(ZSPACE_Y_NAME, y);
            _setOutputValue(ZSPACE_Z_NAME, z);
            _setOutputValue(ZSPACE_START_NAME, start);
            _setOutputValue(ZSPACE_STEP_NAME, step);
            return "zspace";
        }
    }

    ////////////////
    //   UTILS    //
    ////////////////

    /**
     * generic handling of <code>ClassNotFoundException</code>.
     *
     * @param s a <code>String</code>
     * @return a generically loaded <code>Class</code>
     */
    static Class loadClass(String s) {
        try {
            // Class.forName loads and initializes the class by its fully qualified name.
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Rethrowing as NoClassDefFoundError turns the checked exception into an Error, so
            // callers such as the constructor need no throws clause or catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Both fields start null and are filled on first use by the ternaries in the constructor.
     */
    static Class doubleClass;
    static Class stringClass;
}
