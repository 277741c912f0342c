/*
 * Converts a MINC volume's three dimension names, each with a start, a step and three direction
 * cosines, into DICOM-style row, column and stack start, spacing and direction cosines, running as
 * a flow Processor. The constructor registers three name inputs limited to xspace, yspace or
 * zspace, fifteen Double inputs and fifteen Double outputs. generateOutputValues reads the inputs
 * and fills defaults for any that are missing. For each of V1, V2 and V3 it then has the private
 * helpers pick the named space's cosines, step and start, and _setOutputValues writes all fifteen
 * outputs. The string constants double as node keys, so every lookup must use the same constant
 * that registered the node.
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
 * Holds no per-instance fields of its own; every value comes in through the registered input nodes
 * and leaves through the output nodes during generateOutputValues.
 */
public class MincToDicomSpace extends Processor
{
   /**
    * Passed to the Processor superclass as the short description, while getLongDescription
    * supplies the detailed coordinate conventions.
    */
   private static String DESC = "Converts from MINC space to DICOM space.";
   
   /**
    * Each *_NAME string is both a node's label and the key later passed to _getInputValue or
    * _setOutputValue, so renaming one constant renames the node and all of its lookups together;
    * the *_DESC strings are descriptive text only.
    */
   private static String V1_NAME  = "Row Name";
   private static String V1_DESC  = "MINC name for the fastest varying " +
                                    "dimension.";
   
   private static String V2_NAME  = "Column Name";
   private static String V2_DESC  = "MINC name for the 2nd fastest varying " +
                                    "dimension.";
   
   private static String V3_NAME  = "Stack Name";
   private static String V3_DESC  = "MINC name for the 3nd fastest varying " +
                                    "dimension.";
   
   /**
    * Five Double inputs per MINC space (start, step and the X, Y, Z direction cosines), repeated
    * below for yspace and zspace; any of them may be left empty, and generateOutputValues then
    * substitutes a default.
    */
   private static String XSPACE_START_NAME  = "Xspace Start Location";
   private static String XSPACE_START_DESC  = "Starting location along the " +
                                               "xspace direction.";
   
   private static String XSPACE_STEP_NAME  = "Xspace Step";
   private static String XSPACE_STEP_DESC  = "Step size between adjacent " +
                                              "voxels in the xspace " +
                                              "direction.";
   
   private static String XSPACE_X_NAME  = "Xspace X Direction Cosine";
   private static String XSPACE_X_DESC  = "Direction cosine along X.";
   
   private static String XSPACE_Y_NAME  = "Xspace Y Direction Cosine";
   private static String XSPACE_Y_DESC  = "Direction cosine along Y.";
   
   private static String XSPACE_Z_NAME  = "Xspace Z Direction Cosine";
   private static String XSPACE_Z_DESC  = "Direction cosine along Z.";
   
   private static String YSPACE_START_NAME  = "Yspace Start Location";
   private static String YSPACE_START_DESC  = "Starting location along the " +
                                               "yspace direction.";
   
   private static String YSPACE_STEP_NAME  = "Yspace Step";
   private static String YSPACE_STEP_DESC  = "Step size between adjacent " +
                                              "voxels in the yspace " +
                                              "direction.";
   
   private static String YSPACE_X_NAME  = "Yspace X Direction Cosine";
   private static String YSPACE_X_DESC  = "Direction cosine along X.";
   
   private static String YSPACE_Y_NAME  = "Yspace Y Direction Cosine";
   private static String YSPACE_Y_DESC  = "Direction cosine along Y.";
   
   private static String YSPACE_Z_NAME  = "Yspace Z Direction Cosine";
   private static String YSPACE_Z_DESC  = "Direction cosine along Z.";
   
   private static String ZSPACE_START_NAME  = "Zspace Start Location";
   private static String ZSPACE_START_DESC  = "Starting location along the " +
                                               "zspace direction.";
   
   private static String ZSPACE_STEP_NAME  = "Zspace Step";
   private static String ZSPACE_STEP_DESC  = "Step size between adjacent " +
                                              "voxels in the zspace " +
                                              "direction.";
   
   private static String ZSPACE_X_NAME  = "Zspace X Direction Cosine";
   private static String ZSPACE_X_DESC  = "Direction cosine along X.";
   
