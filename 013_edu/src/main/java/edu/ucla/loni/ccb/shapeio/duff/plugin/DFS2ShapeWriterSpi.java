/*
 * Supplies the provider description for the DFS2 writer: vendor, version, format names, the dfs
 * and DFS2 suffixes, MIME type, accepted output types, the matching reader provider and DFS2
 * format properties. createWriterInstance ties each new DFS2ShapeWriter to this provider.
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
 * The DFS2ShapeWriterSpi describes a DFS2 Shape Writer.
 * 
 ******************************************************************************/
public class DFS2ShapeWriterSpi extends ShapeWriterSpi {
	private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
	private static String _version = "1.0";
	private static String[] _formatNames = { "Duff", FileTypes.DFS2 };
	private static String[] _fileSuffixes = { "dfs", "DFS2" };
	private static String[] _mimeTypes = { "shape/duff" };
	private static String _writer = DuffShapeWriter.class.getName();
	private static Class[] _outputTypes = { DataWriter.class,
			OutputStream.class, ImageOutputStream.class };
	/**
	 * Names the DFS2 reader provider paired with this writer.
	 */
	private static String[] _readSpis = { DFS2ShapeReaderSpi.class.getName() };

	public DFS2ShapeWriterSpi() {
		super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
				_writer, _outputTypes, _readSpis, new DFS2FormatProperties());
	}

	@Override
	public String getDescription(Locale locale) {
		return "DFS2 2 shape writer";
	}

	@Override
	public ShapeWriter createWriterInstance() {
		// DFS2ShapeWriter extends DuffShapeWriter but overrides write(Shape) to take the DFS2
		// layout path.
		return new DFS2ShapeWriter(this);
	}

}
