package edu.ucla.loni.debabel.processors.keith.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * Reads the MINC names of the three voxel dimensions, plus the step and direction cosines of
 * xspace, yspace and zspace and an obliqueness cutoff. For each dimension it outputs a Talairach
 * direction label and the absolute step.
 */
public class TalairachToMincSpace extends Processor
{
	/*---------------------------------------------------------------------------
		Class Variables
	---------------------------------------------------------------------------*/
	private static String
		DIRS = Talairach.POSITIVE_X+", "+
			   Talairach.NEGATIVE_X+", "+
			   Talairach.POSITIVE_Y+", "+
			   Talairach.NEGATIVE_Y+", "+
			   Talairach.POSITIVE_Z+", "+
			   Talairach.NEGATIVE_Z;

	private static String
		DESC = "Determines the Talairach coordinates of the MINC voxel coordinates.",
		V1_NAME  = "Row Name",
		V1_DESC = "MINC name for the fastest varying dimension.",
		V2_NAME  = "Column Name",
		V2_DESC = "MINC name for the 2nd fastest varying dimension.",
		V3_NAME  = "Stack Name",
		V3_DESC = "MINC name for the 3nd fastest varying dimension.",

		XSPACE_STEP_NAME  = "Xspace Step",
		XSPACE_STEP_DESC = 
			"Step size between adjacent voxels in the xspace direction.",
		XSPACE_X_NAME  = "Xspace X Direction Cosine",
		XSPACE_X_DESC = "Direction cosine along X.",
		XSPACE_Y_NAME  = "Xspace Y Direction Cosine",
		XSPACE_Y_DESC = "Direction cosine along Y.",
		XSPACE_Z_NAME  = "Xspace Z Direction Cosine",
		XSPACE_Z_DESC = "Direction cosine along Z.",

		YSPACE_STEP_NAME  = "Yspace Step",
		YSPACE_STEP_DESC = 
			"Step size between adjacent voxels in the yspace direction.",
		YSPACE_X_NAME  = "Yspace X Direction Cosine",
		YSPACE_X_DESC = "Direction cosine along X.",
		YSPACE_Y_NAME  = "Yspace Y Direction Cosine",
		YSPACE_Y_DESC = "Direction cosine along Y.",
		YSPACE_Z_NAME  = "Yspace Z Direction Cosine",
		YSPACE_Z_DESC = "Direction cosine along Z.",

		ZSPACE_STEP_NAME  = "Zspace Step",
		ZSPACE_STEP_DESC = 
			"Step size between adjacent voxels in the zspace direction.",
		ZSPACE_X_NAME  = "Zspace X Direction Cosine",
		ZSPACE_X_DESC = "Direction cosine along X.",
		ZSPACE_Y_NAME  = "Zspace Y Direction Cosine",
		ZSPACE_Y_DESC = "Direction cosine along Y.",
		ZSPACE_Z_NAME  = "Zspace Z Direction Cosine",
		ZSPACE_Z_DESC = "Direction cosine along Z.",

		ZERO_CUTOFF_NAME = "Obliqueness cutoff from zero degrees.",
		ZERO_CUTOFF_DESC = "Obliqueness cutoff in degrees.",

		NINETY_CUTOFF_DESC = "Obliqueness cutoff in degrees.",

		V1_T_NAME  = "Row Talairach Coordinate",
		V1_T_DESC = DIRS,
		V1_STEP_NAME  = "Row Spacing",
		V1_STEP_DESC = "Step size between adjacent voxels in the rows.",

		V2_T_NAME  = "Column Talairach Coordinate",
		V2_T_DESC = DIRS,
		V2_STEP_NAME  = "Column Spacing",
		V2_STEP_DESC = "Step size between adjacent voxels in the columns.",

		V3_T_NAME  = "Stack Talairach Coordinate",
		V3_T_DESC = DIRS,
		V3_STEP_NAME  = "Stack Spacing",
		V3_STEP_DESC = "Step size between adjacent voxels in the stack.";

