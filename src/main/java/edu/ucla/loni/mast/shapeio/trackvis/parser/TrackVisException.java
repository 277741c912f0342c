package edu.ucla.loni.mast.shapeio.trackvis.parser;

/**
 * Checked, so callers must catch or declare it; each constructor passes its arguments straight to
 * Exception.
 */
public class TrackVisException extends Exception {
    
    // This class is Serializable, which is why there's a warning.
    private static final long serialVersionUID = 1L;
    
    public TrackVisException(String message) {
        
        super(message);
    }
    
    public TrackVisException(String message, Throwable cause) {
        
        super(message, cause);
    }
    
    public TrackVisException(Throwable cause) {
        
        super(cause);
    }
}
