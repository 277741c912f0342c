package edu.ucla.bmap.air.exception;

/**
 *	Thrown when an operation occurs on a covariance matrix of a non positive determinant 
 * 
 *
 */
public class AIR_NonPositiveDeterminantException extends AIR_Exception {

	/**
	 * Checked exception, so every caller touching such covariance matrices must declare or catch
	 * it through AIR_Exception.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 * @param cause
	 */
	public AIR_NonPositiveDeterminantException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public AIR_NonPositiveDeterminantException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public AIR_NonPositiveDeterminantException(Throwable cause) {
		super(cause);
	}

	
	
}
