package edu.ucla.bmap.air.exception;

/**
 * Thrown if an invalid UT is encountered
 *
 */
public class AIR_InvalidUTException  extends AIR_Exception {

	/**
	 * Like the other subclasses, it only forwards to AIR_Exception and adds no fields, so the
	 * version stays 1.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 * @param cause
	 */
	public AIR_InvalidUTException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public AIR_InvalidUTException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public AIR_InvalidUTException(Throwable cause) {
		super(cause);
	}

}
