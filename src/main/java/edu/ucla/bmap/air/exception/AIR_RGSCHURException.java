package edu.ucla.bmap.air.exception;

/**
 * Thrown if calculation of the schur matrix using the real general method fails.
 *
 */
public class AIR_RGSCHURException extends AIR_Exception {

	/**
	 * Adds no state of its own; the message and cause carry all details of the failed Schur
	 * calculation.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 * @param cause
	 */
	public AIR_RGSCHURException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public AIR_RGSCHURException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public AIR_RGSCHURException(Throwable cause) {
		super(cause);
	}

	
	
}
