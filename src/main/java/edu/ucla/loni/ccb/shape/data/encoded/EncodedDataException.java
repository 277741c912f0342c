/*
 * Checked exception raised when encoded data, such as a compression header, is inconsistent or
 * cannot be parsed.
 */
package edu.ucla.loni.ccb.shape.data.encoded;

public class EncodedDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncodedDataException(String message) {
        super(message);
    }

    public EncodedDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncodedDataException(Throwable cause) {
        super(cause);
    }
}
