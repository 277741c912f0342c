/*
 * Keeps the viewer's plugins in a map keyed by id, along with the order in which they were added,
 * and sits between those plugins and the GeneralManager. Plugins come in through add: the
 * mandatory set at construction, the standard set on request, and plugins found by a reflective
 * scan of jar files, which also registers shape reader and writer SPIs. init then walks the
 * display order to start each plugin, mount its panel and Java3D branch, attach the pick listener,
 * restore saved preferences and select the startup plugin. As the IPluginCallback, it forwards
 * plugin requests to the manager, sends updates and picks out to the plugins, and merges
 * per-plugin bounding boxes into one total for the manager.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin;

import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.universe.SimpleUniverse;

import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.plugin.PluginJarResults;
import edu.ucla.loni.ccb.shapeio.plugin.PluginJarScanner;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeReaderSpiImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterSpiImpl;
import edu.ucla.loni.ccb.shapeviewer.LoggerManager;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.gui.IPluginPanel;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DShape;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.AxesPlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.PickReportPlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.ShapeInformation;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.VertexInformation;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.RenderedPixelSizePlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.ShapeRangePlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.ShapeViewerVersionPlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram.Histogram;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

import org.apache.log4j.Logger;

/**
 *         Manages the ShapeViewer plugins. Instances of the plugins should be
 *         added/removed only through this class.
 */

public class PluginManager implements IPluginCallback {

	// static fields

	public static final Logger LOGGER = LoggerManager.getLogger(PluginManager.class);

	// fields

	// Plugins by id; only one plugin is kept for a given id.
	private HashMap<PluginID, Plugin> _plugins = new HashMap<PluginID, Plugin>();

	// Store the order that the plugins are to appear in within the plugin panel
	private Vector<PluginID> _pluginDisplayOrder = new Vector<PluginID>();

	/**
	 * Holds each plugin's latest bounding box by id; getPluginBoundingBox merges these into the
	 * total that setBoundingBox hands to the manager.
	 */
	private ConcurrentHashMap<PluginID, BoundingBox> _pluginBoundingBoxes = new ConcurrentHashMap<PluginID, BoundingBox>();

	// Param _manager: general whose methods and variables this class can access
	private GeneralManager _manager;

	/**
	 * Panel that holds the plugin GUIs; it is set through setPluginPanel, and init adds panels to
	 * it and selects the startup plugin on it, so it must be set before init runs.
	 */
	private IPluginPanel _pluginPanel;

	/**
	 * Plugin selected on the panel at the end of init; installMandatoryPlugins sets it to the
	 * version plugin, and setStartupID can change it only to an id already added.
	 */
	private PluginID _startupPluginId;

	// Superclass used to find plugin classes in jar files
	private Class _pluginSuperclass = Plugin.class;

	/**
	 * Option string given to ShapePluginIO when reader and writer SPIs are registered from a jar;
	 * it stays empty unless setShapeIOOptions is called before the jar is installed.
	 */
	private String _shapeIOPluginOptions = "";

	/**
	 * Leaves the GeneralManager unset and adds no plugins, not even the mandatory ones.
	 */
	protected PluginManager() {

	}

	// constructors

	public PluginManager(GeneralManager manager) {
		_manager = manager;
		// Mandatory plugins are added here, so they take the first places in the display order,
		// ahead of standard and jar plugins.
		installMandatoryPlugins();
	}

	// methods

	public void setShapeIOOptions(String options) {
		_shapeIOPluginOptions = options;
	}

	/**
	 * Initializes every plugin in display order, adds its panel and Java3D
	 * scene, and restores its saved preferences.
	 */

