package edu.ucla.loni.ccb.arrayio.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 *	This class conveniently collects together functions for 
 *	reading array data from BufferedReader streams.
 *
 */
public final class ArrayIO {

	private static final int ZERO = 0;
	public static final char COMMENT = '#';
	public static final char TAB = '\t';
	public static final char SPACE = ' ';
	/**
	 * Only the first character of the platform line separator is kept. On "\r\n" platforms that is
	 * '\r'.
	 */
	public static final char NEWLINE = System.getProperty("line.separator").charAt(ZERO);
	
	public static final char DEFAULT_DELIMITER = ' ';

	

	public static float[][] readFloatArray2D(BufferedReader reader) throws IOException {
		return readFloatArray2D(reader, DEFAULT_DELIMITER);
	}

	
	/**
	 * The first non-empty line fixes the row length, and later rows must match it. An empty stream
	 * throws.
	 */
	public static float[][] readFloatArray2D(BufferedReader reader, final char delimiter)
			throws IOException {
		List<float[]> data = new LinkedList<float[]>();
		float[] array = readFloatArray(reader, delimiter);
		if (array == null)
			throw new IOException("No array found.");
		int length = array.length;
		
		while (array != null) {
			data.add(array);
			if (array.length != length) {
				throw new IOException("Error at array " + data.size() + ".  Expected all arrays to have equal length");
			}
			array = readFloatArray(reader, delimiter);
		}
		
		// The size matches data.size(), so toArray stores the rows into this array.
		float[][] output = new float[data.size()][length];
		return data.toArray(output);
	}
	

	public static double[][] readDoubleArray2D(BufferedReader reader) throws IOException {
		return readDoubleArray2D(reader, DEFAULT_DELIMITER);
	}
	

