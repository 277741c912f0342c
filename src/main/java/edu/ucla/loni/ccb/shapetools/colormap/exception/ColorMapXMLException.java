package edu.ucla.loni.ccb.shapetools.colormap.exception;

/**
 * Thrown when the XML form of a color map cannot be parsed or loaded.
 */
public class ColorMapXMLException extends ColorMapException {

    private static final long serialVersionUID = 1L;

    /**
     * As a subclass, an XML failure also reaches callers that catch ColorMapException.
     */
    public ColorMapXMLException(String message) {
        super(message);
    }
}
