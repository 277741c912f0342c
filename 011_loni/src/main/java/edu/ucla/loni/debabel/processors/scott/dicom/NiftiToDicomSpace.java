/*
 * Converts a NIFTI orientation, given as a quaternion (b, c, d), a Q factor and three offsets,
 * into DICOM row, column and stack direction cosines and an image position. The constructor
 * registers seven Float input nodes and twelve Double output nodes with the Processor base, keyed
 * by the name constants. generateOutputValues reads the inputs back by those same names and
 * returns early if any is null. Otherwise it builds a 3x3 rotation matrix, flips the sign of the X
 * and Y components to move from NIFTI's right/anterior axes to DICOM's left/posterior axes, and
 * writes every output.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Performs a rotation about the origin followed by a translation to 
 * a new location.  The angle of rotation is determined by three input 
 * values (i.e., the quaternion b,c,d parameters) plus a 4th value 
 * calculated by assuming that unit quaternions are used.  The rotation 
 * is converted to a rotation matrix, whose elements are used directly in 
 * the rotation matrix formula.
 */
public class NiftiToDicomSpace extends Processor
{

        /**
         * Passed to the base constructor as the short description; getLongDescription supplies the
         * detailed help text.
         */
        private static String DESC =
                "Converts from NIFTI space to DICOM space.";
                
        /**
         * Each *_NAME constant is both the label of a registered node and the key used by
         * _getInputValue or _setOutputValue, so renaming one changes both uses together.
         */
        private static String QFAC_NAME =  "Q Factor";
        private static String QFAC_DESC =
                "Scaling factor used in the rotation matrix.";

        private static String QUATERN_B_NAME =  "Quaternion b Parameter";
        private static String QUATERN_B_DESC =
        "B parameter used in the unit quaternion (a,b,c,d) to represent a rotation.";

        private static String QUATERN_C_NAME =  "Quaternion c Parameter";
        private static String QUATERN_C_DESC =
        "C parameter used in the unit quaternion (a,b,c,d) to represent a rotation.";

        private static String QUATERN_D_NAME =  "Quaternion d Parameter";
        private static String QUATERN_D_DESC =
        "D parameter used in the unit quaternion (a,b,c,d) to represent a rotation.";

        private static String QOFFSET_X_NAME =  "Q Offset X";
        private static String QOFFSET_X_DESC =
        "Offset added to the X dimension after applying the quaternion rotation.";

        private static String QOFFSET_Y_NAME =  "Q Offset Y";
        private static String QOFFSET_Y_DESC =
        "Offset added to the Y dimension after applying the quaternion rotation.";

        private static String QOFFSET_Z_NAME =  "Q Offset Z";
        private static String QOFFSET_Z_DESC =
        "Offset added to the Z dimension after applying the quaternion rotation.";

        private static String X_ROW_NAME =  "Row Direction Cosine (X)";
        private static String X_ROW_DESC =
                "X coord of the row direction cosine.";

        private static String Y_ROW_NAME =  "Row Direction Cosine (Y)";
        private static String Y_ROW_DESC =
                "Y coord of the row direction cosine.";

        private static String Z_ROW_NAME =  "Row Direction Cosine (Z)";
        private static String Z_ROW_DESC =
                "Z coord of the row direction cosine.";

        private static String X_COL_NAME =  "Column Direction Cosine (X)";
        private static String X_COL_DESC =
                "X coord of the column direction cosine.";

        private static String Y_COL_NAME =  "Column Direction Cosine (Y)";
        private static String Y_COL_DESC =
                "Y coord of the column direction cosine.";

        private static String Z_COL_NAME =  "Column Direction Cosine (Z)";
        private static String Z_COL_DESC =
                "Z coord of the column direction cosine.";

        private static String X_STK_NAME =  "Stack Direction Cosine (X)";
        private static String X_STK_DESC =
                "X coord of the stack direction cosine.";

        private static String Y_STK_NAME =  "Stack Direction Cosine (Y)";
        private static String Y_STK_DESC =
                "Y coord of the stack direction cosine.";

