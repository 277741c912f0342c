/*
 * Turns a MINC volume's dimension ordering, start positions, voxel steps and direction cosines
 * into DICOM-style geometry values inside a flow processing graph. The constructor registers
 * eighteen input nodes and eleven output nodes. generateOutputValues reads and type-checks every
 * input and gives up early, with all outputs null, when the three dimension names are unusable.
 * Otherwise it picks each dimension's step and start, fills in default cosines and steps, sorts
 * the row and column cosines into one-letter patient sides using an angle cutoff, negates the x
 * and y cosine components, and writes everything through _setOutputValues. The only state shared
 * between instances is the pair of cached Class objects.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Flow processor with no per-instance fields of its own; all inputs are read and all outputs
 * written within one generateOutputValues call, so nothing carries over between runs.
 */
public class TalairachToDicomSpace extends Processor {

    //Constants
    private static Double ZERO_CUTOFF = new Double("44.9");

    //Basic Descriptions
    private static String DESC = new StringBuffer()
        .append("Determines the Talairach coordinates of the MINC voxel ")
        .append("coordinates.")
        .toString();

    //Names of Input Nodes, their descriptions and allowed values
    private static String V1_NAME = "Row Name";
    /**
     * The three dimension-name inputs say which MINC dimension varies fastest, second fastest and
     * third fastest; generateOutputValues needs them non-empty and pairwise different.
     */
    private static String V1_DESC = new StringBuffer()
        .append("MINC name for the fastest varying dimension.")
        .toString();
    
    private static String V2_NAME = "Column Name";
    private static String V2_DESC = new StringBuffer()
        .append("MINC name for the 2nd fastest varying dimension.")
        .toString();
    
    private static String V3_NAME = "Stack Name";
    private static String V3_DESC = new StringBuffer()
        .append("MINC name for the 3nd fastest varying dimension.")
        .toString();
    
    /**
     * Each of xspace, yspace and zspace has five inputs (start, step and three cosine components);
     * generateOutputValues selects among them by the dimension names.
     */
    private static String XSPACE_START_NAME = "Xspace Start";
    private static String XSPACE_START_DESC = new StringBuffer()
        .append("Start location.")
        .toString();

    private static String XSPACE_STEP_NAME = "Xspace Step";
    private static String XSPACE_STEP_DESC = new StringBuffer()
        .append("Step size between adjacent voxels in the xspace direction.")
        .toString();
    
    private static String XSPACE_X_NAME = "Xspace X Direction Cosine";
    private static String XSPACE_X_DESC = new StringBuffer()
        .append("Direction cosine along X.")
        .toString();
    
    private static String XSPACE_Y_NAME = "Xspace Y Direction Cosine";
    private static String XSPACE_Y_DESC = new StringBuffer()
        .append("Direction cosine along Y.")
        .toString();
    
    private static String XSPACE_Z_NAME = "Xspace Z Direction Cosine";
    private static String XSPACE_Z_DESC = new StringBuffer()
        .append("Direction cosine along Z.")
        .toString();

    private static String YSPACE_START_NAME = "Yspace Start";
    private static String YSPACE_START_DESC = new StringBuffer()
        .append("Start location.")
        .toString();

    private static String YSPACE_STEP_NAME = "Yspace Step";
    private static String YSPACE_STEP_DESC = new StringBuffer()
        .append("Step size between adjacent voxels in the yspace direction.")
        .toString();
    
    private static String YSPACE_X_NAME = "Yspace X Direction Cosine";
    private static String YSPACE_X_DESC = new StringBuffer()
        .append("Direction cosine along X.")
        .toString();
    
    private static String YSPACE_Y_NAME = "Yspace Y Direction Cosine";
    private static String YSPACE_Y_DESC = new StringBuffer()
        .append("Direction cosine along Y.")
        .toString();
    
    private static String YSPACE_Z_NAME = "Yspace Z Direction Cosine";
    private static String YSPACE_Z_DESC = new StringBuffer()
        .append("Direction cosine along Z.")
        .toString();

    private static String ZSPACE_START_NAME = "Zspace Start";
    private static String ZSPACE_START_DESC = new StringBuffer()
        .append("Start location.")
        .toString();

    private static String ZSPACE_STEP_NAME = "Zspace Step";
    private static String ZSPACE_STEP_DESC = new StringBuffer()
        .append("Step size between adjacent voxels in the zspace direction.")
        .toString();
    
    private static String ZSPACE_X_NAME = "Zspace X Direction Cosine";
    private static String ZSPACE_X_DESC = new StringBuffer()
        .append("Direction cosine along X.")
        .toString();
    
