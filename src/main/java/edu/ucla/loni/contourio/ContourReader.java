package edu.ucla.loni.contourio;

import edu.ucla.loni.contourio.spi.ContourReaderSpi;

import java.awt.image.DataBuffer;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 * Readers are used to read contour data from a specific contour
 * file format or input stream.
 */
public abstract class ContourReader
{
	/** The Contour Reader Spi that created this Contour Reader. */
	protected ContourReaderSpi _originatingProvider;

	/** The Object to read contours from. */
	protected Object _input;

	/** Whether seeking is allowed forward only. */
	protected boolean _seekForwardOnly;

	/** Whether metadata is ignored. */
	protected boolean _ignoreMetadata;

	/** The minimum contour index that is available in the input source. */
	protected int _minIndex = 0;

	/**
	 * Constructs a Contour Reader with the specified Contour Reader Spi.
	 */
	protected ContourReader( ContourReaderSpi originatingProvider ) {
		_originatingProvider = originatingProvider;
	}

	/**
	 * Returns the Contour Reader Spi that originated this Contour Reader.
	 */
	public ContourReaderSpi getOriginatingProvider() {
		return _originatingProvider;
	}

	/**
	 * Sets the input source to use for this Contour Reader.
	 */
	public void setInput(
		Object input, // The Object to read from.
		boolean seekForwardOnly, // Whether seeking is allowed forward only.
		boolean ignoreMetadata // Whether metadata is ignored.
	) {
		// The flags and the minimum index are reset only for a non-null input. Passing null
		// detaches the input but leaves the previous flags as they were.
		if (input != null) {
			//Make sure the input has an allowable type.
			if (_originatingProvider != null) {
				boolean isAllowableType = false;
				Class[] inputTypes = _originatingProvider.getInputTypes();
				// The input is accepted if it is an instance of any one of the provider's input
				// types, subclasses included.
				for (int i=0; i<inputTypes.length; i++) {
					if (inputTypes[i].isInstance(input)) {
						isAllowableType = true;
					}
				}
				if (!isAllowableType) {
					String msg = "The Contour Reader cannot decode the "
					           + "input source.";
					// This throws before the input field is assigned, so a rejected input leaves
					// the previous input in place.
					throw new IllegalArgumentException(msg);
				}
			}
			_seekForwardOnly = seekForwardOnly;
			_ignoreMetadata = ignoreMetadata;
			// A new input always starts again at contour index 0.
			_minIndex = 0;
		}
		_input = input;
	}

	/**
	 * Sets the input source to use for this Contour Reader.
	 */
	public void setInput(
		Object input, // The Object to read from.
		boolean seekForwardOnly // Whether seeking is allowed forward only.
	) {
		// Metadata is not ignored by default.
		setInput(input, seekForwardOnly, false);
	}

	/**
	 * Sets the input source to use for this Contour Reader.
	 */
	public void setInput(
		Object input // The Object to read from.
	) {
		// The defaults are random seeking and reading metadata.
		setInput(input, false, false);
	}


	/**
	 * Returns the Object set as the input of this Contour Reader.
	 */
	public Object getInput() {
		return _input;
	}

	/**
	 * Returns true if the reader is configured for efficiency in
	 * forward only searches.
	 */
	public boolean isSeekForwardOnly() {
		return _seekForwardOnly;
	}

	/**
	 * Returns true if the reader is configured to ignore metadata.
	 */
	public boolean isIgnoringMetadata() {
		return _ignoreMetadata;
	}

	/**
	 * Returns the minimum contour index that is available in the input source.
	 */
	public int getMinIndex() {
		return _minIndex;
	}

	/**
	 * Returns the number of contour sets available from the input source.
	 */
	public abstract int getNumberOfContourSets(
		boolean allowSearch // Whether to allow a search of the input source.
	) throws IOException;

	/**
	 * Returns the number of contours available for the specified contour set.
	 */
	public abstract int getNumberOfContours(
		boolean allowSearch, // Whether to allow a search of the input source.
		int setIndex // The index of the specified contour set.
	) throws IOException;

	/**
	 * Returns the stream-wide metadata.
	 */
	public abstract IIOMetadata getStreamMetadata()
	throws IOException;

	/**
	 * Returns the contour-set-wide metadata of the specified contour set.
	 */
	public abstract IIOMetadata getContourSetMetadata(
		int setIndex // The index of the specified contour set.
	) throws IOException;

	/**
	 * Returns the metadata associated with the specified contour.
	 */
	public abstract IIOMetadata getContourMetadata(
		int setIndex, // The index of the specified contour set.
		int contourIndex // The index of requested contour data.
	) throws IOException;

	/**
	 * Returns the contour data of the specified contour.
	 */
	public abstract DataBuffer getContour(
		int setIndex, // The index of the specified contour set.
		int contourIndex // The index of requested contour data.
	) throws IOException;
  }
