package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/** A processor for converting MINC voxel coordinates to the Talairach
 *  coordinate system.
 *
 *  <P> MINC coordinates place an image volume in the following orientation:
 *  The X direction increases from left to right.  The Y direction increases
 *  from posterior to anterior.  The Z direction increases from bottom to
 *  top.</P>
 *
 ***************************************************************************/
public class MincToTalairachSpace extends Processor {

    /** A string describing the possible Talairach directions. */
    private static String DIRS =
     Talairach.POSITIVE_X + ", " + Talairach.NEGATIVE_X +
     ", "                    + Talairach.POSITIVE_Y +
     ", "                    + Talairach.NEGATIVE_Y +
     ", "                    + Talairach.POSITIVE_Z +
     ", "                    + Talairach.NEGATIVE_Z;

    /** The description of this processor. */
    private static String DESC =
        "Converts from MINC coordinates to Talairach space.";

    /** The name of the property for input node v1. */
    private static String V1_NAME = "Row Name";

    /** The description of property for input node v1. */
    private static String V1_DESC =
        "MINC name for the fastest varying dimension.";

    /** The name of the property for input node v2. */
    private static String V2_NAME = "Column Name";

    /** The description of property for input node v2. */
    private static String V2_DESC =
        "MINC name for the 2nd fastest varying dimension.";

    /** The name of the property for input node v3. */
    private static String V3_NAME = "Stack Name";

    /** The description of property for input node v3. */
    private static String V3_DESC =
        "MINC name for the 3nd fastest varying dimension.";

    /** The name of the property for input node xspace step. */
    private static String XSPACE_STEP_NAME = "Xspace Step";

    /** The description of property for input node xspace step. */
    private static String XSPACE_STEP_DESC =
        "Step size between adjacent voxels in the xspace direction.";

    /** The name of the property for input node xspace x. */
    private static String XSPACE_X_NAME = "Xspace X Direction Cosine";

    /** The description of property for input node xspace x. */
    private static String XSPACE_X_DESC = "Direction cosine along X.";

    /** The name of the property for input node xspace y. */
    private static String XSPACE_Y_NAME = "Xspace Y Direction Cosine";

    /** The description of property for input node xspace y. */
    private static String XSPACE_Y_DESC = "Direction cosine along Y.";

    /** The name of the property for input node xspace z. */
    private static String XSPACE_Z_NAME = "Xspace Z Direction Cosine";

    /** The description of property for input node xspace z. */
    private static String XSPACE_Z_DESC = "Direction cosine along Z.";

    /** The name of the property for input node yspace step. */
    private static String YSPACE_STEP_NAME = "Yspace Step";

    /** The description of property for input node yspace step. */
    private static String YSPACE_STEP_DESC =
        "Step size between adjacent voxels in the yspace direction.";

    /** The name of the property for input node yspace x. */
    private static String YSPACE_X_NAME = "Yspace X Direction Cosine";

    /** The description of property for input node yspace x. */
    private static String YSPACE_X_DESC = "Direction cosine along X.";

    /** The name of the property for input node yspace y. */
    private static String YSPACE_Y_NAME = "Yspace Y Direction Cosine";

    /** The description of property for input node yspace y. */
    private static String YSPACE_Y_DESC = "Direction cosine along Y.";

    /** The name of the property for input node yspace z. */
    private static String YSPACE_Z_NAME = "Yspace Z Direction Cosine";

    /** The description of property for input node yspace z. */
    private static String YSPACE_Z_DESC = "Direction cosine along Z.";

    /** The name of the property for input node zspace step. */
    private static String ZSPACE_STEP_NAME = "Zspace Step";

    /** The description of property for input node zspace step. */
    private static String ZSPACE_STEP_DESC =
        "Step size between adjacent voxels in the zspace direction.";

    /** The name of the property for input node zspace x. */
    private static String ZSPACE_X_NAME = "Zspace X Direction Cosine";

    /** The description of property for input node zspace x. */
    private static String ZSPACE_X_DESC = "Direction cosine along X.";

    /** The name of the property for input node zspace y. */
    private static String ZSPACE_Y_NAME = "Zspace Y Direction Cosine";

    /** The description of property for input node zspace y. */
    private static String ZSPACE_Y_DESC = "Direction cosine along Y.";