    private static String ZSPACE_Y_NAME = "Zspace Y Direction Cosine";
    private static String ZSPACE_Y_DESC = new StringBuffer()
        .append("Direction cosine along Y.")
        .toString();
    
    private static String ZSPACE_Z_NAME = "Zspace Z Direction Cosine";
    private static String ZSPACE_Z_DESC = new StringBuffer()
        .append("Direction cosine along Z.")
        .toString();
    
    //Names of output nodes, their descriptions and allowed values
    private static String V1_DIR_NAME = "Dicom row directional cosine";
    /**
     * Each of the three cosine outputs is a three-element Double array built by
     * _getDicomCoordinate from the cosines of one dimension.
     */
    private static String V1_DIR_DESC = new StringBuffer()
        .append("Dicom coordinate of the row directional cosine")
        .toString();
    
    private static String V2_DIR_NAME = "Dicom column directional cosine";
    private static String V2_DIR_DESC = new StringBuffer()
        .append("Dicom coordinate of the column directional cosine")
        .toString();
    
    private static String V3_DIR_NAME = "Dicom stack directional cosine";
    private static String V3_DIR_DESC = new StringBuffer()
        .append("Dicom coordinate of the stack directional cosine")
        .toString();

    /**
     * The two orientation outputs hold one-letter codes from _getOrient, or null when the
     * direction lies along no axis within the cutoff.
     */
    private static String LEFT_ORIENT_NAME = "Left patient orientation";
    private static String LEFT_ORIENT_DESC = new StringBuffer()
        .append("Side of patient on image left")
        .toString();

    private static String BOTTOM_ORIENT_NAME = "Bottom patient orientation";
    private static String BOTTOM_ORIENT_DESC = new StringBuffer()
        .append("Side of patient on image bottom")
        .toString();
    
    /**
     * The three position outputs receive the start values of the row, column and stack dimensions,
     * in that order.
     */
    private static String X_POSITION_NAME = "X image position";
    private static String X_POSITION_DESC = new StringBuffer()
        .append("X coordinate of image position.")
        .toString();
    
    private static String Y_POSITION_NAME = "Y image position";
    private static String Y_POSITION_DESC = new StringBuffer()
        .append("Y coordinate of image position.")
        .toString();
    
    private static String Z_POSITION_NAME = "Z image position";
    private static String Z_POSITION_DESC = new StringBuffer()
        .append("Z coordinate of image position.")
        .toString();
    
    /**
     * The three spacing outputs are always non-negative, because _getStepSpacing drops the sign of
     * the chosen step.
     */
    private static String V1_STEP_NAME = "Row Spacing";
    private static String V1_STEP_DESC = new StringBuffer()
        .append("Step size between adjacent voxels in the row.")
        .toString();
    
    private static String V2_STEP_NAME = "Column Spacing";
    private static String V2_STEP_DESC = new StringBuffer()
        .append("Step size between adjacent voxels in the columns.")
        .toString();
    
    private static String V3_STEP_NAME = "Stack Spacing";
    private static String V3_STEP_DESC = new StringBuffer()
        .append("Step size between adjacent voxels in the stack.")
        .toString();

    //Cached Data
    static Class stringClass;
    /**
     * Class objects for String and Double, filled in by loadClass the first time a constructor
     * needs them and then reused by every later construction of this class.
     */
    static Class doubleClass;

