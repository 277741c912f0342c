package edu.ucla.loni.mast.shapeio.trackvis.parser;

/**
 * Not a subclass of TrackVisException, so catching one does not catch the other.
 */
public class TrackVisParseException extends Exception {
    
    // This class is Serializable, which is why there's a warning.
    private static final long serialVersionUID = 1L;
    
    public TrackVisParseException(String message) {
        
        super(message);
    }
    
    public TrackVisParseException(String message, Throwable cause) {
        
        super(message, cause);
    }
    
    public TrackVisParseException(Throwable cause) {
        
        super(cause);
    }
    
}
