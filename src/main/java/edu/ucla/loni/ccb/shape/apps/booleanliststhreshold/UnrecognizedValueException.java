package edu.ucla.loni.ccb.shape.apps.booleanliststhreshold;

/**
 * A class representing the "UnrecognizedValueException".
 * It is used when unexpected value encountered.
 */
public class UnrecognizedValueException extends Exception {
    /**
     * Fixed serial version so that serialized forms stay compatible for as long as the fields do
     * not change.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Instantiates an UnrecognizedValueException with a given String.
     *
     * @param message The message to attach to this exception.
     */
    public UnrecognizedValueException(String message)
    {
        super(message);
    }

    /**
     * Instantiates an UnrecognizedValueException with a given Throwable
     * and a message.
     *
     * @param message The message to attach to this exception.
     * @param cause The Throwable that caused us to throw an
     *        UnrecognizedValueException.
     */
    public UnrecognizedValueException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Instantiates an UnrecognizedValueException with a given Throwable.
     *
     * @param cause The Throwable that caused us to throw an
     *        UnrecognizedValueException.
     */
    public UnrecognizedValueException(Throwable cause)
    {
        super(cause);
    }

}