    //Constructors
    public TalairachToDicomSpace(String name) {
        // Passes the processor description to the Processor base class before any nodes are added.
        super(name, DESC);

        //create restriction on the minc file dimension (string)
        String dimensionRestrictionName = "MINC Dimension Restriction";
        String dimensionRestrictionDesc = "Allowed values are:  " + 
            "xspace, yspace, zspace";
        // One SetRestriction object, holding these three names, is shared by all three
        // dimension-name input nodes.
        Vector dimensionRestrictionAllowedValues = new Vector(3);
        dimensionRestrictionAllowedValues.addElement("xspace");
        dimensionRestrictionAllowedValues.addElement("yspace");
        dimensionRestrictionAllowedValues.addElement("zspace");
        SetRestriction dimensionRestriction = new SetRestriction(
            dimensionRestrictionName, dimensionRestrictionDesc, 
            dimensionRestrictionAllowedValues);

        //create restriction on the direction cosines (double)
        String cosineRestrictionName = "Direction Cosine Restriction";
        String cosineRestrictionDesc = "Allows values between -1 and 1.";
        // Cosine inputs are restricted to the closed range -1 to 1, the range a single direction
        // cosine component can take; step and start inputs get no restriction.
        RangeRestriction cosineRestriction = new RangeRestriction(
            cosineRestrictionName, cosineRestrictionDesc, -1.0, 1.0);

        //add all of the input nodes and apply the restrictions appropriately
        Class class1 = (stringClass==null) 
            ? (stringClass=loadClass("java.lang.String")) :stringClass;
        // Each input node is declared with its name, description and the class its value must
        // have; the lazy-load pattern before it fills stringClass only on first use.
        InputNode v1Node = new InputNode(V1_NAME, V1_DESC, class1);
        v1Node.setRestriction(dimensionRestriction);
        _addInputNode(v1Node);
        
        Class class2 = (stringClass==null) 
            ? (stringClass=loadClass("java.lang.String")) :stringClass;
        InputNode v2Node = new InputNode(V2_NAME, V2_DESC, class2);
        v2Node.setRestriction(dimensionRestriction);
        _addInputNode(v2Node);
        
        Class class3 = (stringClass==null) 
            ? (stringClass=loadClass("java.lang.String")) :stringClass;
        InputNode v3Node = new InputNode(V3_NAME, V3_DESC, class3);
        v3Node.setRestriction(dimensionRestriction);
        _addInputNode(v3Node);
        
        Class class4 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        // For each space the step node is registered before the start node, so the registration
        // order differs from the order of the constant declarations.
        _addInputNode(new InputNode(XSPACE_STEP_NAME, 
            XSPACE_STEP_DESC, class4));

        Class class5 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addInputNode(new InputNode(XSPACE_START_NAME, 
            XSPACE_START_DESC, class5));

        Class class6 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode xspaceXNode = new InputNode(XSPACE_X_NAME, 
            XSPACE_X_DESC, class6);
        xspaceXNode.setRestriction(cosineRestriction);
        _addInputNode(xspaceXNode);
        
        Class class7 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode xspaceYNode = new InputNode(XSPACE_Y_NAME, 
            XSPACE_Y_DESC, class7);
        xspaceYNode.setRestriction(cosineRestriction);
        _addInputNode(xspaceYNode);
        
        Class class8 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode xspaceZNode = new InputNode(XSPACE_Z_NAME, 
            XSPACE_Z_DESC, class8);
        xspaceZNode.setRestriction(cosineRestriction);
        _addInputNode(xspaceZNode);

        Class class9 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addInputNode(new InputNode(YSPACE_STEP_NAME, 
            YSPACE_STEP_DESC, class9));

        Class class10 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addInputNode(new InputNode(YSPACE_START_NAME, 
            YSPACE_START_DESC, class10));

        Class class11 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode yspaceXNode = new InputNode(YSPACE_X_NAME, 
            YSPACE_X_DESC, class11);
        yspaceXNode.setRestriction(cosineRestriction);
        _addInputNode(yspaceXNode);
        
        Class class12 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode yspaceYNode = new InputNode(YSPACE_Y_NAME, 
            YSPACE_Y_DESC, class12);
        yspaceYNode.setRestriction(cosineRestriction);
        _addInputNode(yspaceYNode);
        
        Class class13 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode yspaceZNode = new InputNode(YSPACE_Z_NAME, 
            YSPACE_Z_DESC, class13);
        yspaceZNode.setRestriction(cosineRestriction);
        _addInputNode(yspaceZNode);

        Class class14 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addInputNode(new InputNode(ZSPACE_STEP_NAME, 
            ZSPACE_STEP_DESC, class14));

        Class class15 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addInputNode(new InputNode(ZSPACE_START_NAME, 
            ZSPACE_START_DESC, class15));

        Class class16 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode zspaceXNode = new InputNode(ZSPACE_X_NAME, 
            ZSPACE_X_DESC, class16);
        zspaceXNode.setRestriction(cosineRestriction);
        _addInputNode(zspaceXNode);
        
        Class class17 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode zspaceYNode = new InputNode(ZSPACE_Y_NAME, 
            ZSPACE_Y_DESC, class17);
        zspaceYNode.setRestriction(cosineRestriction);
        _addInputNode(zspaceYNode);
        
        Class class18 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        InputNode zspaceZNode = new InputNode(ZSPACE_Z_NAME, 
            ZSPACE_Z_DESC, class18);
        zspaceZNode.setRestriction(cosineRestriction);
        _addInputNode(zspaceZNode);
        
        //add all of the output nodes
        Class class19 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        // A zero-length Double array is created only to obtain the Double[] class, which becomes
        // the declared type of each direction cosine output.
        Class arrayClass1 = Array.newInstance(class19, 0).getClass();
        _addOutputNode(new OutputNode(V1_DIR_NAME, V1_DIR_DESC, 
            arrayClass1));
        
        Class class20 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        Class arrayClass2 = Array.newInstance(class20, 0).getClass();
        _addOutputNode(new OutputNode(V2_DIR_NAME, V2_DIR_DESC, 
            arrayClass2));

        Class class21 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        Class arrayClass3 = Array.newInstance(class21, 0).getClass();
        _addOutputNode(new OutputNode(V3_DIR_NAME, V3_DIR_DESC, 
            arrayClass3));
        
        Class class22 = (stringClass==null) 
            ? (stringClass=loadClass("java.lang.String")) :stringClass;
        // Orientation outputs are typed String, unlike the Double-typed position and spacing
        // outputs.
        _addOutputNode(new OutputNode(LEFT_ORIENT_NAME, LEFT_ORIENT_DESC, 
            class22));

        Class class23 = (stringClass==null) 
            ? (stringClass=loadClass("java.lang.String")) :stringClass;
        _addOutputNode(new OutputNode(BOTTOM_ORIENT_NAME, BOTTOM_ORIENT_DESC,
            class23));

        Class class24 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        // Position and spacing outputs are plain Double values, so the image position is emitted
        // as three separate nodes.
        _addOutputNode(new OutputNode(X_POSITION_NAME, 
            X_POSITION_DESC, class24));

        Class class25 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addOutputNode(new OutputNode(Y_POSITION_NAME, 
            Y_POSITION_DESC, class25));

        Class class26 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addOutputNode(new OutputNode(Z_POSITION_NAME, 
            Z_POSITION_DESC, class26));

        Class class27 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addOutputNode(new OutputNode(V1_STEP_NAME, 
            V1_STEP_DESC, class27));

        Class class28 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addOutputNode(new OutputNode(V2_STEP_NAME, 
            V2_STEP_DESC, class28));

        Class class29 = (doubleClass==null) 
            ? (doubleClass=loadClass("java.lang.Double")) :doubleClass;
        _addOutputNode(new OutputNode(V3_STEP_NAME, 
            V3_STEP_DESC, class29));
    }
    
