/*
 * Derives DICOM orientation values from NIFTI quaternion header values, as a flow processor. The
 * constructor declares seven Float input nodes (qfac, quaternion b, c and d, and three offsets)
 * and twelve Double output nodes (row, column and stack direction cosines, plus image position).
 * generateOutputValues reads the inputs and returns without output if any is missing. Otherwise it
 * builds the 3x3 rotation matrix from the quaternion, flips its third column when qfac is
 * negative, and writes the matrix columns and offsets with their x and y components negated. The
 * static class fields cache the Float and Double classes and are shared by every instance.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class NiftiToDicomSpace extends Processor {

   private static String DESC =
      "Converts from NIFTI space to DICOM space.";

   // Nifti values
   private static String QFAC_NAME =
      "Q Factor";
   /**
    * Each NAME constant is also the key under which a node is registered in the constructor and
    * later read by _getInputValue or written by _setOutputValue, so both places must use the same
    * constant.
    */
   private static String QFAC_DESC =
      "Scaling factor used in the rotation matrix.";

   private static String QUATERN_B_NAME =
      "Quaternion b Parameter";
   private static String QUATERN_B_DESC =
      "B parameter used in the unit quaternion (a,b,c,d) to represent a rotation.";
   private static String QUATERN_C_NAME =
      "Quaternion c Parameter";
   private static String QUATERN_C_DESC =
      "C parameter used in the unit quaternion (a,b,c,d) to represent a rotation.";
   private static String QUATERN_D_NAME =
      "Quaternion d Parameter";
   private static String QUATERN_D_DESC =
      "D parameter used in the unit quaternion (a,b,c,d) to represent a rotation.";

   private static String QOFFSET_X_NAME =
      "Q Offset X";
   private static String QOFFSET_X_DESC =
      "Offset added to the X dimension after applying the quaternion rotation.";
   private static String QOFFSET_Y_NAME =
      "Q Offset Y";
   private static String QOFFSET_Y_DESC =
      "Offset added to the Y dimension after applying the quaternion rotation.";
   private static String QOFFSET_Z_NAME =
      "Q Offset Z";
   private static String QOFFSET_Z_DESC =
      "Offset added to the Z dimension after applying the quaternion rotation.";

   // DICOM values
   private static String X_ROW_NAME =
      "Row Direction Cosine (X)";
   /**
    * The twelve DICOM outputs are filled from the columns of the rotation matrix: row from the
    * first, column from the second, stack from the third. Image position is filled from the three
    * offsets.
    */
   private static String X_ROW_DESC =
      "X coord of the row direction cosine.";
   private static String Y_ROW_NAME =
      "Row Direction Cosine (Y)";
   private static String Y_ROW_DESC =
      "Y coord of the row direction cosine.";
   private static String Z_ROW_NAME =
      "Row Direction Cosine (Z)";
   private static String Z_ROW_DESC =
      "Z coord of the row direction cosine.";

   private static String X_COL_NAME =
      "Column Direction Cosine (X)";
   private static String X_COL_DESC =
      "X coord of the column direction cosine.";
   private static String Y_COL_NAME =
      "Column Direction Cosine (Y)";
   private static String Y_COL_DESC =
      "Y coord of the column direction cosine.";
   private static String Z_COL_NAME =
      "Column Direction Cosine (Z)";
   private static String Z_COL_DESC =
      "Z coord of the column direction cosine.";

   private static String X_STK_NAME =
      "Stack Direction Cosine (X)";
   private static String X_STK_DESC =
      "X coord of the stack direction cosine.";
   private static String Y_STK_NAME =
      "Stack Direction Cosine (Y)";
   private static String Y_STK_DESC =
      "Y coord of the stack direction cosine.";
   private static String Z_STK_NAME =
      "Stack Direction Cosine (Z)";
   private static String Z_STK_DESC =
      "Z coord of the stack direction cosine.";

   private static String X_IMG_NAME =
      "Image Position (Patient) X";
   private static String X_IMG_DESC =
      "X coord of the image position.";
   private static String Y_IMG_NAME =
      "Image Position (Patient) Y";
   private static String Y_IMG_DESC =
   "Y coord of the image position.";
   private static String Z_IMG_NAME =
      "Image Position (Patient) Z";
   private static String Z_IMG_DESC =
      "Z coord of the image position.";


   //////////////////////////
   //      Processor       //
   //////////////////////////


   public NiftiToDicomSpace( String name ) {
      // DESC becomes the short description handed to Processor, alongside the longer text built by
      // getLongDescription.
      super( name, DESC );

      // type is reassigned before each group of nodes. The ternary loads the class on first use
      // and stores it in the static field, so later groups and later instances reuse the cached
      // class.
      Class type;
      
      // INPUTS
      type = ( floatClass == null ?
               ( floatClass = classForName( "java.lang.Float" ) ) :
               floatClass );

      // Registered as Float because generateOutputValues casts every input to Float. A value of
      // another type raises ClassCastException there, which is wrapped in ProcessingException.
      _addInputNode( new InputNode( QFAC_NAME, QFAC_DESC, type ) );


      type = ( floatClass == null ?
               ( floatClass = classForName( "java.lang.Float" ) ) :
               floatClass );

      _addInputNode( new InputNode( QUATERN_B_NAME, QUATERN_B_DESC, type ) );
      _addInputNode( new InputNode( QUATERN_C_NAME, QUATERN_C_DESC, type ) );
      _addInputNode( new InputNode( QUATERN_D_NAME, QUATERN_D_DESC, type ) );


      type = ( floatClass == null ?
               ( floatClass = classForName( "java.lang.Float" ) ) :
               floatClass );

      _addInputNode( new InputNode( QOFFSET_X_NAME, QOFFSET_X_DESC, type ) );
      _addInputNode( new InputNode( QOFFSET_Y_NAME, QOFFSET_Y_DESC, type ) );
      _addInputNode( new InputNode( QOFFSET_Z_NAME, QOFFSET_Z_DESC, type ) );


      // OUTPUTS
      type = ( doubleClass == null ?
               ( doubleClass = classForName( "java.lang.Double" ) ) :
               doubleClass );

      // Outputs are Double because generateOutputValues computes in double precision and wraps
      // each result in a Double.
      _addOutputNode( new OutputNode( X_ROW_NAME, X_ROW_DESC, type ) );
      _addOutputNode( new OutputNode( Y_ROW_NAME, Y_ROW_DESC, type ) );
      _addOutputNode( new OutputNode( Z_ROW_NAME, Z_ROW_DESC, type ) );


      type = ( doubleClass == null ?
               ( doubleClass = classForName( "java.lang.Double" ) ) :
               doubleClass );

      _addOutputNode( new OutputNode( X_COL_NAME, X_COL_DESC, type ) );
      _addOutputNode( new OutputNode( Y_COL_NAME, Y_COL_DESC, type ) );
      _addOutputNode( new OutputNode( Z_COL_NAME, Z_COL_DESC, type ) );


      type = ( doubleClass == null ?
               ( doubleClass = classForName( "java.lang.Double" ) ) :
               doubleClass );

      _addOutputNode( new OutputNode( X_STK_NAME, X_STK_DESC, type ) );
      _addOutputNode( new OutputNode( Y_STK_NAME, Y_STK_DESC, type ) );
      _addOutputNode( new OutputNode( Z_STK_NAME, Z_STK_DESC, type ) );


      type = ( doubleClass == null ?
               ( doubleClass = classForName( "java.lang.Double" ) ) :
               doubleClass );

      _addOutputNode( new OutputNode( X_IMG_NAME, X_IMG_DESC, type ) );
      _addOutputNode( new OutputNode( Y_IMG_NAME, Y_IMG_DESC, type ) );
      _addOutputNode( new OutputNode( Z_IMG_NAME, Z_IMG_DESC, type ) );
   }

   /**
    * The properties array is not used; this constructor only delegates, and no properties are
    * added in either constructor.
    */
   public NiftiToDicomSpace( String name, ProcessorProperty[] properties ) {
      this( name );
   }

   /**
    * Returns a long description of the NIFTI and DICOM coordinate spaces.
    * @return long description of what this NiftiToDicomSpace does.
    */

   public String getLongDescription() {
      // Builds a fixed multi-line text explaining both axis conventions and the voxel-to-world
      // formula. It reads no state, so every call returns the same string.
      StringBuffer b = new StringBuffer();

      b.append( "NIFTI STANDARDS:\n" );
      b.append( "\n" );
      b.append( "The x-y-z coordinate system on a patient is defined so\n" );
      b.append( "that the x axis points to the patient's right, the y axis\n" );
      b.append( "points to the patient's anterior, and the z axis points\n" );
      b.append( "to the patient's head:\n" );
      b.append( "\n" );
      b.append( "    (*+*)            ^ Z\n" );
      b.append( "     _|_             |\n" );
      b.append( "      |            Y |\n" );
      b.append( "     / \\      X < -- 0\n" );
      b.append( "\n" );
      b.append( "When quaternions are used to define the coordinate system\n" );
      b.append( "(qform_code > 0), the formula for computing the\n" );
      b.append( "coordinate (x,y,z) from the pixel at indices (i,j,k) is:\n" );
      b.append( "\n" );
      b.append( "[x]   [R11 R12 R13] [       pixdim[1] * i]   [qoffset_x]\n" );
      b.append( "[y] = [R21 R22 R23] [       pixdim[2] * j] + [qoffset_y]\n" );
      b.append( "[z]   [R31 R32 R33] [qfac * pixdim[3] * k]   [qoffset_z]\n" );
      b.append( "\n" );
      b.append( "where the element Rij of the rotation matrix are defined\n" );
      b.append( "using the quaternion parameters (b,c,d)." );
      b.append( "\n" );
      b.append( "\n" );
      b.append( "DICOM STANDARDS:\n" );
      b.append( "\n" );
      b.append( "The x-y-z coordinate system on a patient is defined so\n" );
      b.append( "that the x axis points to the patient's left, the y axis\n" );
      b.append( "points to the patient's posterior, and the z axis points\n" );
      b.append( "to the patient's head:\n" );
      b.append( "\n" );
      b.append( "    (*+*)     ^ Z\n" );
      b.append( "     _|_      |\n" );
      b.append( "      |       | Y\n" );
      b.append( "     / \\      x -- > X\n" );
      b.append( "\n" );
      b.append( "The image plane is defined by two vectors.  Each vector\n" );
      b.append( "starts at the top left corner of the image plane.  The\n" );
      b.append( "first vector points along the top row of the image plane.\n" );
      b.append( "The second vector points along the left column of the\n" );
      b.append( "image plane:\n" );
      b.append( "\n" );
      b.append( "    *-----------------> 1st vector\n" );
      b.append( "    |&&&&&&&&&&&&&&&&&\n" );
      b.append( "    |&&&&&&&&&&&&&&&&&\n" );
      b.append( "    |&& Image Plane &&\n" );
      b.append( "    |&&&&&&&&&&&&&&&&&\n" );
      b.append( "    |&&&&&&&&&&&&&&&&&\n" );
      b.append( "    V \n" );
      b.append( "      2nd vector\n" );
      b.append( "\n" );
      b.append( "The row and column vectors are given in the x-y-z\n" );
      b.append( "coordinate system defined above.  The magnitude of each\n" );
      b.append( "projection (x,y,z) is given as a cosine of the angle it\n" );
      b.append( "makes with that projection axis (== direction cosines);\n" );
      b.append( "e.g:\n" );
      b.append( "\n" );
      b.append( " vector along x axis:\n" );
      b.append( "  -  0 degree angle with x axis\n" );
      b.append( "  - 90 degree angle with y axis\n" );
      b.append( "  - 90 degree angle with z axis\n" );
      b.append( "\n" );
      b.append( " ==> vector = [cos(0), cos(90), cos(90)] = [1, 0, 0]\n" );

      return b.toString();
    }


   /**
    * Computes all twelve outputs in one pass. If any of the seven inputs is null, it returns early
    * and sets none of them.
    */
   public void generateOutputValues() throws ProcessingException {
      try {
         // Get and validate inputs.

         Float qfac = ( Float ) _getInputValue( QFAC_NAME, null );
         // qfac is checked before the other inputs are even read, so a missing qfac alone stops
         // the computation.
         if ( qfac == null ) {
            return;
         }

         
         Float quatB = ( Float ) _getInputValue( QUATERN_B_NAME, null );
         Float quatC = ( Float ) _getInputValue( QUATERN_C_NAME, null );
         Float quatD = ( Float ) _getInputValue( QUATERN_D_NAME, null );
         // All three quaternion parameters are needed, because each matrix element mixes several
         // of them.
         if ( quatB == null || quatC == null || quatD == null ) {
            return;
         }

         Float qoffX = ( Float ) _getInputValue( QOFFSET_X_NAME, null );
         Float qoffY = ( Float ) _getInputValue( QOFFSET_Y_NAME, null );
         Float qoffZ = ( Float ) _getInputValue( QOFFSET_Z_NAME, null );
         // The offsets feed only the image position, but a missing one still stops every output,
         // including the direction cosines.
         if ( qoffX == null || qoffY == null || qoffZ == null ) {
            return;
         }


         // Shortcuts.  Rotation matrix from the quaternion (a,b,c,d).

         double b = quatB.doubleValue();
         double c = quatC.doubleValue();
         double d = quatD.doubleValue();
         // The quaternion is taken as a unit quaternion, so a is derived from b, c and d. If b*b +
         // c*c + d*d is above 1, a is taken as zero (a 180-degree rotation), as NIFTI specifies.
         double a = Math.sqrt( Math.max( 0.0, 1 - b * b - c * c - d * d ) );

         // Unit-quaternion rotation matrix. With b=c=d=0, a is 1 and R is the identity. With b=1
         // and c=d=0, a is 0 and R is diag(1, -1, -1), a 180-degree turn about x.
         double r11 = a * a + b * b - c * c - d * d;
         double r12 = 2 * b * c - 2 * a * d;
         double r13 = 2 * b * d + 2 * a * c;
         double r21 = 2 * b * c + 2 * a * d;
         double r22 = a * a + c * c - b * b - d * d;
         double r23 = 2 * c * d - 2 * a * b;
         double r31 = 2 * b * d - 2 * a * c;
         double r32 = 2 * c * d + 2 * a * b;
         double r33 = a * a + d * d - c * c - b * b;

         // Revise by qfac.

         if ( qfac < 0 ) {
            // Only the sign of qfac is used. A negative value negates the third column (r13, r23,
            // r33), matching the qfac factor on the k term in the formula; zero or positive leaves
            // R unchanged. With identity R and qfac = -1, r33 becomes -1.
            r13 *= -1;
            r23 *= -1;
            r33 *= -1;
         }

         // Set outputs.

         _setOutputValue( X_ROW_NAME, new Double( - r11 ) );
         // Row cosine is the first column of R with x and y negated and z unchanged. For identity
         // R it is (-1, 0, 0).
         _setOutputValue( Y_ROW_NAME, new Double( - r21 ) );
         _setOutputValue( Z_ROW_NAME, new Double( r31 ) );

         // Each output group negates x and y and keeps z, converting between the NIFTI axes (x
         // right, y anterior) and the DICOM axes (x left, y posterior) that getLongDescription
         // lays out. For identity R the column cosine is (0, -1, 0).
         _setOutputValue( X_COL_NAME, new Double( - r12) );
         _setOutputValue( Y_COL_NAME, new Double( - r22 ) );
         _setOutputValue( Z_COL_NAME, new Double( r32 ) );

         // Stack cosine is the third column after the qfac flip. For identity R it is (0, 0, 1),
         // or (0, 0, -1) when qfac is negative.
         _setOutputValue( X_STK_NAME, new Double( - r13 ) );
         _setOutputValue( Y_STK_NAME, new Double( - r23 ) );
         _setOutputValue( Z_STK_NAME, new Double( r33 ) );

         // Image position is the qoffset vector with the same x/y negation; offsets (10, 20, 30)
         // give (-10, -20, 30). Neither pixel size nor qfac enters it, since in the formula voxel
         // (0,0,0) maps exactly to the offsets.
         _setOutputValue( X_IMG_NAME, new Double( - qoffX.doubleValue() ) );
         _setOutputValue( Y_IMG_NAME, new Double( - qoffY.doubleValue() ) );
         _setOutputValue( Z_IMG_NAME, new Double( qoffZ.doubleValue() ) );

      }
      catch( Exception e ) {
         // Any failure in the method, such as a failed cast, is reported under this processor's
         // string form, with the cause kept.
         String msg = "Unable to generate output values for \"" +
            this + "\".";
         throw new ProcessingException( msg, e );
      }
   }


   //////////////////////////
   //  Constants / Methods //
   //////////////////////////



   //for lazy class loading.
   static Class floatClass;
   /**
    * Both cache fields start null and are filled by the constructor's ternaries on first
    * construction.
    */
   static Class doubleClass;

   /**
    * Finds the class that has the passed name.  This method is used
    * for lazy class loading.
    * @param className Name of the class to find
    * @throws NoClassDefFoundError If the class could not be found.
    */

   static Class classForName( String className ) {
      try {
         return Class.forName( className );
      } catch (ClassNotFoundException e) {
         // ClassNotFoundException is checked, so it is rethrown as the unchecked
         // NoClassDefFoundError. This lets the constructor's ternary expressions call this method
         // without a try block.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