    /*---------------------------------------------------------------------------
        Constructors
    ---------------------------------------------------------------------------*/
    /**
     * Creates the processor with its input and output nodes.
     *
     * @param name The name of this processor.
     */
    public TalairachToMincSpace(String name)
    {
		// Input nodes are registered in a fixed order: three dimension names, then step and X/Y/Z
		// cosines for xspace, yspace and zspace, then the cutoff.
		super(name, DESC);

		//setup some restrictions first

		String
			restrictionName =  "MINC Dimension Restriction", 
			desc =  "Allowed values are:  xspace, yspace, zspace";

		Vector
			minc_dimensions = new Vector(3);

		minc_dimensions.addElement("xspace");
		minc_dimensions.addElement("yspace");
		minc_dimensions.addElement("zspace");

		// The same restriction is shared by all three name inputs, so each accepts only xspace,
		// yspace or zspace.
		SetRestriction
			minc = new SetRestriction(restrictionName, desc, minc_dimensions);

		restrictionName =  "Direction Cosine Restriction"; 
		desc =  "Allows values between -1 and 1.";

		// Cosines are limited to [-1, 1]. Steps carry no restriction and may be negative.
		RangeRestriction
				dircos = new RangeRestriction(restrictionName, desc, -1.0, 1.0);

		InputNode
			inputNode = new InputNode(V1_NAME, V1_DESC, String.class);

		inputNode.setRestriction(minc);
		_addInputNode(inputNode);

			inputNode = new InputNode(V2_NAME, V2_DESC, String.class);

		inputNode.setRestriction(minc);
		_addInputNode(inputNode);

			inputNode = new InputNode(V3_NAME, V3_DESC, String.class);

		inputNode.setRestriction(minc);
		_addInputNode(inputNode);

			
		inputNode = new InputNode(XSPACE_STEP_NAME, 
								  XSPACE_STEP_DESC, 
								  Double.class);

		_addInputNode(inputNode);

		inputNode = new InputNode(XSPACE_X_NAME, XSPACE_X_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

		inputNode = new InputNode(XSPACE_Y_NAME, XSPACE_Y_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

		inputNode = new InputNode(XSPACE_Z_NAME, XSPACE_Z_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

			
		inputNode = new InputNode(YSPACE_STEP_NAME,
								  YSPACE_STEP_DESC, 
								  Double.class);

		_addInputNode(inputNode);

		inputNode = new InputNode(YSPACE_X_NAME, YSPACE_X_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

		inputNode = new InputNode(YSPACE_Y_NAME, YSPACE_Y_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

		inputNode = new InputNode(YSPACE_Z_NAME, YSPACE_Z_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

			
		inputNode = new InputNode(ZSPACE_STEP_NAME,
							      ZSPACE_STEP_DESC, 
								  Double.class);

		_addInputNode(inputNode);

		inputNode = new InputNode(ZSPACE_X_NAME, ZSPACE_X_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

		inputNode = new InputNode(ZSPACE_Y_NAME, ZSPACE_Y_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

		inputNode = new InputNode(ZSPACE_Z_NAME, ZSPACE_Z_DESC, Double.class);

		inputNode.setRestriction(dircos);
		_addInputNode(inputNode);

			//the zero cutoff

		restrictionName =  "Direction Obliqueness cutoff"; 
		desc =  "Allows values between 0 and 90.";
		inputNode = new InputNode(ZERO_CUTOFF_NAME, ZERO_CUTOFF_DESC, Double.class);

		// The cutoff is limited to 0 to 90 degrees, the range over which both thresholds stay
		// between 0 and 1.
		RangeRestriction
				angle = new RangeRestriction(restrictionName, desc, 0.0, 90.0);

		inputNode.setRestriction(angle);
		_addInputNode(inputNode);


		// Outputs come in pairs of label and step for rows, columns and stack, matching
		// _setOutputValues.
		_addOutputNode(new OutputNode(V1_T_NAME, V1_T_DESC, String.class));
		_addOutputNode(new OutputNode(V1_STEP_NAME,
								      V1_STEP_DESC, 
									  Double.class));

		_addOutputNode(new OutputNode(V2_T_NAME, V2_T_DESC, String.class));
		_addOutputNode(new OutputNode(V2_STEP_NAME,
								      V2_STEP_DESC, 
									  Double.class));
		
		_addOutputNode(new OutputNode(V3_T_NAME, V3_T_DESC, String.class));
		_addOutputNode(new OutputNode(V3_STEP_NAME,
								      V3_STEP_DESC, 
									  Double.class));
    }


    /**
     * Constructor which takes an array of ProcessorProperty objects.
     * The properties are not used.
     *
     * @param name The name of this processor.
     * @param properties The array of ProcessorProperty objects.
     */
    public TalairachToMincSpace(String name, ProcessorProperty[] properties)
    {
		// The properties are ignored; this behaves exactly like the name-only constructor.
		this(name);
    }


/*===========================================================================*
				Processor Methods
*===========================================================================*/

    /**
     * This method does the work.  All.
     *
     * @throws edu.ucla.loni.flow.exceptions.ProcessingException if anything
     *         goes wrong.
     */
    public void generateOutputValues()
		throws ProcessingException
    {
			//catch any problems
		try
		{
			String
				vector1 = "",
				vector2 = "",
				vector3 = "";

			Object
				value = _getInputValue(V1_NAME, "");

			// A value that is not a String leaves the name empty and is treated as missing by the
			// check below.
			if (value instanceof String)
				vector1 = (String)value;

			value = _getInputValue(V2_NAME, "");

			if (value instanceof String)
				vector2 = (String)value;

			value = _getInputValue(V3_NAME, "");

			if (value instanceof String)
				vector3 = (String)value;

			// Missing, empty or repeated dimension names cannot be mapped one to one, so all six
			// outputs are set to null instead of failing.
			if (vector1.equals("") || vector2.equals("") || vector3.equals("") ||
				vector1.equals(vector2) || vector2.equals(vector3) ||
				vector1.equals(vector3))
			{
				_setOutputValues((String)null, (Double)null,
								 (String)null, (Double)null,
								 (String)null, (Double)null);
				return;
			}

			Double
				xspace_step = null,
				xspace_x = null,
				xspace_y = null,
				xspace_z = null,
				yspace_step = null,
				yspace_x = null,
				yspace_y = null,
				yspace_z = null,
				zspace_step = null,
				zspace_x = null,
				zspace_y = null,
				zspace_z = null;

			value = _getInputValue(XSPACE_STEP_NAME, null);

			if (value instanceof Double)
				xspace_step = (Double)value;

			value = _getInputValue(XSPACE_X_NAME, null);

			if (value instanceof Double)
				xspace_x = (Double)value;

			value = _getInputValue(XSPACE_Y_NAME, null);

			if (value instanceof Double)
				xspace_y = (Double)value;

			value = _getInputValue(XSPACE_Z_NAME, null);

			if (value instanceof Double)
				xspace_z = (Double)value;

			value = _getInputValue(YSPACE_STEP_NAME, null);

			if (value instanceof Double)
				yspace_step = (Double)value;

			value = _getInputValue(YSPACE_X_NAME, null);

			if (value instanceof Double)
				yspace_x = (Double)value;

			value = _getInputValue(YSPACE_Y_NAME, null);

			if (value instanceof Double)
				yspace_y = (Double)value;

			value = _getInputValue(YSPACE_Z_NAME, null);

			if (value instanceof Double)
				yspace_z = (Double)value;

			value = _getInputValue(ZSPACE_STEP_NAME, null);

			if (value instanceof Double)
				zspace_step = (Double)value;

			value = _getInputValue(ZSPACE_X_NAME, null);

			if (value instanceof Double)
				zspace_x = (Double)value;

			value = _getInputValue(ZSPACE_Y_NAME, null);

			if (value instanceof Double)
				zspace_y = (Double)value;

			value = _getInputValue(ZSPACE_Z_NAME, null);

			if (value instanceof Double)
				zspace_z = (Double)value;

			// Step outputs are taken before the 1.0 defaults below are filled in, so they stay
			// null when no step was supplied, while the coordinate lookup still uses the defaults.
			Double
				v1_step = _getStepSpacing(vector1, xspace_step, yspace_step,
										  zspace_step),
				v2_step = _getStepSpacing(vector2, xspace_step, yspace_step,
										  zspace_step),
				v3_step = _getStepSpacing(vector3, xspace_step, yspace_step,
										  zspace_step);

				//we're dealing with the defaults...

				//we don't have any orientation information so _do your best_


			if (xspace_x == null && xspace_y == null && xspace_z == null &&
				yspace_x == null && yspace_y == null && yspace_z == null &&
				zspace_x == null && zspace_y == null && zspace_z == null)
			{
				// Identity cosines are used only when all nine cosines are absent. If only some
				// are supplied, the missing ones stay null and the lookup below throws, which
				// surfaces as a ProcessingException.
				xspace_x = new Double(1.0);
				xspace_y = new Double(0.0);
				xspace_z = new Double(0.0);

				yspace_x = new Double(0.0);
				yspace_y = new Double(1.0);
				yspace_z = new Double(0.0);

				zspace_x = new Double(0.0);
				zspace_y = new Double(0.0);
				zspace_z = new Double(1.0);
			}

			if (xspace_step == null && yspace_step == null && zspace_step == null)
			{
				// As with the cosines, defaults apply only when all three steps are absent. A
				// partial set leaves nulls that fail in the lookup for that dimension.
				xspace_step = new Double(1.0);
				yspace_step = new Double(1.0);
				zspace_step = new Double(1.0);
			}

			// The cutoff has no default. If it is missing, cutoff_degrees.doubleValue() throws and
			// the whole call fails.
			value = (Double)_getInputValue(ZERO_CUTOFF_NAME, null);
			Double cutoff = (Double)value;

			String
				v1_t = _getTalairachCoordinate(vector1, xspace_step,
											   xspace_x, xspace_y, xspace_z,
											   yspace_step, yspace_x, yspace_y,
											   yspace_z, zspace_step,
											   zspace_x, zspace_y, zspace_z,
											   cutoff),
				v2_t = _getTalairachCoordinate(vector2, xspace_step,
											   xspace_x, xspace_y, xspace_z,
											   yspace_step, yspace_x, yspace_y,
											   yspace_z, zspace_step,
											   zspace_x, zspace_y, zspace_z,
											   cutoff),
				v3_t = _getTalairachCoordinate(vector3, xspace_step,
											   xspace_x, xspace_y, xspace_z,
											   yspace_step, yspace_x, yspace_y,
											   yspace_z, zspace_step,
											   zspace_x, zspace_y, zspace_z,
											   cutoff);


			_setOutputValues(v1_t, v1_step,
							 v2_t, v2_step,
							 v3_t, v3_step);
		}
		catch (Exception ex)
		{
			// Any exception, including the null and cast failures above, is wrapped with this
			// processor's name.
			String message = "Unable to generate output values for \"" + this +
							 "\".";
			throw new ProcessingException(message, ex);
		}
	}


	/**
	 * Finds the step spacing between two voxels in a given direction.  The
	 * returned value is never negative.
	 *
	 * @param dimension The direction (xspace, yspace, zspace).
	 * @param xspace_step The step spacing in the xspace direction.
	 * @param yspace_step The step spacing in the yspace direction.
	 * @param zspace_step The step spacing in the zspace direction.
	 *
	 * @return The step size in the given direction.
	 */
	private Double _getStepSpacing(String dimension, Double xspace_step,
								   Double yspace_step, Double zspace_step)
	{
		Double
			step_size = null;

		// A name other than the three MINC dimensions yields null.
		if (dimension.equals("xspace"))
			step_size = xspace_step;
		else
		if (dimension.equals("yspace"))
			step_size = yspace_step;
		else
		if (dimension.equals("zspace"))
			step_size = zspace_step;


		// Only the magnitude is reported; the sign of the step is handled by the label flip in the
		// coordinate lookup.
		if (step_size != null)
			step_size = new Double(Math.abs(step_size.doubleValue()));

		return step_size;

	} //end of method


	/**
	 * Sees which Talairach coordinate (positive/negative x/y/z) the given
	 * dimension belongs.
	 *
	 * @param dimension The dimension for which we want the talairach coordinate.
	 * @param xspace_step The step spacing in the xspace direction.
	 * @param xspace_x The xspace direction cosine along X.
	 * @param xspace_y The xspace direction cosine along Y.
	 * @param xspace_z The xspace direction cosine along Z.
	 * @param yspace_step The step spacing in the yspace direction.
	 * @param yspace_x The yspace direction cosine along X.
	 * @param yspace_y The yspace direction cosine along Y.
	 * @param yspace_z The yspace direction cosine along Z.
	 * @param zspace_step The step spacing in the zspace direction.
	 * @param zspace_x The zspace direction cosine along X.
	 * @param zspace_y The zspace direction cosine along Y.
	 * @param zspace_z The zspace direction cosine along Z.
	 * @param cutoff_degrees Cutoff for how oblique we allow the axes to be.
	 */
	private String _getTalairachCoordinate(String dimension, Double xspace_step,
										   Double xspace_x, Double xspace_y,
										   Double xspace_z, Double yspace_step,
										   Double yspace_x, Double yspace_y,
										   Double yspace_z, Double zspace_step,
										   Double zspace_x, Double zspace_y,
										   Double zspace_z,
										   Double cutoff_degrees)
	{
				//make rows, columns and slices talairach coordinates
		double
			step_size = 0,
			cos_x = 0,
			cos_y = 0,
			cos_z = 0;

		// For an unknown name the step and cosines stay 0. With a cutoff above 0, all-zero cosines
		// match no axis and give null.
		if (dimension.equals("xspace"))
		{
			step_size = xspace_step.doubleValue();
			cos_x = xspace_x.doubleValue();
			cos_y = xspace_y.doubleValue();
			cos_z = xspace_z.doubleValue();
		}
		else
		if (dimension.equals("yspace"))
		{
			step_size = yspace_step.doubleValue();
			cos_x = yspace_x.doubleValue();
			cos_y = yspace_y.doubleValue();
			cos_z = yspace_z.doubleValue();
		}
		else
		if (dimension.equals("zspace"))
		{
			step_size = zspace_step.doubleValue();
			cos_x = zspace_x.doubleValue();
			cos_y = zspace_y.doubleValue();
			cos_z = zspace_z.doubleValue();
		}

		return _getTalairachCoordinate(step_size, cos_x, cos_y, cos_z,
			cutoff_degrees.doubleValue());
	} //end of method


	/**
	 * Maps one dimension's direction cosines to a Talairach label, or null when the axis is too
	 * oblique for the cutoff. A negative step reverses the label.
	 */
	private String _getTalairachCoordinate(double step_size, double cos_x,
								double cos_y, double cos_z, double cutoff_degrees)
	{
		String coordinate = null;

			//eh. Apparantly we have oriented data...but its so oblique
			//we can't define a relation.  Ie:
			//the cosines for the input are something like:  1:1:1
		double
			max_cos_x,
			max_cos_y,
			max_cos_z,
			min_cos_x,
			min_cos_y,
			min_cos_z;

		// The cutoff c sets two thresholds: a cosine counts as along an axis when above cos(c),
		// and as off that axis when its magnitude is below cos(90-c), which is sin(c). For c = 10,
		// max ≈ 0.985 and min ≈ 0.174. For c = 0, max is 1 and min is 0, so no cosine in [-1, 1]
		// passes and every result is null.
		max_cos_x = Math.cos(Math.toRadians(cutoff_degrees));
		min_cos_x = Math.cos(Math.toRadians(90-cutoff_degrees));

		max_cos_y = Math.cos(Math.toRadians(cutoff_degrees));
		min_cos_y = Math.cos(Math.toRadians(90-cutoff_degrees));

		max_cos_z = Math.cos(Math.toRadians(cutoff_degrees));
		min_cos_z = Math.cos(Math.toRadians(90-cutoff_degrees));

		// An axis that fits no branch stays null. Examples are cosines like 1:1:1, or a value
		// between min and max for the given cutoff.
		if (cos_x > max_cos_x)
		{
					//we've got positive x
			if (Math.abs(cos_y) < min_cos_y && Math.abs(cos_z) < min_cos_z)
			{
				coordinate = Talairach.POSITIVE_X;
			}
		}
		else
		if (Math.abs(cos_x) < min_cos_x)
		{
			if (cos_y > max_cos_y)
			{
					//positive y
				if (Math.abs(cos_z) < min_cos_z)
				{
					coordinate = Talairach.POSITIVE_Y;
				}
			}
			else
			if (Math.abs(cos_y) < min_cos_y)
			{
					//positive z?
				if (cos_z > max_cos_z)
				{
					coordinate = Talairach.POSITIVE_Z;
				}
				else
				if (cos_z < max_cos_z * -1)
				{
					coordinate = Talairach.NEGATIVE_Z;
				}
			}
			else
			if (cos_y < max_cos_y * -1)
			{
					//negative y
				if (Math.abs(cos_z) < min_cos_z)
				{
					coordinate = Talairach.NEGATIVE_Y;
				}
			}
		}
		else
		if (cos_x < max_cos_x  * -1)
		{
					//negative x
			if (Math.abs(cos_y) < min_cos_y && Math.abs(cos_z) < min_cos_z)
			{
				coordinate = Talairach.NEGATIVE_X;
			}
		}

		// _getStepSpacing reports only the magnitude of the step, so a negative step is expressed
		// here by reversing the label, e.g. positive X with step -2 becomes negative X.
		if (coordinate != null && step_size < 0)
		{
			// coordinate only ever holds one of the Talairach constants assigned above, so these
			// identity comparisons match them.
			if (coordinate == Talairach.POSITIVE_X)
				coordinate = Talairach.NEGATIVE_X;
			else
			if (coordinate == Talairach.NEGATIVE_X)
				coordinate = Talairach.POSITIVE_X;
			else
			if (coordinate == Talairach.POSITIVE_Y)
				coordinate = Talairach.NEGATIVE_Y;
			else
			if (coordinate == Talairach.NEGATIVE_Y)
				coordinate = Talairach.POSITIVE_Y;
			else
			if (coordinate == Talairach.POSITIVE_Z)
				coordinate = Talairach.NEGATIVE_Z;
			else
			if (coordinate == Talairach.NEGATIVE_Z)
				coordinate = Talairach.POSITIVE_Z;
		}

		return coordinate;
	} //end of method


	/**
	 * Writes all six outputs together, so a call either fills every output or sets all of them to
	 * the given nulls.
	 */
	private void _setOutputValues(String v1_t, Double v1_step,
								  String v2_t, Double v2_step,
								  String v3_t, Double v3_step)
	{
		_setOutputValue(V1_T_NAME, v1_t);
		_setOutputValue(V1_STEP_NAME, v1_step);

		_setOutputValue(V2_T_NAME, v2_t);
		_setOutputValue(V2_STEP_NAME, v2_step);

		_setOutputValue(V3_T_NAME, v3_t);
		_setOutputValue(V3_STEP_NAME, v3_step);
	} //end of method

} //end of class
