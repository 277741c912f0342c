package edu.ucla.loni.ccb.arrayio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * The <code>AsciiArrayIO</code> class is used to read and write float and
 * double 1-dimensional or 2-dimensional arrays from and to ASCII streams.  
 * The number of arrays
 * read and written are determined by the number of lines and delimiters
 *  within the input.
 * 
 * There are three protocols that this class follows when reading.  First,
 *  comments are excluded.  Comments begin from the '#' character going till 
 *  the end of the line.  Second, as long as a line is not empty, all data on 
 *  that line is read and stored in the relevant array.  Last, every array added 
 *  to a 2-dimensional array must have the same length.
 * </p>
 * 
 */
public class AsciiArrayIO {
	/**
	 * Index of the text before the first comment character once a line is split on it.
	 */
	private static final int ZERO = 0;
	public static final char COMMENT = '#';
	public static final char TAB = '\t';
	public static final char SPACE = ' ';
	/**
	 * Only the first character of the platform separator is kept, so on systems using "\r\n" this
	 * is '\r'.
	 */
	public static final char NEWLINE = System.getProperty("line.separator")
			.charAt(0);
	/**
	 * Every overload without a delimiter argument uses this, so changing it changes both the read
	 * and write formats.
	 */
	public static final char DEFAULT_DELIMITER = SPACE;

	/**
	 * Reads a 2-dimensional float array from the specified
	 * <code>BufferedReader</code>.  The array is assumed to be delimited 
	 * with spaces (' ').
	 * 
	 * @param reader
	 *            The <code>BufferedReader </code> to get data from.
	 * @return An array consisting of the data read from <code>reader</code>.
	 * @throws IOException
	 *             if no array is found or if every array does not have the 
	 *             same length.
	 */
	public static float[][] readFloatArray2D(BufferedReader reader)
			throws IOException {

		return readFloatArray2D(reader, DEFAULT_DELIMITER);
	}

	/**
	 * Reads a 2-dimensional float array from the specified 
	 * <code>BufferedReader</code>.  The  array is assumed to be delimited by 
	 * the specified delimiter <code>delimiter</code>.
	 * 
	 * @param reader
	 *            The <code>BufferedReader </code> to get data from.
	 * @param delimiter
	 *            The delimiter separating points in each array. 
	 * @return An array consisting of the data read from <code>reader</code>.
	 * @throws IOException
	 *             if no array is found or if the length of an array does not
	 *             match the length of the previous arrays. 
	 */
	public static float[][] readFloatArray2D(BufferedReader reader, char delimiter)
			throws IOException {
		// Rows are collected first because the row count is unknown until the reader is exhausted.
		List<float[]> data = new LinkedList<float[]>();

		float[] array = readFloatArray(reader, delimiter);

		// An input holding only blank or comment lines gives null here, so an empty source is an
		// error rather than a zero-row result.
		if (array == null)
			throw new IOException("No array found.");

		// The first data line fixes the expected width for every later row.
		final int length = array.length;

		while (array != null) {
			data.add(array);

			// The row is added before the check, so the reported index is 1-based; the third line
			// of data failing gives "Error at array 3".
			if (array.length != length) {
				throw new IOException("Error at array " + data.size() + "."
						+ "  Expected all arrays to have equal length");
			}

			array = readFloatArray(reader, delimiter);
		}

		// Copy data to a float[][] array
		final float[][] output = new float[data.size()][length];
		// The preallocated array already has the exact size, so toArray fills it and its rows are
		// replaced by the parsed arrays.
		return data.toArray(output);

	}

	/**
	 * Reads a 2-dimensional double array from the specified
	 * <code>BufferedReader</code>.  The array is assumed to be delimited 
	 * with spaces (' ').
	 * 
	 * @param reader
	 *            The <code>BufferedReader </code> to get data from.
	 * @return An array consisting of the data read from <code>reader</code>.
	 * @throws IOException
	 *             if no array is found or if every array does not have the 
	 *             same length.
	 */
	public static double[][] readDoubleArray2D(BufferedReader reader)
			throws IOException {

		return readDoubleArray2D(reader, DEFAULT_DELIMITER);
	}