    /** The name of the property for input node zspace z. */
    private static String ZSPACE_Z_NAME = "Zspace Z Direction Cosine";

    /** The description of property for input node zspace z. */
    private static String ZSPACE_Z_DESC = "Direction cosine along Z.";

    /** The name of the property for output node v1 transformation. */
    private static String V1_T_NAME = "Row Talairach Coordinate";

    /** The description of property for output node v1 transformation. */
    private static String V1_T_DESC = DIRS;

    /** The name of the property for output node v1 step. */
    private static String V1_STEP_NAME = "Row Spacing";

    /** The description of property for output node v1 step. */
    private static String V1_STEP_DESC =
        "Step size between adjacent voxels in the rows.";

    /** The name of the property for output node v2 transformation. */
    private static String V2_T_NAME = "Column Talairach Coordinate";

    /** The description of property for output node v2 transformation. */
    private static String V2_T_DESC = DIRS;

    /** The name of the property for output node v2 step. */
    private static String V2_STEP_NAME = "Column Spacing";

    /** The description of property for output node v2 step. */
    private static String V2_STEP_DESC =
        "Step size between adjacent voxels in the columns.";

    /** The name of the property for output node v3 transformation. */
    private static String V3_T_NAME = "Stack Talairach Coordinate";

    /** The description of property for output node v3 transformation. */
    private static String V3_T_DESC = DIRS;

    /** The name of the property for output node v3 step. */
    private static String V3_STEP_NAME = "Stack Spacing";

    /** The description of property for output node v3 step. */
    private static String V3_STEP_DESC =
        "Step size between adjacent voxels in the stack.";


/*  CONSTRUCTORS  ============================================================*/

    /** Constructs a processor with the unique name.
     *
     ***********************************************************************/
    public MincToTalairachSpace(String uniqueName) {
        super(uniqueName, DESC);

        // The String and Double classes are looked up once and kept in the static fields
        // stringClass and doubleClass; each block below reuses the cached class when it is already
        // set.
        Class clazz;
        InputNode node;
        String name = "MINC Dimension Restriction";
        String desc = "Allowed values are xspace, yspace, zspace.";

        // These are the three MINC dimension names. One restriction object is shared by all three
        // name inputs, so each of them accepts the same set.
        Vector values = new Vector(3);
        values.addElement("xspace");
        values.addElement("yspace");
        values.addElement("zspace");
        SetRestriction restrict =
            new SetRestriction(name, desc, values);

        // Create the input nodes.
        clazz = (stringClass == null)
              ? (stringClass = classForName("java.lang.String"))
              : stringClass;
        node = new InputNode(V1_NAME, V1_DESC, clazz);
        // The restriction limits this input to xspace, yspace or zspace, the only names the
        // lookups in generateOutputValues recognise.
        node.setRestriction(restrict);
        _addInputNode(node);

        clazz = (stringClass == null)
              ? (stringClass = classForName("java.lang.String"))
              : stringClass;
        node = new InputNode(V2_NAME, V2_DESC, clazz);
        node.setRestriction(restrict);
        _addInputNode(node);

        clazz = (stringClass == null)
              ? (stringClass = classForName("java.lang.String"))
              : stringClass;
        node = new InputNode(V3_NAME, V3_DESC, clazz);
        node.setRestriction(restrict);
        _addInputNode(node);

        clazz = (doubleClass == null)
              ? (doubleClass = classForName("java.lang.Double"))
              : doubleClass;
        // Each MINC dimension takes a step size and three direction cosines, all typed as Double.
        _addInputNode(new InputNode(XSPACE_STEP_NAME, XSPACE_STEP_DESC, clazz));
        _addInputNode(new InputNode(XSPACE_X_NAME, XSPACE_X_DESC, clazz));
        _addInputNode(new InputNode(XSPACE_Y_NAME, XSPACE_Y_DESC, clazz));
        _addInputNode(new InputNode(XSPACE_Z_NAME, XSPACE_Z_DESC, clazz));

        clazz = (doubleClass == null)
              ? (doubleClass = classForName("java.lang.Double"))
              : doubleClass;
        _addInputNode(new InputNode(YSPACE_STEP_NAME, YSPACE_STEP_DESC, clazz));
        _addInputNode(new InputNode(YSPACE_X_NAME, YSPACE_X_DESC, clazz));
        _addInputNode(new InputNode(YSPACE_Y_NAME, YSPACE_Y_DESC, clazz));
        _addInputNode(new InputNode(YSPACE_Z_NAME, YSPACE_Z_DESC, clazz));

        clazz = (doubleClass == null)
              ? (doubleClass = classForName("java.lang.Double"))
              : doubleClass;
        _addInputNode(new InputNode(ZSPACE_STEP_NAME, ZSPACE_STEP_DESC, clazz));
        _addInputNode(new InputNode(ZSPACE_X_NAME, ZSPACE_X_DESC, clazz));
        _addInputNode(new InputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC, clazz));
        _addInputNode(new InputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC, clazz));


        // Create the output nodes.
        clazz = (stringClass == null)
              ? (stringClass = classForName("java.lang.String"))
              : stringClass;
        // The direction outputs carry one of the Talairach constants, or null when a dimension
        // does not lie clearly along one axis.
        _addOutputNode(new OutputNode(V1_T_NAME, V1_T_DESC, clazz));
        _addOutputNode(new OutputNode(V2_T_NAME, V2_T_DESC, clazz));
        _addOutputNode(new OutputNode(V3_T_NAME, V3_T_DESC, clazz));

        clazz = (doubleClass == null)
              ? (doubleClass = classForName("java.lang.Double"))
              : doubleClass;
        // The spacing outputs are always non-negative, because the sign of a step is carried by
        // the direction output instead.
        _addOutputNode(new OutputNode(V1_STEP_NAME, V1_STEP_DESC, clazz));
        _addOutputNode(new OutputNode(V2_STEP_NAME, V2_STEP_DESC, clazz));
        _addOutputNode(new OutputNode(V3_STEP_NAME, V3_STEP_DESC, clazz));
    }


    /** Constructs a processor with a unique name and properties.
     *
     ***********************************************************************/
    public MincToTalairachSpace(String name, ProcessorProperty[] properties) {
        // The properties argument is not used, so this builds the same processor as the
        // one-argument constructor.
        this(name);
    }