    public TalairachToDicomSpace(String name, ProcessorProperty[] properties) {
        // Delegates to the name-only constructor; the properties array is not read, so every
        // instance gets the same node layout whatever properties are supplied.
        this(name);
    }

    //Overridden Processor Methods
    public void generateOutputValues()
        throws ProcessingException {
        // Any exception raised while reading or computing, including a NullPointerException from a
        // missing step or cosine, is caught below and rethrown as a ProcessingException.
        try {
            //retrieve all of the input values
            String row = "";
            // A value that is not a String leaves the empty-string default in place, and the
            // validity check below then rejects it.
            Object rowObject = _getInputValue(V1_NAME, "");
            if (rowObject instanceof String) {
                row = (String)rowObject;
            }

            String column = "";
            Object columnObject = _getInputValue(V2_NAME, "");
            if (columnObject instanceof String) {
                column = (String)columnObject;
            }

            String stack = "";
            Object stackObject = _getInputValue(V3_NAME, "");
            if (stackObject instanceof String) {
                stack = (String)stackObject;
            }

            // The three names must be non-empty and pairwise different, so each of row, column and
            // stack refers to a different dimension; for example row "xspace", column "xspace",
            // stack "zspace" fails on row equals column.
            boolean validValues = (!row.equals("")) && (!column.equals(""))
                && (!stack.equals("")) && (!row.equals(column))
                && (!column.equals(stack)) && (!row.equals(stack));

            if (!validValues) {
                // On invalid names all eleven outputs are set to null and the method returns
                // without reading any numeric input.
                _setOutputValues(null, null, null, null, null, null, null, null,
                    null, null, null);
                return;
            }

            // Numeric inputs use null as their default, and any value that is not a Double also
            // stays null; null matters below, where the default-filling rules test it.
            Double xspaceStep = null;
            Object xspaceStepObject = _getInputValue(XSPACE_STEP_NAME, null);
            if (xspaceStepObject instanceof Double) {
                xspaceStep = (Double)xspaceStepObject;
            }

            Double xspaceStart = null;
            Object xspaceStartObject = _getInputValue(XSPACE_START_NAME, null);
            if (xspaceStartObject instanceof Double) {
                xspaceStart = (Double)xspaceStartObject;
            }

            Double xspaceX = null;
            Object xspaceXObject = _getInputValue(XSPACE_X_NAME, null);
            if (xspaceXObject instanceof Double) {
                xspaceX = (Double)xspaceXObject;
            }

            Double xspaceY = null;
            Object xspaceYObject = _getInputValue(XSPACE_Y_NAME, null);
            if (xspaceYObject instanceof Double) {
                xspaceY = (Double)xspaceYObject;
            }

            Double xspaceZ = null;
            Object xspaceZObject = _getInputValue(XSPACE_Z_NAME, null);
            if (xspaceZObject instanceof Double) {
                xspaceZ = (Double)xspaceZObject;
            }

            Double yspaceStep = null;
            Object yspaceStepObject = _getInputValue(YSPACE_STEP_NAME, null);
            if (yspaceStepObject instanceof Double) {
                yspaceStep = (Double)yspaceStepObject;
            }

            Double yspaceStart = null;
            Object yspaceStartObject = _getInputValue(YSPACE_START_NAME, null);
            if (yspaceStartObject instanceof Double) {
                yspaceStart = (Double)yspaceStartObject;
            }

            Double yspaceX = null;
            Object yspaceXObject = _getInputValue(YSPACE_X_NAME, null);
            if (yspaceXObject instanceof Double) {
                yspaceX = (Double)yspaceXObject;
            }

            Double yspaceY = null;
            Object yspaceYObject = _getInputValue(YSPACE_Y_NAME, null);
            if (yspaceYObject instanceof Double) {
                yspaceY = (Double)yspaceYObject;
            }

            Double yspaceZ = null;
            Object yspaceZObject = _getInputValue(YSPACE_Z_NAME, null);
            if (yspaceZObject instanceof Double) {
                yspaceZ = (Double)yspaceZObject;
            }

            Double zspaceStep = null;
            Object zspaceStepObject = _getInputValue(ZSPACE_STEP_NAME, null);
            if (zspaceStepObject instanceof Double) {
                zspaceStep = (Double)zspaceStepObject;
            }

            Double zspaceStart = null;
            Object zspaceStartObject = _getInputValue(ZSPACE_START_NAME, null);
            if (zspaceStartObject instanceof Double) {
                zspaceStart = (Double)zspaceStartObject;
            }

            Double zspaceX = null;
            Object zspaceXObject = _getInputValue(ZSPACE_X_NAME, null);
            if (zspaceXObject instanceof Double) {
                zspaceX = (Double)zspaceXObject;
            }

            Double zspaceY = null;
            Object zspaceYObject = _getInputValue(ZSPACE_Y_NAME, null);
            if (zspaceYObject instanceof Double) {
                zspaceY = (Double)zspaceYObject;
            }

            Double zspaceZ = null;
            Object zspaceZObject = _getInputValue(ZSPACE_Z_NAME, null);
            if (zspaceZObject instanceof Double) {
                zspaceZ = (Double)zspaceZObject;
            }

            // Spacing outputs come from the step of whichever space each name selects, with the
            // sign removed; the signed steps are kept for the orientation logic further down.
            Double rowStep = _getStepSpacing(row, xspaceStep, yspaceStep,
                zspaceStep);
            Double columnStep = _getStepSpacing(column, xspaceStep, yspaceStep,
                zspaceStep);
            Double stackStep = _getStepSpacing(stack, xspaceStep, yspaceStep,
                zspaceStep);

            // Starts are picked the same way as steps but keep their sign; with row "yspace", for
            // example, the X image position output receives yspaceStart.
            Double rowStart = _getStartCoordinate(row, xspaceStart, yspaceStart,
                zspaceStart);
            Double columnStart = _getStartCoordinate(column, xspaceStart,
                yspaceStart, zspaceStart);
            Double stackStart = _getStartCoordinate(stack, xspaceStart,
                yspaceStart, zspaceStart);

            //assign default values to the cosines if none were included and
            //reliable step values if none exist
            if ((xspaceX==null) && (xspaceY==null) && (xspaceZ==null)
                && (yspaceX==null) && (yspaceY==null) && (yspaceZ==null)
                && (zspaceX==null) && (zspaceY==null) && (zspaceZ==null)) {
                // Identity cosines are used only when all nine cosine inputs are null; if only
                // some are null they stay null, and the doubleValue calls in the helpers then
                // throw for any dimension that uses them.
                xspaceX = new Double(1.0);
                xspaceY = new Double(0.0);
                xspaceZ = new Double(0.0);
                yspaceX = new Double(0.0);
                yspaceY = new Double(1.0);
                yspaceZ = new Double(0.0);
                zspaceX = new Double(0.0);
                zspaceY = new Double(0.0);
                zspaceZ = new Double(1.0);
            }
            // Unit steps are filled in only when all three step inputs are null. These defaults
            // come after rowStep, columnStep and stackStep were computed, so those outputs stay
            // null in that case; the defaults feed only the orientation computation.
            if ((xspaceStep==null) && (yspaceStep==null) && (zspaceStep==null)) {
                xspaceStep = new Double(1.0);
                yspaceStep = new Double(1.0);
                zspaceStep = new Double(1.0);
            }

            //compute the orientations for the rows and columns
            String leftOrient = _getOrient(row, xspaceStep, xspaceX, xspaceY,
                xspaceZ, yspaceStep, yspaceX, yspaceY, yspaceZ, zspaceStep,
                zspaceX, zspaceY, zspaceZ, ZERO_CUTOFF);

            // The bottom orientation is taken from the column dimension in the same way; no
            // orientation is computed for the stack dimension.
            String bottomOrient = _getOrient(column, xspaceStep, xspaceX,
                xspaceY, xspaceZ, yspaceStep, yspaceX, yspaceY, yspaceZ,
                zspaceStep, zspaceX, zspaceY, zspaceZ, ZERO_CUTOFF);

            //set the output values
            _setOutputValues(
                _getDicomCoordinate(row, xspaceX, xspaceY, xspaceZ, yspaceX, 
                    yspaceY, yspaceZ, zspaceX, zspaceY, zspaceZ),
                _getDicomCoordinate(column, xspaceX, xspaceY, xspaceZ, yspaceX, 
                    yspaceY, yspaceZ, zspaceX, zspaceY, zspaceZ),
                _getDicomCoordinate(stack, xspaceX, xspaceY, xspaceZ, yspaceX, 
                    yspaceY, yspaceZ, zspaceX, zspaceY, zspaceZ),
                leftOrient, bottomOrient, rowStart, columnStart, stackStart,
                rowStep, columnStep, stackStep);
        }
        catch (Exception e) {
            // The message names this processor through its toString, and the original exception is
            // attached as the cause.
            String message = new StringBuffer()
                .append("Unable to generate output values for \"")
                .append(this)
                .append("\".")
                .toString();
            throw new ProcessingException(message, e);
        }
    }

