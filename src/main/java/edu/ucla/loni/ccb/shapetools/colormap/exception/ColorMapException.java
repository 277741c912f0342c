package edu.ucla.loni.ccb.shapetools.colormap.exception;

/**
 * Thrown when a color map cannot be found, added, evaluated or built.
 */
public class ColorMapException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept, with no cause, so code that rewraps it passes on the message text.
     */
    public ColorMapException(String message) {
        super(message);
    }
}
