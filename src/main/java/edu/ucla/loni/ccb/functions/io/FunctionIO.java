/*
 * Turns landmark warps into the text format above and back. write picks the section by the warp's
 * runtime type and prints the magic line, a header line and then rows of numbers. read checks the
 * magic line, takes the type, dimension and (for splines) count and kernel from the header, and
 * reads each following line through _numbers, which demands an exact count of numbers per line.
 * Header token order is shared by both sides: type, dim, then num and kind, with nu after ELASTIC.
 */
package edu.ucla.loni.ccb.functions.io;

import edu.ucla.loni.ccb.functions.AffineTransform;
import edu.ucla.loni.ccb.functions.SplineBasisTransform;
import edu.ucla.loni.ccb.functions.basis.BasisElasticBodyHyper;
import edu.ucla.loni.ccb.functions.basis.BasisThinPlate;
import edu.ucla.loni.ccb.functions.basis.IBasisFunction;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.functions.Identity;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Reads and writes landmark warp files (.lmw), plain text:
 * <pre>
 * LMW 1
 * AFFINE dim
 * dim lines of dim + 1 numbers: row i of A, then b[i]
 * </pre>
 * or
 * <pre>
 * LMW 1
 * SPLINE dim num THIN_PLATE | ELASTIC nu
 * dim lines of num numbers: the landmark coordinates, one dimension a line
 * one line of the dim * num + dim * (dim + 1) spline coefficients
 * </pre>
 */
public final class FunctionIO
{
	private static final String MAGIC = "LMW 1";
	
	/**
	 * Writes a warp and flushes the stream (it is not closed).
	 * @param out the stream
	 * @param function a SplineBasisTransform, AffineTransform or Identity
	 */
	public static void write(OutputStream out, IFunction function) throws IOException
	{
		// PrintStream does not throw on write errors, so failures only surface through checkError
		// at the end.
		PrintStream print = new PrintStream(out);
		print.println(MAGIC);
		if (function instanceof SplineBasisTransform)
		{
			SplineBasisTransform spline = (SplineBasisTransform)function;
			IBasisFunction basis = spline.getBasis();
			String kind;
			if (basis instanceof BasisThinPlate)
			{
				kind = "THIN_PLATE";
			}
			else if (basis instanceof BasisElasticBodyHyper)
			{
				// nu becomes a fifth header token, which read consumes with one extra nextToken
				// after ELASTIC.
				kind = "ELASTIC " + ((BasisElasticBodyHyper)basis).getNu();
			}
			else
			{
				throw new IOException("Cannot write a spline on " + basis);
			}
			float[][] source = spline.getLandmarks();
			// The landmarks are laid out [dimension][landmark], so source.length is the dimension.
			print.println("SPLINE " + source.length + " " + spline.getNumPoints() + " " + kind);
			for (int d = 0; d < source.length; d++)
			{
				print.println(_join(source[d]));
			}
			double[] coeff = spline.getCoeff();
			StringBuffer line = new StringBuffer();
			for (int i = 0; i < coeff.length; i++)
			{
				// All coefficients go on one line because read takes them with a single _numbers
				// call.
				line.append(i == 0 ? "" : " ").append(coeff[i]);
			}
			print.println(line.toString());
		}
		else if (function instanceof AffineTransform || function instanceof Identity)
		{
			int dim = function.getInputDimension();
			double[][] a;
			double[] b;
			if (function instanceof AffineTransform)
			{
				a = ((AffineTransform)function).getMatrix();
				b = ((AffineTransform)function).getTranslation();
			}
			else
			{
				// An Identity is stored as an identity matrix with zero translation, so reading it
				// back yields an AffineTransform.
				a = Matrix.identity(dim, dim).getArray();
				b = new double[dim];
			}
			print.println("AFFINE " + dim);
			for (int i = 0; i < dim; i++)
			{
				StringBuffer line = new StringBuffer();
				for (int j = 0; j < dim; j++)
				{
					// Each row ends with b[i]; for dim 2 a row reads "a00 a01 b0", three numbers,
					// as read expects.
					line.append(a[i][j]).append(' ');
				}
				print.println(line.append(b[i]).toString());
			}
		}
		else
		{
			throw new IOException("Cannot write a warp of type " + function.getClass().getName());
		}
		print.flush();
		if (print.checkError())
		{
			throw new IOException("The warp could not be written.");
		}
	}
	