/*  MEMBER DEFINITIONS  ======================================================*/

    /** Retrieves a long description of the processor.
     *
     ***********************************************************************/
    public String getLongDescription() {
        StringBuffer desc = new StringBuffer();
        desc.append("MINC STANDARDS:\n");
        desc.append("\n");
        desc.append("Voxel coordinates are defined as follows:\n");
        desc.append("\n");
        desc.append("V1 = Fastest varying dimension\n");
        desc.append("V2 = Second fastest varying dimension\n");
        desc.append("V3 = Third fastest varying dimension\n");
        desc.append("\n");
        desc.append("            ^\n");
        desc.append("            V3                                  ^\n");
        desc.append("            |                     *------------ V1\n");
        desc.append("            |                     |\n");
        desc.append("  image #2  |                     | ###########  rows ->\n");
        desc.append("  image #1  |                     | ###########\n");
        desc.append("  image #0  |           ^         | ###########  columns\n");
        desc.append("            *---------- V1        |                 |\n");
        // Each "\\" in these literals prints a single backslash in the diagram.
        desc.append("             \\                  ^                   V\n");
        desc.append("              \\                 V2\n");
        desc.append("               \\ ^\n");
        desc.append("                 V2\n");
        desc.append("\n");
        desc.append("Each coordinate is given a name (\"xspace\", \"yspace\",\n");
        desc.append("or \"zspace\") to indicate the patient's orientation.\n");
        desc.append("Each name by itself does not indicate the orientation; it\n");
        desc.append("is merely a label that denotes a set of directional\n");
        desc.append("cosines, step size, and starting location (origin).  It is\n");
        desc.append("then possible, for example, for \"xspace\" to denote the\n");
        desc.append("Y direction if its directional cosines point in that\n");
        desc.append("direction.  Note that if the step size is negative, then\n");
        desc.append("the direction is reversed.\n");
        desc.append("\n");
        desc.append("MINC puts its coordinates in Talairach space so that\n");
        desc.append("the x-y-z coordinate system on a patient is defined so\n");
        desc.append("that the positive x axis points from the patient's left\n");
        desc.append("to right, the positive y axis points from posterior to\n");
        desc.append("anterior, and the positive z axis points from inferior to\n");
        desc.append("superior:\n");
        desc.append("\n");
        desc.append("    (*+*)            ^ Z\n");
        desc.append("     _|_             |\n");
        desc.append("      |            Y |\n");
        desc.append("     / \\      X < -- 0\n");

        return desc.toString();
    }


    /** Generates the output values.
     *
     *  <P> If any dimension name is missing, all outputs are cleared.
     *  Missing direction cosines default to the matching axis and missing
     *  step sizes default to 1 when finding the Talairach directions.</P>
     *
     *  @throws ProcessingException if the output values could not be created.
     *
     ***********************************************************************/
    public void generateOutputValues() throws ProcessingException {
        try {
            // Inputs are read with a null default, so an unconnected or empty input shows up as
            // null.
            String v1  = (String)_getInputValue(V1_NAME, null);
            String v2  = (String)_getInputValue(V2_NAME, null);
            String v3  = (String)_getInputValue(V3_NAME, null);

            // If any dimension name is missing, all six outputs are cleared together; no partial
            // result is produced.
            if (v1 == null || v2 == null || v3 == null) {
                _setOutputValues(null, null, null, null, null, null);
                return;
            }

            Double xstep   = (Double)_getInputValue(XSPACE_STEP_NAME, null);
            Double xcx     = (Double)_getInputValue(XSPACE_X_NAME, null);
            Double xcy     = (Double)_getInputValue(XSPACE_Y_NAME, null);
            Double xcz     = (Double)_getInputValue(XSPACE_Z_NAME, null);
            // If any one cosine is missing, all three are replaced, so a partial set is discarded.
            // xspace defaults to the unit X axis (1, 0, 0).
            if (xcx == null || xcy == null || xcz == null) {
                xcx = new Double(1);
                xcy = new Double(0);
                xcz = new Double(0);
            }

            Double ystep   = (Double)_getInputValue(YSPACE_STEP_NAME, null);
            Double ycx     = (Double)_getInputValue(YSPACE_X_NAME, null);
            Double ycy     = (Double)_getInputValue(YSPACE_Y_NAME, null);
            Double ycz     = (Double)_getInputValue(YSPACE_Z_NAME, null);
            // yspace defaults to the unit Y axis (0, 1, 0), with the same all-or-nothing rule.
            if (ycx == null || ycy == null || ycz == null) {
                ycx = new Double(0);
                ycy = new Double(1);
                ycz = new Double(0);
            }

            Double zstep   = (Double)_getInputValue(ZSPACE_STEP_NAME, null);
            Double zcx     = (Double)_getInputValue(ZSPACE_X_NAME, null);
            Double zcy     = (Double)_getInputValue(ZSPACE_Y_NAME, null);
            Double zcz     = (Double)_getInputValue(ZSPACE_Z_NAME, null);
            // zspace defaults to the unit Z axis (0, 0, 1), with the same all-or-nothing rule.
            if (zcx == null || zcy == null || zcz == null) {
                zcx = new Double(0);
                zcy = new Double(0);
                zcz = new Double(1);
            }

            // Spacing is read before the steps are defaulted below. As a result, a missing step
            // gives a null spacing output rather than 1.
            Double v1step  = _getStepSpacing(v1, xstep, ystep, zstep);
            Double v2step  = _getStepSpacing(v2, xstep, ystep, zstep);
            Double v3step  = _getStepSpacing(v3, xstep, ystep, zstep);


            // A default of 1 is positive, so a missing step never flips the direction found from
            // the cosines.
            xstep = (xstep == null) ? new Double(1) : xstep;
            ystep = (ystep == null) ? new Double(1) : ystep;
            zstep = (zstep == null) ? new Double(1) : zstep;

            // Two dimensions given the same name get the same direction and spacing.
            String v1t = _getTalairachCoordinate(v1, xstep, xcx, xcy, xcz,
                                                     ystep, ycx, ycy, ycz,
                                                     zstep, zcx, zcy, zcz);

            String v2t = _getTalairachCoordinate(v2, xstep, xcx, xcy, xcz,
                                                     ystep, ycx, ycy, ycz,
                                                     zstep, zcx, zcy, zcz);

            String v3t = _getTalairachCoordinate(v3, xstep, xcx, xcy, xcz,
                                                     ystep, ycx, ycy, ycz,
                                                     zstep, zcx, zcy, zcz);

            _setOutputValues(v1t, v1step, v2t, v2step, v3t, v3step);
        } catch (Exception exc) {
            // Any exception, such as a ClassCastException when an input is not a String or Double,
            // is wrapped so callers see only ProcessingException with the cause attached.
            String str = "Unable to generate output values for \"" +
                         this + "\".";
            throw new ProcessingException(str, exc);
        }
    }


    /** Gets the step size for a dimension.
     *
     *  @param  dimension       name of the dimension
     *  @param  xstep           step size along x
     *  @param  ystep           step size along y
     *  @param  zstep           step size along z
     *  @return step size for the dimension.
     *
     ***********************************************************************/
    private Double _getStepSpacing(String dimension,
                                   Double xstep,
                                   Double ystep,
                                   Double zstep) {
        // A name other than the three MINC names leaves this null. The same holds when the
        // matching step is null.
        Double retval = null;

        if (dimension.equals("xspace")) {
            retval = xstep;
        } else if (dimension.equals("yspace")) {
            retval = ystep;
        } else if (dimension.equals("zspace")) {
            retval = zstep;
        }

        // Only the magnitude is kept, so a step of -2.5 gives a spacing of 2.5; its sign goes into
        // the direction instead.
        if (retval != null) {
            retval = new Double(Math.abs(retval.doubleValue()));
        }

        return retval;
    }


    /** Gets the Talairach coordinate of a MINC dimension.
     *
     *  @param  dimension       name of the dimension
     *  @param  xstep           step size along x
     *  @param  xcx             x cosine along x
     *  @param  xcy             y cosine along x
     *  @param  xcz             z cosine along x
     *  @param  ystep           step size along y
     *  @param  ycx             x cosine along y
     *  @param  ycy             y cosine along y
     *  @param  ycz             z cosine along y
     *  @param  zstep           step size along z
     *  @param  zcx             x cosine along z
     *  @param  zcy             y cosine along z
     *  @param  zcz             z cosine along z
     *  @return the Talairach coordinate for the dimension.
     *
     ***********************************************************************/
    private String _getTalairachCoordinate(String dimension,
                                           Double xstep,
                                           Double xcx, Double xcy, Double xcz,
                                           Double ystep,
                                           Double ycx, Double ycy, Double ycz,
                                           Double zstep,
                                           Double zcx, Double zcy, Double zcz) {
        // For an unrecognised name all four stay 0. No cosine then exceeds the threshold, so the
        // result is null.
        double step = 0;
        double cx   = 0;
        double cy   = 0;
        double cz   = 0;

        if (dimension.equals("xspace")) {
            step = xstep.doubleValue();
            cx   = xcx.doubleValue();
            cy   = xcy.doubleValue();
            cz   = xcz.doubleValue();
        } else if (dimension.equals("yspace")) {
            step = ystep.doubleValue();
            cx   = ycx.doubleValue();
            cy   = ycy.doubleValue();
            cz   = ycz.doubleValue();
        } else if (dimension.equals("zspace")) {
            step = zstep.doubleValue();
            cx   = zcx.doubleValue();
            cy   = zcy.doubleValue();
            cz   = zcz.doubleValue();
        }

        // This delegates to the overload that tests cosines and the sign of the step.
        return _getTalairachCoordinate(step, cx, cy, cz);
    }


    /** Finds the axis direction that the dimension points along.
     *
     *  @param  step            step size along the dimension
     *  @param  cx              x cosine along the dimension
     *  @param  cy              y cosine along the dimension
     *  @param  cz              z cosine along the dimension
     *  @return direction of the axis the dimension points along, or
     *          <CODE>null</CODE> if it is not clearly along one axis.
     *
     ***********************************************************************/
    private String _getTalairachCoordinate(double step,
                                           double cx,
                                           double cy,
                                           double cz) {
        String retval = null;

        // This is cos 45 degrees. In a unit vector at most one component can exceed it in
        // magnitude, so at most one branch below matches. For example, (0.8, 0.6, 0) gives +x,
        // (0.6, -0.8, 0) gives -y, and (0.7071, 0.7071, 0) gives null, because a vector at or near
        // 45 degrees is not clearly along one axis.
        double halfSqrt2 = 0.707106781;


        // Find the corresponding direction.
        if (cx > halfSqrt2) {
            // The other two cosines must also stay below the threshold, so a vector that is not
            // unit length cannot match two axes.
            if (Math.abs(cy) < halfSqrt2 && Math.abs(cz) < halfSqrt2) {
                retval = Talairach.POSITIVE_X;
            }
        } else if (Math.abs(cx) < halfSqrt2) {
            // Here |cx| is below the threshold, so the Y and Z components decide the direction.
            if (cy > halfSqrt2) {
                if (Math.abs(cz) < halfSqrt2) {
                    retval = Talairach.POSITIVE_Y;
                }
            } else if (Math.abs(cy) < halfSqrt2) {
                if (cz > halfSqrt2) {
                    retval = Talairach.POSITIVE_Z;
                } else if (cz < -1.0 * halfSqrt2) {
                    retval = Talairach.NEGATIVE_Z;
                }
            } else if (cy < -1.0 * halfSqrt2 && Math.abs(cz) < halfSqrt2) {
                retval = Talairach.NEGATIVE_Y;
            }
        } else if (cx < -1.0 * halfSqrt2 &&
                   Math.abs(cy) < halfSqrt2 && Math.abs(cz) < halfSqrt2) {
            retval = Talairach.NEGATIVE_X;
        }


        // Is the step size negative?
        if (retval != null && step < 0) {
            // Identity comparison works because retval only ever holds one of the constant
            // references assigned above. A negative step reverses the axis; for example, cosines
            // (1, 0, 0) with step -2 give -x.
            if (retval == Talairach.POSITIVE_X) {
                retval = Talairach.NEGATIVE_X;
            } else if (retval == Talairach.NEGATIVE_X) {
                retval = Talairach.POSITIVE_X;
            } else if (retval == Talairach.POSITIVE_Y) {
                retval = Talairach.NEGATIVE_Y;
            } else if (retval == Talairach.NEGATIVE_Y) {
                retval = Talairach.POSITIVE_Y;
            } else if (retval == Talairach.POSITIVE_Z) {
                retval = Talairach.NEGATIVE_Z;
            } else if (retval == Talairach.NEGATIVE_Z) {
                retval = Talairach.POSITIVE_Z;
            }
        }

        // The result is null when no single axis matches; the sign of the step is then ignored.
        return retval;
    }


    /** Sets the output values.
     *
     *  @param  v1t             talairach coordinate of fastest changing
     *                          dimension
     *  @param  v1step          step size of fastest changing dimension
     *  @param  v2t             talairach coordinate of second fastest changing
     *                          dimension
     *  @param  v2step          step size of second fastest changing
     *                          dimension
     *  @param  v3t             talairach coordinate of third fastest changing
     *                          dimension
     *  @param  v3step          step size of third fastest changing
     *                          dimension
     *
     ***********************************************************************/
    private void _setOutputValues(String v1t, Double v1step,
                                  String v2t, Double v2step,
                                  String v3t, Double v3step) {
        // Outputs are written in name/spacing pairs for each dimension, including null values when
        // clearing.
        _setOutputValue(V1_T_NAME, v1t);
        _setOutputValue(V1_STEP_NAME, v1step);

        _setOutputValue(V2_T_NAME, v2t);
        _setOutputValue(V2_STEP_NAME, v2step);

        _setOutputValue(V3_T_NAME, v3t);
        _setOutputValue(V3_STEP_NAME, v3step);
    }


    /** Utility method to get the class for a specified string.
     *
     ***********************************************************************/
    static Class classForName(String className) {
        // A missing class is rethrown as an unchecked NoClassDefFoundError, so the constructor
        // does not have to declare ClassNotFoundException.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }


/*  CLASS VARIABLES  =========================================================*/

    /** Storage for the string class. */
    static Class stringClass;

    /** Storage for the double class. */
    static Class doubleClass;
}
