/*
 * Supplies the provider description for the DFS1 variant of the Duff writer: vendor, version,
 * format names, suffixes, MIME type, output types, the DFS1 reader provider and DFS1 format
 * properties. Its writer instances are plain DuffShapeWriter objects. These hand the whole shape
 * to DuffIO rather than laying out sections themselves.
 */
package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/*******************************************************************************
 * The DuffShapeWriterSpi describes a DFS1 Shape Writer.
 * 
 ******************************************************************************/
public class DuffShapeWriterSpi extends ShapeWriterSpi {
	private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
	private static String _version = "1.0";
	private static String[] _formatNames = { "Duff", "Duff", FileTypes.DFS1 };
	private static String[] _fileSuffixes = { "dfs", "DFS2" };
	private static String[] _mimeTypes = { "shape/duff" };
	private static String _writer = DuffShapeWriter.class.getName();
	/**
	 * Lists the same output types as the DFS2 provider; DuffShapeWriter writes an OutputStream
	 * through its DataWriter.
	 */
	private static Class[] _outputTypes = { DataWriter.class,
			OutputStream.class, ImageOutputStream.class };
	/**
	 * Pairs this writer with the DFS1 reader provider, where the DFS2 provider names the DFS2
	 * reader.
	 */
	private static String[] _readSpis = { DFS1ShapeReaderSpi.class.getName() };

	public DuffShapeWriterSpi() {
		super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
				_writer, _outputTypes, _readSpis, new DFS1FormatProperties());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi#getDescription(java.util
	 * .Locale)
	 */
	@Override
	public String getDescription(Locale locale) {
		return "Duff shape writer";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi#createWriterInstance()
	 */
	@Override
	public ShapeWriter createWriterInstance() {
		// The returned writer rejects a null shape with IllegalArgumentException and a missing
		// output with RuntimeException before writing anything.
		return new DuffShapeWriter(this);
	}

}
