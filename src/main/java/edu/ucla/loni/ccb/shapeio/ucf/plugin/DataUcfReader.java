package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.spi.ContourReaderSpi;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.plugin.UcfContourMetadata;
import edu.ucla.loni.ucf.plugin.UcfContourSetMetadata;
import edu.ucla.loni.ucf.plugin.UcfMetadata;

import java.awt.image.DataBuffer;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 * The Ucf contour reader: gives the contour sets of a Ucf input source
 * (parsed by the Ucf shape reader, comments and data values included) as
 * DataBuffers with their metadata.
 */
public class DataUcfReader extends ContourReader {

	private Ucf _ucf = null;

	public DataUcfReader(ContourReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
		super.setInput(input, seekForwardOnly, ignoreMetadata);
		// Clears the cached Ucf so that the next getUcf call parses the new input instead of
		// returning data from the previous source.
		_ucf = null;
	}

	/**
	 * @return the Ucf of the input source, parsed on first use.
	 */
	public Ucf getUcf() throws IOException {
		if (getInput() == null) {
			throw new IllegalStateException("Ucf Input source unset");
		}
		if (_ucf == null) {
			// Parsing is handed to a fresh shape reader on the same input. The result stays cached
			// in _ucf until setInput is called again.
			DataUcfShapeReader reader = new DataUcfShapeReader(new DataUcfShapeReaderSpi());
			reader.setInput(getInput(), isSeekForwardOnly());
			_ucf = reader.getUcf();
		}
		return _ucf;
	}

	/**
	 * allowSearch is ignored. The count comes from the parsed Ucf, so the first call of any query
	 * parses the whole input.
	 */
	public int getNumberOfContourSets(boolean allowSearch) throws IOException {
		return getUcf().getNumberOfContourSets();
	}

	public int getNumberOfContours(boolean allowSearch, int setIndex) throws IOException {
		return getUcf().getNumberOfContours(setIndex);
	}

	public IIOMetadata getStreamMetadata() throws IOException {
		return new UcfMetadata(getUcf());
	}

	public IIOMetadata getContourSetMetadata(int setIndex) throws IOException {
		return new UcfContourSetMetadata(getUcf().getUcfContourSet(setIndex));
	}

	public IIOMetadata getContourMetadata(int setIndex, int contourIndex) throws IOException {
		return new UcfContourMetadata(getUcf().getContour(setIndex, contourIndex));
	}

	public DataBuffer getContour(int setIndex, int contourIndex) throws IOException {
		return getUcf().getContour(setIndex, contourIndex);
	}
}