	public void init() {
		// Walks the display order rather than the map, so panels appear in the order the plugins
		// were added; call it after all adds and after setPluginPanel.
		int numPlugins = _pluginDisplayOrder.size();
		for (int i = 0; i < numPlugins; i++) {
			// Initialize and put plugins graphics in the GUI

			PluginID id = _pluginDisplayOrder.elementAt(i);
			Plugin plugin = _plugins.get(id);
			// Init plugin and put plugin GUI in panel
			plugin.init();

			JPanel pluginPanel = plugin.getPanel();

			if (pluginPanel != null) {
				if (_pluginPanel != null) {

					// A panel already present for this id is kept, so a second init does not add
					// it twice.
					if (!_pluginPanel.hasPanel(id)) {
						_pluginPanel.addPanel(id, pluginPanel);
					}
				}
			}

			// Put plugins Java3D graphics in the display
			BranchGroup pluginBranchGroup = plugin.getJava3D();
			if (pluginBranchGroup != null) {

				// Java3D needs ALLOW_DETACH to detach a live BranchGroup; the capability is
				// checked again below, and the scene is skipped with a warning if it is still
				// unset.
				if (!pluginBranchGroup.getCapability(BranchGroup.ALLOW_DETACH)) {
					pluginBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);
				}

				if (pluginBranchGroup.getCapability(BranchGroup.ALLOW_DETACH)) {
					try {
						// A scene already registered under this id raises
						// DuplicatePluginException, which is logged, and the plugin goes on to the
						// pick listener and preferences steps.
						_manager.addPluginScene(plugin.getInfo().getID(), pluginBranchGroup);
					} catch (DuplicatePluginException dpe) {
						LOGGER.warn("Skipping Duplicated Plugin: " + id);
					}
				} else {
					LOGGER.warn("Skipping Plugin: " + id + ". It lacks the required capability " + "\"BranchGroup.ALLOW_DETACH\"");
				}
			}

			// Add plugin as pick listener for Java3D
			PickListener pickListener = _manager.getPickListener();
			plugin.addPickListener(pickListener);

			// Saved preferences are applied after init and after the scene is added; when this
			// returns null the plugin keeps its own defaults.
			Preferences pluginPrefs = _getSavedPluginPreferences(id);
			if (pluginPrefs != null) {
				plugin.setPreferences(pluginPrefs);
			}
		}
		_pluginPanel.select(_startupPluginId);
	}

	public void saveScene(File sceneFile) throws IOException {
		_manager.saveScene(sceneFile);
	}

	public void setStartupID(String pluginID) {

		// Surrounding blanks are dropped, so " abc " is looked up as "abc"; a blank string keeps
		// the current startup id, and an id not among the added plugins is logged and ignored.
		String trimmedID = pluginID.trim();

		if (trimmedID.length() > 0) {

			PluginID requestedStartupID = new PluginID(trimmedID);

			if (_plugins.containsKey(requestedStartupID)) {
				_startupPluginId = requestedStartupID;

			} else {
				LOGGER.warn("Startup ID not set; no loaded plug-in has id \"" + trimmedID + "\"");
			}

		} else {
			// Do nothing if no Plugin Id was specified; use the default start
			// up plugin

		}
	}

	public void setViewRotation(float[] xyz) {
		// Reads the first three values as the x, y and z rotations, in that order; any further
		// values are not used.
		_manager.setViewRotation(xyz[0], xyz[1], xyz[2]);
	}

	public void shapeChanged(ShapeLabel label) {
		_manager.shapeChanged(label);
	}

	/* Logging Methods */

	public void info(String message) {
		LOGGER.info("Plugin Information: " + message);
	}

	public void debug(String message) {
		LOGGER.debug("Plugin Debug: " + message);
	}

	public void warning(String message) {
		LOGGER.warn("Plugin Warning: " + message);
	}

	public void error(String message) {
		LOGGER.error("Plugin Error: " + message);
	}

	public void update() {

		// Update all plugins
		for (Iterator<PluginID> it = _plugins.keySet().iterator(); it.hasNext();) {

			// Runs in the map's iteration order, not the display order, and each call goes through
			// the synchronized update(PluginID).
			PluginID id = it.next();
			update(id);

		}

	}

	public synchronized void update(PluginID id) {

		Plugin plugin = _plugins.get(id);
		// Unknown ids are ignored; an exception from one plugin's update is caught and logged, so
		// update() still reaches the other plugins.
		if (plugin != null) {

			try {
				LOGGER.debug("Call Plugin Update : PluginID =" + id);
				plugin.update();

			} catch (Exception e) {
				// Log that a plug-in threw an exception and skip the
				// update.
				LOGGER.warn("Plugin Update Exception: PluginID =" + id + " \"" + e.getMessage() + "\"");
			}

		}

	}

	public void addJava3D(PluginID pluginID) {

		// Ids not added through add are ignored, and a scene that is already present raises
		// DuplicatePluginException, which is swallowed, so calling this again is harmless.
		if (_plugins.containsKey(pluginID)) {
			try {
				Plugin plugin = _plugins.get(pluginID);
				BranchGroup pluginBranchGroup = plugin.getJava3D();
				_manager.addPluginScene(pluginID, pluginBranchGroup);
			} catch (DuplicatePluginException dpe) {
				// Plug-in scene already added. Do nothing.
			}

		}

	}

	public void removeJava3D(PluginID id) {
		_manager.removePluginScene(id);
	}

	public String getPluginMenuTitle(PluginID pluginID) {

		String title = "";

		title = _plugins.get(pluginID).getInfo().getMenuTitle();

		return title;
	}

	public PluginID getPluginIdFromTitle(String title) throws NoSuchPluginException {

		PluginID id = null;

		// Returns the first plugin whose menu title equals title exactly, in map iteration order,
		// so when two plugins share a title, which one is found is not fixed;
		// NoSuchPluginException is thrown when none matches.
		for (Iterator<PluginID> it = _plugins.keySet().iterator(); it.hasNext();) {
			PluginID candidate = it.next();
			String thisPluginTitle = _plugins.get(candidate).getInfo().getMenuTitle();
			if (title.equals(thisPluginTitle)) {
				id = candidate;
				break;
			}

		}
		if (id == null) {
			throw new NoSuchPluginException("No plugin found with menu title = \"" + title + "\"");
		}
		return id;
	}

	public PickResult getLastPickResult() {

		return _manager.getLastPickResult();

	}

	public BoundingBox getBoundingBox() {

		return _manager.getBoundingBox();

	}

	public BoundingBox getBoundingBox(ShapeLabel label) {

		return _manager.getBoundingBox(label);

	}

	public String getJava3DVersion() {

		// Uses the same property lookup as getJava3DProperty, with the "j3d.version" key.
		return _manager.getJava3DProperty("j3d.version");

	}

	public String getJava3DProperty(String property) {

		return _manager.getJava3DProperty(property);

	}

	/**
	 * Returns the transform object (Transform3D()) for a shape.
	 */
	public Transform3D getShapeTransform(ShapeLabel label) {

		return _manager.getShapeTransform(label);

	}

	/**
	 * Returns the transform object (Transform3D()) that controls the view
	 * point.
	 */

	public Transform3D getOriginTransform() {

		return _manager.getOriginTransform();

	}

	public void setRootTransform(Transform3D transform) {
		_manager.setRootTransform(transform);
	}

	public Transform3D getRootTransform() {
		return _manager.getRootTransform();
	}

	public ShapeLabel[] getShapes() {
		return _manager.getShapes();
	}

	public Object getShape(ShapeLabel label) {
		return _manager.getShape(label);
	}

	public ShapeLabel getSelected() {
		return _manager.getSelected();
	}

	public void pick(float x, float y, float z) {
		_manager.pick(x, y, z);
	}

	public void select(ShapeLabel label) {
		_manager.select(label);
	}

	public void select(String label) {
		ShapeLabel shapeLabel = new ShapeLabel(label);
		select(shapeLabel);
	}

	/**
	 * Selects a shape by wrapping its name in a ShapeLabel.
	 */

	public void select(J3DShape shape) {
		// Unlike select(ShapeLabel), this goes to the manager's selectionChanged, and the label
		// text is shape.toString().
		ShapeLabel label = new ShapeLabel(shape.toString());
		_manager.selectionChanged(label);
	}

	/**
	 * Notify all plugins of a pick event only if the user's mouse is over the
	 * j3d canvas.
	 */
	public void shapePicked(ShapeLabel label, int xPosition, int yPosition, Point3d point, int vertexIndex) {

		// When the manager's send-only-to-active option is on, only plugins the manager reports as
		// selected get the pick; otherwise every plugin does, and none do while the mouse is off
		// the canvas.
		boolean sendOnlyToActive = _manager.sendPicksOnlyToActivePlugin();

		if (_manager.hasMouseFocus()) {
			for (Iterator<PluginID> it = _plugins.keySet().iterator(); it.hasNext();) {

				Plugin plugin = _plugins.get(it.next());
				if (!sendOnlyToActive) {
					plugin.shapePicked(label, xPosition, yPosition, point, vertexIndex);
				} else if (sendOnlyToActive) {
					if (isSelected(plugin.getInfo().getID())) {
						plugin.shapePicked(label, xPosition, yPosition, point, vertexIndex);
					}
				}
			}
		}

	}

	/**
	 * Set the total bounding box based on the bounding boxes of the plug-ins.
	 */
	public synchronized void setBoundingBox(PluginID pluginID, BoundingBox bbox) {

		// Overwrites a plugin's earlier box, so each plugin counts only with its latest box; the
		// merged total is then rebuilt and handed to the manager.
		if (_pluginBoundingBoxes.containsKey(pluginID)) {
			_pluginBoundingBoxes.replace(pluginID, bbox);
		} else {
			_pluginBoundingBoxes.put(pluginID, bbox);
		}
		BoundingBox current = getPluginBoundingBox();
		_manager.setPluginBoundingBox(current);

	}

	/**
	 * Synchronized on this manager, so commands sent through it run one at a time.
	 */
	public synchronized void runCommand(String command) {
		CommandCenter.runCommand(command);
	}

	public BoundingBox getPluginBoundingBox() {

		BoundingBox bounds = null;

		if (_pluginBoundingBoxes.size() == 0) {

			bounds = new BoundingBox();
			// Set it to a 0 area bounding box around the origin if
			// no plug-in bounding boxes are set.
			bounds.setLower(0.0d, 0.0d, 0.0d);
			bounds.setUpper(0.0d, 0.0d, 0.0d);

		} else {

			Enumeration<PluginID> keys = _pluginBoundingBoxes.keys();

			// Combine into a copy so the stored plug-in boxes stay unchanged
			bounds = new BoundingBox(_pluginBoundingBoxes.get(keys.nextElement()));

			// Each stored box widens the copy; for example, (0,0,0)-(1,1,1) and (-2,0,0)-(0,3,1)
			// give (-2,0,0)-(1,3,1), while no stored boxes at all give the zero-size box at the
			// origin above.
			while (keys.hasMoreElements()) {
				bounds.combine(_pluginBoundingBoxes.get(keys.nextElement()));
			}

		}

		return bounds;
	}

	public void setPluginPanel(IPluginPanel panel) {
		_pluginPanel = panel;
	}

	// class fields

	private static final FileFilter JAR_FILES_ONLY = new FileFilter() {

		// Accepts only existing files that are not directories and whose names end in ".jar" or
		// ".JAR"; a name such as "a.Jar" is rejected.
		public boolean accept(File f) {

			boolean acceptable = false;
			if (f.exists() && !f.isDirectory()) {

				if (f.getName().endsWith(".jar")) {
					acceptable = true;
				} else if (f.getName().endsWith(".JAR")) {
					acceptable = true;
				}

			}

			return acceptable;
		}
	};

	/**
	 * Add a loaded plugin to the plugin manager. Plugins without an id are
	 * ignored; a plugin whose id is already present is rejected with a
	 * DuplicatePluginException.
	 */
	public void add(Plugin plugin) throws DuplicatePluginException {

		PluginID id = plugin.getInfo().getID();
		if (id == null) {
			return;
		}
		// Reject duplicate plugins
		if (_plugins.containsKey(id)) {
			// Log plugin already exists
			LOGGER.warn("Skipping duplicate plugin: " + id);
			throw new DuplicatePluginException("A plugin with id \"" + id + "\" already exists");
		}

		LOGGER.info("Adding plugin: " + id);

		// The order vector and the map are updated together after the duplicate check, so the
		// display order holds each id at most once and matches the map's keys.
		_pluginDisplayOrder.add(id);
		_plugins.put(id, plugin);

	}

	public void installStandardPlugins() {
		// The built-in plug-ins beside the mandatory ones; one already present (for instance from
		// a plug-in jar) is skipped.
		Plugin[] standard = { new PickReportPlugin(this), new ShapeInformation(this), new VertexInformation(this) };
		// Each add has its own try, so a duplicate skips only that plugin and the rest are still
		// added.
		for (int i = 0; i < standard.length; i++) {
			try {
				add(standard[i]);
			} catch (DuplicatePluginException dpe) {
				LOGGER.warn(dpe.getMessage());
			}
		}
	}

	public void installPluginDirectoryPlugins(File pluginDir) {

		// A pluginDir with an empty name, or one that does not exist, is ignored without logging;
		// only a path that exists but is not a directory is reported.
		if (!pluginDir.getName().equals("")) {
			if (pluginDir.exists()) {
				if (pluginDir.isDirectory()) {
					File[] jarFiles = pluginDir.listFiles(JAR_FILES_ONLY);
					for (int i = 0; i < jarFiles.length; i++) {
						File jarFile = jarFiles[i];
						try {
							// Both scans run on each jar; an IOException from the ShapeViewer scan
							// skips the ShapeIO scan of that jar, and the loop moves on to the
							// next jar.
							installShapeViewerJarFilePlugins(jarFile);
							installShapeToolsIOJarFilePlugins(jarFile);
						} catch (FileNotFoundException fnfe) {
							LOGGER.error("Unable to find plug-ins jar file:" + jarFile + " Reason:" + fnfe.getLocalizedMessage());
						} catch (IOException ioe) {
							LOGGER.error("Unable to read plug-ins from jar file:" + jarFile + " Reason:" + ioe.getLocalizedMessage());
						}

					}

				} else {
					LOGGER.error("Any plug-ins in file: \"" + pluginDir + "\" were ignored, as it is not a directory.");
				}
			}
		}

	}

	public void installShapeViewerJarFilePlugins(File jarFile) throws FileNotFoundException, IOException {

		Class<?> classType = _pluginSuperclass;
		LOGGER.info("Searching file: " + jarFile + " for ShapeViewer and ShapeIO plugins.");

		// The scanner is given Plugin as the superclass; each class it returns is instantiated
		// below, except Plugin itself.
		PluginJarScanner scanner = new PluginJarScanner(classType, jarFile);

		Collection<?> pluginInstances = scanner.getClasses();

		Vector<Class> ignoreClasses = new Vector<Class>();
		ignoreClasses.add(Plugin.class);

		Iterator<?> pluginIterator = pluginInstances.iterator();
		while (pluginIterator.hasNext()) {

			Class pluginClass = (Class) pluginIterator.next();

			if (!ignoreClasses.contains(pluginClass)) {

				Object pluginManager = this;
				Object[] constructorArgs = { pluginManager };

				// Each failure below is caught for this class alone and logged, so one bad class
				// does not stop the rest of the jar from loading.
				try {
					Class constructorArgument = IPluginCallback.class;
					// A plugin class needs a public constructor taking an IPluginCallback; this
					// manager is passed in, and instances that are not Plugins are dropped.
					Constructor classConstructor = pluginClass.getConstructor(constructorArgument);
					Object newInstance = classConstructor.newInstance(constructorArgs);

					if (newInstance instanceof Plugin) {

						Plugin plugin = (Plugin) newInstance;
						// An id already loaded raises DuplicatePluginException, which is caught
						// below and skipped without logging here.
						add(plugin);
					}

				} catch (NoClassDefFoundError ncdfe) {
					// A plug-in with a missing class is skipped; the rest
					// still load.
					LOGGER.error("Class definition not found:: \"" + pluginClass.getCanonicalName() + "\". Reason: Plugin does not have required constructor.");
				} catch (AbstractMethodError ipe) {
					// A plug-in lacking a required method is skipped; the
					// rest still load.
					LOGGER.error("Skipped Plugin in class: \"" + pluginClass.getCanonicalName() + "\". Reason: Plugin does not have a required method.");
				} catch (InvocationTargetException ite) {
					String msg = "Plugin constructor of class: \"" + pluginClass.getCanonicalName() + "\" Threw InvocationTargetException. ";
					String reason = ite.getLocalizedMessage();
					// When the exception carries no message, the stack trace is printed and the
					// warning is logged without a reason.
					if (reason == null) {
						// No reason given; print the stack trace and continue.
						ite.printStackTrace();
					} else {
						msg += "Reason: " + reason;
					}
					LOGGER.warn(msg);
				} catch (NoSuchMethodException nsme) {
					LOGGER.warn("Cannot get plugin constructor of class: \"" + pluginClass.getCanonicalName() + " Reason:" + nsme.getLocalizedMessage());
				} catch (InstantiationException ie) {
					LOGGER.warn("Cannot instantiate plugin class \"" + pluginClass.getCanonicalName() + " Reason:" + ie.getLocalizedMessage());
				} catch (IllegalAccessException ie) {
					LOGGER.warn("IllegalAccess while instantiating plugin class \"" + pluginClass.getCanonicalName() + " Reason:" + ie.getLocalizedMessage());
				} catch (SecurityException ie) {
					LOGGER.warn("SecurityException while instantiating plugin class \"" + pluginClass.getCanonicalName() + " Reason:" + ie.getLocalizedMessage());
				} catch (ExceptionInInitializerError ie) {
					LOGGER.warn("InitializerException while instantiating plugin class \"" + pluginClass.getCanonicalName() + " Reason:" + ie.getLocalizedMessage());
				} catch (DuplicatePluginException dpe) {
					// Already have that plugin loaded. Skipping plug-in.
				}
			}
		}
	}

	public void installShapeToolsIOJarFilePlugins(File jarFile) throws FileNotFoundException, IOException {

		Vector<Class> ignoreClasses = new Vector<Class>();
		// The two base SPI implementation classes are listed as ignored, so only other SPI classes
		// in the jar are registered.
		ignoreClasses.add(ShapeReaderSpiImpl.class);
		ignoreClasses.add(ShapeWriterSpiImpl.class);

		// Uses whatever options setShapeIOOptions stored before this call.
		PluginJarResults results = ShapePluginIO.registerShapeReaderWriterSpiPlugins(jarFile, ignoreClasses, _shapeIOPluginOptions);

		Vector<String> errors = results.getErrorMessages();
		for (Iterator<String> it = errors.iterator(); it.hasNext();) {
			String err = it.next();
			LOGGER.error(err);
		}

		// The file chooser suffixes and the SPI refresh run even when no SPI was loaded or errors
		// were reported.
		_manager.setFileChooserSuffixes();
		_manager.spiChanged();

		Collection<?> loaded = results.getSpi();
		for (Iterator<?> it = loaded.iterator(); it.hasNext();) {
			Object o = it.next();
			LOGGER.info("Loaded ShapeIO Plugin: " + o.getClass().getName());
		}
	}

	public void installMandatoryPlugins() {
		// The version plugin's id becomes the startup id before the plugin is added.
		ShapeViewerVersionPlugin iconPlugin = new ShapeViewerVersionPlugin(this);

		// The version plugin is the one shown at startup
		_startupPluginId = iconPlugin.getInfo().getID();

		try {
			// All five adds share one try, so a DuplicatePluginException from one of them stops
			// the adds after it and is then ignored.
			add(iconPlugin);
			add(new AxesPlugin(this));
			add(new Histogram(this));
			add(new ShapeRangePlugin(this));
			add(new RenderedPixelSizePlugin(this));
		} catch (DuplicatePluginException dpe) {

		}

	}

	public ImageIcon getShapeToolsIcon() {
		return _manager.getShapeToolsIcon();
	}

	public SimpleUniverse getUniverse() {

		return _manager.getUniverse();
	}

	public boolean isSelected(PluginID id) {

		return _manager.isPluginSelected(id);
	}

	public Plugin[] getPlugins() {
		// The array has one slot per added plugin and is filled in map iteration order, not
		// display order.
		Plugin[] plugins = new Plugin[_plugins.size()];
		Iterator<PluginID> pluginIterator = _plugins.keySet().iterator();

		int pluginsIndex = 0;
		while (pluginIterator.hasNext()) {
			plugins[pluginsIndex++] = _plugins.get(pluginIterator.next());
		}
		return plugins;
	}

	private Preferences _getSavedPluginPreferences(PluginID id) {
		// init skips setPreferences when this returns null.
		return _manager.getPluginPreferences(id);

	}

}