    //Private Methods
    private Double _getStepSpacing(String dimension, Double xspaceStep,
        Double yspaceStep, Double zspaceStep) {
        // Returns null when the dimension is none of the three names, or when the selected step
        // input was null.
        Double stepSpacing = null;
        if (dimension.equals("xspace")) {
            stepSpacing = xspaceStep;
        }
        else if (dimension.equals("yspace")) {
            stepSpacing = yspaceStep;
        }
        else if (dimension.equals("zspace")) {
            stepSpacing = zspaceStep;
        }
        
        if (stepSpacing != null) {
            // Only the magnitude is kept, so a step of -1.5 gives a spacing of 1.5.
            stepSpacing = new Double(Math.abs(stepSpacing.doubleValue()));
        }

        return stepSpacing;
    }

    private Double _getStartCoordinate(String dimension, Double xspaceStart,
        Double yspaceStart, Double zspaceStart) {
        // Same selection as _getStepSpacing but with no sign change; an unknown dimension name
        // yields null.
        Double start = null;
        if (dimension.equals("xspace")) {
            start = xspaceStart;
        }
        else if (dimension.equals("yspace")) {
            start = yspaceStart;
        }
        else if (dimension.equals("zspace")) {
            start = zspaceStart;
        }

        return start;
    }

    private Double[] _getDicomCoordinate(String dimension, Double xspaceX,
        Double xspaceY, Double xspaceZ, Double yspaceX, Double yspaceY,
        Double yspaceZ, Double zspaceX, Double zspaceY, Double zspaceZ) {
        // Components start at zero, so an unrecognised dimension name produces zeros instead of
        // throwing; a recognised one with a null cosine throws NullPointerException from
        // doubleValue.
        double x = 0;
        double y = 0;
        double z = 0;

        if (dimension.equals("xspace")) {
            x = xspaceX.doubleValue();
            y = xspaceY.doubleValue();
            z = xspaceZ.doubleValue();
        }
        else if (dimension.equals("yspace")) {
            x = yspaceX.doubleValue();
            y = yspaceY.doubleValue();
            z = yspaceZ.doubleValue();
        }
        else if (dimension.equals("zspace")) {
            x = zspaceX.doubleValue();
            y = zspaceY.doubleValue();
            z = zspaceZ.doubleValue();
        }

        // Always returns a new three-element array. The x and y components are negated and z is
        // kept, so a cosine of (1,0,0) becomes (-1.0, -0.0, 0.0), since -1 times 0.0 is negative
        // zero in double arithmetic.
        Double[] result = new Double[3];
        result[0] = new Double(-1 * x);    //flip the x and y
        result[1] = new Double(-1 * y);
        result[2] = new Double(z);
        return result;
    }

