package edu.ucla.loni.ccb.functions.io;

import edu.ucla.loni.ccb.functions.estimation.Landmark;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads and writes landmark files (.lm): one landmark a line, its coordinates separated by white
 * space. Blank lines are skipped.
 */
public final class LandmarkIO
{
	/**
	 * @param reader the landmark file
	 * @return the landmarks
	 * @throws IOException if the file cannot be read, holds no landmark, or lines of different
	 *  lengths
	 */
	public static LandmarkSet read(BufferedReader reader) throws IOException
	{
		Vector points = new Vector();
		int lineNumber = 0;
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			lineNumber++;
			// The default delimiters split on spaces, tabs and line ends.
			StringTokenizer tokens = new StringTokenizer(line);
			// Blank lines are skipped but still counted, so line numbers in errors match the file.
			if (!tokens.hasMoreTokens())
			{
				continue;
			}
			float[] point = new float[tokens.countTokens()];
			try
			{
				for (int i = 0; i < point.length; i++)
				{
					point[i] = Float.parseFloat(tokens.nextToken());
				}
			}
			catch (NumberFormatException e)
			{
				throw new IOException("Line " + lineNumber + " of the landmark file is not a list of numbers: " + line);
			}
			// The first landmark's length sets the dimension for every later line.
			if (points.size() > 0 && ((float[])points.get(0)).length != point.length)
			{
				throw new IOException("Line " + lineNumber + " of the landmark file has "
					+ point.length + " coordinates, the first line " + ((float[])points.get(0)).length + ".");
			}
			points.add(point);
		}
		// An empty file is rejected here because LandmarkSet needs a positive dimension. Writing
		// an empty set therefore produces a file this cannot read.
		if (points.size() == 0)
		{
			throw new IOException("The landmark file holds no landmarks.");
		}
		LandmarkSet set = new LandmarkSet(((float[])points.get(0)).length);
		for (int i = 0; i < points.size(); i++)
		{
			set.add(new Landmark((float[])points.get(i)));
		}
		return set;
	}
	
	/**
	 * Writes the landmarks and flushes the stream (it is not closed).
	 * @param out the stream
	 * @param landmarks the landmarks
	 */
	public static void write(OutputStream out, LandmarkSet landmarks) throws IOException
	{
		// PrintStream does not throw on write errors, so they are checked once after the flush.
		PrintStream print = new PrintStream(out);
		for (int k = 0; k < landmarks.size(); k++)
		{
			float[] p = landmarks.get(k).getCoordinates();
			StringBuffer line = new StringBuffer();
			for (int d = 0; d < p.length; d++)
			{
				if (d > 0)
				{
					line.append(' ');
				}
				// Values are written in Float.toString form, which read parses with
				// Float.parseFloat.
				line.append(p[d]);
			}
			print.println(line.toString());
		}
		print.flush();
		if (print.checkError())
		{
			throw new IOException("The landmarks could not be written.");
		}
	}
	
	private LandmarkIO()
	{
	}
}
