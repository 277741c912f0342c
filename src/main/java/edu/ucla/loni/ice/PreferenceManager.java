package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.Grid;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/** Accesses/stores user preference information. */
public class PreferenceManager {

    /**
     * All preferences live under this one node of the user root, and each key below is combined
     * with a typed suffix.
     */
    private static String BACKING_STORE_NODE = "ice";
    private static PreferenceManager _manager;
    private static String LAST_VOLUME = "Last Volume File";
    private static String LAST_MASK = "Last Mask File";
    private static String LAST_TRANSLATE_DIR = "Last Translation Directory";
    private static String LAST_BOXES = "Last Boxes File";
    private static String LAST_NETWORKS = "Last Networks File";
    private static String LAST_SAMPLES = "Last Samples File";
    private static String LAST_TEST_SAMPLES = "Last Test Samples File";
    private static String LAST_ICE_PT = "Last ICE Frame Point";
    private static String LAST_ICE_SAMPLE_VIEWER_PT = "Last ICE Sample Point";
    private static String LAST_ICE_NETWORK_BNDS = "Last ICE Network Bounds";
    private static String LAST_ICE_VIEWER_BNDS = "Last ICE Viewer Bounds";
    private static String LAST_INPUT_GRID = "Last Input Grid";
    private static String LAST_SAMPLE_GRID = "Last Sample Grid";
    private static String LAST_TRAIN_CYCLES = "Last Number of Training Cycles";


    // Initialize eagerly
    static {
        // Created when the class loads so the constructor silences the preferences logger before
        // any static accessor runs.
        _manager = new PreferenceManager();
    }

    /** Private constructor. */
    private PreferenceManager() {
        //Remove the preferences logger output.
        Logger logger;
        logger = Logger.getLogger("java.util.prefs");
        // Turns off the java.util.prefs logger so backing-store messages are not printed.
        logger.setLevel(Level.OFF);
    }

    /**
     * Gets the last volume file user preference information.
     * @return the last input volume file.
     */
    public static File getLastVolumeFile() {
        return _getFile(LAST_VOLUME);
    }

    /**
     * Sets the last volume file user preference information.
     * @param file the file.
     */
    public static void setLastVolumeFile(File file) {
        _setFile(LAST_VOLUME, file);
    }

    /**
     * Gets the last mask file user preference information.
     * @return the last input mask file.
     */
    public static File getLastMaskFile() {
        return _getFile(LAST_MASK);
    }

    /**
     * Sets the last mask file user preference information.
     * @param file the mask file.
     */
    public static void setLastMaskFile(File file) {
        _setFile(LAST_MASK, file);
    }

    /**
     * Gets the last translation directory user preference information.
     * @return the last translated directory.
     */
    public static File getLastTranslationDir() {
        return _getFile(LAST_TRANSLATE_DIR);
    }

    /**
     * Sets the last translation directory user preference information.
     * @param dir the translation directory.
     */
    public static void setLastTranslationDir(File dir) {
        _setFile(LAST_TRANSLATE_DIR, dir);
    }

    /**
     * Gets the last boxes file user preference information.
     * @return the last boxes file.
     */
    public static File getLastBoxesFile() {
        return _getFile(LAST_BOXES);
    }

    /**
     * Sets the last boxes file user preference information.
     * @param file the boxes file.
     */
    public static void setLastBoxesFile(File file) {
        _setFile(LAST_BOXES, file);
    }

    /**
     * Gets the last networks file user preference information.
     * @return the last networks file.
     */
    public static File getLastNetworksFile() {
        return _getFile(LAST_NETWORKS);
    }

    /**
     * Sets the last networks file user preference information.
     * @param file the networks file.
     */
    public static void setLastNetworksFile(File file) {
        _setFile(LAST_NETWORKS, file);
    }

    /**
     * Gets the last samples file user preference information.
     * @return the last samples file.
     */
    public static File getLastSamplesFile() {
        return _getFile(LAST_SAMPLES);
    }

    /**
     * Sets the last samples file user preference information.
     * @param file the samples file.
     */
    public static void setLastSamplesFile(File file) {
        _setFile(LAST_SAMPLES, file);
    }

    /**
     * Gets the last test samples file user preference information.
     * @return the last test samples file.
     */
    public static File getLastTestSamplesFile() {
        return _getFile(LAST_TEST_SAMPLES);
    }

    /**
     * Sets the last test samples file user preference information.
     * @param file the test samples file.
     */
    public static void setLastTestSamplesFile(File file) {
        _setFile(LAST_TEST_SAMPLES, file);
    }

