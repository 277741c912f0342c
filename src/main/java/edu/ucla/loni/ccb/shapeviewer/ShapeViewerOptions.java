/*
 * Holds the viewer's start settings in one mutable object. The field initialisers are the values
 * used when updateFrom is never called. updateFrom overwrites a fixed subset of fields from a
 * Preferences node through _string, _boolean, _int and _nonEmpty, and the setters let later steps
 * change values again. Fields it does not touch, such as the GUI, mini window, special,
 * save-scene-only, exit-on-close, title and icon settings, keep their initial values until a
 * setter changes them. Once setMiniWindow has been called, the window size getters return a fixed
 * smaller size.
 */
package edu.ucla.loni.ccb.shapeviewer;

import java.awt.Image;
import java.util.prefs.Preferences;

import edu.ucla.loni.ccb.shapeviewer.j3d.Java3dOptions;
import edu.ucla.loni.ccb.shapeviewer.preferences.PreferenceDescription;
import edu.ucla.loni.ccb.shapeviewer.preferences.PreferenceDescriptionCollection;

/**
 * The settings the shape viewer starts with: the defaults of the preference descriptions, then
 * the stored preferences (updateFrom), then the command line.
 */
public class ShapeViewerOptions
{
	private Java3dOptions _java3DOptions;
	private boolean _useFilePreferences = true;
	private boolean _enableSpecial;
	private boolean _enablePlugins;
	private String _pluginDirectory;
	private String _startupPluginID;
	private String _shapeIOPluginOptions = "";
	private String _startupScene;
	private boolean _sceneFilePathSeparatorTranslation;
	private boolean _checkForUpdatesOnLaunch;
	/**
	 * Starts true, but updateFrom replaces it with the parsed text, so with no description and no
	 * stored value it becomes false; the same holds for the other true-by-default fields that
	 * updateFrom reads.
	 */
	private boolean _loadConcurrent = true;
	private boolean _loadUcfAsGrid;
	private boolean _saveSceneOnly;
	private boolean _showGui = true;
	private boolean _miniWindow;
	private boolean _installAdvancedMenu = true;
	private boolean _exitOnWindowClose = true;
	private boolean _picking;
	private boolean _showControlPanel = true;
	private boolean _showPluginPanel = true;
	private boolean _showMessagePanel = true;
	private boolean _pluginsInSeparateWindow;
	/**
	 * Window size in pixels. updateFrom keeps the current value when the stored or default text is
	 * not an integer, and getWindowWidth/Height ignore it in mini window mode.
	 */
	private int _windowWidth = 940;
	private int _windowHeight = 780;
	private String _windowTitle = ShapeViewerApplet.NAME;
	private Image _icon;
	private DrawMode _renderMode = DrawMode.LINES;

	public ShapeViewerOptions(Java3dOptions java3DOptions)
	{
		_java3DOptions = java3DOptions;
	}

