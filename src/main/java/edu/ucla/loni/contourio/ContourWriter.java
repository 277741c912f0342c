package edu.ucla.loni.contourio;

import edu.ucla.loni.contourio.spi.ContourWriterSpi;

import java.awt.image.DataBuffer;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 * Writers are used to write contour data to a specific contour
 * file format or output stream.
 */
public abstract class ContourWriter
{
	/** The Contour Writer Spi that created this Contour Writer. */
	protected ContourWriterSpi _originatingProvider;

	/** The Object to write contours to. */
	protected Object _output;

	/**
	 * Constructs a Contour Writer with the specified Contour Writer Spi.
	 */
	protected ContourWriter( ContourWriterSpi originatingProvider ) {
		_originatingProvider = originatingProvider;
	}

	/**
	 * Returns the Contour Writer Spi that originated this Contour Writer.
	 */
	public ContourWriterSpi getOriginatingProvider() {
		return _originatingProvider;
	}

	/**
	 * Sets the output destination to use for this writer.
	 */
	public void setOutput(
		Object output // The Object to write to.
	) {
		// A null output, or a writer with no provider, skips the type check. A null output clears
		// the current destination.
		if (output != null && _originatingProvider != null) {
			//Make sure the output has an allowable type.
			boolean isAllowableType = false;
			Class[] outputTypes = _originatingProvider.getOutputTypes();
			for (int i=0; i<outputTypes.length; i++) {
				// The output is accepted if it is an instance of any one of the provider's output
				// types, subclasses included.
				if (outputTypes[i].isInstance(output)) {
					isAllowableType = true;
				}
			}
			if (!isAllowableType) {
				String msg = "The Contour Writer cannot write to the output destination.";
				// This throws before assignment, so the previous output stays set when a new one
				// is rejected.
				throw new IllegalArgumentException(msg);
			}
		}
		_output = output;
	}

	/**
	 * Returns the Object set as the output of this Contour Writer.
	 */
	public Object getOutput() {
		return _output;
	}

	/**
	 * Return a metadata object containing default values for encoding a stream.
	 */
	public abstract IIOMetadata getDefaultStreamMetadata();

	/**
	 * Return a metadata object containing default values for encoding a
	 * contour set.
	 */
	public abstract IIOMetadata getDefaultContourSetMetadata();

	/**
	 * Return a metadata object containing default values for encoding a contour.
	 */
	public abstract IIOMetadata getDefaultContourMetadata();

	/**
	 * Appends a contour to the current data stream, and possible also
	 * writes associated metadata and a stream header, and/or a contour set
	 * header and trailer.
	 */
	public abstract void write( 
		IIOMetadata streamMetadata, // The stream-wide metadata, or null.
		IIOMetadata contourSetMetadata, // The contour-set-wide metadata, or null.
		IIOMetadata contourMetadata, // The contour metadata, or null.
		java.awt.image.DataBuffer contour // The contour data.
	) throws IOException;

	/**
	 * Appends a contour to the current data stream, and possible also
	 * writes associated metadata.
	 */
	public void write(
		IIOMetadata contourMetadata, // The contour metadata, or null.
		java.awt.image.DataBuffer contour // The contour data.
	) throws IOException {
		// Passing null stream and contour set metadata means only the contour and its own metadata
		// are supplied.
		write(null, null, contourMetadata, contour);
	}

	/**
	 * Returns true if the writer supports the writing of sequences
	 * of contour sets with the prepareWriteContourSetSequence,
	 * prepareWriteContourSet, writeToContourSet, endWriteContourSet
	 * and endWriteContourSetSequence methods.
	 */
	public boolean canWriteContourSetSequence() {
		// This defaults to false, matching the base sequence methods below, which always throw
		// UnsupportedOperationException. A subclass that overrides those methods should also
		// return true here so callers can check before calling them.
		return false;
	}

	/**
	 * Returns true if the writer supports the writing of contour sets
	 * using the prepareWriteContourSet, writeToContourSet, and
	 * endWriteContourSet methods.
	 */
	public boolean canWriteContourSet() {
		// This defaults to false, because prepareWriteContourSet, writeToContourSet and
		// endWriteContourSet always throw in this base class. A subclass that overrides them
		// should also override this method.
		return false;
	}

	/**
	 * Begins the process of writing a contour set sequence.
	 */
	public void prepareWriteContourSetSequence( 
		IIOMetadata streamMetadata
	) throws IOException {
		// The base implementation always throws. Only writers that override this method, and
		// canWriteContourSetSequence, support sequences.
		String msg = "Cannot begin writing a contour set sequence.";
		throw new UnsupportedOperationException(msg);
	}

	/**
	 * Begins the process of writing a contour set.
	 */
	public void prepareWriteContourSet( 
		IIOMetadata contourSetMetadata
	) throws IOException {
		// The base implementation always throws. Check canWriteContourSet before calling.
		String msg = "Cannot begin writing a contour set.";
		throw new UnsupportedOperationException(msg);
	}

	/**
	 * Appends a contour to the current contour set
	 */
	public void writeToContourSet(
		IIOMetadata contourMetadata,
		java.awt.image.DataBuffer contour
	) throws IOException {
		String msg = "Cannot write the contour.";
		throw new UnsupportedOperationException(msg);
	}

	/**
	 * Completes the process of writing a contour set.
	 */
	public void endWriteContourSet()  throws IOException {
		String msg = "Cannot end writing a contour set.";
		throw new UnsupportedOperationException(msg);
	}

	/**
	 * Completes the process of writing a contour set sequence.
	 */
	public void endWriteContourSetSequence()  throws IOException {
		String msg = "Cannot end writing a contour set sequence.";
		throw new UnsupportedOperationException(msg);
	}
}
