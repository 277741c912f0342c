/*
 * Maps two in-plane image directions to Talairach axis names, as a flow processor with eight
 * inputs and two outputs. The constructor registers six Double direction-cosine inputs sharing one
 * range restriction, two String marker inputs and two String outputs, reusing Class objects cached
 * in static fields shared by every instance. generateOutputValues reads all inputs and uses the
 * six cosines when all are present, otherwise both marker strings when both are present, and
 * otherwise writes null to both outputs. Each direction is resolved by one of two private
 * overloads of _getTalairachCoordinate, one for cosine triples and one for marker strings.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;

/**
 * Each output carries one of the six Talairach direction constants, or null when no axis fits or
 * inputs are missing.
 */
public class DicomToTalairachSpace extends Processor
{
	
	/*********
	*	STATIC
	**********/
	private static String DIRS = 
			new StringBuffer()
					.append(Talairach.POSITIVE_X).append(", ")
					.append(Talairach.NEGATIVE_X).append(", ")
					.append(Talairach.POSITIVE_Y).append(", ")
					.append(Talairach.NEGATIVE_Y).append(", ")
					.append(Talairach.POSITIVE_Z).append(", ")
					.append(Talairach.NEGATIVE_Z)
						.toString();
	
	private static String DESC = 
					"Converts from DICOM space to Talairach space.";
					
	/*-----------*/
	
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
	
	/*-----------*/
	
	private static String RIGHT_MARKERS_NAME = "Markers on Image Right";
	private static String RIGHT_MARKERS_DESC = 
			"Markers (A, P, R, L, H, F) on the right of the image.";
			
	private static String BOTTOM_MARKERS_NAME = "Markers on Image Bottom";
	private static String BOTTOM_MARKERS_DESC = 
			"Markers (A, P, R, L, H, F) on the bottom of the image.";
	
	/*-----------*/
	
	private static String V1_T_NAME = "Row Talairach Coordinate";
	/**
	 * The output descriptions list every value an output can take, built once from the six
	 * direction constants.
	 */
	private static String V1_T_DESC = DIRS;
	
	private static String V2_T_NAME = "Column Talairach Coordinate";
	private static String V2_T_DESC = DIRS;
	
	/*-----------*/
	
	/**
	* Convenience field as not to have to constantly load the class.
	*/
	static Class
		doubleClass,
		stringClass;
		
	/********************
	*	PUBLIC METHODS
	*********************/
	
