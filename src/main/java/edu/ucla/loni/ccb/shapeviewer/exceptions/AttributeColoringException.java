package edu.ucla.loni.ccb.shapeviewer.exceptions;

/**
 * Checked exception for attribute colouring failures. Every constructor hands its arguments
 * straight to Exception.
 */
public class AttributeColoringException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public AttributeColoringException(String message){
		super(message);
	}
	
	/**
	 * 
	 * @param msg description of exception
	 * @param ex Throwable
	 */
	public AttributeColoringException(String msg, Throwable ex) {
		super(msg, ex);
	}

	/**
	 * 
	 * @param ex Exception
	 */
	public AttributeColoringException(Throwable ex) {
		super(ex);
	}
		
	
}
