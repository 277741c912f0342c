package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.plugin.FileFormatPropertiesImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * CurveDrawWriterSpi.java is the service provider for the CurveDrawWriter, which
 * is used to write shape information to an output destination in CurveDraw ascii
 * format.
 * 
 */

public class CurveDrawWriterSpi extends ShapeWriterSpi {

	protected static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

	/**
	 * Touching the registrar ensures the CurveDraw file type is registered before this provider is
	 * used.
	 */
	protected static CurveDrawFileTypeRegistrar registrar =
			CurveDrawFileTypeRegistrar.getInstance();

	protected static String _version = "1.0";

	protected static String[] _formatNames =
			{ CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_ID };

	protected static String[] _fileSuffixes =
			{ CurveDrawFileTypeRegistrar.CURVE_DRAW_FILE_SUFFIX };

	protected static String[] _mimeTypes = { "curve/none" };

	protected static Class<?>[] _outputTypes =
			new Class[] { DataWriter.class, OutputStream.class,
					ImageOutputStream.class };

	protected static String _writer = CurveDrawWriter.class.getName();

	protected static String[] _readSpis =
		{ CurveDrawReaderSpi.class.getName() };

	public CurveDrawWriterSpi() {
		// Passes the file type ID string, while the reader SPI passes the resolved FileType
		// object.
		super(_vendorName, _version,
				CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_ID,
				_formatNames, _fileSuffixes, _mimeTypes, _writer,
				_outputTypes, _readSpis, new FileFormatPropertiesImpl());
	}

	/**
	 * Gets a brief textual description of this service provider and its
	 * associated ShapeWriter. The contents of the returned String are not
	 * specified.
	 * 
	 * @param locale
	 *            a Locale for which the return value should be localized.
	 * @return the locale-specific description.
	 */
	public String getDescription(Locale locale) {
		return "CurveDraw writer";
	}

	public ShapeWriter createWriterInstance() {
		return new CurveDrawWriter(this);
	}

	public IShapeWriterPreparer createPreparerInstance() {
		// Each call returns a new preparer bound to the CurveDraw ascii file type ID.
		return new CurveDrawWriterPreparer(
			CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_ID);
	}
}
