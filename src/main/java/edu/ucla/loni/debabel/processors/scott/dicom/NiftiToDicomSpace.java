/*
 * Converts NIFTI quaternion geometry into DICOM orientation and position values as a node-based
 * processor. The constructor registers seven Float inputs (qfac, quaternion b/c/d, three offsets)
 * and twelve Double outputs (row, column and stack cosines plus image position), each keyed by one
 * of the name constants. generateOutputValues later reads and writes those nodes by the same
 * names, so a registered name and its lookup must stay identical. It rebuilds the rotation matrix
 * from (b,c,d), applies the qfac sign and then negates x and y to move from NIFTI to DICOM axes.
 * The static Class caches are filled lazily through classForName and shared by every instance.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * A Processor whose inputs are the NIFTI qform parameters and whose outputs are DICOM direction
 * cosines and the image position; it keeps no per-instance state beyond the nodes the constructor
 * registers.
 */
public class NiftiToDicomSpace extends Processor {

    // cached node value types
    static Class floatClass,
                 doubleClass;

    // static variables
    private static String DESC = "Converts from NIFTI space to DICOM space.";

    /**
     * Each *_NAME constant is the key that names a node in the constructor and locates it again in
     * generateOutputValues; each *_DESC is the text shown for that node.
     */
    private static String QFAC_NAME = "Q Factor";
    private static String QFAC_DESC = "Scaling factor used in the rotation matrix.";

    private static String QUATERN_B_NAME = "Quaternion b Parameter";
    private static String QUATERN_B_DESC = "B parameter used in the unit quaternion "
                                                + "(a,b,c,d) to represent a rotation.";

    private static String QUATERN_C_NAME = "Quaternion c Parameter";
    private static String QUATERN_C_DESC = "C parameter used in the unit quaternion "
                                                + "(a,b,c,d) to represent a rotation.";

    private static String QUATERN_D_NAME = "Quaternion d Parameter";
    private static String QUATERN_D_DESC = "D parameter used in the unit quaternion "
                                                + "(a,b,c,d) to represent a rotation.";

    private static String QOFFSET_X_NAME = "Q Offset X";
    private static String QOFFSET_X_DESC = "Offset added to the X dimension after applying "
                                                + "the quaternion rotation.";
    private static String QOFFSET_Y_NAME = "Q Offset Y";
    private static String QOFFSET_Y_DESC = "Offset added to the Y dimension after applying "
                                                + "the quaternion rotation.";
    private static String QOFFSET_Z_NAME = "Q Offset Z";
    private static String QOFFSET_Z_DESC = "Offset added to the Z dimension after applying "
                                                + "the quaternion rotation.";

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

    private static String X_IMG_NAME = "Image Position (Patient) X";
    private static String X_IMG_DESC = "X coord of the image position.";

    private static String Y_IMG_NAME = "Image Position (Patient) Y";
    private static String Y_IMG_DESC = "Y coord of the image position.";

    private static String Z_IMG_NAME = "Image Position (Patient) Z";
    private static String Z_IMG_DESC = "Z coord of the image position.";

