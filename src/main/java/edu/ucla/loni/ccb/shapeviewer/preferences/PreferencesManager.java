package edu.ucla.loni.ccb.shapeviewer.preferences;

import edu.ucla.loni.ccb.shapeviewer.Constants;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Manages the viewer application's preferences.
 */
public class PreferencesManager {
	/** The preference name used to reference the date and time in a settings file. */
	public static final String DATESTAMP_PREFERENCE_NAME = "DateStamp";

	/** The log4j logger to use. */
	public static final Logger LOGGER = Logger.getLogger(ShapeViewerApplet.class);

	/** The newline string for the platform this JVM is running on. */
	public static final String NL = System.getProperty("line.separator");

	/** The node path separator used in the platform's {@link Preferences} tree. */
	public static final String NODE_PATH_SEPARATOR = "/";

	/** The name of the node to store plugin preferences under. */
	public static final String PLUGIN_NODE_NAME = "plugins";

	/** The class whose package defines the root of the preferences tree. */
	public static final Class PREFERENCES_ROOT = ShapeViewerApplet.class;

	/** Identifies the preferences file. */
	public static String VERSION = "# ShapeViewerPreferences version 0.1";

	/** The name of the root node to store the viewer preferences under. */
	public static final String VIEWER_NODE_NAME = "ShapeViewer";

	/**
	 * The name of the node to store the general (not plugin) viewer preferences
	 * under.
	 */
	public static final String VIEWER_PREFERENCES_NODE_NAME = "preferences";
	/** The ShapeViewer startup options. */
	ShapeViewerOptions _options;

	/**
	 * The plugin preferences node. All plugins are given private child nodes
	 * beneath this node.
	 */
	Preferences _pluginNode;

	/** The file this PreferencesManager will read from and write to. */
	File _preferencesFile;

	/** The root preferences object of the viewer. */
	Preferences _prefs;

	/** The settings directory. */
	File _settingsFile;

	/** Descriptions of the viewer preferences. */
	PreferenceDescriptionCollection _viewerPreferences;

	/** The node the general (not plugin) viewer preferences are stored in. */
	Preferences _viewerPreferencesNode;

	/**
	 * Main constructor. If the preferences file does not exist a new one, with
	 * default values, will be written out. Will try create an empty settings
	 * directory in the same directory the preferences file is located at. If
	 * that fails a warning is logged.
	 * @param preferencesFile the file to read and write to
	 * @param options the viewer's startup options
	 * @throws IOException if the preferences file cannot be written or read
	 */
	public PreferencesManager(File preferencesFile, ShapeViewerOptions options)
		throws IOException {
		_options = options;
		// Must run first: besides building the tree it sets _pluginNode and _viewerPreferencesNode
		// and stamps a fresh DateStamp.
		_prefs = _createEmptyPreferences();
		_viewerPreferences = PreferenceDescriptionCollection.createViewerPreferenceCollection();
		// With no file there are no listeners and no settings directory, write() does nothing, and
		// getSettingsDirectory() returns null.
		if (preferencesFile == null) {
			return;
		}
		_preferencesFile = preferencesFile;
		// A missing file is first written from the fresh tree so the following read always has a
		// file to import.
		if (!_preferencesFile.exists()) {
			write(_preferencesFile);
		}
		// Importing overwrites the current values with the file's, including the DateStamp just
		// set, so an existing file keeps its own stamp.
		read(_preferencesFile);
		ViewerPreferenceChangeListener listener = new ViewerPreferenceChangeListener(
				this, LOGGER);
		// Listeners are registered only after the import, so the import itself does not cause
		// write-backs.
		_prefs.addPreferenceChangeListener(listener);
		_prefs.addNodeChangeListener(listener);

		// create an empty settings directory in the same directory the
		// preferences file is located at.
		String settingsDirName = Constants.SETTTINGS_DIRECTORY_NAME;
		if (preferencesFile != null) {
			File prefParentDir = preferencesFile.getAbsoluteFile().getParentFile();
			if (prefParentDir.canWrite()) {
				// make the directory
				File settingsFile = new File(prefParentDir, settingsDirName);
				// The mkdir result is not checked; _settingsFile is set either way, for example
				// when the directory already exists.
				settingsFile.mkdir();
				_settingsFile = settingsFile;
			} else {
				// _settingsFile stays null in this case.
				LOGGER.warn("Cannot write new "
						+ settingsDirName
						+ " directory "
						+ " into directory " + prefParentDir);
			}
		}
	}

	/**
	 * Gets the parent node of all plugin preferences nodes.
	 * @return all plugin preference information.
	 */
	public Preferences getPluginPreferences() {
		Preferences pluginPreferences = null;
		String pluginNodePath = _getPluginPreferenceNodePath();
		try {
			// Returns null when the node has been removed or the backing store fails.
			if (_prefs.nodeExists(pluginNodePath)) {
				pluginPreferences = _prefs.node(pluginNodePath);
			}
		} catch (BackingStoreException bse) {
			// do nothing
		}
		return pluginPreferences;
	}

