/*
 * Registers the TrackVis format with the shape I/O service framework. It passes the vendor, format
 * name, trk suffix, accepted output types and paired reader provider to the superclass. It then
 * creates TrackVisWriter instances bound to this provider and TrackVisWriterPreparer instances
 * that vet shapes.
 */
package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class TrackVisWriterSpi extends ShapeWriterSpi {

	protected static String _vendorName =
			"Laboratory of Neuro Imaging (LONI)";
	protected static String _version = "1.0";
	/**
	 * Initialized when the class is loaded, before any provider instance is constructed.
	 */
	protected static TrackVisFileTypeRegistrar registrar =
			TrackVisFileTypeRegistrar.getInstance();

	protected static String[] _formatNames = { "TrackVis" };
	protected static String[] _fileSuffixes = { "trk" };
	protected static String[] _mimeTypes = { "track/none" };
	/**
	 * A writer may target any of these three destination types.
	 */
	protected static Class<?>[] _outputTypes = new Class<?>[] {
			DataWriter.class, OutputStream.class, ImageOutputStream.class };
	protected static String _writer =
			TrackVisWriter.class.getName();
	/**
	 * The paired reader provider is named by its class name, not held as an instance.
	 */
	protected static String[] _readSpis = new String[] {
			TrackVisReaderSpi.class.getName() };

	public TrackVisWriterSpi() {
		super(_vendorName, _version, "TrackVis", _formatNames, _fileSuffixes,
				_mimeTypes, _writer, _outputTypes, _readSpis,
				new TrackVisFileFormatProperties());
	}

	@Override
	public String getDescription(Locale locale) {
		return "TrackVis writer";
	}

	@Override
	public ShapeWriter createWriterInstance() {
		// Each call returns a new writer that holds a reference to this provider.
		return new TrackVisWriter(this);
	}

	@Override
	public IShapeWriterPreparer createPreparerInstance() {
		// This format name matches the one given to the superclass constructor.
		return new TrackVisWriterPreparer("TrackVis");
	}
}