    /**
     * Constructor that takes the name of the processor.
     */
    public NiftiToDicomSpace ( String name) {
        // DESC is the short description; getLongDescription supplies the detailed help text.
        super( name, DESC);

        Class class_type;

        // Loads the Float class on the first construction only; later instances reuse the cached
        // static value, and the same pattern repeats before each group of nodes.
        class_type = (floatClass == null)
            ? floatClass = classForName("java.lang.Float")
            : floatClass;

        // Inputs are registered in the order qfac, b, c, d, x, y, z offsets, all typed Float,
        // which is why generateOutputValues casts every input to Float.
        _addInputNode(
            new InputNode( QFAC_NAME, QFAC_DESC, class_type));

        class_type = (floatClass == null)
            ? floatClass = classForName("java.lang.Float")
            : floatClass;

        _addInputNode(
            new InputNode( QUATERN_B_NAME, QUATERN_B_DESC, class_type));
        _addInputNode(
            new InputNode( QUATERN_C_NAME, QUATERN_C_DESC, class_type));
        _addInputNode(
            new InputNode( QUATERN_D_NAME, QUATERN_D_DESC, class_type));

        class_type = (floatClass == null)
            ? floatClass = classForName("java.lang.Float")
            : floatClass;

        _addInputNode(
            new InputNode( QOFFSET_X_NAME, QOFFSET_X_DESC, class_type));
        _addInputNode(
            new InputNode( QOFFSET_Y_NAME, QOFFSET_Y_DESC, class_type));
        _addInputNode(
            new InputNode( QOFFSET_Z_NAME, QOFFSET_Z_DESC, class_type));

        // Every output node is typed Double, matching the new Double values that
        // generateOutputValues sets.
        class_type = (doubleClass == null)
            ? doubleClass = classForName("java.lang.Double")
            : doubleClass;

        // The row cosine outputs come from the first column of the converted rotation matrix.
        _addOutputNode(
            new OutputNode( X_ROW_NAME, X_ROW_DESC, class_type));
        _addOutputNode(
            new OutputNode( Y_ROW_NAME, Y_ROW_DESC, class_type));
        _addOutputNode(
            new OutputNode( Z_ROW_NAME, Z_ROW_DESC, class_type));

        class_type = (doubleClass == null)
            ? doubleClass = classForName("java.lang.Double")
            : doubleClass;

        // The column cosine outputs come from the second matrix column.
        _addOutputNode(
            new OutputNode( X_COL_NAME, X_COL_DESC, class_type));
        _addOutputNode(
            new OutputNode( Y_COL_NAME, Y_COL_DESC, class_type));
        _addOutputNode(
            new OutputNode( Z_COL_NAME, Z_COL_DESC, class_type));

        class_type = (doubleClass == null)
            ? doubleClass = classForName("java.lang.Double")
            : doubleClass;

        // The stack cosine outputs come from the third matrix column, whose sign also depends on
        // qfac.
        _addOutputNode(
            new OutputNode( X_STK_NAME, X_STK_DESC, class_type));
        _addOutputNode(
            new OutputNode( Y_STK_NAME, Y_STK_DESC, class_type));
        _addOutputNode(
            new OutputNode( Z_STK_NAME, Z_STK_DESC, class_type));

        class_type = (doubleClass == null)
            ? doubleClass = classForName("java.lang.Double")
            : doubleClass;

        // Image position outputs are the qoffset values mapped into DICOM axes.
        _addOutputNode(
            new OutputNode( X_IMG_NAME, X_IMG_DESC, class_type));
        _addOutputNode(
            new OutputNode( Y_IMG_NAME, Y_IMG_DESC, class_type));
        _addOutputNode(
            new OutputNode( Z_IMG_NAME, Z_IMG_DESC, class_type));
    }

    /**
     * Builds the same node set as the one-argument constructor by delegating to it.
     */
    public NiftiToDicomSpace ( String name, ProcessorProperty[] hashProps) {
        this( name);
    }

