package edu.ucla.bmap.air.exception;

/**
 * Thrown if calculation of the HQR (Hessenberg QR) method fails.
 *
 */
public class AIR_HQRException  extends AIR_Exception {

	/**
	 * Subclass of AIR_Exception, so handlers catching the base type also catch HQR failures; keep
	 * that parent.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 * @param cause
	 */
	public AIR_HQRException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public AIR_HQRException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public AIR_HQRException(Throwable cause) {
		super(cause);
	}

}