	/**
	 * Reads a 2-dimensional double array from the specified 
	 * <code>BufferedReader</code>.  The  array is assumed to be delimited by 
	 * the specified delimiter <code>delimiter</code>.
	 * 
	 * @param reader
	 *            The <code>BufferedReader </code> to get data from.
	 * @param delimiter
	 *            The delimiter separating points in each array. 
	 * @return An array consisting of the data read from <code>reader</code>.
	 * @throws IOException
	 *             if no array is found or if the length of an array does not
	 *             match the length of the previous arrays. 
	 */
	public static double[][] readDoubleArray2D(BufferedReader reader, char delimiter)
			throws IOException {
		// Rows are collected first because the row count is unknown until the reader is exhausted.
		List<double[]> data = new LinkedList<double[]>();

		double[] array = readDoubleArray(reader, delimiter);

		// An input holding only blank or comment lines gives null here, so an empty source is an
		// error rather than a zero-row result.
		if (array == null)
			throw new IOException("No array found.");

		// The first data line fixes the expected width for every later row.
		final int length = array.length;

		while (array != null) {
			data.add(array);

			// The row is added before the check, so the reported index is 1-based; the third line
			// of data failing gives "Error at array 3".
			if (array.length != length) {
				throw new IOException("Error at array " + data.size() + "."
						+ "  Expected all arrays to have equal length");
			}

			array = readDoubleArray(reader, delimiter);
		}

		// Copy data to a double[][] array
		final double[][] output = new double[data.size()][length];
		// The preallocated array already has the exact size, so toArray fills it and its rows are
		// replaced by the parsed arrays.
		return data.toArray(output);

	}

	/**
	 * Writes a 2-dimensional float array to the specified
	 * <code>PrintStream</code>.  The array is delimited 
	 * with spaces (' ').
	 * 
	 * @param array
	 *            The 2-dimensional float array that is written.
	 * @param writer
	 *            <code>PrintStream</code> to write data to.
	 * @throws IOException
	 *             if a value in <code>array</code> is infinite or NaN.
	 * @throws IllegalArgumentException
	 *             if <code>array</code> or <code>writer</code> is 
	 *             <code>null</code>, or if each array in the input 
	 *             <code>array</code> does not have the same length.
	 */
	public static void writeArray(float[][] array, PrintStream writer)
			throws IOException {

		writeArray(array, DEFAULT_DELIMITER, writer);
	}

	/**
	 * Writes a 2-dimensional float array to the specified
	 * <code>PrintStream</code>.  The  array is delimited by the specified 
	 * delimiter <code>delimiter</code>.
	 * 
	 * @param array
	 *            The 2-dimensional float array that is written.
	 * @param delimiter
	 *            Character that separates items within a line.
	 * @param writer
	 *            <code>PrintStream</code> to write data to.
	 * @throws IOException
	 *             if a value in <code>array</code> is infinite or NaN.
	 * @throws IllegalArgumentException
	 *             if <code>array</code> or <code>writer</code> is 
	 *             <code>null</code>, or if each array in the input 
	 *             <code>array</code> does not have the same length.
	 */
	public static void writeArray(float[][] array, char delimiter, PrintStream writer)
			throws IOException {
		if (array == null || writer == null) {
			throw new IllegalArgumentException(
					"The arguments cannot be null.");
		}

		// The width of the first row is the reference that every other row, including the first,
		// is checked against.
		final int length = array[0].length;
		for (int i = 0; i < array.length; i++) {

			// Rows before a mismatched one have already been written when this throws, so the
			// stream may hold partial output.
			if (array[i].length != length) {
				throw new IllegalArgumentException(
						"The array must have the same length in each coordinate.");
			}

			// Each row becomes one line, the format the readers expect for one array per line.
			writeArray(array[i], delimiter, writer);

		}
	}