    /**
     * Returns multi-line help text that contrasts the NIFTI and DICOM patient axes and explains
     * the qform formula and direction cosines; the text is built fresh on each call.
     */
    public String getLongDescription () {
        StringBuffer buffer = new StringBuffer();

        buffer.append( "NIFTI STANDARDS:\n");

        buffer.append( "\n");
        buffer.append( "The x-y-z coordinate system on a patient is defined so\n");
        buffer.append( "that the x axis points to the patient's right, the y axis\n");
        buffer.append( "points to the patient's anterior, and the z axis points\n");
        buffer.append( "to the patient's head:\n");
        buffer.append( "\n");
        buffer.append( "    (*+*)            ^ Z\n");
        buffer.append( "     _|_             |\n");
        buffer.append( "      |            Y |\n");
        buffer.append( "     / \\      X < -- 0\n");
        buffer.append( "\n");

        buffer.append( "When quaternions are used to define the coordinate system\n");
        buffer.append( "(qform_code > 0), the formula for computing the\n");
        buffer.append( "coordinate (x,y,z) from the pixel at indices (i,j,k) is:\n");
        buffer.append( "\n");
        // With i=j=k=0 this formula reduces to the offsets, which is why the offsets alone give
        // the DICOM image position.
        buffer.append( "[x]   [R11 R12 R13] [       pixdim[1] * i]   [qoffset_x]\n");
        buffer.append( "[y] = [R21 R22 R23] [       pixdim[2] * j] + [qoffset_y]\n");
        buffer.append( "[z]   [R31 R32 R33] [qfac * pixdim[3] * k]   [qoffset_z]\n");
        buffer.append( "\n");
        buffer.append( "where the element Rij of the rotation matrix are defined\n");
        buffer.append( "using the quaternion parameters (b,c,d).");
        buffer.append( "\n");

        buffer.append( "\n");

        buffer.append( "DICOM STANDARDS:\n");

        buffer.append( "\n");
        buffer.append( "The x-y-z coordinate system on a patient is defined so\n");
        buffer.append( "that the x axis points to the patient's left, the y axis\n");
        buffer.append( "points to the patient's posterior, and the z axis points\n");
        buffer.append( "to the patient's head:\n");
        buffer.append( "\n");
        buffer.append( "    (*+*)     ^ Z\n");
        buffer.append( "     _|_      |\n");
        buffer.append( "      |       | Y\n");
        buffer.append( "     / \\      x -- > X\n");
        buffer.append( "\n");

        buffer.append( "The image plane is defined by two vectors.  Each vector\n");
        buffer.append( "starts at the top left corner of the image plane.  The\n");
        buffer.append( "first vector points along the top row of the image plane.\n");
        buffer.append( "The second vector points along the left column of the\n");
        buffer.append( "image plane:\n");
        buffer.append( "\n");
        buffer.append( "    *-----------------> 1st vector\n");
        buffer.append( "    |&&&&&&&&&&&&&&&&&\n");
        buffer.append( "    |&&&&&&&&&&&&&&&&&\n");
        buffer.append( "    |&& Image Plane &&\n");
        buffer.append( "    |&&&&&&&&&&&&&&&&&\n");
        buffer.append( "    |&&&&&&&&&&&&&&&&&\n");
        buffer.append( "    V \n");
        buffer.append( "      2nd vector\n");
        buffer.append( "\n");

        buffer.append( "The row and column vectors are given in the x-y-z\n");
        buffer.append( "coordinate system defined above.  The magnitude of each\n");
        buffer.append( "projection (x,y,z) is given as a cosine of the angle it\n");
        buffer.append( "makes with that projection axis (== direction cosines);\n");
        buffer.append( "e.g:\n");
        buffer.append( "\n");
        buffer.append( " vector along x axis:\n");
        buffer.append( "  -  0 degree angle with x axis\n");
        buffer.append( "  - 90 degree angle with y axis\n");
        buffer.append( "  - 90 degree angle with z axis\n");
        buffer.append( "\n");
        // The same reasoning gives [0,1,0] for a vector along y and [0,0,1] for one along z.
        buffer.append( " ==> vector = [cos(0), cos(90), cos(90)] = [1, 0, 0]\n");

        return buffer.toString();
    }