        private static String Z_STK_NAME =  "Stack Direction Cosine (Z)";
        private static String Z_STK_DESC =
                "Z coord of the stack direction cosine.";

        private static String X_IMG_NAME =  "Image Position (Patient) X";
        private static String X_IMG_DESC =
                "X coord of the image position.";

        private static String Y_IMG_NAME =  "Image Position (Patient) Y";
        private static String Y_IMG_DESC =
                "Y coord of the image position.";

        private static String Z_IMG_NAME =  "Image Position (Patient) Z";
        private static String Z_IMG_DESC =
                "Z coord of the image position.";

        /**
         * Shared by all instances and filled lazily by the constructor on first use through
         * classForName; they stay null until the first processor is built.
         */
        static Class floatClass;
        static Class doubleClass;
        
        /**
         * Creates this processor with the given <code>name</code>.
         *
         * @param name the name given to this processor.
         */
        public NiftiToDicomSpace(String name)
        {
                super(name, DESC);
		// On the first construction floatClass is null, so the ternary loads the class and stores
		// it in the static field; every later evaluation, including the repeats below, just reads
		// the cached value.
		Class type =
			(floatClass == null
				? floatClass = classForName("java.lang.Float")
				: floatClass);
		// Only the sign of this value is used in generateOutputValues, where a negative Q factor
		// flips the third matrix column.
		_addInputNode(new InputNode(QFAC_NAME, QFAC_DESC,
				type));

		type =
			(floatClass == null
				? floatClass = classForName("java.lang.Float")
				: floatClass);
		_addInputNode(new InputNode(QUATERN_B_NAME,
				QUATERN_B_DESC, type));
		_addInputNode(new InputNode(QUATERN_C_NAME,
				QUATERN_C_DESC, type));
		_addInputNode(new InputNode(QUATERN_D_NAME,
				QUATERN_D_DESC, type));
		type =
			(floatClass == null
				? floatClass = classForName("java.lang.Float")
				: floatClass);
		_addInputNode(new InputNode(QOFFSET_X_NAME,
				QOFFSET_X_DESC, type));
		_addInputNode(new InputNode(QOFFSET_Y_NAME,
				QOFFSET_Y_DESC, type));
		_addInputNode(new InputNode(QOFFSET_Z_NAME,
				QOFFSET_Z_DESC, type));

		// Outputs are typed Double because generateOutputValues does all its arithmetic in double,
		// although the inputs are Float.
		type =
			(doubleClass == null
				? doubleClass = classForName("java.lang.Double")
				: doubleClass);
		// The row direction cosines are filled from the first column of the rotation matrix (r11,
		// r21, r31), with the sign flips described in generateOutputValues.
		_addOutputNode(new OutputNode(X_ROW_NAME,
				X_ROW_DESC, type));
		_addOutputNode(new OutputNode(Y_ROW_NAME,
				Y_ROW_DESC, type));
		_addOutputNode(new OutputNode(Z_ROW_NAME,
				Z_ROW_DESC, type));

		type =
			(doubleClass == null
				? doubleClass = classForName("java.lang.Double")
				: doubleClass);
		_addOutputNode(new OutputNode(X_COL_NAME,
				X_COL_DESC, type));
		_addOutputNode(new OutputNode(Y_COL_NAME,
				Y_COL_DESC, type));
		_addOutputNode(new OutputNode(Z_COL_NAME,
				Z_COL_DESC, type));

		type =
			(doubleClass == null
				? doubleClass = classForName("java.lang.Double")
				: doubleClass);
		_addOutputNode(new OutputNode(X_STK_NAME,
				X_STK_DESC, type));
		_addOutputNode(new OutputNode(Y_STK_NAME,
				Y_STK_DESC, type));
		_addOutputNode(new OutputNode(Z_STK_NAME,
				Z_STK_DESC, type));

		type =
			(doubleClass == null
				? doubleClass = classForName("java.lang.Double")
				: doubleClass);
		_addOutputNode(new OutputNode(X_IMG_NAME,
				X_IMG_DESC, type));
		_addOutputNode(new OutputNode(Y_IMG_NAME,
				Y_IMG_DESC, type));
		_addOutputNode(new OutputNode(Z_IMG_NAME,
				Z_IMG_DESC, type));


        }// end constructor
        
