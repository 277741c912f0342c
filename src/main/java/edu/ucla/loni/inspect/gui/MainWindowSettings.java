/*
 * Holds the window title, the logo resource path, the initial window bounds in pixels and the
 * split divider width, which MainWindow reads when it builds the frame.
 */
package edu.ucla.loni.inspect.gui;

/**
 *  This interface constaints Constants related to MainWindow.
 */
public interface MainWindowSettings {
    
    public static final String WINDOW_TITLE = "LONI Inspector 2.1";
    
    /**
     * Prefixed to the logo file name to form the class-loader resource path used by MainWindow and
     * LoniLogoLabel.
     */
    public static final String IMAGE_DIR = "";

    public static final String LONI_MINI_LOGO_GIF = "loniMiniLogo.gif";

    public static final String FILE_SELECTOR_TITLE = "Inspector File Selection";

    public static final int APPLICATION_X_COORDINATE = 10;

    public static final int APPLICATION_Y_COORDINATE = 10;

    public static final int APPLICATION_WIDTH = 1000;

    public static final int APPLICATION_HEIGHT = 700;

    public static final int TABLE_WIDTH = 880;

    public static final int TABLE_HEIGHT = 480;

    public static final int PANEL_DIVIDER_LOCATION = 480;

    /**
     * Width in pixels of the divider between the index panel and the contents panel.
     */
    public static final int PANEL_DIVIDER_SIZE = 3;
    
}
