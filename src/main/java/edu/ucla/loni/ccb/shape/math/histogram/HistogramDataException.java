package edu.ucla.loni.ccb.shape.math.histogram;

/**
 * Thrown when a histogram cannot be built from the given data.
 */
public class HistogramDataException extends Exception{
	
	/**
	 * Exception is Serializable, so a fixed version id keeps serialized instances compatible
	 * across recompiles.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor with string.
	 * 
	 * @param message exception message
	 */
	public HistogramDataException(String message){
		
		super(message);
	}
	
	/**
	 * Constructor with string and exception cause.
	 * 
	 * @param message exception message
	 * 
	 * @param cause exception cause
	 */
	public HistogramDataException(String message, Throwable cause){
		
		super(message, cause);
	}
	
	/**
	 * Constructor with exception cause.
	 * 
	 * @param cause exception cause
	 */
	public HistogramDataException(Throwable cause){
		
		// The message becomes the cause's toString(), or null when the cause is null.
		super(cause);
	}
}