	/**
	 * Writes a 2-dimensional double array to the specified
	 * <code>PrintStream</code>.  The array is delimited 
	 * with spaces (' ').
	 * 
	 * @param array
	 *            The 2-dimensional double array that is written.
	 * @param writer
	 *            <code>PrintStream</code> to write data to.
	 * @throws IOException
	 *             if a value in <code>array</code> is infinite or NaN.
	 * @throws IllegalArgumentException
	 *             if <code>array</code> or <code>writer</code> is 
	 *             <code>null</code>, or if each array in the input 
	 *             <code>array</code> does not have the same length.
	 */
	public static void writeArray(double[][] array, PrintStream writer)
			throws IOException {

		writeArray(array, DEFAULT_DELIMITER, writer);
	}

	/**
	 * Writes a 2-dimensional double array to the specified
	 * <code>PrintStream</code>.  The  array is delimited by the specified 
	 * delimiter <code>delimiter</code>.
	 * 
	 * @param array
	 *            The 2-dimensional double array that is written.
	 * @param delimiter
	 *            Character that separates items within a line.
	 * @param writer
	 *            <code>PrintStream</code> to write data to.
	 * @throws IOException
	 *             if a value in <code>array</code> is infinite or NaN.
	 * @throws IllegalArgumentException
	 *             if <code>array</code> or <code>writer</code> is 
	 *             <code>null</code>, or if each array in the input 
	 *             <code>array</code> does not have the same length.
	 */
	public static void writeArray(double[][] array, char delimiter, PrintStream writer)
			throws IOException {
		if (array == null || writer == null) {
			throw new IllegalArgumentException(
					"The arguments cannot be null.");
		}

		// The width of the first row is the reference that every other row, including the first,
		// is checked against.
		final int length = array[0].length;
		for (int i = 0; i < array.length; i++) {

			// Rows before a mismatched one have already been written when this throws, so the
			// stream may hold partial output.
			if (array[i].length != length) {
				throw new IllegalArgumentException(
						"The array must have the same length in each coordinate.");
			}

			// Each row becomes one line, the format the readers expect for one array per line.
			writeArray(array[i], delimiter, writer);

		}
	}

	/**
	 * Writes a float array to the specified <code>PrintStream</code>.  The 
	 * array is delimited by spaces (' ').
	 *  
	 * @param data
	 *            The float array that is written.
	 * @param writer
	 *            <code>PrintStream</code> to write the float[] array to.
	 * @throws IOException
	 *             thrown if a value in <code>data</code> is infinite or NaN.
	 */
	public static void writeArray(float[] data, PrintStream writer)
			throws IOException {

		writeArray(data, DEFAULT_DELIMITER, writer);

	}