	/**
	 * Takes each described preference from the stored preferences, or its default when it is not
	 * stored.
	 */
	public void updateFrom(Preferences prefs, PreferenceDescriptionCollection descriptions)
	{
		// A value that matches none of the four render names leaves the current mode unchanged
		// (LINES unless a setter changed it).
		String mode = _string(prefs, descriptions, PreferenceDescriptionCollection.DRAWING_MODE);
		if (PreferenceDescriptionCollection.RENDER_POINTS.equals(mode))
			_renderMode = DrawMode.POINTS;
		else if (PreferenceDescriptionCollection.RENDER_LINES.equals(mode))
			_renderMode = DrawMode.LINES;
		else if (PreferenceDescriptionCollection.RENDER_SURFACE.equals(mode))
			_renderMode = DrawMode.SURFACE;
		else if (PreferenceDescriptionCollection.RENDER_SURFACE_FILL.equals(mode))
			_renderMode = DrawMode.SURFACE_FILL;
		// Each boolean is true only for the text "true" in any letter case; null or any other text
		// gives false.
		_picking = _boolean(prefs, descriptions, PreferenceDescriptionCollection.PICKING_PREFERENCE_KEY);
		_loadUcfAsGrid = _boolean(prefs, descriptions, PreferenceDescriptionCollection.ALWAYS_GRID_UCF);
		_loadConcurrent = _boolean(prefs, descriptions, PreferenceDescriptionCollection.LOAD_CONCURRENT);
		// A missing or blank scene, plugin id or plugin directory becomes null, so callers need to
		// test for null only.
		_startupScene = _nonEmpty(_string(prefs, descriptions, PreferenceDescriptionCollection.SCENE));
		_sceneFilePathSeparatorTranslation = _boolean(prefs, descriptions,
				PreferenceDescriptionCollection.SCENE_PATH_DIRECTORY_SEPARATOR);
		_enablePlugins = _boolean(prefs, descriptions, PreferenceDescriptionCollection.PLUGIN_PREFERENCE_KEY);
		_startupPluginID = _nonEmpty(_string(prefs, descriptions, PreferenceDescriptionCollection.PLUGIN_ID));
		_pluginDirectory = _nonEmpty(_string(prefs, descriptions, PreferenceDescriptionCollection.PLUGIN_DIRECTORY));
		String shapeIO = _string(prefs, descriptions, PreferenceDescriptionCollection.PLUGIN_SHAPEIO_OPTIONS);
		// The shape IO options are never left null here; a missing value becomes "".
		_shapeIOPluginOptions = (shapeIO == null) ? "" : shapeIO;
		// The current field is passed as the fallback, so the text "wide" or a missing value keeps
		// 940.
		_windowWidth = _int(prefs, descriptions, PreferenceDescriptionCollection.WINDOW_WIDTH, _windowWidth);
		_windowHeight = _int(prefs, descriptions, PreferenceDescriptionCollection.WINDOW_HEIGHT, _windowHeight);
		_showControlPanel = _boolean(prefs, descriptions, PreferenceDescriptionCollection.SHOW_CONTROL_PANEL);
		_showPluginPanel = _boolean(prefs, descriptions, PreferenceDescriptionCollection.SHOW_PLUGIN_PANEL);
		_showMessagePanel = _boolean(prefs, descriptions, PreferenceDescriptionCollection.SHOW_MESSAGE_PANEL);
		_pluginsInSeparateWindow = _boolean(prefs, descriptions,
				PreferenceDescriptionCollection.PLUGINS_IN_SEPARATE_WINDOW);
		_checkForUpdatesOnLaunch = _boolean(prefs, descriptions,
				PreferenceDescriptionCollection.CHECK_FOR_NEWER_VERSION_ON_LAUNCH);
	}

	private static String _string(Preferences prefs, PreferenceDescriptionCollection descriptions, String key)
	{
		// A key with no description has no default, so the result is then the stored value or
		// null.
		PreferenceDescription description = descriptions.get(key);
		Object dflt = (description == null) ? null : description.getDefaultValue();
		String dfltText = (dflt == null) ? null : dflt.toString();
		// Without a Preferences node only the default is used; otherwise a stored value wins and
		// the default covers an absent key.
		return (prefs == null) ? dfltText : prefs.get(key, dfltText);
	}

	private static boolean _boolean(Preferences prefs, PreferenceDescriptionCollection descriptions, String key)
	{
		// Boolean.valueOf(null) is false, so a missing value reads as false.
		return Boolean.valueOf(_string(prefs, descriptions, key)).booleanValue();
	}

	private static int _int(Preferences prefs, PreferenceDescriptionCollection descriptions, String key, int dflt)
	{
		try
		{
			// Integer.parseInt(null) also throws NumberFormatException, so a missing value takes
			// the same fallback as bad text.
			return Integer.parseInt(_string(prefs, descriptions, key));
		}
		catch (NumberFormatException nfe)
		{
			return dflt;
		}
	}

	private static String _nonEmpty(String s)
	{
		// "  " and "" give null; non-blank text is returned untrimmed.
		return (s == null || s.trim().length() == 0) ? null : s;
	}

	public Java3dOptions getJava3DOptions()
	{
		return _java3DOptions;
	}