    private String _getOrient(String dimension, Double xspaceStep,
        Double xspaceX, Double xspaceY, Double xspaceZ, Double yspaceStep,
        Double yspaceX, Double yspaceY, Double yspaceZ, Double zspaceStep,
        Double zspaceX, Double zspaceY, Double zspaceZ, Double cutoff) {
        // Classification of the direction is delegated to _getTalairachCoordinate; this method
        // only maps the resulting axis constant to a letter.
        String coordinate = _getTalairachCoordinate(dimension, xspaceStep,
            xspaceX, xspaceY, xspaceZ, yspaceStep, yspaceX, yspaceY, yspaceZ,
            zspaceStep, zspaceX, zspaceY, zspaceZ, cutoff);
        // Null means the direction lies along no axis within the cutoff angle, and the orientation
        // output then becomes null.
        if (coordinate == null) {
            return null;
        }
        else if (coordinate.equals(Talairach.POSITIVE_X)) {
            // Mapping of axes to letters: positive x gives "L", negative x gives "R", positive y
            // "A", negative y "P", positive z "F" and negative z "H".
            return "L";
        }
        else if (coordinate.equals(Talairach.NEGATIVE_X)) {
            return "R";
        }
        else if (coordinate.equals(Talairach.POSITIVE_Y)) {
            return "A";
        }
        else if (coordinate.equals(Talairach.NEGATIVE_Y)) {
            return "P";
        }
        else if (coordinate.equals(Talairach.POSITIVE_Z)) {
            return "F";
        }
        else if (coordinate.equals(Talairach.NEGATIVE_Z)) {
            return "H";
        }
        // Reached only if the constant matches none of the six axes.
        return null;
    }