	public DicomToTalairachSpace(String name)
	{
		// Input and output nodes are registered by name, and generateOutputValues later looks
		// values up by those same names, so renaming a constant changes both sides together.
		super(name, DESC);
			
		//	Direction cosines are valid between -1 and 1
		String name_ = "Direction Cosine Restriction";
		String desc_ = "Allows values between -1 and 1.";
		// One restriction object is attached to all six cosine inputs; the two marker inputs get
		// none.
		RangeRestriction cosRestrict = 
				new RangeRestriction(name_, desc_, -1.1, 1.1);
		
		//	- Input nodes
			
				//	Row direction cosine
		Class c = (null == doubleClass) ?
				(doubleClass = loadClass("java.lang.Double")) :
					doubleClass;
		// The first access to the cached Double class loads it, and every later access reuses the
		// static field.
		InputNode iNode = new InputNode(X_ROW_NAME, X_ROW_DESC, c);
		iNode.setRestriction(cosRestrict);
		_addInputNode(iNode);
			
		c = (null == doubleClass) ?
				(doubleClass = loadClass("java.lang.Double")) :
					doubleClass;
		iNode = new InputNode(Y_ROW_NAME, Y_ROW_DESC, c);
		iNode.setRestriction(cosRestrict);
		_addInputNode(iNode);
		
		c = (null == doubleClass) ?
				(doubleClass = loadClass("java.lang.Double")) :
					doubleClass;
		iNode = new InputNode(Z_ROW_NAME, Z_ROW_DESC, c);
		iNode.setRestriction(cosRestrict);
		_addInputNode(iNode);
		
				// 	Column direction cosine
		c = (null == doubleClass) ?
				(doubleClass = loadClass("java.lang.Double")) :
					doubleClass;
		iNode = new InputNode(X_COL_NAME, X_COL_DESC, c);
		iNode.setRestriction(cosRestrict);
		_addInputNode(iNode);
			
		c = (null == doubleClass) ?
				(doubleClass = loadClass("java.lang.Double")) :
					doubleClass;
		iNode = new InputNode(Y_COL_NAME, Y_COL_DESC, c);
		iNode.setRestriction(cosRestrict);
		_addInputNode(iNode);
		
		c = (null == doubleClass) ?
				(doubleClass = loadClass("java.lang.Double")) :
					doubleClass;
		iNode = new InputNode(Z_COL_NAME, Z_COL_DESC, c);
		iNode.setRestriction(cosRestrict);
		_addInputNode(iNode);
		
				//	Markers
		c = (null == stringClass) ?
				(stringClass = loadClass("java.lang.String")) :
					stringClass;
		// Marker strings are not restricted, so any text is accepted; only its first character
		// matters later.
		iNode = new InputNode(RIGHT_MARKERS_NAME, RIGHT_MARKERS_DESC, c);
		_addInputNode(iNode);
		
		c = (null == stringClass) ?
				(stringClass = loadClass("java.lang.String")) :
					stringClass;
		iNode = new InputNode(BOTTOM_MARKERS_NAME, BOTTOM_MARKERS_DESC, c);
		_addInputNode(iNode);
		
		//	- Output nodes
		c = (null == stringClass) ?
				(stringClass = loadClass("java.lang.String")) :
					stringClass;
		// Outputs are typed as String because the computed result is a direction name, not a
		// number.
		OutputNode oNode = new OutputNode(V1_T_NAME, V1_T_DESC, c);
		_addOutputNode(oNode);
		
		c = (null == stringClass) ?
				(stringClass = loadClass("java.lang.String")) :
					stringClass;
		oNode = new OutputNode(V2_T_NAME, V2_T_DESC, c);
		_addOutputNode(oNode);
	}
	
	public DicomToTalairachSpace(String name, ProcessorProperty[] props)
	{
		// Delegating to the single-argument constructor registers exactly the same nodes.
		this(name);
		
		//	The properties are not used; only the name is taken over.
	}
	