	/**
	 * Same rules as readFloatArray2D, but parses doubles.
	 */
	public static double[][] readDoubleArray2D(BufferedReader reader, final char delimiter) throws IOException {
		List<double[]> data = new LinkedList<double[]>();
		double[] array = readDoubleArray(reader, delimiter);
		if (array == null)
			throw new IOException("No array found.");
		int length = array.length;
		
		while (array != null) {
			data.add(array);
			if (array.length != length) {
				throw new IOException("Error at array " + data.size() + ".  Expected all arrays to have equal length");
			}
			array = readDoubleArray(reader, delimiter);
		}
		
		double[][] output = new double[data.size()][length];
		return data.toArray(output);
	}
	
	
	/**
	 * Writes a 2D float[][], representing an array, to the given writer,
	 * one row per line. The given delimiter separates the float values.
	 * 
	 * @param array
	 *            The two dimensional array that will be written
	 * @param delimiter char delimiter char inserted into writer stream
	 * @param writer
	 *            A PrintStream for the destination of the array data
	 * @throws IOException
	 */
	public static void writeArray(final float[][] array, final char delimiter, final PrintStream writer) throws IOException {
		if (array == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}
		
		// Every row must have the length of row 0. Rows checked before a mismatch have already
		// been written.
		int length = array[ZERO].length;
		for (int i = 0; i < array.length; i++) {
			if (array[i].length != length) {
				throw new IllegalArgumentException("The array must have the same length in each coordinate.");
			}
			writeArray(array[i], delimiter, writer);
		}
	}
	
	
	public static void writeArray(float[][] array, PrintStream writer) throws IOException {
		writeArray(array, DEFAULT_DELIMITER, writer);
	}

	
	public static void writeArray(double[][] array, final char delimiter, final PrintStream writer) throws IOException {
		if (array == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		int length = array[ZERO].length;
		for (int i = 0; i < array.length; i++) {
			if (array[i].length != length) {
				throw new IllegalArgumentException(
						"The array must have the same length in each coordinate.");
			}
			writeArray(array[i], delimiter, writer);
		}
	}
	
	
	public static void writeArray(double[][] array, PrintStream writer) throws IOException {
		writeArray(array, DEFAULT_DELIMITER, writer);
	}

	
	public static void writeArray(float[] data, PrintStream writer) throws IOException {
		writeArray(data, DEFAULT_DELIMITER, writer);
	}

	
	/**
	 * Writes values separated by the delimiter, with no trailing delimiter. For example, {3.0f,
	 * 4.0f} with ',' gives "3.0,4.0".
	 */
	public static void writeArray(float[] data, final char delimiter, final PrintStream writer) throws IOException {
		if (data == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < data.length - 1; i++) {
			if (Float.isInfinite(data[i]) || Float.isNaN(data[i])) {
				throw new IOException(
						"The data must be well-defined.  value = " + data[i]);
			}
			buff.append(data[i]);
			buff.append(delimiter);
		}

		// The final value is appended on its own, so no delimiter follows it.
		buff.append(data[data.length - 1]);
		if (Float.isInfinite(data[data.length - 1])
				|| Float.isNaN(data[data.length - 1])) {
			throw new IOException(
					"The data must be well-defined.  value = " + data[data.length - 1]);
		}

		writer.println(buff.toString());
	}

	
	
	/**
	 * Writes a single one-dimensional array as one line.
	 * 
	 * @param data The one-dimensional array of double values
	 * @param writer A PrintStream that is the destination for the array
	 * @throws IOException
	 */
	public static void writeArray(double[] data, PrintStream writer) throws IOException {
		writeArray(data, DEFAULT_DELIMITER, writer);
	}

	
	/**
	 * Double version: all values go on one line, and infinite or NaN values throw.
	 */
	public static void writeArray(double[] data, char delimiter, PrintStream writer) 
			throws IOException {
		
		if (data == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < data.length - 1; i++) {
			if (Double.isInfinite(data[i]) || Double.isNaN(data[i])) {
				throw new IOException("The data must be well-defined.  value = " + data[i]);
			}
			buff.append(Double.toString(data[i]));
			buff.append(delimiter);
		}

		buff.append(data[data.length - 1]);
		if (Double.isInfinite(data[data.length - 1])
				|| Double.isNaN(data[data.length - 1])) {
			throw new IOException("The data must be well-defined.  value = " + data[data.length - 1]);
		}

		writer.println(buff.toString());
	}
	

	/**
	 * Returns null at the end of the stream. Blank and comment-only lines are skipped recursively.
	 */
	public static float[] readFloatArray(BufferedReader reader, final char delimiter) throws IOException {
		String line = reader.readLine();
		if (line == null)
			return null;
		
		// Strip comments, if they exist.
		String preComment = line.split(new Character(COMMENT).toString(), 2)[ZERO];

		// The delimiter is split on literally, one character at a time. "1  2" with ' ' yields an
		// empty middle token, and that token throws.
		String[] split = preComment.split(new Character(delimiter).toString());
		// A line that is empty before any COMMENT carries no data, so the next line is read
		// instead.
		if (split.length == 0 || (split.length == 1 && split[0].equals("")))
			return readFloatArray(reader, delimiter);

		float[] data = new float[split.length];
		for (int i = 0; i < data.length; i++) {
			try {
				data[i] = Float.parseFloat(split[i]);
			} 
			catch (NumberFormatException e) {
				throw new IOException("The " + i + "-th token was not a float.  value = " + split[i]);
			}
			if (Float.isInfinite(data[i]) || Float.isNaN(data[i])) {
				throw new IOException("The data must be well-defined.  value = " + data[i]);
			}
		}
		return data;
	}

	
	
	public static float[] readFloatArray(BufferedReader reader) throws IOException {
		return readFloatArray(reader, DEFAULT_DELIMITER);
	}

	
	/**
	 * Reads a single line from the given reader and assumes that each number within
	 * the line is delimited by the given <code>delimiter</code> character. Anything
	 * from COMMENT on is discarded; empty lines are skipped.
	 * 
	 * @param reader
	 * @param delimiter char
	 * @return the parsed values, or null at the end of the stream
	 * @throws IOException
	 */
	public static double[] readDoubleArray(BufferedReader reader, final char delimiter) throws IOException {
		String line = reader.readLine();
		if (line == null)
			return null;

		// Strip comments, if they exist.
		String preComment = line.split(new Character(COMMENT).toString(), 2)[ZERO];

		// Each delimiter character is one separator, so repeated delimiters are not merged here.
		String[] split = preComment.split(new Character(delimiter).toString());
		if (split.length == 0 || (split.length == 1 && split[0].equals("")))
			return readDoubleArray(reader, delimiter);

		double[] data = new double[split.length];
		for (int i = 0; i < data.length; i++) {
			try {
				data[i] = Double.parseDouble(split[i]);
			} 
			catch (NumberFormatException e) {
				throw new IOException("The " + i + "-th token was not a float.  value = " + split[i]);
			}
			
			// Only finite values are accepted, matching what the writers accept.
			if (Double.isInfinite(data[i]) || Double.isNaN(data[i])) {
				throw new IOException("The data must be well-defined.  value = " + data[i]);
			}
		}
		return data;
	}

	
	public static double[] readDoubleArray(BufferedReader reader)
			throws IOException {
		return readDoubleArray(reader, DEFAULT_DELIMITER);
	}

	
	/**
	 * Static utility class; not meant to be instantiated.
	 */
	private ArrayIO() {
	}
}