    private String _getTalairachCoordinate(String dimension, Double xspaceStep,
        Double xspaceX, Double xspaceY, Double xspaceZ, Double yspaceStep,
        Double yspaceX, Double yspaceY, Double yspaceZ, Double zspaceStep,
        Double zspaceX, Double zspaceY, Double zspaceZ, Double cutoff) {
        //select the step and cosines of the given dimension
        double step = 0;
        // Defaults of zero make an unknown dimension name classify as null further on, because a
        // zero vector falls inside neither the cosine bound nor its negation for z.
        double x = 0;
        double y = 0;
        double z = 0;

        // The signed step is selected here, unlike the absolute value used for the spacing
        // outputs, because its sign decides whether the axis direction is reversed.
        if (dimension.equals("xspace")) {
            step = xspaceStep.doubleValue();
            x = xspaceX.doubleValue();
            y = xspaceY.doubleValue();
            z = xspaceZ.doubleValue();
        }
        else if (dimension.equals("yspace")) {
            step = yspaceStep.doubleValue();
            x = yspaceX.doubleValue();
            y = yspaceY.doubleValue();
            z = yspaceZ.doubleValue();
        }
        else if (dimension.equals("zspace")) {
            step = zspaceStep.doubleValue();
            x = zspaceX.doubleValue();
            y = zspaceY.doubleValue();
            z = zspaceZ.doubleValue();
        }

        // Hands off the selected values as primitives, unboxing the cutoff as well.
        return _getTalairachCoordinate(step, x, y, z, cutoff.doubleValue());
    }

