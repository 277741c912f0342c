package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Converts from DICOM space to NIFTI space; the reverse of
 * <code>NiftiToDicomSpace</code>, with the same node names.  The DICOM row,
 * column and stack direction cosines (x to the patient's left, y to the
 * posterior) are turned into the columns of a NIFTI rotation matrix (x to
 * the patient's right, y to the anterior).  A left-handed matrix gives a
 * Q Factor of -1 and its third column is negated; the rotation is then
 * written as the unit quaternion (a,b,c,d) with a &gt;= 0, and the image
 * position as the Q Offsets.
 */
public class DicomToNiftiSpace extends Processor
{
	private static String DESC = "Converts from DICOM space to NIFTI space.";

	private static String[] COSINE_NAMES = {
		"Row Direction Cosine (X)", "Row Direction Cosine (Y)",
		"Row Direction Cosine (Z)", "Column Direction Cosine (X)",
		"Column Direction Cosine (Y)", "Column Direction Cosine (Z)",
		"Stack Direction Cosine (X)", "Stack Direction Cosine (Y)",
		"Stack Direction Cosine (Z)" };
	private static String COSINE_DESC =
		"Coordinate of a DICOM direction cosine; the stack direction " +
		"defaults to the cross product of the row and column directions.";

	private static String[] POSITION_NAMES = {
		"Image Position (Patient) X", "Image Position (Patient) Y",
		"Image Position (Patient) Z" };
	private static String POSITION_DESC =
		"Coordinate of the DICOM image position.";

	private static String QFAC_NAME = "Q Factor";
	private static String QFAC_DESC =
		"Scaling factor used in the rotation matrix.";

	private static String[] QUATERN_NAMES = {
		"Quaternion b Parameter", "Quaternion c Parameter",
		"Quaternion d Parameter" };
	private static String QUATERN_DESC =
		"Parameter of the unit quaternion (a,b,c,d) of the rotation.";

	private static String[] QOFFSET_NAMES = {
		"Q Offset X", "Q Offset Y", "Q Offset Z" };
	private static String QOFFSET_DESC =
		"Offset added after applying the quaternion rotation.";

	/**
	 * Creates this processor with the given <code>name</code>.
	 *
	 * @param name the name given to this processor.
	 */
	public DicomToNiftiSpace(String name)
	{
		super(name, DESC);
		for (int i = 0; i < COSINE_NAMES.length; i++) {
			_addInputNode(new InputNode(COSINE_NAMES[i], COSINE_DESC,
				Double.class));
		}
		for (int i = 0; i < POSITION_NAMES.length; i++) {
			_addInputNode(new InputNode(POSITION_NAMES[i], POSITION_DESC,
				Double.class));
		}

		_addOutputNode(new OutputNode(QFAC_NAME, QFAC_DESC, Float.class));
		for (int i = 0; i < QUATERN_NAMES.length; i++) {
			_addOutputNode(new OutputNode(QUATERN_NAMES[i], QUATERN_DESC,
				Float.class));
		}
		for (int i = 0; i < QOFFSET_NAMES.length; i++) {
			_addOutputNode(new OutputNode(QOFFSET_NAMES[i], QOFFSET_DESC,
				Float.class));
		}
	}

	/**
	 * Creates this processor with the given <code>name</code>; it has no
	 * properties.
	 *
	 * @param name the name given to this processor.
	 * @param properties not used.
	 */
	public DicomToNiftiSpace(String name, ProcessorProperty[] properties)
	{
		this(name);
	}

	/**
	 * Generates the NIFTI parameters; nothing is output while the row or
	 * column direction or the image position is missing.
	 *
	 * @exception ProcessingException if the values cannot be computed.
	 */
	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			double[] v = new double[COSINE_NAMES.length];
			// Only the six row and column coordinates are required here; the three stack
			// coordinates are read later and may be absent.
			for (int i = 0; i < 6; i++) {
				Double d = (Double)_getInputValue(COSINE_NAMES[i], null);
				if (d == null)
					return;
				v[i] = d.doubleValue();
			}
			double[] p = new double[3];
			for (int i = 0; i < 3; i++) {
				Double d = (Double)_getInputValue(POSITION_NAMES[i], null);
				if (d == null)
					return;
				p[i] = d.doubleValue();
			}

			// Stack direction: given, or row x column.
			Double sx = (Double)_getInputValue(COSINE_NAMES[6], null);
			Double sy = (Double)_getInputValue(COSINE_NAMES[7], null);
			Double sz = (Double)_getInputValue(COSINE_NAMES[8], null);
			// A single missing stack coordinate is enough to replace all three with row x column.
			// Example: row (1,0,0) and column (0,1,0) give stack (0,0,1).
			if (sx == null || sy == null || sz == null) {
				v[6] = v[1]*v[5] - v[2]*v[4];
				v[7] = v[2]*v[3] - v[0]*v[5];
				v[8] = v[0]*v[4] - v[1]*v[3];
			} else {
				v[6] = sx.doubleValue();
				v[7] = sy.doubleValue();
				v[8] = sz.doubleValue();
			}

			// Columns of the NIFTI matrix: x and y change sign.
			double r11 = -v[0], r21 = -v[1], r31 = v[2];
			// Negating the x and y rows maps DICOM's left/posterior axes to NIFTI's right/anterior
			// axes; z is kept as it is.
			double r12 = -v[3], r22 = -v[4], r32 = v[5];
			double r13 = -v[6], r23 = -v[7], r33 = v[8];

			// Example: cosines (1,0,0), (0,1,0), (0,0,1) give diag(-1,-1,1), det 1 and Q Factor 1.
			// A stack of (0,0,-1) gives det -1, so Q Factor is -1 and the third column is flipped
			// back to +1. A zero determinant keeps Q Factor 1.
			double det = r11*(r22*r33 - r23*r32) - r12*(r21*r33 - r23*r31)
				+ r13*(r21*r32 - r22*r31);
			float qfac = 1.0f;
			if (det < 0.0) {
				qfac = -1.0f;
				r13 = -r13;
				r23 = -r23;
				r33 = -r33;
			}

			// Quaternion of the rotation matrix.
			double a, b, c, d;
			// For a rotation matrix this trace equals 4a², so above 0.5 a is at least about 0.35
			// and large enough to divide by. It is positive, so this branch needs no sign flip.
			double trace = r11 + r22 + r33 + 1.0;
			if (trace > 0.5) {
				a = 0.5 * Math.sqrt(trace);
				b = 0.25 * (r32 - r23) / a;
				c = 0.25 * (r13 - r31) / a;
				d = 0.25 * (r21 - r12) / a;
			} else {
				double xd = 1.0 + r11 - (r22 + r33);
				double yd = 1.0 + r22 - (r11 + r33);
				double zd = 1.0 + r33 - (r11 + r22);
				// Otherwise a component whose square exceeds 0.25 (xd = 4b², yd = 4c², zd = 4d²)
				// is computed first and used as the divisor. Example: diag(-1,-1,1) has trace 0,
				// xd = yd = 0 and zd = 4, giving d = 1 and a = b = c = 0.
				if (xd > 1.0) {
					b = 0.5 * Math.sqrt(xd);
					c = 0.25 * (r12 + r21) / b;
					d = 0.25 * (r13 + r31) / b;
					a = 0.25 * (r32 - r23) / b;
				} else if (yd > 1.0) {
					c = 0.5 * Math.sqrt(yd);
					b = 0.25 * (r12 + r21) / c;
					d = 0.25 * (r23 + r32) / c;
					a = 0.25 * (r13 - r31) / c;
				} else {
					d = 0.5 * Math.sqrt(zd);
					b = 0.25 * (r13 + r31) / d;
					c = 0.25 * (r23 + r32) / d;
					a = 0.25 * (r21 - r12) / d;
				}
				// (a,b,c,d) and its negation give the same rotation. Only b, c and d are output,
				// and NIFTI rebuilds a as the non-negative root of 1 - b² - c² - d², so the signs
				// are chosen to make a >= 0.
				if (a < 0.0) {
					b = -b;
					c = -c;
					d = -d;
				}
			}

			// All outputs are narrowed from double to float.
			_setOutputValue(QFAC_NAME, new Float(qfac));
			_setOutputValue(QUATERN_NAMES[0], new Float((float)b));
			_setOutputValue(QUATERN_NAMES[1], new Float((float)c));
			_setOutputValue(QUATERN_NAMES[2], new Float((float)d));
			// The image position is mapped like the matrix, with x and y negated and z kept.
			// Example: position (10, 20, 30) gives Q Offsets (-10, -20, 30).
			_setOutputValue(QOFFSET_NAMES[0], new Float((float)-p[0]));
			_setOutputValue(QOFFSET_NAMES[1], new Float((float)-p[1]));
			_setOutputValue(QOFFSET_NAMES[2], new Float((float)p[2]));
		}
		catch (Exception e)
		{
			String msg = "Unable to generate output values for \""
				+ this + "\".";
			throw new ProcessingException(msg, e);
		}
	}
}