	/**
	 * @param reader a warp file
	 * @return the warp
	 */
	public static IFunction read(BufferedReader reader) throws IOException
	{
		if (!MAGIC.equals(_line(reader)))
		{
			throw new IOException("Not a landmark warp file.");
		}
		// Missing header tokens raise NoSuchElementException from nextToken, which the catch below
		// reports as an incomplete header.
		StringTokenizer header = new StringTokenizer(_line(reader));
		try
		{
			String type = header.nextToken();
			int dim = Integer.parseInt(header.nextToken());
			if (type.equals("AFFINE"))
			{
				double[][] a = new double[dim][dim];
				double[] b = new double[dim];
				for (int i = 0; i < dim; i++)
				{
					// The first dim numbers fill row i of A and the last one is b[i].
					double[] row = _numbers(reader, dim + 1);
					System.arraycopy(row, 0, a[i], 0, dim);
					b[i] = row[dim];
				}
				return new AffineTransform(a, b);
			}
			else if (type.equals("SPLINE"))
			{
				int num = Integer.parseInt(header.nextToken());
				String kind = header.nextToken();
				IBasisFunction basis;
				if (kind.equals("THIN_PLATE"))
				{
					basis = new BasisThinPlate(dim);
				}
				else if (kind.equals("ELASTIC"))
				{
					basis = new BasisElasticBodyHyper(dim, Double.parseDouble(header.nextToken()));
				}
				else
				{
					throw new IOException("Unknown spline basis " + kind);
				}
				float[][] source = new float[dim][num];
				for (int d = 0; d < dim; d++)
				{
					double[] row = _numbers(reader, num);
					for (int k = 0; k < num; k++)
					{
						source[d][k] = (float)row[k];
					}
				}
				// For dim 3 and num 4 this is 3*4 + 3*4 = 24 numbers on one line.
				double[] coeff = _numbers(reader, dim * num + dim * (dim + 1));
				return new SplineBasisTransform(basis, source, new Matrix(coeff, coeff.length));
			}
			throw new IOException("Unknown warp type " + type);
		}
		catch (java.util.NoSuchElementException e)
		{
			// Parse failures inside _numbers fall in this try as well, so every malformed number
			// also leaves as an IOException.
			throw new IOException("The warp header is incomplete.");
		}
		catch (NumberFormatException e)
		{
			throw new IOException("Bad number in the warp file: " + e.getMessage());
		}
	}
	
	private static String _line(BufferedReader reader) throws IOException
	{
		String line = reader.readLine();
		if (line == null)
		{
			throw new IOException("The warp file ends early.");
		}
		// Trimming lets the magic line match despite surrounding white space.
		return line.trim();
	}
	
	private static double[] _numbers(BufferedReader reader, int count) throws IOException
	{
		StringTokenizer tokens = new StringTokenizer(_line(reader));
		// An extra or missing number fails the line rather than shifting values into the next row.
		if (tokens.countTokens() != count)
		{
			throw new IOException("Expected " + count + " numbers in a line of the warp file, found "
				+ tokens.countTokens() + ".");
		}
		double[] values = new double[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = Double.parseDouble(tokens.nextToken());
		}
		return values;
	}
	
	private static String _join(float[] values)
	{
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			// Float's decimal form parses back to the same float, so landmarks read as double and
			// cast to float keep their values.
			line.append(i == 0 ? "" : " ").append(values[i]);
		}
		return line.toString();
	}
	
	private FunctionIO()
	{
	}
}
