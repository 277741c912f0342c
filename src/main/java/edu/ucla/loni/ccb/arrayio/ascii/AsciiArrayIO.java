/*
 * Reads and writes numeric arrays as delimited text, one array per line. Each one-dimensional
 * reader consumes lines until it finds one with tokens, drops everything from the '#' marker
 * onward, splits on runs of the delimiter and parses each token, rejecting NaN and infinite
 * values. The two-dimensional readers call those readers until the end of the stream and require
 * every row to have the same length. The writers mirror this: the two-dimensional writers check
 * that the rows line up and pass each row to the one-dimensional writers, which print the values
 * joined by the delimiter on one line.
 */
package edu.ucla.loni.ccb.arrayio.ascii;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

public class AsciiArrayIO {

	private static final int ZERO = 0;
	public static final char COMMENT = '#';
	public static final char TAB = '\t';
	public static final char SPACE = ' ';
	public static final char NEWLINE = System.getProperty("line.separator")
			.charAt(ZERO);

	public static final char DEFAULT_DELIMITER = ' ';
	
	public static float[][] readFloatArray2D(BufferedReader reader)
			throws IOException {
		return readFloatArray2D(reader, DEFAULT_DELIMITER);
	}

	public static float[][] readFloatArray2D(BufferedReader reader, char delimiter)
			throws IOException {
		List<float[]> data = new LinkedList<float[]>();
		// The first row found sets the required length; a stream that is empty or holds only blank
		// or comment lines fails here.
		float[] array = readFloatArray(reader, delimiter);
		if (array == null)
			throw new IOException("No array found.");
		int length = array.length;

		while (array != null) {
			data.add(array);
			// The size after add is the 1-based row number, so a 2-value third row after a 3-value
			// first row reports "Error at array 3".
			if (array.length != length)
				throw new IOException("Error at array " + data.size()
							+ ".  Expected all arrays to have equal length");
			array = readFloatArray(reader, delimiter);
		}

		// The list's size matches the outer length, so toArray fills this array with the list's
		// row references, replacing the preallocated rows.
		float[][] output = new float[data.size()][length];
		return data.toArray(output);
	}

	public static double[][] readDoubleArray2D(BufferedReader reader)
			throws IOException {
		return readDoubleArray2D(reader, DEFAULT_DELIMITER);
	}

	public static double[][] readDoubleArray2D(BufferedReader reader, char delimiter)
			throws IOException {
		List<double[]> data = new LinkedList<double[]>();
		double[] array = readDoubleArray(reader, delimiter);
		if (array == null)
			throw new IOException("No array found.");
		int length = array.length;

		while (array != null) {
			data.add(array);
			if (array.length != length)
				throw new IOException("Error at array " + data.size()
						+ ".  Expected all arrays to have equal length");
			array = readDoubleArray(reader, delimiter);
		}

		double[][] output = new double[data.size()][length];
		return data.toArray(output);
	}

