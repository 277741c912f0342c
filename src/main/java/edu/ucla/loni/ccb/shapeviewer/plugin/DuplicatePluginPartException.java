package edu.ucla.loni.ccb.shapeviewer.plugin;

/**
 * 
 * Exception for errors that arise from duplicate plugin parts.
 *
 */
public class DuplicatePluginPartException extends Exception {
    /**
     * Kept fixed so serialized instances stay readable while the class keeps the same fields; it
     * is the only state this exception adds to Exception.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a <code>DuplicatePluginPartException</code> with a detail
     * message.
     * 
     * @param msg
     *            the detail message
     */
    public DuplicatePluginPartException(String msg) {
        // Without a cause, getCause returns null unless initCause is called once afterwards.
        super(msg);
    }

    /**
     * Constructs a <code>DuplicatePluginPartException</code> with a detail
     * message and cause.
     * 
     * @param msg
     *            the detail message
     * @param cause
     *            the detail cause
     */
    public DuplicatePluginPartException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs a <code>DuplicatePluginPartException</code> with a cause.
     * 
     * @param cause
     *            the detail cause
     */
    public DuplicatePluginPartException(Throwable cause) {
        super(cause);
    }
}