	public void setJava3DOptions(Java3dOptions options)
	{
		_java3DOptions = options;
	}

	public boolean getUseFilePreferences()
	{
		return _useFilePreferences;
	}

	public void setUseFilePreferences(boolean use)
	{
		_useFilePreferences = use;
	}

	public boolean getEnableSpecial()
	{
		return _enableSpecial;
	}

	public void setEnableSpecial(boolean enable)
	{
		_enableSpecial = enable;
	}

	public boolean getEnablePlugins()
	{
		return _enablePlugins;
	}

	public void setEnablePlugins(boolean enable)
	{
		_enablePlugins = enable;
	}

	public String getPluginDirectory()
	{
		return _pluginDirectory;
	}

	public void setPluginDirectory(String directory)
	{
		_pluginDirectory = directory;
	}

	public String getStartupPluginID()
	{
		return _startupPluginID;
	}

	public void setStartupPluginID(String id)
	{
		_startupPluginID = id;
	}

	public String getShapeIOPluginOptions()
	{
		return _shapeIOPluginOptions;
	}

	public void setShapeIOPluginOptions(String options)
	{
		_shapeIOPluginOptions = options;
	}

	public String getStartupScene()
	{
		return _startupScene;
	}

	public void setStartupScene(String scene)
	{
		_startupScene = scene;
	}

	public boolean getSceneFilePathSeparatorTranslation()
	{
		return _sceneFilePathSeparatorTranslation;
	}

	public boolean getCheckForUpdatesOnLaunch()
	{
		return _checkForUpdatesOnLaunch;
	}

	public boolean getLoadConcurrent()
	{
		return _loadConcurrent;
	}

	public boolean getLoadUcfAsGrid()
	{
		return _loadUcfAsGrid;
	}

	public boolean getSaveSceneOnly()
	{
		return _saveSceneOnly;
	}

	public void setSaveSceneOnly(boolean saveSceneOnly)
	{
		_saveSceneOnly = saveSceneOnly;
	}

	public boolean getShowGui()
	{
		return _showGui;
	}

	public void setShowGui(boolean show)
	{
		_showGui = show;
	}

	public boolean getMiniWindow()
	{
		return _miniWindow;
	}

	/**
	 * One-way switch: no method turns mini window mode off again.
	 */
	public void setMiniWindow()
	{
		_miniWindow = true;
	}

	public boolean getInstallAdvancedMenu()
	{
		return _installAdvancedMenu;
	}

	public void setInstallAdvancedMenu(boolean install)
	{
		_installAdvancedMenu = install;
	}

	public boolean getExitOnWindowClose()
	{
		return _exitOnWindowClose;
	}

	public void setExitOnWindowClose(boolean exit)
	{
		_exitOnWindowClose = exit;
	}

	public boolean getPicking()
	{
		return _picking;
	}

	public boolean getShowControlPanel()
	{
		return _showControlPanel;
	}

	public boolean getShowPluginPanel()
	{
		return _showPluginPanel;
	}

	public boolean getShowMessagePanel()
	{
		return _showMessagePanel;
	}

	public boolean getPluginsInSeparateWindow()
	{
		return _pluginsInSeparateWindow;
	}

	public int getWindowWidth()
	{
		// Mini window mode overrides any stored size with 600 x 450.
		return _miniWindow ? 600 : _windowWidth;
	}

	public int getWindowHeight()
	{
		return _miniWindow ? 450 : _windowHeight;
	}

	public String getWindowTitle()
	{
		return _windowTitle;
	}

	/**
	 * Returns this so setIcon and setWindowTitle can be chained.
	 */
	public ShapeViewerOptions setWindowTitle(String title)
	{
		_windowTitle = title;
		return this;
	}

	public Image getIcon()
	{
		return _icon;
	}

	public ShapeViewerOptions setIcon(Image icon)
	{
		_icon = icon;
		return this;
	}

	public DrawMode getRenderMode()
	{
		return _renderMode;
	}

	public void setRenderMode(DrawMode mode)
	{
		_renderMode = mode;
	}
}