    /**
     * Gets the last Ice frame location user preference information.
     * @return the last frame location.
     */
    public static Point getLastIceLocation() {
        return _getPoint(LAST_ICE_PT);
    }

    /**
     * Sets the last Ice frame location user preference information.
     * @param point the frame location point.
     */
    public static void setLastIceLocation(Point point) {
        _setPoint(LAST_ICE_PT, point);
    }

    /**
     * Gets the last Ice sample viewer location user preference information.
     * @return the last viewer location.
     */
    public static Point getLastIceSampleViewerLocation() {
        return _getPoint(LAST_ICE_SAMPLE_VIEWER_PT);
    }

    /**
     * Sets the last Ice sample viewer location user preference information.
     * @param point the viewer location point.
     */
    public static void setLastIceSampleViewerLocation(Point point) {
        _setPoint(LAST_ICE_SAMPLE_VIEWER_PT, point);
    }

    /**
     * Gets the last Ice Network bounds user preference information.
     * @return the Ice Network bounds.
     */
    public static Rectangle getLastIceNetworkBounds() {
        return _getBounds(LAST_ICE_NETWORK_BNDS);
    }

    /**
     * Sets the last Ice Network bounds user preference information.
     * @param bounds the last bounds.
     */
    public static void setLastIceNetworkBounds(Rectangle bounds) {
        _setBounds(LAST_ICE_NETWORK_BNDS, bounds);
    }

    /**
     * Gets the last Ice Viewer bounds user preference information.
     * @return the last Ice Viewer bounds.
     */
    public static Rectangle getLastIceViewerBounds() {
        return _getBounds(LAST_ICE_VIEWER_BNDS);
    }

    /**
     * Sets the last Ice Viewer bounds user preference information.
     * @param bounds the viewer bounds.
     */
    public static void setLastIceViewerBounds(Rectangle bounds) {
        _setBounds(LAST_ICE_VIEWER_BNDS, bounds);
    }

    /**
     * Gets the last input grid user preference information.
     * @return the input <code>Grid</code>.
     */
    public static Grid getLastInputGrid() {
        // A grid is stored as two Dimension3d entries, one named with " Size" and one with "
        // Cell"; each falls back to 3 x 3 x 3.
        String name = LAST_INPUT_GRID + " Size";
        Dimension3d gridSize = _getDimension3d(name);
        name = LAST_INPUT_GRID + " Cell";
        Dimension3d cellSize = _getDimension3d(name);
        return new Grid(gridSize, cellSize);
    }

    /**
     * Sets the last input grid user preference information.
     * @param grid the input <code>Grid</code>.
     */
    public static void setLastInputGrid(Grid grid) {
        String name = LAST_INPUT_GRID + " Size";
        _setDimension3d(name, grid.getGridSize());
        name = LAST_INPUT_GRID + " Cell";
        _setDimension3d(name, grid.getGridCellSize());
    }

    /**
     * Gets the last sample grid user preference information.
     * @return the sample <code>Grid</code>.
     */
    public static Grid getLastSampleGrid() {
        String name = LAST_SAMPLE_GRID + " Size";
        Dimension3d gridSize = _getDimension3d(name);
        name = LAST_SAMPLE_GRID + " Cell";
        Dimension3d cellSize = _getDimension3d(name);
        return new Grid(gridSize, cellSize);
    }

    /**
     * Sets the last sample grid user preference information.
     * @param grid the sample <code>Grid</code>.
     */
    public static void setLastSampleGrid(Grid grid) {
        String name = LAST_SAMPLE_GRID + " Size";
        _setDimension3d(name, grid.getGridSize());
        name = LAST_SAMPLE_GRID + " Cell";
        _setDimension3d(name, grid.getGridCellSize());
    }

    /**
     * Gets the last number of training cycles user preference information.
     * @return the last number of cycles.
     */
    public static int getLastNumberOfTrainingCycles() {
        int numberOfCycles = _getInteger(LAST_TRAIN_CYCLES);
        // The stored value is -1 when none has been saved; that becomes the default of 200 cycles.
        if (numberOfCycles < 0) {
            numberOfCycles = 200; //default.
        }
        return numberOfCycles;
    }

    /**
     * Sets the last number of training cycles user preference information.
     * @param numberOfCycles the number of training cycles.
     */
    public static void setLastNumberOfTrainingCycles(int numberOfCycles) {
        // Zero or negative counts are ignored, so the stored value is always positive once set.
        if (numberOfCycles > 0) {
            _setInteger(LAST_TRAIN_CYCLES, numberOfCycles);
        }
    }

