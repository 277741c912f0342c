package edu.ucla.bmap.air.exception;

/**
 * Thrown when the fourier matrix contains a pixel of zero value
 */
public class ComplexZeroDivideException extends AIR_Exception{

    /**
     * Only a message constructor exists, so no cause can be chained here.
     */
    public ComplexZeroDivideException(String message){
        super(message);
    }
}