	/**
	 * Gets all preferences information for a specific plugin, identified by the
	 * given plugin ID, creating a new preference node if necessary.
	 * @param pluginID the ID of the plugin to look up.
	 * @return a plugin preferences node corresponding to the plugin ID.
	 */
	public Preferences getPluginPreferences(String pluginID) {
		Preferences pluginPreferences = null;
		// For example, ID "foo" gives "ShapeViewer/plugins/foo". An ID containing "/" addresses a
		// deeper node. An empty ID ends the path in "/", and node() throws
		// IllegalArgumentException.
		String pluginNodePath = _getPluginPreferenceNodePath()
				+ NODE_PATH_SEPARATOR + pluginID;
		try {
			// Both branches call node(), which creates a missing node. The result is null only if
			// nodeExists throws.
			if (_prefs.nodeExists(pluginNodePath)) {
				pluginPreferences = _prefs.node(pluginNodePath);
			} else {
				pluginPreferences = _prefs.node(pluginNodePath);
			}
		} catch (BackingStoreException bse) {
			// do nothing
		}
		return pluginPreferences;
	}

	/**
	 * Gets the settings directory for this application.
	 * @return the directory used to store settings, or null if there is no such
	 *         directory
	 */
	public File getSettingsDirectory() {
		return _settingsFile;
	}

	/**
	 * Gets the viewer's preference descriptions.
	 * @return the descriptions of the viewer preferences
	 */
	public PreferenceDescriptionCollection getViewerPreferenceDescriptions() {
		return _viewerPreferences;
	}

	/**
	 * Gets all of the preferences information for the viewer, except for those
	 * specific to plugins. This is the main viewer preferences node, not
	 * specific to any one plugin.
	 * @return the main viewer preferences object
	 */
	public Preferences getViewerPreferences() {
		return _viewerPreferencesNode;
	}

	/**
	 * Imports the contents of the given preferences file into the preferences
	 * tree.
	 * @param preferencesFile the file to populate the viewer preferences
	 *        hierarchy from
	 * @throws IOException if a problem occurs reading from the file.
	 */
	public void read(File preferencesFile) throws IOException {
		FileInputStream fis = new FileInputStream(preferencesFile);
		try {
			// This is static: it imports into whatever nodes the file names, not necessarily under
			// _prefs.
			Preferences.importPreferences(fis);
		} catch (InvalidPreferencesFormatException ipfe) {
			// Format errors are rethrown as IOException so callers handle a single exception type.
			throw new IOException(ipfe.getLocalizedMessage());
		}
		fis.close();
	}

	/**
	 * Updates the viewer's startup options from the viewer preferences.
	 */
	public void setOptions() {
		_options.updateFrom(getViewerPreferences(), getViewerPreferenceDescriptions());
	}

	/**
	 * Writes what's currently in this {@link Preferences} hierarchy to the file
	 * passed into the constructor. Does nothing if there is no file set.
	 * @throws IOException if a problem occurs writing to the file.
	 */
	public void write() throws IOException {
		if (_preferencesFile != null) {
			write(_preferencesFile);
		}
	}

	/**
	 * Creates an empty preferences tree.
	 * @return the root object of the viewer's preferences tree.
	 */
	private Preferences _createEmptyPreferences() {
		// node() creates any missing node. This package node persists between runs, so values
		// already stored under ShapeViewer are kept.
		Preferences prefs = Preferences.userNodeForPackage(PREFERENCES_ROOT);
		Preferences viewerNode = prefs.node(VIEWER_NODE_NAME);
		Preferences pluginNode = viewerNode.node(PLUGIN_NODE_NAME);
		Preferences viewerPreferencesNode = viewerNode
				.node(VIEWER_PREFERENCES_NODE_NAME);

		// remove all other child nodes from preferences
		try {
			// Removes every other child of the package node. The viewer node was created above, so
			// it always survives the cull.
			String[] children = prefs.childrenNames();
			for (String name : children) {
				if (!name.equals(VIEWER_NODE_NAME)
						&& !name.equals(VIEWER_PREFERENCES_NODE_NAME)) {
					Preferences unwantedChild = prefs.node(name);
					unwantedChild.removeNode();
				}
			}
		} catch (BackingStoreException bse) {
			// A culling failure is only reported; construction continues with whatever children
			// remain.
			System.err.println("preferences culling exception "
					+ bse.getLocalizedMessage());
		}
		String dateStamp = (new Date()).toString();
		viewerPreferencesNode.put(DATESTAMP_PREFERENCE_NAME, dateStamp);
		_pluginNode = pluginNode;
		_viewerPreferencesNode = viewerPreferencesNode;
		return prefs;
	}

	/**
	 * Gets the relative path to the viewer's plugin preferences node.
	 * @return the path of the plugin preferences node.
	 */
	private String _getPluginPreferenceNodePath() {
		return VIEWER_NODE_NAME + NODE_PATH_SEPARATOR + PLUGIN_NODE_NAME;
	}

	/**
	 * Get the relative path to the viewer's preferences node.
	 * @return the path to the viewer preferences node
	 */
	private String _getViewerPreferenceNodePath() {
		return VIEWER_NODE_NAME + NODE_PATH_SEPARATOR
				+ VIEWER_PREFERENCES_NODE_NAME;
	}

	/**
	 * Writes out the entire preferences tree to the given file.
	 * @param preferencesFile the file to write the preferences to.
	 * @throws IOException if a problem occurs writing to the file
	 */
	private void write(File preferencesFile) throws IOException {
		FileOutputStream os = new FileOutputStream(preferencesFile);
		try {
			// Writes _prefs and all of its descendants, so the file reflects the whole package
			// tree.
			_prefs.exportSubtree(os);
		} catch (BackingStoreException bse) {
			throw new IOException("Unable to write preferences file: \""
					+ preferencesFile + "\" Reason: "
					+ bse.getLocalizedMessage());
		}
		os.close();
	}
}