   private static String ZSPACE_Y_NAME  = "Zspace Y Direction Cosine";
   private static String ZSPACE_Y_DESC  = "Direction cosine along Y.";
   
   private static String ZSPACE_Z_NAME  = "Zspace Z Direction Cosine";
   private static String ZSPACE_Z_DESC  = "Direction cosine along Z.";
   
   /**
    * Output names for the DICOM direction cosines: rows take their cosines from the space named by
    * V1, columns from V2 and stacks from V3.
    */
   private static String X_ROW_NAME  = "Row Direction Cosine (X)";
   private static String X_ROW_DESC  = "X coord of the row direction cosine.";
   
   private static String Y_ROW_NAME  = "Row Direction Cosine (Y)";
   private static String Y_ROW_DESC  = "Y coord of the row direction cosine.";
   
   private static String Z_ROW_NAME  = "Row Direction Cosine (Z)";
   private static String Z_ROW_DESC  = "Z coord of the row direction cosine.";
   
   private static String X_COL_NAME  = "Column Direction Cosine (X)";
   private static String X_COL_DESC  = "X coord of the column direction " +
                                       "cosine.";
   
   private static String Y_COL_NAME  = "Column Direction Cosine (Y)";
   private static String Y_COL_DESC  = "Y coord of the column direction " +
                                       "cosine.";
   
   private static String Z_COL_NAME  = "Column Direction Cosine (Z)";
   private static String Z_COL_DESC  = "Z coord of the column direction " +
                                       "cosine.";
   
   private static String X_STK_NAME  = "Stack Direction Cosine (X)";
   private static String X_STK_DESC  = "X coord of the stack direction " +
                                       "cosine.";
   
   private static String Y_STK_NAME  = "Stack Direction Cosine (Y)";
   private static String Y_STK_DESC  = "Y coord of the stack direction " +
                                       "cosine.";
   
   private static String Z_STK_NAME  = "Stack Direction Cosine (Z)";
   private static String Z_STK_DESC  = "Z coord of the stack direction " +
                                       "cosine.";
   
   /**
    * Spacing outputs are never negative, because _getDicomStep drops the sign of the chosen MINC
    * step and _getDicomCoordinate folds that sign into the cosines instead.
    */
   private static String ROW_STEP_NAME  = "Row Spacing";
   private static String ROW_STEP_DESC  = "Step size between adjacent " +
                                          "voxels in the row direction.";
                                          
   private static String COL_STEP_NAME  = "Column Spacing";
   private static String COL_STEP_DESC  = "Step size between adjacent " +
                                          "voxels in the column direction.";
   
   private static String STK_STEP_NAME  = "Stack Spacing";
   private static String STK_STEP_DESC  = "Step size between adjacent " +
                                          "voxels in the stack direction.";
   
   /**
    * Start outputs are copied from the chosen MINC space's start value with no change of sign.
    */
   private static String ROW_START_NAME  = "Row Start Location";
   private static String ROW_START_DESC  = "Starting location along the row " +
                                           "direction.";
                                          
   private static String COL_START_NAME  = "Column Start Location";
   private static String COL_START_DESC  = "Starting location along the " +
                                           "column direction.";
   
   private static String STK_START_NAME  = "Stack Start Location";
   private static String STK_START_DESC  = "Starting location along the " +
                                           "stack direction.";
   
   //-------------------------------------------------------------------------
   
