/*
 * Turns MINC volume geometry into Talairach axis labels for the three voxel dimensions. The
 * constructor registers three dimension-name inputs, twelve Double inputs and six outputs.
 * generateOutputValues reads those inputs by name and fills default cosines and steps where they
 * are missing. For each dimension, named fastest-varying first, it calls _getStepSpacing to get an
 * absolute spacing and _getTalairachCoordinate to get a signed label such as "+x".
 * _setOutputValues then writes all six results. The static stringClass and doubleClass fields are
 * shared by every instance and are filled lazily through loadClass.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class MincToTalairachSpace extends Processor {

    ////////////////////
    // Constants
    ////////////////////

    private static String DIRS =
        new StringBuffer().append(Talairach.POSITIVE_X).append(", ")
                          .append(Talairach.NEGATIVE_X).append(", ")
                          .append(Talairach.POSITIVE_Y).append(", ")
                          .append(Talairach.NEGATIVE_Y).append(", ")
                          .append(Talairach.POSITIVE_Z).append(", ")
                          .append(Talairach.NEGATIVE_Z).toString();

    /**
     * Short description passed to the Processor superclass; getLongDescription supplies the longer
     * help text.
     */
    private static String DESC = "Converts from MINC coordinates to Talairach space.";

    private static String V1_NAME = "Row Name";
    private static String V1_DESC = "MINC name for the fastest varying dimension.";
    private static String V2_NAME = "Column Name";
    private static String V2_DESC = "MINC name for the 2nd fastest varying dimension.";
    private static String V3_NAME = "Stack Name";
    private static String V3_DESC = "MINC name for the 3nd fastest varying dimension.";

    private static String XSPACE_STEP_NAME = "Xspace Step";
    private static String XSPACE_STEP_DESC = "Step size between adjacent voxels in the xspace direction.";
    private static String XSPACE_X_NAME = "Xspace X Direction Cosine";
    private static String XSPACE_X_DESC = "Direction cosine along X.";
    private static String XSPACE_Y_NAME = "Xspace Y Direction Cosine";
    private static String XSPACE_Y_DESC = "Direction cosine along Y.";
    private static String XSPACE_Z_NAME = "Xspace Z Direction Cosine";
    private static String XSPACE_Z_DESC = "Direction cosine along Z.";

    private static String YSPACE_STEP_NAME = "Yspace Step";
    private static String YSPACE_STEP_DESC = "Step size between adjacent voxels in the yspace direction.";
    private static String YSPACE_X_NAME = "Yspace X Direction Cosine";
    private static String YSPACE_X_DESC = "Direction cosine along X.";
    private static String YSPACE_Y_NAME = "Yspace Y Direction Cosine";
    private static String YSPACE_Y_DESC = "Direction cosine along Y.";
    private static String YSPACE_Z_NAME = "Yspace Z Direction Cosine";
    private static String YSPACE_Z_DESC = "Direction cosine along Z.";

    private static String ZSPACE_STEP_NAME = "Zspace Step";
    private static String ZSPACE_STEP_DESC = "Step size between adjacent voxels in the zspace direction.";
    private static String ZSPACE_X_NAME = "Zspace X Direction Cosine";
    private static String ZSPACE_X_DESC = "Direction cosine along X.";
    private static String ZSPACE_Y_NAME = "Zspace Y Direction Cosine";
    private static String ZSPACE_Y_DESC = "Direction cosine along Y.";
    private static String ZSPACE_Z_NAME = "Zspace Z Direction Cosine";
    private static String ZSPACE_Z_DESC = "Direction cosine along Z.";

    private static String V1_T_NAME = "Row Talairach Coordinate";
    /**
     * Each Talairach output's description is the comma-separated list of the six possible labels,
     * which DIRS builds once from the Talairach constants.
     */
    private static String V1_T_DESC = DIRS; 
    private static String V1_STEP_NAME = "Row Spacing";
    private static String V1_STEP_DESC = "Step size between adjacent voxels in the rows.";

    private static String V2_T_NAME = "Column Talairach Coordinate";
    private static String V2_T_DESC = DIRS; 
    private static String V2_STEP_NAME = "Column Spacing";
    private static String V2_STEP_DESC = "Step size between adjacent voxels in the columns.";

    private static String V3_T_NAME = "Stack Talairach Coordinate";
    private static String V3_T_DESC = DIRS; 
    private static String V3_STEP_NAME = "Stack Spacing";
    private static String V3_STEP_DESC = "Step size between adjacent voxels in the stack.";

    /**
     * Cached Class objects that stay null until the constructor first asks for them; they are
     * static, so every instance reuses whatever was loaded first.
     */
    static Class stringClass;
    static Class doubleClass;

    ////////////////////
    // Constructor
    ////////////////////

    public MincToTalairachSpace (String name) {
        // The name-based _getInputValue and _setOutputValue calls below rely on the nodes that
        // this constructor registers.
        super(name, DESC);

        // Create a restriction to ensure the MINC dimension names are
        // valid.

        String name_ = "MINC Dimension Restriction";
        String desc_ = "Allowed values are xspace, yspace, zspace.";
        Vector options_ = new Vector(3);
        options_.addElement("xspace");
        options_.addElement("yspace");
        options_.addElement("zspace");

        // One SetRestriction instance is shared by all three dimension-name inputs, so each may
        // hold only xspace, yspace or zspace.
        SetRestriction dimRestrict = new SetRestriction(name_, desc_,
                                                        options_);

        // InputNode for MINC dimension names

        InputNode inputNode;
        Class type;

        // Loads String only on first use and reuses the cached Class after that; the same pattern
        // repeats for every type lookup below.
        type = stringClass != null ?
                stringClass : (stringClass=loadClass("java.lang.String"));
        inputNode = new InputNode(V1_NAME, V1_DESC, type);
        inputNode.setRestriction(dimRestrict);
        _addInputNode(inputNode);

        type = stringClass != null ?
                stringClass : (stringClass=loadClass("java.lang.String"));
        inputNode = new InputNode(V2_NAME, V2_DESC, type);
        inputNode.setRestriction(dimRestrict);
        _addInputNode(inputNode);

        type = stringClass != null ?
                stringClass : (stringClass=loadClass("java.lang.String"));
        inputNode = new InputNode(V3_NAME, V3_DESC, type);
        inputNode.setRestriction(dimRestrict);
        _addInputNode(inputNode);

        // InputNodes for xspace

        type = doubleClass != null ?
               doubleClass : (doubleClass=loadClass("java.lang.Double"));
        // Each space gets a step plus the X, Y and Z components of its direction cosine; none of
        // these is required, because generateOutputValues substitutes defaults when they are null.
        _addInputNode(new InputNode(XSPACE_STEP_NAME, XSPACE_STEP_DESC, type));
        _addInputNode(new InputNode(XSPACE_X_NAME, XSPACE_X_DESC, type));
        _addInputNode(new InputNode(XSPACE_Y_NAME, XSPACE_Y_DESC, type));
        _addInputNode(new InputNode(XSPACE_Z_NAME, XSPACE_Z_DESC, type));

        // InputNodes for yspace

        type = doubleClass != null ?
               doubleClass : (doubleClass=loadClass("java.lang.Double"));
        _addInputNode(new InputNode(YSPACE_STEP_NAME, YSPACE_STEP_DESC, type));
        _addInputNode(new InputNode(YSPACE_X_NAME, YSPACE_X_DESC, type));
        _addInputNode(new InputNode(YSPACE_Y_NAME, YSPACE_Y_DESC, type));
        _addInputNode(new InputNode(YSPACE_Z_NAME, YSPACE_Z_DESC, type));

        // InputNodes for zspace

        type = doubleClass != null ?
               doubleClass : (doubleClass=loadClass("java.lang.Double"));
        _addInputNode(new InputNode(ZSPACE_STEP_NAME, ZSPACE_STEP_DESC, type));
        _addInputNode(new InputNode(ZSPACE_X_NAME, ZSPACE_X_DESC, type));
        _addInputNode(new InputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC, type));
        _addInputNode(new InputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC, type));

        // OutputNodes for Talairach coordinates and step spacings

        type = stringClass != null ?
               stringClass : (stringClass=loadClass("java.lang.String"));
        // The three label outputs are Strings built from the Talairach constants, or null when no
        // axis dominates.
        _addOutputNode(new OutputNode(V1_T_NAME, V1_T_DESC, type));
        _addOutputNode(new OutputNode(V2_T_NAME, V2_T_DESC, type));
        _addOutputNode(new OutputNode(V3_T_NAME, V3_T_DESC, type));

        type = doubleClass != null ?
               doubleClass : (doubleClass=loadClass("java.lang.Double"));
        // The spacings are reported as Doubles and are always non-negative when present, because
        // _getStepSpacing strips the sign.
        _addOutputNode(new OutputNode(V1_STEP_NAME, V1_STEP_DESC, type));
        _addOutputNode(new OutputNode(V2_STEP_NAME, V2_STEP_DESC, type));
        _addOutputNode(new OutputNode(V3_STEP_NAME, V3_STEP_DESC, type));
    }

    /**
     * The properties array is ignored, so this builds exactly the same nodes as the
     * single-argument constructor.
     */
    public MincToTalairachSpace (String name, ProcessorProperty[] properties) {
        this(name);
    }

    ////////////////////
    // Processor methods
    ////////////////////

    public String getLongDescription () {
        // Returns fixed help text that does not depend on any input value.
        StringBuffer b = new StringBuffer();

        b.append("MINC STANDARDS:\n"); b.append("\n");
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
     * Reads all inputs, fills in defaults, computes a label and a spacing for each of the three
     * dimensions, and stores six outputs; any failure is rethrown as a ProcessingException.
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            String v1Name = (String)_getInputValue(V1_NAME, null);
            String v2Name = (String)_getInputValue(V2_NAME, null);
            String v3Name = (String)_getInputValue(V3_NAME, null);

            // If any dimension name is missing, all six outputs are set to null and no geometry
            // input is read at all.
            if (v1Name == null || v2Name == null || v3Name == null) {
                _setOutputValues(null, null, null, null, null, null);
                return;
            }

            Double xspaceStep = (Double)_getInputValue(XSPACE_STEP_NAME, null);
            Double xspaceX = (Double)_getInputValue(XSPACE_X_NAME, null);
            Double xspaceY = (Double)_getInputValue(XSPACE_Y_NAME, null);
            Double xspaceZ = (Double)_getInputValue(XSPACE_Z_NAME, null);
            // The cosine triple is replaced as a whole: if even one component is null, any
            // components that were supplied are discarded and the unit vector (1, 0, 0) is used
            // instead.
            if (xspaceX == null || xspaceY == null || xspaceZ == null) {
                xspaceX = new Double(1.0);
                xspaceY = new Double(0.0);
                xspaceZ = new Double(0.0);
            }
            
            Double yspaceStep = (Double)_getInputValue(YSPACE_STEP_NAME, null);
            Double yspaceX = (Double)_getInputValue(YSPACE_X_NAME, null);
            Double yspaceY = (Double)_getInputValue(YSPACE_Y_NAME, null);
            Double yspaceZ = (Double)_getInputValue(YSPACE_Z_NAME, null);
            // The same all-or-nothing default as for xspace, using (0, 1, 0).
            if (yspaceX == null || yspaceY == null || yspaceZ == null) {
                yspaceX = new Double(0.0);
                yspaceY = new Double(1.0);
                yspaceZ = new Double(0.0);
            }
            
            Double zspaceStep = (Double)_getInputValue(ZSPACE_STEP_NAME, null);
            Double zspaceX = (Double)_getInputValue(ZSPACE_X_NAME, null);
            Double zspaceY = (Double)_getInputValue(ZSPACE_Y_NAME, null);
            Double zspaceZ = (Double)_getInputValue(ZSPACE_Z_NAME, null);
            // The same all-or-nothing default, using (0, 0, 1).
            if (zspaceX == null || zspaceY == null || zspaceZ == null) {
                zspaceX = new Double(0.0);
                zspaceY = new Double(0.0);
                zspaceZ = new Double(1.0);
            }

            // Get step spacing
            
            Double v1Spacing
                = _getStepSpacing(v1Name, xspaceStep, yspaceStep, zspaceStep);
            // Spacing is taken before the null steps are replaced below, so a missing step for the
            // named space yields a null spacing output rather than 1.0.
            Double v2Spacing
                = _getStepSpacing(v2Name, xspaceStep, yspaceStep, zspaceStep);
            Double v3Spacing
                = _getStepSpacing(v3Name, xspaceStep, yspaceStep, zspaceStep);
            
            // Avoid null steps when determining the direction
            
            if (xspaceStep == null) { xspaceStep = new Double(1.0); }
            // A default step of 1.0 is positive, so a dimension with no step keeps the direction
            // its cosines give and is never reversed.
            if (yspaceStep == null) { yspaceStep = new Double(1.0); }
            if (zspaceStep == null) { zspaceStep = new Double(1.0); }

            // Get the Talairach coordinates

            String v1Direction
                = _getTalairachCoordinate(v1Name,
                               xspaceStep, xspaceX, xspaceY, xspaceZ,
                               yspaceStep, yspaceX, yspaceY, yspaceZ,
                               zspaceStep, zspaceX, zspaceY, zspaceZ);
            // No check here rejects two dimension names that name the same space; in that case
            // both dimensions get identical labels and spacings.
            String v2Direction
                = _getTalairachCoordinate(v2Name,
                               xspaceStep, xspaceX, xspaceY, xspaceZ,
                               yspaceStep, yspaceX, yspaceY, yspaceZ,
                               zspaceStep, zspaceX, zspaceY, zspaceZ);
            String v3Direction
                = _getTalairachCoordinate(v3Name,
                               xspaceStep, xspaceX, xspaceY, xspaceZ,
                               yspaceStep, yspaceX, yspaceY, yspaceZ,
                               zspaceStep, zspaceX, zspaceY, zspaceZ);

            // Set output values

            _setOutputValues(v1Direction, v1Spacing,
                             v2Direction, v2Spacing,
                             v3Direction, v3Spacing);
        } catch (Exception e) {
            // Any exception in the try block, including a ClassCastException from an input of the
            // wrong type, is wrapped with a message that names this processor through its
            // toString.
            String msg = new StringBuffer()
                              .append("Unable to generate output values for \"")
                              .append(this)
                              .append("\".").toString();
            throw new ProcessingException(msg, e);
        }
    }

    ////////////////////
    // Utility methods
    ////////////////////

    private Double _getStepSpacing (String name,
                                    Double xspaceStep,
                                    Double yspaceStep,
                                    Double zspaceStep) {
        // Picks the step for the named space and returns its absolute value, so a step of -2.5
        // gives 2.5. The result is null if the step is null or the name matches none of the three
        // exact, case-sensitive strings. The name must be non-null, which the caller ensures
        // before calling this.
        Double stepSpacing = null;

        if (name.equals("xspace")) {
            stepSpacing = xspaceStep;
        } else if (name.equals("yspace")) {
            stepSpacing = yspaceStep;
        } else if (name.equals("zspace")) {
            stepSpacing = zspaceStep;
        }

        // Ensure a positive value
        
        if (stepSpacing != null)
            stepSpacing = new Double(Math.abs(stepSpacing.doubleValue()));
        
        return stepSpacing;
    }

    /**
     * Chooses the step and cosine triple belonging to the named space. The caller has already
     * replaced nulls, so none of the chosen values is null. An unmatched name leaves step and
     * cosines at zero, which the four-argument overload maps to a null label.
     */
    private String _getTalairachCoordinate (String name,
                                            Double xspaceStep,
                                            Double xspaceX,
                                            Double xspaceY,
                                            Double xspaceZ,
                                            Double yspaceStep,
                                            Double yspaceX,
                                            Double yspaceY,
                                            Double yspaceZ,
                                            Double zspaceStep,
                                            Double zspaceX,
                                            Double zspaceY,
                                            Double zspaceZ) {
        // Get the step size and direction to use.
        
        double step = 0.0;
        double cosX = 0.0;
        double cosY = 0.0;
        double cosZ = 0.0;

        if (name.equals("xspace")) {
            step = xspaceStep.doubleValue();
            cosX = xspaceX.doubleValue();
            cosY = xspaceY.doubleValue();
            cosZ = xspaceZ.doubleValue();
        } else if (name.equals("yspace")) {
            step = yspaceStep.doubleValue();
            cosX = yspaceX.doubleValue();
            cosY = yspaceY.doubleValue();
            cosZ = yspaceZ.doubleValue();
        } else if (name.equals("zspace")) {
            step = zspaceStep.doubleValue();
            cosX = zspaceX.doubleValue();
            cosY = zspaceY.doubleValue();
            cosZ = zspaceZ.doubleValue();
        }

        return _getTalairachCoordinate(step, cosX, cosY, cosZ);
    }

    /**
     * Returns a label only when one cosine component is greater than cos45 in magnitude and the
     * other two are below it; the sign of that component gives + or -. For example, (0.8, 0.5,
     * 0.3) gives "+x" and (0, -0.9, 0.2) gives "-y". A case such as (0.6, 0.6, 0.5), or any
     * component exactly equal to cos45, matches no strict comparison and returns null.
     */
    private String _getTalairachCoordinate (double step,
                                            double cosX,
                                            double cosY,
                                            double cosZ) {
        // Get Talairach coordinates

        String direction = null;
        // The cosine of 45 degrees, approximately 1/sqrt(2); a component above it in magnitude is
        // closer to that axis than to any perpendicular axis.
        double cos45 = 0.707106781;
        
        if (cosX > cos45) {
            // Look for +x
            
            if (Math.abs(cosY) < cos45 && Math.abs(cosZ) < cos45)
                direction = Talairach.POSITIVE_X;
        } else if (Math.abs(cosX) < cos45) {
            // y? z?
            
            if (cosY > cos45) {
                // Look for +y
                
                if (Math.abs(cosZ) < cos45)
                    direction = Talairach.POSITIVE_Y;
            } else if (Math.abs(cosY) < cos45) {
                // z?
                
                if (cosZ > cos45) {
                    direction = Talairach.POSITIVE_Z;
                } else if (cosZ < (-1.0 * cos45)) {
                    direction = Talairach.NEGATIVE_Z;
                }
            } else if (cosY < (-1.0 * cos45)) {
                // Look for -y
                
                if (Math.abs(cosZ) < cos45)
                    direction = Talairach.NEGATIVE_Y;
            }
        } else if (cosX < (-1.0 * cos45)) {
            // Look for -x

            if (Math.abs(cosY) < cos45 && Math.abs(cosZ) < cos45)
                direction = Talairach.NEGATIVE_X;
        }

        // If the step is negative, the direction is reversed.
        
        if (direction != null && step < 0.0) {
            // These comparisons use ==, which works because direction was assigned from these same
            // static fields above. For example, a step of -1.0 with cosines (0, 0, 1) turns "+z"
            // into "-z". A null direction skips this block and stays null.
            if (direction == Talairach.POSITIVE_X) {
                direction = Talairach.NEGATIVE_X;
            } else if (direction == Talairach.NEGATIVE_X) {
                direction = Talairach.POSITIVE_X;
            } else if (direction == Talairach.POSITIVE_Y) {
                direction = Talairach.NEGATIVE_Y;
            } else if (direction == Talairach.NEGATIVE_Y) {
                direction = Talairach.POSITIVE_Y;
            } else if (direction == Talairach.POSITIVE_Z) {
                direction = Talairach.NEGATIVE_Z;
            } else if (direction == Talairach.NEGATIVE_Z) {
                direction = Talairach.POSITIVE_Z;
            }
        }

        return direction;
    }

    /**
     * Writes each label and spacing to the output node of the matching name; nulls are written as
     * they are, which is how missing results are reported.
     */
    private void _setOutputValues (String   v1Direction, Double v1Spacing,
                                   String   v2Direction, Double v2Spacing,
                                   String   v3Direction, Double v3Spacing) {
        _setOutputValue(V1_T_NAME, v1Direction);
        _setOutputValue(V1_STEP_NAME, v1Spacing);

        _setOutputValue(V2_T_NAME, v2Direction);
        _setOutputValue(V2_STEP_NAME, v2Spacing);

        _setOutputValue(V3_T_NAME, v3Direction);
        _setOutputValue(V3_STEP_NAME, v3Spacing);
    }

    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so the
     * constructor does not need a throws clause.
     */
    static Class loadClass (String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
