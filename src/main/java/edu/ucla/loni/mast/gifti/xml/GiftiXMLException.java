package edu.ucla.loni.mast.gifti.xml;

/**
 * Thrown when a GIFTI XML element cannot be turned into its model object.
 */
public class GiftiXMLException extends Exception {

    /**
     * Holds only a message. Other exceptions are turned into this one by their message text.
     */
    public GiftiXMLException(String message) {
        super(message);
    }
}
