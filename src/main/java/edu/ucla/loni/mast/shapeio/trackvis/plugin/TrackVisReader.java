package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisParseException;
import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisParser;

import java.io.IOException;

/**
 * The ShapeReader for TrackVis files. This object and its closely related
 * classes are used to read track files into Java.
 */
public class TrackVisReader extends ShapeReader {

	/**
	 * Filled on the first getShape call and reused afterwards.
	 */
	protected Shape _shape = null;

	protected TrackVisParser _parser = null;

	public TrackVisReader(ShapeReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	/**
	 * @param allowSearch
	 *            allow searching
	 * @return int always 1
	 * @throws IOException
	 *             if an error occurs reading the information from the input
	 *             source.
	 */
	@Override
	public int getNumberOfShapes(boolean allowSearch) throws IOException {
		// Always return 1. TrackVis files only have 1 shape.
		return 1;
	}

	/**
	 * Returns the shape, reading it on first use.
	 */
	@Override
	public Shape getShape() throws IOException {

		// The parser reads the input only once, on the first request.
		if (this._shape == null) {
			this._readShape();
		}

		return this._shape;
	}

	/**
	 * Read the input in TrackVis format to an IShape object.
	 * 
	 * @throws IOException
	 */
	public void _readShape() throws IOException {

		// The parser uses the reader's input, options and progress notifier, so those must be set
		// before the first read.
		try {

			_parser = new TrackVisParser(_dataReader, _options);
			_parser.setProgressNotifier(_progress);
			this._shape = _parser.read();

		} catch (TrackVisParseException gpe) {

			// Only the message is kept; the cause of the parse exception is not attached.
			throw new IOException(gpe.getMessage());
		}
	}
}