	/**
	 * Returns fixed help text whose two diagrams show that DICOM x and y point opposite to
	 * Talairach X and Y, while the z axes agree; the cosine mapping below relies on this.
	 */
	public String getLongDescription()
	{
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
		b.append("TALAIRACH COORDINATES:\n");
		b.append("\n");
		b.append("The x-y-z coordinate system on a patient is defined so\n");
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
	 * Any failure, such as an input that is not a Double or String and fails the cast, is wrapped
	 * in a ProcessingException naming this processor.
	 */
	public void generateOutputValues() throws ProcessingException
	{	
		try
		{
			Double 
				xRow = (Double)_getInputValue(X_ROW_NAME, null),
				yRow = (Double)_getInputValue(Y_ROW_NAME, null),
				zRow = (Double)_getInputValue(Z_ROW_NAME, null),
				xCol = (Double)_getInputValue(X_COL_NAME, null),
				yCol = (Double)_getInputValue(Y_COL_NAME, null),
				zCol = (Double)_getInputValue(Z_COL_NAME, null);
				
			String
				rightMarkers = (String)_getInputValue(RIGHT_MARKERS_NAME, null),
				bottomMarkers = (String)_getInputValue(BOTTOM_MARKERS_NAME, null);
			
			String 
				v1Direction = null,
				v2Direction = null;
				
			// Cosines take precedence: if even one of the six is missing, the markers are used
			// instead, and if either marker is also missing both outputs stay null.
			if ( null != xRow	&&
				 null != yRow	&&
				 null != zRow	&&
				 
				 null != xCol	&&
				 null != yCol	&&
				 null != zCol 	)
			{
				v1Direction = 
					_getTalairachCoordinate(xRow.doubleValue(), 
										yRow.doubleValue(), 
										zRow.doubleValue());
				v2Direction = 
					_getTalairachCoordinate(xCol.doubleValue(), 
										yCol.doubleValue(), 
										zCol.doubleValue());
			}
			else if ( null != rightMarkers && null != bottomMarkers )
			{
				v1Direction = _getTalairachCoordinate(rightMarkers);
				v2Direction = _getTalairachCoordinate(bottomMarkers);
			}
			
			// Outputs are always written, so a null result replaces any earlier value on the
			// output nodes.
			_setOutputValue(V1_T_NAME, v1Direction);
			_setOutputValue(V2_T_NAME, v2Direction);
		}
		catch (Exception e)
		{
			String msg = "Unable to generate output values for \"" +
							this + "\".";
			throw new ProcessingException(msg, e);
		}
	}
	
	/* =============================
		Image markers
		=============================
				A : Anterior
				P : Posterior
				R : Right
				L : Left
				H : Head
				F : Foot
		====================== */
	private String _getTalairachCoordinate(String markers)
	{
		String direction = null;
		
		// An empty string yields null; a null string never reaches here because the caller checks
		// both markers first.
		if (0 == markers.length())
			return direction;
		
		//	Only the first marker decides the direction
		String principalMarker = markers.substring(0, 1);
				
		// Matching is case sensitive and on the first character only, so "LA" gives NEGATIVE_X,
		// while "la" or an unknown letter such as "X" gives null.
		if (principalMarker.equals("L"))
			direction = Talairach.NEGATIVE_X;
		
		if (principalMarker.equals("R"))
			direction = Talairach.POSITIVE_X;
			
		if (principalMarker.equals("A"))
			direction = Talairach.POSITIVE_Y;
		
		if (principalMarker.equals("P"))
			direction = Talairach.NEGATIVE_Y;
			
		if (principalMarker.equals("H"))
			direction = Talairach.POSITIVE_Z;
		
		if (principalMarker.equals("F"))
			direction = Talairach.NEGATIVE_Z;
			
		return direction;
	}
	
	//	Picks the Talairach axis the DICOM direction cosine vector lies
	//	within 45 degrees of; null if there is none.
	private String _getTalairachCoordinate(double cosX, double cosY, double cosZ)
	{
		String direction = null;
		
		// This is the cosine of 45 degrees, so a component above it means the vector lies within
		// 45 degrees of that axis.
		double cos45 = 0.707106781;
		
		// Early return for the zero vector; the branches below would also give null for it, since
		// no component passes the threshold.
		if (0 == cosX && 0 == cosY && 0 == cosZ)
			return direction;
			
		// DICOM +x points to the patient's left while Talairach +X points right, so a vector near
		// DICOM +x maps to NEGATIVE_X. For example, (0.8, 0.5, 0.3) gives NEGATIVE_X.
		if (cosX > cos45)
		{
			if (Math.abs(cosY) < cos45 && Math.abs(cosZ) < cos45)
				direction = Talairach.NEGATIVE_X;
		}
		else if (Math.abs(cosX) < cos45)
		{
			// DICOM +y points posterior while Talairach +Y points anterior, hence NEGATIVE_Y here
			// and POSITIVE_Y for the negative y case below.
			if (cosY > cos45)
			{
				if (Math.abs(cosZ) < cos45)
					direction = Talairach.NEGATIVE_Y;
			}
			else if (Math.abs(cosY) < cos45)
			{
				// The z axes agree in sign, so the z case keeps the sign. An oblique vector such
				// as (0.7, 0.7, 0.14) has no component past the threshold and returns null.
				if (cosZ > cos45)
					direction = Talairach.POSITIVE_Z;
					
				else if (cosZ < -1 * cos45)	
					direction = Talairach.NEGATIVE_Z;
			}
			else if (cosY < -1 * cos45)
			{
				if (Math.abs(cosZ) < cos45)
					direction = Talairach.POSITIVE_Y;
			}
		}
		else if (cosX < -1 * cos45)
		{
			// A component exactly equal to the threshold passes none of the strict comparisons and
			// falls through to null.
			if (Math.abs(cosY) < cos45 && Math.abs(cosZ) < cos45)
				direction = Talairach.POSITIVE_X;
		}
		
		return direction;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an error, so the constructor can call this
	 * without declaring a checked exception.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