    /**
     * Reads all seven inputs, builds the 3x3 rotation from the quaternion, adjusts it for qfac and
     * the axis flip, then publishes matrix columns and offsets; outputs are set only when every
     * input is present.
     */
    public void generateOutputValues () throws ProcessingException {
        try {
            // read input parameters
            Float qfac = (Float) _getInputValue( QFAC_NAME, null);
            // A missing qfac ends the call silently with no outputs set, rather than raising an
            // error.
            if(qfac == null) return;

            Float b = (Float) _getInputValue( QUATERN_B_NAME, null);
            Float c = (Float) _getInputValue( QUATERN_C_NAME, null);
            Float d = (Float) _getInputValue( QUATERN_D_NAME, null);
            // All three quaternion parameters are needed to recover a and the matrix, so any null
            // stops processing.
            if(b == null || c == null || d == null) return;

            Float qx = (Float) _getInputValue( QOFFSET_X_NAME, null);
            Float qy = (Float) _getInputValue( QOFFSET_Y_NAME, null);
            Float qz = (Float) _getInputValue( QOFFSET_Z_NAME, null);
            // The offsets are checked before any output is written, so a null here leaves every
            // output untouched instead of half-set.
            if(qx == null || qy == null || qz == null) return;

            // compute rotation matrix
            double bd = b.doubleValue();
            double cd = c.doubleValue();
            double dd = d.doubleValue();
            // a is recovered from the unit-quaternion rule a²+b²+c²+d²=1, so it is never negative.
            // If b²+c²+d² exceeds 1, a is taken as zero (a 180-degree rotation), as NIFTI
            // specifies. For example, b=c=d=0 gives a=1 and the identity matrix.
            double a = Math.sqrt(Math.max(0.0, 1.0 - (bd*bd) - (cd*cd) - (dd*dd) ));

            // Standard unit-quaternion rotation matrix. For example b=1, c=d=0 gives a=0, so
            // r11=1, r22=-1, r33=-1 and every off-diagonal term is 0, which is a 180-degree turn
            // about x.
            double  r11 = a*a + bd*bd - cd*cd - dd*dd ,
                    r12 = 2.0 * bd*cd - 2.0 * a*dd,     // note: a must be sqrt
                    r13 = 2.0 * bd*dd + 2.0 * a*cd,     // note: a must be sqrt
                    r21 = 2.0 * bd*cd + 2.0 * a*dd,     // note: a must be sqrt
                    r22 = a*a + cd*cd - bd*bd - dd*dd ,
                    r23 = 2.0 * cd*dd - 2.0 * a*bd,     // note: a must be sqrt
                    r31 = 2.0 * bd*dd - 2.0 * a*cd,     // note: a must be sqrt
                    r32 = 2.0 * cd*dd + 2.0 * a*bd,     // note: a must be sqrt
                    r33 = a*a + dd*dd - cd*cd - bd*bd;

            // A negative qfac mirrors the k (slice) axis, which the formula applies as qfac times
            // the k term, so only the third column changes sign. For example the identity with
            // qfac=-1 gives r33=-1.
            if(qfac.floatValue() < 0.0f) {
                r13 *= -1.0;
                r23 *= -1.0;
                r33 *= -1.0;
            }

            // convert from NIFTI's coord system to DICOM's coord system
            // (x and y axes are flipped, z points to the head in both)
            r11 *= -1.0;
            // Rows one and two hold the x and y components, so negating all six of their entries
            // flips x and y for every column while leaving z alone. For example the identity
            // matrix becomes row cosine (-1,0,0), column cosine (0,-1,0) and stack cosine (0,0,1).
            r12 *= -1.0;
            r13 *= -1.0;
            r21 *= -1.0;
            r22 *= -1.0;
            r23 *= -1.0;

            // set the output parameters
            _setOutputValue( X_ROW_NAME, new Double( r11));
            // Each DICOM vector is read down a matrix column (r11,r21,r31), not across a row,
            // because column j is where axis j of the voxel grid lands in patient space.
            _setOutputValue( Y_ROW_NAME, new Double( r21));
            _setOutputValue( Z_ROW_NAME, new Double( r31));

            // Second column, giving where the j index points.
            _setOutputValue( X_COL_NAME, new Double( r12));
            _setOutputValue( Y_COL_NAME, new Double( r22));
            _setOutputValue( Z_COL_NAME, new Double( r32));

            // Third column, carrying the qfac sign flip applied earlier.
            _setOutputValue( X_STK_NAME, new Double( r13));
            _setOutputValue( Y_STK_NAME, new Double( r23));
            _setOutputValue( Z_STK_NAME, new Double( r33));

            // The offsets are the patient position of voxel (0,0,0); x and y are negated for the
            // same axis flip applied to the matrix, and z keeps its sign. For example offsets
            // (10,20,30) give position (-10,-20,30).
            _setOutputValue( X_IMG_NAME, new Double( -qx.doubleValue()));
            _setOutputValue( Y_IMG_NAME, new Double( -qy.doubleValue()));
            _setOutputValue( Z_IMG_NAME, new Double( qz.doubleValue()));
        }
        catch(Exception e) {
            // Any failure, such as a ClassCastException when an input holds something other than a
            // Float, is wrapped with this processor's string form and rethrown as a
            // ProcessingException.
            String msg = "Unable to generate output values for \"" + this + "\".";
            throw new ProcessingException( msg, e);
        }
    } //~ generateOutputValues()

    /**
     * Loads a class by name, turning a missing class into an error.
     */
    static Class classForName ( String name) {
        // Lets the constructor look up classes without declaring a checked exception.
        try {
            return Class.forName( name);
        }
        catch(ClassNotFoundException e) {
            // The checked ClassNotFoundException is turned into the unchecked
            // NoClassDefFoundError, keeping only its message, so callers need no throws clause.
            throw new NoClassDefFoundError( e.getMessage());
        }
    }

} //~ NiftiToDicomSpace
