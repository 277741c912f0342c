package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.mast.shapeio.curvedraw.parser.CurveDrawParseException;
import edu.ucla.loni.mast.shapeio.curvedraw.parser.CurveDrawParser;

import java.io.IOException;

/**
 * Reads a single Shape from CurveDraw ascii input; the shape is parsed once and cached.
 */
public class CurveDrawReader extends ShapeReader {
	protected Shape _shape = null;
	protected CurveDrawParser _parser = null;

	/**
	 * Constructor.
	 * 
	 * @param originatingProvider the originating provider
	 */
	public CurveDrawReader(ShapeReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	/**
	 * Returns the number of Shapes available from the current input source.
	 * 
	 * @param allowSearch if <code>true</code>, the true number of images will be
	 * returned even if a search is required.  If <code>false</code>, the
	 * reader may return <code>-1</code> without performing the search.
	 * @return the number of images, as an <code>int</code>, or
	 * <code>-1</code> if <code>allowSearch</code> is <code>false</code>
	 * and a search would be required.
	 * @throws IOException if an I/O error occurs during parsing
	 */
	public int getNumberOfShapes(boolean allowSearch) throws IOException {
		// A CurveDraw file always yields exactly one Shape, so no search is needed regardless of
		// allowSearch.
		return 1;
	}

	/**
	 * Returns the selected Shape from the input source.
	 * 
	 * @return the Shape from the input source.
	 * @throws IOException if there is an I/O error reading the input source
	 */
	public Shape getShape() throws IOException {
		// The first call parses the input; later calls return the cached shape without reading
		// again.
		if (_shape == null) {
			_readShape();
		}
		return _shape;
	}

	/**
	 * Read a CurveDraw file.
	 * 
	 * @throws IOException if an I/O error occurs during parsing
	 */
	public void _readShape() throws IOException {
		try {
			// A new parser is built on each read from the current data reader, so the progress
			// notifier must be set before read() starts.
			_parser = new CurveDrawParser(_dataReader);
			_parser.setProgressNotifier(_progress);
			_shape = _parser.read();
		} catch (CurveDrawParseException e) {
			// Parse errors are rethrown as IOException to fit the ShapeReader contract; only the
			// message is kept, not the cause.
			throw new IOException(e.getMessage());
		}
	}
}
