package edu.ucla.bmap.air.exception;

/**
 * Top level application wide exception class
 *
 */
public class AIR_Exception extends Exception {

	/**
	 * Fixed at 1 so serialized instances stay compatible while the class shape is unchanged; bump
	 * it if fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 * @param cause
	 */
	public AIR_Exception(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public AIR_Exception(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public AIR_Exception(Throwable cause) {
		super(cause);
	}

	

}