    /**
     * Is the preference backing store (persistent storage) available?
     * @return whether the persistent store is working
     */
    public static boolean isBackingStoreAvailable() {
        Preferences prefs = Preferences.userRoot().node(BACKING_STORE_NODE);
        try {
            // Flipping a flag forces a real write, so flush reaches the store and throws if it is
            // unavailable.
            boolean oldValue = prefs.getBoolean("BackingStoreAvailability",
                                                false);
            prefs.putBoolean("BackingStoreAvailability", !oldValue);
            prefs.flush();
            return true;
        } catch (BackingStoreException e) {
            return false;
        }
    }

    /** Private retrieval of previous file user preferences. */
    private static File _getFile(String name) {
        Preferences prefs = Preferences.userRoot().node(BACKING_STORE_NODE);
        // Falls back to "." when no file is stored, giving a File for the current directory rather
        // than null.
        return new File(prefs.get(name, "."));
    }

    /** Private storage of previous file user preferences. */
    private static void _setFile(String name, File file) {
        Preferences prefs = Preferences.userRoot().node(BACKING_STORE_NODE);
        // The absolute path is stored so the preference does not depend on the working directory
        // at the next launch.
        prefs.put(name, file.getAbsolutePath());
    }

    /** Private retrieval of <code>Point</code>-based user preferences. */
    private static Point _getPoint(String name) {
        Preferences prefs;
        prefs = Preferences.userRoot().node(BACKING_STORE_NODE);

        // Each coordinate is stored under its own key, for example "Last ICE Frame Point.X"; a
        // missing key gives 0.
        int x = prefs.getInt(name + ".X", 0);
        int y = prefs.getInt(name + ".Y", 0);

        return new Point(x, y);
    }

    /** Private storage of <code>Point</code>-based user preferences. */
    private static void _setPoint(String name, Point point) {
        Preferences prefs;
        prefs = Preferences.userRoot().node(BACKING_STORE_NODE);

        prefs.putInt(name + ".X", point.x);
        prefs.putInt(name + ".Y", point.y);
    }

    /** Private retrieval of <code>Dimension3d</code>-based user preferences. */
    private static Dimension3d _getDimension3d(String name) {
        Preferences prefs;
        prefs = Preferences.userRoot().node(BACKING_STORE_NODE);

        // Each axis defaults to 3 when no value has been saved.
        int width = prefs.getInt(name + ".WIDTH", 3);
        int height = prefs.getInt(name + ".HEIGHT", 3);
        int length = prefs.getInt(name + ".LENGTH", 3);

        return new Dimension3d(width, height, length);
    }

    /** Private storage of <code>Dimension3d</code>-based user preferences. */
    private static void _setDimension3d(String name, Dimension3d dims) {
        Preferences prefs;
        prefs = Preferences.userRoot().node(BACKING_STORE_NODE);

        prefs.putInt(name + ".WIDTH", dims.width);
        prefs.putInt(name + ".HEIGHT", dims.height);
        prefs.putInt(name + ".LENGTH", dims.length);
    }

    /** Private retrieval of <code>Rectangle</code>-based user preferences. */
    private static Rectangle _getBounds(String name) {
        Preferences prefs;
        prefs = Preferences.userRoot().node(BACKING_STORE_NODE);

        int x = prefs.getInt(name + ".X", 0);
        int y = prefs.getInt(name + ".Y", 0);
        // Missing bounds default to a 600 x 600 rectangle at (0, 0).
        int width = prefs.getInt(name + ".WIDTH", 600);
        int height = prefs.getInt(name + ".HEIGHT", 600);

        return new Rectangle(x, y, width, height);
    }

    /** Private storage of <code>Rectangle</code>-based user preferences. */
    private static void _setBounds(String name, Rectangle bounds) {
        Preferences prefs;
        prefs = Preferences.userRoot().node(BACKING_STORE_NODE);

        prefs.putInt(name + ".X", bounds.x);
        prefs.putInt(name + ".Y", bounds.y);
        prefs.putInt(name + ".WIDTH", bounds.width);
        prefs.putInt(name + ".HEIGHT", bounds.height);
    }

    /** Private retrieval of <code>Integer</code>-based user preferences. */
    private static int _getInteger(String name) {
        Preferences prefs = Preferences.userRoot().node(BACKING_STORE_NODE);
        // The value -1 marks an absent entry, which callers must treat as having no value.
        return prefs.getInt(name + ".INT", -1);
    }

    /** Private storage of <code>Integer</code>-based user preferences. */
    private static void _setInteger(String name, int i) {
        Preferences prefs = Preferences.userRoot().node(BACKING_STORE_NODE);
        prefs.putInt(name + ".INT", i);
    }
}
