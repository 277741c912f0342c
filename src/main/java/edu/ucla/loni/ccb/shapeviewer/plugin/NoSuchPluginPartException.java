package edu.ucla.loni.ccb.shapeviewer.plugin;

/**
 * 
 * Exception for errors that arise from accessing a plugin part that
 * does not exist.
 *
 */
public class NoSuchPluginPartException extends Exception {
    /**
     * Kept fixed so serialized instances stay readable while the class keeps the same fields; this
     * exception adds no state of its own.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a <code>NoSuchPluginPartException</code> with a detail
     * message.
     * 
     * @param msg
     *            the detail message
     */
    public NoSuchPluginPartException(String msg) {
        // Without a cause, getCause returns null unless initCause is called once afterwards.
        super(msg);
    }

    /**
     * Constructs a <code>NoSuchPluginPartException</code> with a detail
     * message and cause.
     * 
     * @param msg
     *            the detail message
     * @param cause
     *            the detail cause
     */
    public NoSuchPluginPartException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs a <code>NoSuchPluginPartException</code> with a cause.
     * 
     * @param cause
     *            the detail cause
     */
    public NoSuchPluginPartException(Throwable cause) {
        super(cause);
    }
}