        /**
         * Creates this processor with the given <code>name</code> and
         * given <code>properties</code>.
         *
         * @param name the name given to this processor.
         * @param properties the properties of this processor.
         */
        public NiftiToDicomSpace(String name, ProcessorProperty[] properties)
        {
                // The properties array is ignored; this constructor builds the same nodes as the
                // one-argument form.
                this(name);
        } // end constructor


        /**
         * Gets the long description of this processor.  This method is used
         * to get a detailed description of the processor.  It could be used
         * in a "Help" window or as tool tip text in a GUI.
         *
         * @return the description of this processor.
         */
        public String getLongDescription()
        {
                // Accumulates a fixed multi-line help text; nothing in it depends on input values
                // or instance state.
                StringBuffer b = new StringBuffer();

		b.append("NIFTI STANDARDS:\n");
		b.append("\n");
		b.append("The x-y-z coordinate system on a patient is defined so\n");
		b.append("that the x axis points to the patient's right, the y axis\n");
		b.append("points to the patient's anterior, and the z axis points\n");
		b.append("to the patient's head:\n");
		b.append("\n");
		b.append("    (*+*)            ^ Z\n");
		b.append("     _|_             |\n");
		b.append("      |            Y |\n");
		b.append("     / \\      X < -- 0\n");
		b.append("\n");
		b.append("When quaternions are used to define the coordinate system\n");
		b.append("(qform_code > 0), the formula for computing the\n");
		b.append("coordinate (x,y,z) from the pixel at indices (i,j,k) is:\n");
		b.append("\n");
		// The pixdim scaling in this formula is not computed here; generateOutputValues derives
		// only the matrix R, the qfac sign and the offsets.
		b.append("[x]   [R11 R12 R13] [       pixdim[1] * i]   [qoffset_x]\n");
		b.append("[y] = [R21 R22 R23] [       pixdim[2] * j] + [qoffset_y]\n");
		b.append("[z]   [R31 R32 R33] [qfac * pixdim[3] * k]   [qoffset_z]\n");
		b.append("\n");
		b.append("where the element Rij of the rotation matrix are defined\n");
		b.append("using the quaternion parameters (b,c,d).");
		b.append("\n");
		b.append("\n");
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

        } // end getLongDescription()


