package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * Plugin registration for ccb.shapeio, which is a framework for creating new
 * ImageIO / ShapeIO compatible file format readers and writers. This
 * implementation contains the specific details on how to read and write
 * TrackVis track files. The TrackVis reader depends upon the provided
 * TrackVisParser to parse the input stream.
 */
public class TrackVisReaderSpi extends ShapeReaderSpi {

	/**
	 * Maximum line length.
	 */
	public static int LINE_LENGTH = 256;

	/**
	 * Version of this reader.
	 */
	public static final String version = "1.0";
	/**
	 * File name extensions for the TrackVis file reader.
	 */
	protected static String[] _fileSuffixes = { "trk" };

	/**
	 * Format names for the TrackVis file reader.
	 */
	protected static String[] _formatNames = { TrackVisFileTypeRegistrar.TRACK_VIS_FILE_TYPE_ID };

	/**
	 * MIME type description for the TrackVis file reader.
	 */
	protected static String[] _mimeTypes = { "contour/curvedraw" };

	/**
	 * Class name of reader.
	 */
	protected static String _reader = TrackVisReader.class.getName();

	/**
	 * Class name of writer.
	 */
	protected static String[] _writerSpis = { TrackVisWriterSpi.class.getName() };

	/**
	 * Register the filetype.
	 */
	protected static TrackVisFileTypeRegistrar registrar = TrackVisFileTypeRegistrar
			.getInstance();

	/**
	 * Input types accepted here; other source types are rejected in canDecodeInput.
	 */
	private static Class[] _inputTypes = new Class[] { DataReader.class,
			InputStream.class, ImageInputStream.class };

	private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

	/**
	 * Getting the registrar first runs its static block, so the TrackVis type exists before
	 * FileType.getType looks it up.
	 */
	public TrackVisReaderSpi() {
		super(_vendorName, version, FileType.getType(registrar
				.TRACK_VIS_FILE_TYPE_ID), _formatNames, _fileSuffixes,
				_mimeTypes, _reader, _inputTypes, _writerSpis, _vendorName,
				_vendorName, new TrackVisFileFormatProperties());
	}

	/**
	 * Returns true if the specified input can be decoded by the ShapeReader
	 * associated with this ShapeReaderSpi. Current input objects can be
	 * DataReader, InputStream or direct connection via ImageInputStream. Other
	 * types may be added in the future.
	 * 
	 * @param source
	 *            The Object to be decoded.
	 * @return true if the ShapeReader can probably decode the given input.
	 */
	@Override
	public boolean canDecodeInput(Object source) throws IOException {

		if (source == null) {
			String msg = "Cannot have a null source.";
			throw new IllegalArgumentException(msg);
		}

		boolean canRead = false;

		if (!_isAllowedInput(source)) {
			throw new IllegalArgumentException("Illegal input type: "
					+ source.getClass().getName());
		}

		// Mark before reading and reset afterwards so probing does not consume bytes the reader
		// needs later.
		DataReader dataReader = DataReaderWriterFactory.getDataReader(source);

		dataReader.mark();

		// The file must start with the magic keyword TRACK followed by a null
		// byte.
		// Check for the magic word
		byte[] magic = new byte[5];
		// Read in the magic bytes.
		dataReader.read(magic);
		// Only the first five bytes are compared; the null byte after TRACK is not checked.
		String magicString = new String(magic);
		if (magicString.equals("TRACK")) {
			canRead = true;
		}

		// Reset also runs when the magic does not match, so the stream is left where it was.
		dataReader.reset();
		return canRead;
	}

	/**
	 * Create an instance of the reader.
	 * 
	 * @return A new TrackVisReader.
	 */
	@Override
	public ShapeReader createReaderInstance() {
		return new TrackVisReader(this);
	}

	/**
	 * @see javax.imageio.spi.ImageReaderSpi#getDescription(Locale)
	 */
	@Override
	public String getDescription(java.util.Locale local) {
		return TrackVisFileTypeRegistrar.TRACK_VIS_FILE_TYPE_DESCRIPTION;
	}

	@Override
	public FileFormatProperties getFileFormatDescription() {
		return this._properties;
	}

	@Override
	public String[] getFileSuffixes() {

		// A copy is returned so callers cannot change the shared suffix list.
		return _fileSuffixes == null ? null : _fileSuffixes.clone();
	}

	@Override
	public String getOptions() {

		// A null _options throws a NullPointerException here, as does a null argument to
		// setOptions.
		return new String(this._options);
	}

	@Override
	public void setOptions(String options) {
		this._options = new String(options);
	}

	/**
	 * Read lines until a nonblank line is reached. This loops for as long as
	 * the reader returns blank lines.
	 * 
	 * @param reader
	 *            - Source to read the data from.
	 * @param maxChars
	 *            - Maximum number of characters in a line.
	 */
	private String _nextNonBlankLine(DataReader reader, int maxChars)
			throws IOException {
		// Starts empty so the loop reads at least one line; trimmed lines that are blank are
		// skipped.
		String currentLine = "";
		while (currentLine.length() == 0) {
			currentLine = reader.readLine(maxChars).trim();
		}
		return currentLine;
	}
}