   /**
    *  Constructor
    */
   public MincToDicomSpace(String name)
   {
      // The processor's own name must reach the superclass first, because the parameter is
      // overwritten just after this and reused as the restriction's name.
      super(name, DESC);
      
      /* Set up MINC directions */
      
         /* Dimension names */
      
         name = "MINC Dimension Restriction";
         String desc = "Allowed values are xspace, yspace, zspace.";
         
         // The three legal dimension names; the helper methods compare against these exact
         // lowercase strings with equals, so any other spelling matches no space.
         Vector options = new Vector(3);
         options.addElement("xspace");
         options.addElement("yspace");
         options.addElement("zspace");
         
         // One restriction instance is shared by all three dimension-name inputs, so V1, V2 and V3
         // all allow the same set of values.
         SetRestriction dimRestrict = new SetRestriction(name, desc, options);
         
         // The Class object is loaded through loadClass only on first use and is cached in the
         // static field; every later ternary in this constructor reuses the cached value.
         Class type = (stringClass==null)
                     ? (stringClass = loadClass("java.lang.String"))
                     : stringClass;
        
         // Inputs are added in a fixed order: the three names first, then the xspace, yspace and
         // zspace groups. Only the three name inputs get a restriction; the Double inputs are
         // registered without one.
         InputNode in = new InputNode(V1_NAME, V1_DESC, type);
         in.setRestriction(dimRestrict);
         _addInputNode(in);
         
         type = (stringClass==null)
              ? (stringClass = loadClass("java.lang.String"))
              : stringClass;
        
         in = new InputNode(V2_NAME, V2_DESC, type);
         in.setRestriction(dimRestrict);
         _addInputNode(in);
         
         type = (stringClass==null)
              ? (stringClass = loadClass("java.lang.String"))
              : stringClass;
        
         in = new InputNode(V3_NAME, V3_DESC, type);
         in.setRestriction(dimRestrict);
         _addInputNode(in);
         
         /* MINC x coordinates */
      
         type = (doubleClass==null)
              ? (doubleClass = loadClass("java.lang.Double"))
              : doubleClass;
      
         // This input and the other fourteen Double inputs use the Class cached in doubleClass,
         // which is why generateOutputValues casts their values to Double.
         _addInputNode(new InputNode(XSPACE_START_NAME, XSPACE_START_DESC,
                                     type));
         
         _addInputNode(new InputNode(XSPACE_STEP_NAME, XSPACE_STEP_DESC,
                                     type));
         
         _addInputNode(new InputNode(XSPACE_X_NAME, XSPACE_X_DESC, type));
         
         _addInputNode(new InputNode(XSPACE_Y_NAME, XSPACE_Y_DESC, type));
         
         _addInputNode(new InputNode(XSPACE_Z_NAME, XSPACE_Z_DESC, type));
      
         /* MINC y coordinates */
      
         type = (doubleClass==null)
              ? (doubleClass = loadClass("java.lang.Double"))
              : doubleClass;
      
         _addInputNode(new InputNode(YSPACE_START_NAME, YSPACE_START_DESC,
                                     type));
         
         _addInputNode(new InputNode(YSPACE_STEP_NAME, YSPACE_STEP_DESC,
                                     type));
         
         _addInputNode(new InputNode(YSPACE_X_NAME, YSPACE_X_DESC, type));
         
         _addInputNode(new InputNode(YSPACE_Y_NAME, YSPACE_Y_DESC, type));
         
         _addInputNode(new InputNode(YSPACE_Z_NAME, YSPACE_Z_DESC, type));
      
         /* MINC z coordinates */
         
         type = (doubleClass==null)
              ? (doubleClass = loadClass("java.lang.Double"))
              : doubleClass;
      
         _addInputNode(new InputNode(ZSPACE_START_NAME, ZSPACE_START_DESC,
                                     type));
         
         _addInputNode(new InputNode(ZSPACE_STEP_NAME, ZSPACE_STEP_DESC,
                                     type));
         
         _addInputNode(new InputNode(ZSPACE_X_NAME, ZSPACE_X_DESC, type));
         
         _addInputNode(new InputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC, type));
         