        /**
         * Generates output values from all the input values.  This method
         * acts as the "processor" for any particular process.  This method
         * should set values retrieved by the getInputValue() method to
         * all the output values using the setOutputValue() method.
         *
         * @exception ProcessingException if there is a problem generating the
         * output values.
         */
        public void generateOutputValues()
					throws ProcessingException
        {

		// Any exception raised inside, such as a ClassCastException when an input holds something
		// other than a Float, is wrapped in a ProcessingException below.
		try
		{
			//
			// ===== Q Factor =====
			//
			Float qfac =
				(Float)_getInputValue(QFAC_NAME,
					(Float)null);
			// A missing input ends the call before any output is set, so a partial set of outputs
			// is never written.
			if (qfac == null)
				return;

			//
			// ===== Quaternion b, c, d Parameters =====
			//
			Float quatB =
				(Float)_getInputValue(QUATERN_B_NAME,
					(Float)null);
			Float quatC =
				(Float)_getInputValue(QUATERN_C_NAME,
					(Float)null);
			Float quatD =
				(Float)_getInputValue(QUATERN_D_NAME,
					(Float)null);
			// All three quaternion components are needed because a is derived from them together.
			if ((quatB == null) || (quatC == null) || (quatD == null))
				return;

			//
			// ===== Q Relative Offset =====
			//
			Float qoffX =
				(Float)_getInputValue(QOFFSET_X_NAME,
					(Float)null);
			Float qoffY =
				(Float)_getInputValue(QOFFSET_Y_NAME,
					(Float)null);
			Float qoffZ =
				(Float)_getInputValue(QOFFSET_Z_NAME,
					(Float)null);
			// The offsets are checked before any matrix work, so outputs are written only when all
			// seven inputs are present.
			if ((qoffX == null) || (qoffY == null) || (qoffZ == null))
				return;

			//
			// calculate a value from b, c, d axes when unit quaternion used
			//
			double b = quatB.doubleValue();
			double c = quatC.doubleValue();
			double d = quatD.doubleValue();

			//
			// ideally, b*b + c*c + d*d should not exceed 1
			//
			double arg = 1.0 - (b*b) - (c*c) - (d*d);
			// Rounding in the inputs can push b*b + c*c + d*d slightly above 1; clamping to zero
			// keeps Math.sqrt from returning NaN.
			arg = (arg<0.0) ? 0.0 : arg;

			//
			// a = cos(angle/2)
			// - if arg == 0.0 -> rotation angle is 180 deg.
			//
			double a = Math.sqrt(arg);

			//
			// a*a + b*b + c*c + d*d == 1
			// therefore... 2*b*b + 2*c*c - 1 == -1*(a*a + d*d - c*c - b*b)
			//
			double r11 = (a*a + b*b - c*c - d*d);
			double r12 = (2.0 * b * c) - (2.0 * a * d);
			double r13 = (2.0 * b * d) + (2.0 * a * c);

			double r21 = (2.0 * b * c) + (2.0 * a * d);
			double r22 = (a*a + c*c - b*b - d*d);
			double r23 = (2.0 * c * d) - (2.0 * a * b);

			double r31 = (2.0 * b * d) - (2.0 * a * c);
			double r32 = (2.0 * c * d) + (2.0 * a * b);
			double r33 = (a*a + d*d - c*c - b*b);

			// The Float is unboxed for the comparison. A negative Q factor mirrors the k axis,
			// matching the qfac multiplier on pixdim[3] in the formula, so only the third column
			// changes sign. Zero or positive values leave the matrix unchanged.
			if (qfac < 0) {
					r13 *= -1.0;
					r23 *= -1.0;
					r33 *= -1.0;
			}

			//
			// ===== calculate dicom direction cosines =====
			//
			_setOutputValue(X_ROW_NAME, new Double(-r11));
			_setOutputValue(Y_ROW_NAME, new Double(-r21));
			_setOutputValue(Z_ROW_NAME, new Double(r31));

			// The column cosine is the second matrix column, with the same x and y negation; the
			// example gives (0.96, -0.28, 0).
			_setOutputValue(X_COL_NAME, new Double(-r12));
			_setOutputValue(Y_COL_NAME, new Double(-r22));
			_setOutputValue(Z_COL_NAME, new Double(r32));

			// The stack cosine is the third column, taken after any Q factor sign flip above; the
			// example gives (0, 0, 1).
			_setOutputValue(X_STK_NAME, new Double(-r13));
			_setOutputValue(Y_STK_NAME, new Double(-r23));
			_setOutputValue(Z_STK_NAME, new Double(r33));


			//
			// ===== dicom image position =====
			//
			_setOutputValue(X_IMG_NAME, new Double(-qoffX.doubleValue()));
			_setOutputValue(Y_IMG_NAME, new Double(-qoffY.doubleValue()));
			_setOutputValue(Z_IMG_NAME, new Double(qoffZ.doubleValue()));

		}
		catch (Exception e)
		{
		   // The message embeds this processor's toString, and the original exception is kept as
		   // the cause.
		   String msg = "Unable to generate output values for \""
					   + this + "\".";
		   throw new ProcessingException(msg, e);
		}


        } // end generateOutputValues()

        /**
         * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
         * constructor's ternaries can call it inline without a try block; for the java.lang
         * classes loaded here the lookup succeeds.
         */
        static Class classForName(String className) {
                try {
                        return Class.forName(className);
                } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
} // end NiftiToDicomSpace
