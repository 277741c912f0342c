package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram.plot;

/**
 * 
 * Error for any exception that occurs while drawing a plot.
 *  
 */
public class PlotDrawingException  extends Exception {


    private static final long serialVersionUID = 1L;
    
    /**
     * A checked exception, so callers of draw must handle it. The constructors mirror Exception's
     * message and cause forms.
     */
    public PlotDrawingException(String message) {
        super(message);
    }

    public PlotDrawingException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public PlotDrawingException(Throwable cause) {
        super(cause);
    }

    
}