	public static void writeArray(float[][] array, char delimiter,
			PrintStream writer) throws IOException {
		if (array == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		// At least one row is required, because the first row sets the expected length.
		int length = array[0].length;
		for (int i = 0; i < array.length; i++) {
			if (array[i].length != length) {
				throw new IllegalArgumentException(
						"The array must have the same length in each coordinate.");
			}
			// Rows are printed as soon as they pass the check, so a mismatch found later leaves
			// the earlier rows already written.
			writeArray(array[i], delimiter, writer);
		}
	}

	public static void writeArray(float[][] array, PrintStream writer)
			throws IOException {
		writeArray(array, DEFAULT_DELIMITER, writer);
	}

	public static void writeArray(double[][] array, char delimiter,
			PrintStream writer) throws IOException {
		if (array == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		int length = array[0].length;
		for (int i = 0; i < array.length; i++) {
			if (array[i].length != length) {
				throw new IllegalArgumentException(
						"The array must have the same length in each coordinate.");
			}
			writeArray(array[i], delimiter, writer);
		}
	}

	public static void writeArray(double[][] array, PrintStream writer)
			throws IOException {
		writeArray(array, DEFAULT_DELIMITER, writer);
	}

	public static void writeArray(float[] data, PrintStream writer)
			throws IOException {
		writeArray(data, DEFAULT_DELIMITER, writer);
	}

	public static void writeArray(float[] data, char delimiter, PrintStream writer)
			throws IOException {
		if (data == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		StringBuffer buff = new StringBuffer();

		// The delimiter goes only between values: this loop covers all but the last, which is
		// appended afterwards, so {1.5f, 2.0f} with ' ' prints "1.5 2.0"; at least one value is
		// required.
		for (int i = 0; i < data.length - 1; i++) {
			if (Float.isInfinite(data[i]) || Float.isNaN(data[i])) {
				throw new IOException(
						"The data must be well-defined.  value = " + data[i]);
			}
			buff.append(data[i]);
			buff.append(delimiter);
		}

		buff.append(data[data.length - 1]);
		if (Float.isInfinite(data[data.length - 1])
				|| Float.isNaN(data[data.length - 1])) {
			throw new IOException("The data must be well-defined.  The data value # "
					+ data.length
					+ " is not. The ill-defined value = "
					+ data[data.length - 1]);
		}

		// Nothing reaches the stream until every value in the row has been checked, so a rejected
		// row prints nothing.
		writer.println(buff.toString());
	}

	public static void writeArray(double[] data, PrintStream writer)
			throws IOException {
		writeArray(data, DEFAULT_DELIMITER, writer);
	}

	public static void writeArray(double[] data, char delimiter,
			PrintStream writer) throws IOException {
		if (data == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < data.length - 1; i++) {
			if (Double.isInfinite(data[i]) || Double.isNaN(data[i])) {
				throw new IOException(
						"The data must be well-defined.  value = " + data[i]);
			}
			// Same layout as the float writer: values separated by the delimiter, the last one
			// appended after the loop.
			buff.append(Double.toString(data[i]));
			buff.append(delimiter);
		}

		buff.append(data[data.length - 1]);
		if (Double.isInfinite(data[data.length - 1])
				|| Double.isNaN(data[data.length - 1])) {
			throw new IOException(
					"The data must be well-defined.  value = " + data[data.length - 1]);
		}

		writer.println(buff.toString());
	}

	public static float[] readFloatArray(BufferedReader reader, char delimiter) throws IOException {
		String line = reader.readLine();
		if (line == null)
			return null;

		// Strip comments, if they exist.
		String preComment = line.split(new Character(COMMENT).toString(), 2)[ZERO];

		// Split line
		String regexp = delimiter + "+";
		// The pattern delimiter+ treats a run of delimiters as one separator and drops trailing
		// empty tokens; a line that starts with the delimiter still yields an empty first token,
		// and that token fails to parse.
		String[] split = preComment.split(regexp);
		// A blank or comment-only line produces no tokens, so the method recurses to read the next
		// line, one stack frame per skipped line.
		if (split.length == 0 || (split.length == 1 && split[0].equals("")))
			return readFloatArray(reader, delimiter);

		float[] data = new float[split.length];
		for (int i = 0; i < data.length; i++) {
			try {
				data[i] = Float.parseFloat(split[i]);
			} catch (NumberFormatException e) {
				// The token index in the message is zero-based.
				throw new IOException("The " + i + "-th token was not a float.  value = \"" + split[i] + "\"");
			}
			// parseFloat accepts "NaN" and "Infinity" and turns an out-of-range value such as 1e40
			// into Infinity; all of these are rejected here.
			if (Float.isInfinite(data[i]) || Float.isNaN(data[i])) {
				throw new IOException("The data must be well-defined.  value = " + data[i]);
			}
		}
		return data;
	}


	public static float[] readFloatArray(BufferedReader reader) throws IOException {
		return readFloatArray(reader, DEFAULT_DELIMITER);
	}


	/*
	 * Discards anything beyond COMMENT (inclusive)
	 */
	public static double[] readDoubleArray(BufferedReader reader, char delimiter) throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}

		// Strip comments, if they exist.
		String preComment = line.split(new Character(COMMENT).toString(), 2)[ZERO];

		// Split line
		String regexp = delimiter + "+";
		// Tokenises as readFloatArray does: the line "1.0  2.5 # note" becomes "1.0  2.5 " and
		// then {1.0, 2.5}.
		String[] split = preComment.split(regexp);
		if (split.length == 0 || (split.length == 1 && split[0].equals("")))
			return readDoubleArray(reader, delimiter);

		double[] data = new double[split.length];
		for (int i = 0; i < data.length; i++) {
			try {
				data[i] = Double.parseDouble(split[i]);
			} catch (NumberFormatException e) {
				throw new IOException("The " + i + "-th token was not a float.  value = " + split[i]);
			}
			if (Double.isInfinite(data[i]) || Double.isNaN(data[i])) {
				// A value beyond the double range such as 1e400 parses to Infinity and is rejected
				// here.
				throw new IOException("The data must be well-defined.  value = " + data[i]);
			}
		}
		return data;
	}


	public static double[] readDoubleArray(BufferedReader reader) throws IOException {
		return readDoubleArray(reader, DEFAULT_DELIMITER);
	}
}