         _addInputNode(new InputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC, type));
         
      /* DICOM directions --> outputs */
      
         /* DICOM row direction */
         
         type = (doubleClass==null)
           ? (doubleClass = loadClass("java.lang.Double"))
           : doubleClass;

         // Each output group is registered as start, step, then the X, Y and Z cosines, for rows,
         // columns and stacks in turn.
         _addOutputNode(new OutputNode(ROW_START_NAME,
                                       ROW_START_DESC, type));
         
         _addOutputNode(new OutputNode(ROW_STEP_NAME,
                                       ROW_STEP_DESC, type));

         // At this point doubleClass is already set, so the lookup returns the same Class and type
         // does not change from the start and step outputs above.
         type = (doubleClass==null)
         ? (doubleClass = loadClass("java.lang.Double"))
         : doubleClass;

         _addOutputNode(new OutputNode(X_ROW_NAME, X_ROW_DESC, type));
         
         _addOutputNode(new OutputNode(Y_ROW_NAME, Y_ROW_DESC, type));
         
         _addOutputNode(new OutputNode(Z_ROW_NAME, Z_ROW_DESC, type));

         /* DICOM column direction */
         
         type = (doubleClass==null)
           ? (doubleClass = loadClass("java.lang.Double"))
           : doubleClass;

         _addOutputNode(new OutputNode(COL_START_NAME,
                                       COL_START_DESC, type));
         
         _addOutputNode(new OutputNode(COL_STEP_NAME,
                                       COL_STEP_DESC, type));

         type = (doubleClass==null)
         ? (doubleClass = loadClass("java.lang.Double"))
         : doubleClass;

         _addOutputNode(new OutputNode(X_COL_NAME, X_COL_DESC, type));
         
         _addOutputNode(new OutputNode(Y_COL_NAME, Y_COL_DESC, type));
         
         _addOutputNode(new OutputNode(Z_COL_NAME, Z_COL_DESC, type));

         /* DICOM stack direction */
         
         type = (doubleClass==null)
           ? (doubleClass = loadClass("java.lang.Double"))
           : doubleClass;

         _addOutputNode(new OutputNode(STK_START_NAME,
                                       STK_START_DESC, type));
         
         _addOutputNode(new OutputNode(STK_STEP_NAME,
                                       STK_STEP_DESC, type));

         type = (doubleClass==null)
         ? (doubleClass = loadClass("java.lang.Double"))
         : doubleClass;

         _addOutputNode(new OutputNode(X_STK_NAME, X_STK_DESC, type));
         
         _addOutputNode(new OutputNode(Y_STK_NAME, Y_STK_DESC, type));
         
         _addOutputNode(new OutputNode(Z_STK_NAME, Z_STK_DESC, type));
   }
   
   //-------------------------------------------------------------------------
   
   public MincToDicomSpace(String name, ProcessorProperty[] properties)
   {
      // Builds exactly the same input and output nodes as the name-only constructor.
      this(name);
   }
   
   //-------------------------------------------------------------------------
   
   public String getLongDescription()
   {
      // Assembles the help text line by line in a StringBuffer; the text and diagrams are returned
      // for display, and nothing in the conversion reads them.
      StringBuffer b = new StringBuffer();
   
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
         b.append("\n");
         b.append("\n");
         // Compared with the MINC section above, the DICOM X and Y axes point the opposite way
         // (patient's left and posterior against right and anterior) and Z points the same way,
         // which matches the two negations in _getDicomCoordinate.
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
      return b.toString();
   }
   
   //-------------------------------------------------------------------------
   
   public void generateOutputValues() throws ProcessingException
   {
      // Any exception raised while reading, casting or converting values is caught below and
      // rethrown wrapped in a ProcessingException, for example a ClassCastException when an input
      // holds something other than the expected String or Double.
      try
      { 
      
         /* Retrieve MINC values */
         
            /* Dimensions */
         
            String v1Name = (String) _getInputValue(V1_NAME, null);
            
            String v2Name = (String) _getInputValue(V2_NAME, null);
            
            String v3Name = (String) _getInputValue(V3_NAME, null);
            
            // Without all three dimension names no space can be selected, so every output is
            // cleared to null and the Double inputs are not read at all.
            if (v1Name==null || v2Name==null || v3Name==null)
            {
               _setOutputValues(null, null, null, null, null,  
                                null, null, null, null);
               return;
            }
         
            /* Space values... */
        
            Double xspaceStart = (Double) _getInputValue(XSPACE_START_NAME, 
                                                         null);          
            // A null result from _getInputValue is treated as a value that was not supplied, and
            // is replaced by a default further down.
            Double xspaceStep = (Double) _getInputValue(XSPACE_STEP_NAME, null);
               
            Double xspaceX = (Double) _getInputValue(XSPACE_X_NAME, null);
            
            Double xspaceY = (Double) _getInputValue(XSPACE_Y_NAME, null);
            
            Double xspaceZ = (Double) _getInputValue(XSPACE_Z_NAME, null);
            
            // If any one of the three cosines is missing, all three are replaced, including any
            // that were given; xspace then falls back to the unit vector (1, 0, 0).
            if (xspaceX==null || xspaceY==null || xspaceZ==null)
            {
               xspaceX = new Double(1.0);
               xspaceY = new Double(0.0);
               xspaceZ = new Double(0.0);
            }
            
            // yspace inputs are read the same way as the xspace ones, with null meaning the value
            // was not supplied.
            Double yspaceStart = (Double) _getInputValue(YSPACE_START_NAME, 
                                                         null);          
            Double yspaceStep = (Double) _getInputValue(YSPACE_STEP_NAME, null);
               
            Double yspaceX = (Double) _getInputValue(YSPACE_X_NAME, null);
            
            Double yspaceY = (Double) _getInputValue(YSPACE_Y_NAME, null);
            
            Double yspaceZ = (Double) _getInputValue(YSPACE_Z_NAME, null);
            
            // Same all-or-nothing rule for yspace, which falls back to (0, 1, 0).
            if (yspaceX==null || yspaceY==null || yspaceZ==null)
            {
               yspaceX = new Double(0.0);
               yspaceY = new Double(1.0);
               yspaceZ = new Double(0.0);
            }
            
            // zspace inputs follow the same pattern; each space's cosine default depends only on
            // that space's own three cosines.
            Double zspaceStart = (Double) _getInputValue(ZSPACE_START_NAME, 
                                                         null);          
            Double zspaceStep = (Double) _getInputValue(ZSPACE_STEP_NAME, null);
               
            Double zspaceX = (Double) _getInputValue(ZSPACE_X_NAME, null);
            
            Double zspaceY = (Double) _getInputValue(ZSPACE_Y_NAME, null);
            
            Double zspaceZ = (Double) _getInputValue(ZSPACE_Z_NAME, null);
            
            // Same rule for zspace, which falls back to (0, 0, 1); with no cosines given at all,
            // the three spaces act as the identity axes.
            if (zspaceX==null || zspaceY==null || zspaceZ==null)
            {
               zspaceX = new Double(0.0);
               zspaceY = new Double(0.0);
               zspaceZ = new Double(1.0);
            }
            
            /* Apply 1.0 step sizes if none were given... */
            
            if (xspaceStep==null) xspaceStep = new Double(1.0);
            // Steps are defaulted one by one and independently of the cosines; a step given as 0.0
            // is kept, and it later yields a spacing of 0.0.
            if (yspaceStep==null) yspaceStep = new Double(1.0);
            if (zspaceStep==null) zspaceStep = new Double(1.0);
            
            /* Default start values to 0.0 */
            
            if (xspaceStart==null) xspaceStart = new Double(0.0);
            // After these lines every step, start and cosine is non-null, so the helpers can call
            // doubleValue on whichever value the name selects without checking for null.
            if (yspaceStart==null) yspaceStart = new Double(0.0);
            if (zspaceStart==null) zspaceStart = new Double(0.0);
         
         /* Generate DICOM coords and step sizes */
         
            
            Double[] rowDirCosines = _getDicomCoordinate(v1Name, xspaceStep, 
                                                         xspaceX, xspaceY, 
                                                         xspaceZ, yspaceStep, 
                                                         yspaceX, yspaceY, 
                                                         yspaceZ, zspaceStep, 
                                                         zspaceX, zspaceY, 
                                                         zspaceZ);
                                                         
            // Example: with v2Name "yspace", the default cosines (0, 1, 0) and a step of -0.5, the
            // column cosines become (0, -1, 0) after the sign flip and (0, 1, 0) again once X and
            // Y are negated (ignoring the sign of zero), while colStep is 0.5.
            Double[] colDirCosines = _getDicomCoordinate(v2Name, xspaceStep, 
                                                         xspaceX, xspaceY, 
                                                         xspaceZ, yspaceStep, 
                                                         yspaceX, yspaceY, 
                                                         yspaceZ, zspaceStep, 
                                                         zspaceX, zspaceY, 
                                                         zspaceZ);
            
            // V1, V2 and V3 are looked up independently, so naming the same space twice gives two
            // identical direction vectors, spacings and starts.
            Double[] stkDirCosines = _getDicomCoordinate(v3Name, xspaceStep, 
                                                         xspaceX, xspaceY, 
                                                         xspaceZ, yspaceStep, 
                                                         yspaceX, yspaceY, 
                                                         yspaceZ, zspaceStep, 
                                                         zspaceX, zspaceY, 
                                                         zspaceZ);
                                             
            // Spacing comes from the same named space as the cosines, with its sign dropped; an
            // xspace step of -2.0 selected by v1Name gives a row spacing of 2.0.
            Double rowStep = _getDicomStep(v1Name, xspaceStep, yspaceStep, 
                                           zspaceStep);
            
            Double colStep = _getDicomStep(v2Name, xspaceStep, yspaceStep, 
                                           zspaceStep);
            
            Double stkStep = _getDicomStep(v3Name, xspaceStep, yspaceStep, 
                                           zspaceStep);
                                             
            // Starts are chosen by the same name but passed through unchanged, so a negative MINC
            // start stays negative here.
            Double rowStart = _getDicomStart(v1Name, xspaceStart, 
                                                     yspaceStart, zspaceStart);
            
            Double colStart = _getDicomStart(v2Name, xspaceStart, 
                                                     yspaceStart, zspaceStart);
            
            Double stkStart = _getDicomStart(v3Name, xspaceStart, 
                                                     yspaceStart, zspaceStart);
                                            
         /* Set output values */

            _setOutputValues(rowDirCosines, rowStart, rowStep,
                             colDirCosines, colStart, colStep,
                             stkDirCosines, stkStart, stkStep);
      }
      catch (Exception e)
      {
         // The message includes this processor's toString, and the caught exception is kept as the
         // cause of the ProcessingException.
         String msg = "Unable to generate output values for \"" + this + 
                      "\".";
                      
         throw new ProcessingException(msg, e);
      }
   
   }
   
   //-------------------------------------------------------------------------
   
   private void _setOutputValues(Double[] rowDirCosines, 
                                 Double rowStart,
                                 Double rowStep,
                                 Double[] colDirCosines,
                                 Double colStart,
                                 Double colStep,
                                 Double[] stkDirCosines,
                                 Double stkStart,
                                 Double stkStep)
   {
         /* Missing cosines clear the corresponding outputs */
         if (rowDirCosines == null) rowDirCosines = new Double[3];
         if (colDirCosines == null) colDirCosines = new Double[3];
         if (stkDirCosines == null) stkDirCosines = new Double[3];
         
         // A null array has already been swapped for one holding three null elements, so each
         // cosine output is set to null instead of failing on the index; starts and steps are
         // written as given, null included.
         _setOutputValue(X_ROW_NAME, rowDirCosines[0]);
         _setOutputValue(Y_ROW_NAME, rowDirCosines[1]);
         _setOutputValue(Z_ROW_NAME, rowDirCosines[2]);
         _setOutputValue(ROW_START_NAME, rowStart);
         _setOutputValue(ROW_STEP_NAME, rowStep);
         
         // Column outputs mirror the row block, with array indexes 0, 1 and 2 written as X, Y and
         // Z.
         _setOutputValue(X_COL_NAME, colDirCosines[0]);
         _setOutputValue(Y_COL_NAME, colDirCosines[1]);
         _setOutputValue(Z_COL_NAME, colDirCosines[2]);
         _setOutputValue(COL_START_NAME, colStart);
         _setOutputValue(COL_STEP_NAME, colStep);
         
         // Stack outputs complete the set, so every output node registered in the constructor is
         // written on each call, including the null-clearing path.
         _setOutputValue(X_STK_NAME, stkDirCosines[0]);
         _setOutputValue(Y_STK_NAME, stkDirCosines[1]);
         _setOutputValue(Z_STK_NAME, stkDirCosines[2]);
         _setOutputValue(STK_START_NAME, stkStart);
         _setOutputValue(STK_STEP_NAME, stkStep);
   }
   
   //-------------------------------------------------------------------------
   
   private Double[] _getDicomCoordinate(String name,
                          Double xspaceStep,
                          Double xspaceX, Double xspaceY, Double xspaceZ,
                          Double yspaceStep,
                          Double yspaceX, Double yspaceY, Double yspaceZ,
                          Double zspaceStep,
                          Double zspaceX, Double zspaceY, Double zspaceZ)
   {
      // Components start at zero, so a name that matches none of the three spaces yields zero
      // components; matching is case-sensitive.
      double cosX = 0;
      double cosY = 0;
      double cosZ = 0;
      double step = 0;
      
      // The three ifs are separate rather than else-if, but the legal names differ, so at most one
      // branch runs. A null name would throw here, which generateOutputValues prevents by
      // returning early.
      if (name.equals("xspace"))
      {
         // Unboxing with doubleValue is only reached after the caller has replaced every null
         // cosine and step with a default.
         cosX = xspaceX.doubleValue();
         cosY = xspaceY.doubleValue();
         cosZ = xspaceZ.doubleValue();
         step = xspaceStep.doubleValue();
      }
      
      if (name.equals("yspace"))
      {
         cosX = yspaceX.doubleValue();
         cosY = yspaceY.doubleValue();
         cosZ = yspaceZ.doubleValue();
         step = yspaceStep.doubleValue();
      }
      
      if (name.equals("zspace"))
      {
         cosX = zspaceX.doubleValue();
         cosY = zspaceY.doubleValue();
         cosZ = zspaceZ.doubleValue();
         step = zspaceStep.doubleValue();
      }
      
      /* Flip direction if negative step size */
      
      if (step < 0)
      {
         // Example: xspace cosines (1, 0, 0) with a step of -2.0 become (-1, 0, 0) here, so the
         // vector points the way the voxel index actually advances; _getDicomStep makes the step
         // itself positive separately.
         cosX *= -1.0;
         cosY *= -1.0;
         cosZ *= -1.0;
      }
      
      /* Convert from Talairach to DICOM space */
      
      cosX *= -1.0;
      // Z is left alone because both conventions point it toward the head. Continuing the example,
      // (-1, 0, 0) becomes (1, 0, 0), while a positive xspace step with (1, 0, 0) ends as (-1, 0,
      // 0), ignoring the sign of zero.
      cosY *= -1.0;
      
      // A new three-element array is built on every call, so the row, column and stack results
      // never share one array.
      Double[] cosines = new Double[3];
      
      cosines[0] = new Double(cosX);
      cosines[1] = new Double(cosY);
      cosines[2] = new Double(cosZ);
      
      return cosines;
   }
   
   //-------------------------------------------------------------------------
   
   private Double _getDicomStep(String name,
                                Double xspaceStep,
                                Double yspaceStep,
                                Double zspaceStep)
   {
      // Picks the named space's step and returns its absolute value; a name matching no space
      // gives 0.0.
      double step = 0;
      
      // Uses the same case-sensitive matching as _getDicomCoordinate, so both helpers choose the
      // same space for a given name.
      if (name.equals("xspace"))
        step = xspaceStep.doubleValue();
         
      if (name.equals("yspace"))
         step = yspaceStep.doubleValue();
            
      if (name.equals("zspace"))
        step = zspaceStep.doubleValue();
         
      /* Fix negative step size */
      
      if (step < 0)
      {
         // Example: a yspace step of -1.5 returns 1.5; the lost sign is carried by the cosines
         // from _getDicomCoordinate instead.
         step *= -1.0;
      }
      
      return new Double(step);
   }
   
   //-------------------------------------------------------------------------
   
   private Double _getDicomStart(String name,
                                Double xspaceStart,
                                Double yspaceStart,
                                Double zspaceStart)
   {
      // Returns the named space's start unchanged, or 0.0 when the name matches none of the three
      // spaces.
      double start = 0;
      
      if (name.equals("xspace"))
        start = xspaceStart.doubleValue();
         
      if (name.equals("yspace"))
        start = yspaceStart.doubleValue();
            
      if (name.equals("zspace"))
        start = zspaceStart.doubleValue();
         
      return new Double(start);
   }
   
   //-------------------------------------------------------------------------
   
   static Class loadClass(String className)
   {
      // Resolves a class from its fully qualified name with Class.forName; the constructor uses it
      // to fill the cached stringClass and doubleClass fields.
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked
         // Error, so the constructor can call this without declaring or catching anything; only
         // the message is carried over, not the original exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
   //-------------------------------------------------------------------------
   
   static Class stringClass;
   /**
    * Static caches shared by every instance: they stay null until the first constructor call loads
    * them, and later constructions reuse the same Class objects.
    */
   static Class doubleClass;
}