	/**
	 * Writes a float array to the specified <code>PrintStream</code>.  
	 * The 
	 * array is delimited by the delimiter, <code>delimiter</code>.
	 *  
	 * @param data
	 *            The float array that is written.
	 * @param delimiter
	 *            Character that separates items within a line.
	 * @param writer 
	 *           <code>PrintStream</code> to write the float[] array to.
	 * @throws IOException
	 *             thrown if a value in <code>data</code> is infinite or NaN.
	 * @throws IllegalArgumentException
	 *             thrown if <code>data</code> or <code>writer</code> is 
	 *             <code>null</code>.
	 */
	public static void writeArray(float[] data, char delimiter, PrintStream writer)
			throws IOException {

		if (data == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		StringBuffer buff = new StringBuffer();

		// All but the last value are followed by the delimiter, so a line never ends with one; {1,
		// 2} gives "1.0 2.0".
		for (int i = 0; i < data.length - 1; i++) {
			if (Float.isInfinite(data[i]) || Float.isNaN(data[i])) {
				throw new IOException(
						"The data must be well-defined.  value = " + data[i]);
			}

			buff.append(data[i]);
			buff.append(delimiter);
		}

		// The last value is handled separately to avoid a trailing delimiter.
		buff.append(data[data.length - 1]);

		if (Float.isInfinite(data[data.length - 1])
				|| Float.isNaN(data[data.length - 1])) {
			throw new IOException("The data must be well-defined.  value = "
					+ data[data.length - 1]);
		}

		// Nothing reaches the stream until every value has been checked, so a NaN or infinity
		// leaves the line unwritten.
		writer.println(buff.toString());

	}

	/**
	 * Writes a double array to the specified <code>PrintStream</code>.  The 
	 * array is delimited by spaces (' ').
	 *  
	 * @param data
	 *            The double array that is written.
	 * @param writer
	 *            <code>PrintStream</code> to write the double[] array to.
	 * @throws IOException
	 *             thrown if a value in <code>data</code> is infinite or NaN.
	 */
	public static void writeArray(double[] data, PrintStream writer)
			throws IOException {

		writeArray(data, DEFAULT_DELIMITER, writer);

	}

	/**
	 * Writes a double array to the specified <code>PrintStream</code>.  
	 * The 
	 * array is delimited by the delimiter, <code>delimiter</code>.
	 *  
	 * @param data
	 *            The double array that is written.
	 * @param delimiter
	 *            Character that separates items within a line.
	 * @param writer 
	 *           <code>PrintStream</code> to write the double[] array to.
	 * @throws IOException
	 *             thrown if a value in <code>data</code> is infinite or NaN.
	 * @throws IllegalArgumentException
	 *             thrown if <code>data</code> or <code>writer</code> is 
	 *             <code>null</code>.
	 */
	public static void writeArray(double[] data, char delimiter, PrintStream writer)
			throws IOException {

		if (data == null || writer == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		StringBuffer buff = new StringBuffer();

		// All but the last value are followed by the delimiter, so a line never ends with one; {1,
		// 2} gives "1.0 2.0".
		for (int i = 0; i < data.length - 1; i++) {
			if (Double.isInfinite(data[i]) || Double.isNaN(data[i])) {
				throw new IOException(
						"The data must be well-defined.  value = " + data[i]);
			}

			buff.append(Double.toString(data[i]));
			buff.append(delimiter);
		}

		// The last value is handled separately to avoid a trailing delimiter.
		buff.append(data[data.length - 1]);

		if (Double.isInfinite(data[data.length - 1])
				|| Double.isNaN(data[data.length - 1])) {
			throw new IOException("The data must be well-defined.  value = "
					+ data[data.length - 1]);
		}

		// Nothing reaches the stream until every value has been checked, so a NaN or infinity
		// leaves the line unwritten.
		writer.println(buff.toString());

	}

	/**
	 * Reads a float array from the specified <code>BufferedReader</code>.  
	 * The 
	 * array is assumed to be delimited by spaces (' ').  
	 *  @param reader
	 *            The <code>BufferedReader</code> to get data from.
	 */
	public static float[] readFloatArray(BufferedReader reader)
			throws IOException {

		return readFloatArray(reader, DEFAULT_DELIMITER);
	}

	/**
	 * Reads a float array from the specified <code>BufferedReader</code>.  
	 * The 
	 * array is delimited by the delimiter, <code>delimiter</code>.
	 *  
	 * @param reader
	 *            The <code>BufferedReader</code> to get data from.
	 * @param delimiter
	 *            Character that separates items within a line.
	 */
	public static float[] readFloatArray(BufferedReader reader, char delimiter)
			throws IOException {

		// Each call consumes lines up to and including the next line that holds data.
		String line = reader.readLine();

		// End of stream is signalled by null, which the 2D readers use to stop their loop.
		if (line == null)
			return null;

		// The limit of -1 keeps an empty first element, so a line starting with the comment
		// character yields "" here and is then treated as blank.
		final String preComment = line.split(new Character(COMMENT).toString(), -1)[ZERO];

		// The delimiter is used as a regular expression, and trailing empty tokens are dropped,
		// but two delimiters in a row yield an empty token that fails to parse.
		final String[] split = preComment.split(new Character(delimiter).toString());

		// If the line is empty, then read the next line
		if (split.length == 0 || (split.length == 1 && split[0].equals(""))) {
			return readFloatArray(reader, delimiter);
		}

		final float[] data = new float[split.length];

		for (int i = 0; i < data.length; i++) {

			try {
				// parseFloat trims surrounding whitespace, so with a tab delimiter stray spaces
				// around a value are accepted.
				data[i] = Float.parseFloat(split[i]);
			} catch (NumberFormatException e) {
				throw new IOException("The " + i
						+ "-th token was not a float.  value = " + split[i]);
			}

			// Text such as "NaN" or "Infinity" parses, so it is rejected here to match what the
			// writers refuse to emit.
			if (Float.isInfinite(data[i]) || Float.isNaN(data[i])) {
				throw new IOException(
						"The data must be well-defined.  value = " + data[i]);
			}

		}

		return data;

	}

	/**
	 * Reads a double array from the specified <code>BufferedReader</code>.  
	 * The 
	 * array is assumed to be delimited by spaces (' ').  
	 * 
	 *  @param reader
	 *            The <code>BufferedReader</code> to get data from.
	 * @throws IOException
	 *             thrown if it is impossible to convert a token read from 
	 *             the  <code>reader</code> to a double.
	 */
	public static double[] readDoubleArray(BufferedReader reader)
			throws IOException {

		return readDoubleArray(reader, DEFAULT_DELIMITER);
	}

	/**
	 * Reads a double array from the specified <code>BufferedReader</code>.  
	 * The array is delimited by the delimiter, <code>delimiter</code>.
	 *  
	 * @param reader
	 *            The <code>BufferedReader</code> to get data from.
	 * @param delimiter
	 *            Character that separates items within a line.
	 * @throws IOException
	 *             thrown if it is impossible to convert a token read from the
	 *              <code>reader</code> to a double. 
	 *             
	 */
	public static double[] readDoubleArray(BufferedReader reader, char delimiter)
			throws IOException {

		// Each call consumes lines up to and including the next line that holds data.
		String line = reader.readLine();

		// End of stream is signalled by null, which the 2D readers use to stop their loop.
		if (line == null)
			return null;

		// The limit of -1 keeps an empty first element, so a line starting with the comment
		// character yields "" here and is then treated as blank.
		final String preComment = line.split(new Character(COMMENT).toString(), -1)[ZERO];

		// The delimiter is used as a regular expression, and trailing empty tokens are dropped,
		// but two delimiters in a row yield an empty token that fails to parse.
		final String[] split = preComment.split(new Character(delimiter).toString());

		// If the line is empty, then read the next line
		if (split.length == 0 || (split.length == 1 && split[0].equals(""))) {
			return readDoubleArray(reader, delimiter);
		}

		final double[] data = new double[split.length];

		for (int i = 0; i < data.length; i++) {

			try {
				// parseDouble trims surrounding whitespace, so with a tab delimiter stray spaces
				// around a value are accepted.
				data[i] = Double.parseDouble(split[i]);
			} catch (NumberFormatException e) {
				throw new IOException("The " + i
						+ "-th token was not a float.  value = " + split[i]);
			}

			// Text such as "NaN" or "Infinity" parses, so it is rejected here to match what the
			// writers refuse to emit.
			if (Double.isInfinite(data[i]) || Double.isNaN(data[i])) {
				throw new IOException(
						"The data must be well-defined.  value = " + data[i]);
			}

		}

		return data;

	}
}