    private String _getTalairachCoordinate(double step, double x, double y, 
        double z, double cutoff) {
        String coordinate = null;
        
        // With the cutoff of 44.9 degrees, this bound is about 0.7083; a component must exceed it
        // to count as lying along that axis.
        double cosineCutoff = Math.cos(Math.toRadians(cutoff));
        // The cosine of 90 minus the cutoff equals the sine of the cutoff, about 0.7059 for 44.9
        // degrees; every other component must be smaller in magnitude than this.
        double sineCutoff = Math.cos(Math.toRadians(90-cutoff));
        
        //find the axis the direction cosine lies along within the cutoff angle
        if (x>cosineCutoff) {
            // Positive x needs both other components under the sine bound; for example (0.9, 0.3,
            // 0.1) gives positive x, while (0.72, 0.71, 0) gives null because y is not below
            // 0.7059.
            if ((Math.abs(y)<sineCutoff) && (Math.abs(z)<sineCutoff)) {
                coordinate = Talairach.POSITIVE_X;
            }
        }
        else if (Math.abs(x)<sineCutoff) {
            // This branch is reached only when x is small enough to rule out the x axis, and y is
            // then tested the same way.
            if (y>cosineCutoff) {
                if (Math.abs(z)<sineCutoff) {
                    coordinate = Talairach.POSITIVE_Y;
                }
            }
            else if (Math.abs(y)<sineCutoff) {
                // With both x and y small, the vector must lie along z with its sign deciding the
                // direction; if z falls between the negative and positive bounds the result stays
                // null.
                if (z>cosineCutoff) {
                    coordinate = Talairach.POSITIVE_Z;
                }
                else if (z<(-1*cosineCutoff)) {
                    // For example (0.0, 0.1, -0.95) ends here as negative z.
                    coordinate = Talairach.NEGATIVE_Z;
                }
            }
            else if (y<(-1*cosineCutoff)) {
                // For example (0.1, -0.99, 0.05): x is small, y is below -0.7083 and z is small,
                // so the result is negative y, which _getOrient maps to "P".
                if (Math.abs(z)<sineCutoff) {
                    coordinate = Talairach.NEGATIVE_Y;
                }
            }
        }
        else if (x<(-1*cosineCutoff)) {
            // Because the cosine bound is a little larger than the sine bound, an |x| between
            // about 0.7059 and 0.7083, as in a 45-degree diagonal with x = 0.707, matches no
            // branch and stays null.
            if ((Math.abs(y)<sineCutoff) && (Math.abs(z)<sineCutoff)) {
                coordinate = Talairach.NEGATIVE_X;
            }
        }

        //a negative step reverses the direction
        if ((coordinate != null) && (step < 0)) {
            // The constants are compared by reference here, unlike the equals calls in _getOrient;
            // each axis is swapped for its opposite, so positive z with step -1.0 becomes negative
            // z.
            if (coordinate == Talairach.POSITIVE_X) {
                coordinate = Talairach.NEGATIVE_X;
            }
            else if (coordinate == Talairach.NEGATIVE_X) {
                coordinate = Talairach.POSITIVE_X;
            }
            else if (coordinate == Talairach.POSITIVE_Y) {
                coordinate = Talairach.NEGATIVE_Y;
            }
            else if (coordinate == Talairach.NEGATIVE_Y) {
                coordinate = Talairach.POSITIVE_Y;
            }
            else if (coordinate == Talairach.POSITIVE_Z) {
                coordinate = Talairach.NEGATIVE_Z;
            }
            else if (coordinate == Talairach.NEGATIVE_Z) {
                coordinate = Talairach.POSITIVE_Z;
            }
        }

        // Null when no axis fits within the cutoff; a step of zero leaves the direction unchanged.
        return coordinate;
    }

    private void _setOutputValues(Double[] v1Dir, Double[] v2Dir,
        Double[] v3Dir, String leftOrient, String bottomOrient,
        Double xPosition, Double yPosition, Double zPosition,
        Double v1Step, Double v2Step, Double v3Step) {
        // Writes all eleven output nodes on every call, including nulls, so no output keeps a
        // value from an earlier run.
        _setOutputValue(V1_DIR_NAME, v1Dir);
        _setOutputValue(V2_DIR_NAME, v2Dir);
        _setOutputValue(V3_DIR_NAME, v3Dir);
        _setOutputValue(LEFT_ORIENT_NAME, leftOrient);
        _setOutputValue(BOTTOM_ORIENT_NAME, bottomOrient);
        _setOutputValue(X_POSITION_NAME, xPosition);
        _setOutputValue(Y_POSITION_NAME, yPosition);
        _setOutputValue(Z_POSITION_NAME, zPosition);
        _setOutputValue(V1_STEP_NAME, v1Step);
        _setOutputValue(V2_STEP_NAME, v2Step);
        _setOutputValue(V3_STEP_NAME, v3Step);
    }

    //Private Static methods 
    static Class loadClass(String className) {
        // Used by the constructors to fill the cached String and Double class fields.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error carrying the same message, so callers need
            // not declare the checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
