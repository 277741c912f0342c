/*
 * Checked exception for failures while writing TrackVis data; the constructors pass a message, a
 * cause, or both straight to Exception.
 */
package edu.ucla.loni.mast.shapeio.trackvis.parser;

public class TrackVisWriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public TrackVisWriteException(String error) {
		super(error);
	}

	public TrackVisWriteException(String error, Throwable cause) {
		super(error, cause);
	}

	public TrackVisWriteException(Throwable cause) {
		super(cause);
	}
}
