package edu.ucla.loni.inspect.gui;

/**
 *  This class holds the actions of the inspector.
 */
public class InspectorAction {

    /**
     * Load action
     */
    public static final String LOAD_ACTION = "load";

    /**
     * Exit action
     */
    public static final String EXIT_ACTION = "exit";

    /**
     * Add action
     */
    public static final String ADD_ACTION = "add" ;

    /**
     * Window action
     */
    public static final String WINDOW_ACTION = "window" ;

    /**
     * Delete action
     */
    public static final String DELETE_ACTION = "delete" ;

    /**
     * XML export action
     */
    public static final String EXPORT_XML_ACTION = "xml" ;

    /**
     * CSV export action
     */
    public static final String EXPORT_CSV_ACTION = "csv" ;

    /**
     * The changes adopted action
     */
    public static final String CHANGE_ACTION = "change" ;

    /**
     * The reset action to make the Inspector to the state previous the changes adopted
     */
    public static final String RESET_ACTION = "reset" ;

    /**
     * The selected option action by the inspector.
     */
    public static final String OPTION_ACTION = "option" ;

    /**
     * The activated viewer by the inspector
     */
    public static final String VIEWER_ACTION = "viewer" ;

    /**
     * The data conversion action
     */
    public static final String CONVERT_ACTION = "convert" ;

    /**
     * Private Constructor to disable instantiation
     */
    private InspectorAction() {
    }

}
