package edu.ucla.loni.ccb.shapeviewer.preferences;

import java.util.LinkedHashMap;

/**
 * Collection of valid preference descriptions.
 */
public class PreferenceDescriptionCollection
        extends LinkedHashMap<String, PreferenceDescription> {
    private static final long serialVersionUID = 1L;

    /**
     * Picking mode indicator.
     */
    public static String PICKING_PREFERENCE_KEY = "Picking";

    /**
     * Plugin mode indicator.
     */
    public static String PLUGIN_PREFERENCE_KEY = "Plugins";

    /**
     * Optiona plugin directory name.
     */
    public static String PLUGIN_DIRECTORY = "PluginDirectory";

    /**
     * Optiona plugin id.
     */
    public static String PLUGIN_ID = "PluginID";

    /** Plug-in shape io options. */
    public static String PLUGIN_SHAPEIO_OPTIONS = "PluginShapeIOOptions";

    /**
     * default drawing mode.
     */
    public static String DRAWING_MODE = "DrawingMode";

    /** Render points. */
    public static String RENDER_POINTS = "Points";

    /** Render lines. */
    public static String RENDER_LINES = "Lines";

    /** Render surface shape. */
    public static String RENDER_SURFACE = "Surface";
    
    /** Render filled surface shape. */
    public static String RENDER_SURFACE_FILL = "SurfaceFill";
    
    /**
     * Optional path to scene file (startup only)
     */
    public static String SCENE = "Scene";

    /**
     * Preference key that indicates whether to translate directory separator
     * characters in the shape file paths of a scene file.
     */
    public static String SCENE_PATH_DIRECTORY_SEPARATOR = "SceneFilePathSeparator";

    /**
     * Preference key that indicates application window width (pixels).
     */
    public static String WINDOW_WIDTH = "WindowWidth";

    /**
     * Preference key that indicates application window height (pixels).
     */
    public static String WINDOW_HEIGHT = "WindowHeight";

    /**
     * Preference key that indicates application window title.
     */
    public static String WINDOW_TITLE = "WindowTitle";

    /**
     * Preference key that indicates whether to show the control panel at
     * startup.
     */
    public static String SHOW_CONTROL_PANEL = "ShowControlPanel";

    /**
     * Preference key that indicates whether to show the plug-in panel at
     * startup.
     */
    public static String SHOW_PLUGIN_PANEL = "ShowPluginPanel";

    /**
     * Preference key that indicates whether to show the message panel at
     * startup.
     */
    public static String SHOW_MESSAGE_PANEL = "ShowMessagePanel";

    /**
     * Display plug-ins in a separated window.
     */
    public static String PLUGINS_IN_SEPARATE_WINDOW = "PluginInSeparateWindow";

    /**
     * Read *.ucf shapes as grid surface.
     */
    public static String ALWAYS_GRID_UCF = "LoadUcfAsGrid";

    /**
     * Indicates whether to check for a newer version on startup.
     */
    public static String CHECK_FOR_NEWER_VERSION_ON_LAUNCH = 
            "CheckForNewerVersionOnLaunch";
    /**
     * Preference key that indicates whether to load multiple shapes
     * concurrently.
     */
    public static String LOAD_CONCURRENT = "LoadConcurrent";
    
    /**
     * Preference key for the load timeout.
     */
    public static String LOAD_TIMEOUT = "LoadTimeout";
    
    /**
     * Preference key for the codebase.
     */
    public static String CODEBASE = "Codebase";
    
    /**
     * Construct a collection with the standard interactive viewer preferences.
     * 
     */
    public static PreferenceDescriptionCollection
            createViewerPreferenceCollection() {

        PreferenceDescriptionCollection pc;
        // A LinkedHashMap keeps insertion order, so the preferences are listed in the order they
        // are added below.
        pc = new PreferenceDescriptionCollection();
        PreferenceDescription pref = null;

        // Default rendering mode
        Object[] drawingModes = { RENDER_POINTS, RENDER_LINES, RENDER_SURFACE, RENDER_SURFACE_FILL };
        // The choices restrict the drawing mode to the four render constants, and the default is
        // lines.
        String notes = "Set startup drawing mode.";
        pref = new PreferenceDescription(
                DRAWING_MODE, "Initial Drawing Mode", String.class, notes,
                RENDER_LINES, drawingModes);
        // _addPreference ignores a key that is already present, so only the first description for
        // each key is kept.
        _addPreference(pref, pc);

        notes = "Select shape with a mouse click (Picking)";
        pref = new PreferenceDescription(
                PICKING_PREFERENCE_KEY, "Initial Picking mode", Boolean.class,
                notes, false, null);
        _addPreference(pref, pc);

        notes = "Attempt loading Ucf files as a grid surface";
        pref = new PreferenceDescription(
                ALWAYS_GRID_UCF, "Read UCF as surface", Boolean.class,
                notes, false, null);
        _addPreference(pref, pc);

        
        notes = "Load multiple files concurrently.";
        pref = new PreferenceDescription(
                LOAD_CONCURRENT, "Read multiple shapes concurrently", Boolean.class,
                notes, true, null);
        _addPreference(pref, pc);
        
        // Scene file on startup
        notes = "Optional path to a Scene file (startup only).";
        // An empty default means no scene file is loaded at startup.
        pref = new PreferenceDescription(SCENE, "Startup Scene", String.class,
                notes, "", null);
        _addPreference(pref, pc);

        notes = "Translate Directory separatory characters"
                + " isn  Shape File paths in a Scene file .";
        pref = new PreferenceDescription(
                SCENE_PATH_DIRECTORY_SEPARATOR, "Startup scene file path separator ",
                Boolean.class, notes, false, null);
        _addPreference(pref, pc);

        // Plugin use
        notes = "Enable reading plug-ins from the plugin directory (startup only).";
        pref = new PreferenceDescription(
                PLUGIN_PREFERENCE_KEY, PLUGIN_PREFERENCE_KEY,
                Boolean.class, notes, false, null);
        _addPreference(pref, pc);

        // Plugin ID
        notes = "Optional plugin id selects the plugin to display, if plugins are enabled (startup only).";
        pref = new PreferenceDescription(PLUGIN_ID, PLUGIN_ID, String.class,
                notes, "", null);
        _addPreference(pref, pc);

        // Optional plugin directory
        notes = "Optional path to a user directory containing plugin JAR files (startup only).";
        pref = new PreferenceDescription(PLUGIN_DIRECTORY, PLUGIN_DIRECTORY,
                String.class, notes, "plugins", null);
        _addPreference(pref, pc);

        // Optional plugin shape io options
        notes = "Optional parameters passed to ShapeIO readers contained plugin JAR files (startup only).";
        pref = new PreferenceDescription(
                PLUGIN_SHAPEIO_OPTIONS, PLUGIN_SHAPEIO_OPTIONS,
                String.class, notes, "", null);
        _addPreference(pref, pc);

        // Window width
        notes = "Intial Width of Viewer window. Default is:" + 940;
        pref = new PreferenceDescription(
                WINDOW_WIDTH, "Initial Window Width", Integer.class, notes,
                940, null);
        // Lower bound 0 and no upper bound; null keeps the existing maximum of Double.MAX_VALUE.
        pref.setLegalRange(0.0, null);
        _addPreference(pref, pc);

        // Window height
        notes = "Initial height of Viewer Window,in pixels. Default is:" + 780;
        pref = new PreferenceDescription(
                WINDOW_HEIGHT, "Initial Window Height", Integer.class, notes,
                780, null);
        // As with width, only the lower bound is set.
        pref.setLegalRange(0.0, null);
        _addPreference(pref, pc);

        // Control panel visibility
        notes = "Show the control panel.";
        pref = new PreferenceDescription(
                SHOW_CONTROL_PANEL, "Show control panel", Boolean.class, notes,
                true, null);
        _addPreference(pref, pc);

        // Message panel visibility
        notes = "Show the message panel.";
        pref = new PreferenceDescription(
                SHOW_MESSAGE_PANEL, "Show message panel", Boolean.class, notes,
                true, null);
        _addPreference(pref, pc);

        // Plugin panel visibility
        notes = "Show the plug-in panel.";
        pref = new PreferenceDescription(
                SHOW_PLUGIN_PANEL, "Show plugin panel", Boolean.class, notes,
                true, null);
        _addPreference(pref, pc);

        // Plugins in a separate window
        notes = "Display Plugins in a separate window..";
        pref = new PreferenceDescription(
                PLUGINS_IN_SEPARATE_WINDOW, "Plugins in separate window",
                Boolean.class, notes, false, null);
        _addPreference(pref, pc);

        // Check for updates
        notes = "Check for newer version on launch.";
        pref = new PreferenceDescription(
                CHECK_FOR_NEWER_VERSION_ON_LAUNCH, "Check for newer version",
                Boolean.class, notes, false, null);
        _addPreference(pref, pc);

        // LOAD_TIMEOUT and CODEBASE keys are declared but no descriptions are added for them here.
        return pc;

    }

    /**
     * Helper that adds the description to the collection.
     * 
     * @param description
     *            Viewer preference description.
     * @param collection
     *            Collection that maintains preference descriptions.
     */
    private static void _addPreference(
            PreferenceDescription description, 
            PreferenceDescriptionCollection collection) {
        // Descriptions are keyed by getKey(), so every preference needs a distinct key.
        String key = description.getKey();
        // A duplicate key is skipped silently rather than replacing the earlier description.
        if (!collection.containsKey(key))
            collection.put(key, description);
    }
}
