/*
 * Starts the shape viewer as a desktop program and holds the process-wide static state that its
 * abstract viewer subclasses share. startApplication sets log levels from the raw arguments, loads
 * bundled text and viewer properties, parses the declared options, and applies stored preferences
 * and then command-line overrides to one ShapeViewerOptions object. It then builds the
 * GeneralManager and the single J3DViewer and installs plugins. Finally it loads files, starts or
 * connects an RMI server, or saves an image and exits. Static Properties tables back the getText
 * and getProperty helpers, with user copies from the preference directory layered over the bundled
 * ones. Instance methods forward to the static viewer and managers, so startApplication has to run
 * before they are used.
 */
package edu.ucla.loni.ccb.shapeviewer;

import edu.ucla.loni.ccb.applications.AppContext;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ManyValuedCommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.shapeviewer.action.ClearViewerAction;
import edu.ucla.loni.ccb.shapeviewer.action.ConnectServerAction;
import edu.ucla.loni.ccb.shapeviewer.action.DoNothingAction;
import edu.ucla.loni.ccb.shapeviewer.action.ExitAction;
import edu.ucla.loni.ccb.shapeviewer.action.LoadDirectoryAction;
import edu.ucla.loni.ccb.shapeviewer.action.LoadShapeAction;
import edu.ucla.loni.ccb.shapeviewer.action.PreferencesMenuAction;
import edu.ucla.loni.ccb.shapeviewer.action.StartServerAction;
import edu.ucla.loni.ccb.shapeviewer.exceptions.NoSuchSourceException;
import edu.ucla.loni.ccb.shapeviewer.gui.AboutShapeViewer;
import edu.ucla.loni.ccb.shapeviewer.gui.CheckForUpdates;
import edu.ucla.loni.ccb.shapeviewer.gui.ExtrasMenuItem;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;
import edu.ucla.loni.ccb.shapeviewer.j3d.Java3DManager;
import edu.ucla.loni.ccb.shapeviewer.j3d.Java3dOptions;
import edu.ucla.loni.ccb.shapeviewer.j3d.Shape3DManager;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginManager;
import edu.ucla.loni.ccb.shapeviewer.preferences.PreferencesManager;
import edu.ucla.loni.ccb.shapeviewer.scene.InvalidSceneException;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public abstract class ShapeViewerApplet extends JApplet
{
	/**
	 * Used as the window title, in the usage line and in the -version output.
	 */
	public static final String NAME = "Shape Viewer";
	public static final String VERSION = "2.0.6b4";

	/**
	 * Cursor for typical interactions
	 */
	public static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();

	/**
	 * Cursor for longer interactions
	 */
	public static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	/**
	 * System property key whose value is the base of sViewerHome.
	 */
	private static final String USER_HOME = "user.home";

	/**
	 * Passed to the options as the viewer window icon in startApplication.
	 */
	public static final ImageIcon LONI_ICON = GUIUTIL.getIcon("LONIhead.jpg");

	public static final ImageIcon SHAPE_TOOLS_ICON = GUIUTIL.getIcon("STLogo1_small.jpg");

	/**
	 * Class logger, also the target of the logging stream created at startup.
	 */
	public static final Logger LOGGER = LoggerManager.getLogger(ShapeViewerApplet.class);

	/**
	 * Keys into sProps for RMI settings; startApplication copies the matching command-line values
	 * into sProps under these keys before a server is started or connected.
	 */
	public static final String RMI_LISTEN_PORT = "rmi_listen_port";
	public static final String RMI_EXPORT_PORT = "rmi_export_port";
	public static final String RMI_CODE_BASE = "rmi_code_base";
	public static final String RMI_CALLBACK_PORT = "rmi_callback_port";
	public static final String RMI_SERVER_NAME = "rmi_server_name";
	public static final String RMI_SERVER_PORT = "rmi_server_port";
	public static final String RMI_UPDATE_RATE = "rmi_update_rate";

	/**
     * boolean controlling how to obtain various files.  It is set to false
     * unless the -sandbox argument is given.
     */
	public static boolean sRunAsApplet = true;
	/**
	 * The user home directory plus the preferences directory name; it is set early in
	 * startApplication because the user property files and the log file live in it.
	 */
	public static String sViewerHome;
	/**
	 * Absolute path of the log file, set by setupPreferenceDirectory and handed to
	 * addFileAppender.
	 */
	public static String sViewerLogFilename;

	/**
	 * Classpath resources; the part of VIEWER_PROPERTIES after its last slash is also the file
	 * name of the user copy in sViewerHome.
	 */
	private static final String VIEWER_TEXT_PROPERTIES = "/resources/ShapeViewer_text.properties";
	private static final String VIEWER_PROPERTIES = "/resources/shapeViewerApplet.properties";

	// singleton
	protected static J3DViewer _viewerInstance;

	protected static ShapeManager _shapeManager;
	protected static Shape3DManager _shape3DManager;
	protected static Java3DManager _java3DManager;
	/**
	 * Built in startApplication from the preferences manager and options; it supplies the plugin
	 * manager and application info and is passed to each load action.
	 */
	protected static GeneralManager _generalManager;

	/**
	 * Viewer settings: bundled defaults first, then the user file on top, read through getProperty
	 * and written by saveUserProperties.
	 */
	private static Properties sProps = new Properties();
	/**
	 * Stays null unless setupPreferenceDirectory ran, and in that case saveUserProperties writes
	 * nothing.
	 */
	private static File sPropertyfile;
	/**
	 * UI text looked up by getText; user text from uitext.properties replaces bundled entries with
	 * the same key.
	 */
	private static Properties sTextProps = new Properties();
	private static LoggingOutputStream stream;
	/**
	 * Assigned first thing in startApplication; addFileAppender borrows its layout and the
	 * -console flag attaches it to the root logger.
	 */
	public static Appender CONSOLE_APPENDER;
	/**
	 * Built by _initCommandLineArguments and filled by parseArgumentsList; every wasParsed check
	 * depends on that order.
	 */
	private static ShapeToolsCommandLineArgumentList _cla;
	private static PluginManager _pluginManager;
	/**
	 * Shared Java3D settings: -nearClipPlane writes into it, and startApplication sets offscreen
	 * rendering before the options hand it to the viewer.
	 */
	private static Java3dOptions _j3dOptions = new Java3dOptions();

	/**
	 * Only subclasses create instances; the shared state they use is set up by the static
	 * startApplication.
	 */
	protected ShapeViewerApplet()
	{
		// nothing
	}

	//
	// application handling
	//
	public static void startApplication(String[] args)
	{
		// Pattern prints elapsed milliseconds, thread, level, logger name, nested context and
		// message.
		CONSOLE_APPENDER = new ConsoleAppender(new PatternLayout("%r [%t] %p %c %x - %m%n"));

		// Default logger level is INFO, DEBUG when "-debug" is given
		Level logLevel = Level.INFO;
		// -debug is found by scanning the raw array before parsing, so the chosen level is already
		// in force while the rest of startup runs.
		if (arrayContains(args, "-debug"))
		{
			logLevel = Level.DEBUG;
		}

		LoggerManager.setLevel(logLevel, true);

		// See if caller selected specific classes for debugging.
		// The next positional argument after "-debugClasses" will
		// be treated as the source of class names.
		int argIndex = indexOfString(args, "-debugClasses");
		// Example: for {"-debugClasses", "a.B,c.D"} the flag is at index 0, so "a.B,c.D" at index
		// 1 sets both loggers to DEBUG; if the flag is the last argument nothing changes.
		if (argIndex > -1)
		{
			argIndex = argIndex + 1;
			if (argIndex < args.length)
			{
				_setDebugLoggers(args[argIndex], Level.DEBUG);
			}
		}

		stream = new LoggingOutputStream(LOGGER, logLevel);
		// Built before loadViewerProperties and setupPreferenceDirectory, which both read files
		// under this directory.
		sViewerHome = System.getProperty(USER_HOME) + File.separator + Constants.PREFERENCES_DIRECTORY_NAME;
		LoggerManager.addNullRootLogger();

		// Bundled text is loaded before parsing so that -help can already print usage_text.
		loadViewerProperties();

		// save original streams for fatal errors.
		PrintStream originalErrorStream = System.err;
		// Kept because the preferences branch below sends System.out and System.err into log4j; a
		// fatal viewer error restores these so the message reaches the terminal.
		PrintStream originalOutStream = System.out;

		// The options must be declared before parseArgumentsList runs, and options are created
		// first so they hold defaults before preferences and flags change them.
		_initCommandLineArguments();
		// Create options up front and populate with defaults
		ShapeViewerOptions options = new ShapeViewerOptions(_j3dOptions);
		// Process command line arguments
		_cla.parseArgumentsList(args);
		// -twiki, -pipeline, -help and -version print their output and exit before any preference
		// directory, log file or window is created.
		processCommandLineArgumentsAndExit(args);

		// Set to false when command line flag is found
		options.setUseFilePreferences(!_cla.wasParsed("-noPreferences"));
		// Create preference file. It is a file in user home directory
		File preferenceFile = null;
		// preferenceFile stays null when -noPreferences was given, and the PreferencesManager is
		// then built with null.
		PreferencesManager preferences = null;
		options.setEnableSpecial(_cla.wasParsed("-special"));

		if (options.getUseFilePreferences()) // Ignore if user wants to disable its use
		{
			// Make sure directory exists before using
			setupPreferenceDirectory();

			// Same directory as sViewerHome, plus the preferences file name.
			preferenceFile = new File(System.getProperty("user.home") + System.getProperty("file.separator")
					+ Constants.PREFERENCES_DIRECTORY_NAME + System.getProperty("file.separator")
					+ Constants.PREFERENCES_FILE_NAME);

			// From here on, printing to System.err logs at ERROR and System.out at INFO on the
			// root logger, with autoflush, so output reaches the log file added by
			// setupPreferenceDirectory.
			System.setErr(new PrintStream(new LoggingOutputStream(Logger.getRootLogger(), Level.ERROR), true));
			System.setOut(new PrintStream(new LoggingOutputStream(Logger.getRootLogger(), Level.INFO), true));
		}

		try
		{
			// Stored preferences are copied into options; if the constructor throws, preferences
			// stays null, startup continues and GeneralManager receives null.
			preferences = new PreferencesManager(preferenceFile, options);

			preferences.setOptions();

		}
		catch (IOException ioe)
		{
			System.err.println("Unable to read preferences file: " + preferenceFile + " Reason:"
					+ ioe.getLocalizedMessage());
		}

		// Process command line arguments
		processCommandLineArguments(args, options);

		LOGGER.debug("ShapeViewer v.  " + VERSION + "\n");

		// Command-line flags were applied just after the preferences, so they override stored
		// values before the manager and viewer read the options.
		_generalManager = new GeneralManager(preferences, options);

		// On macOS the About, Preferences and Quit entries of the application menu are bound to
		// the viewer's own actions.
		if (AppContext.isMacintosh())
		{
			AppContext context = new AppContext();

			AboutShapeViewer about = new AboutShapeViewer();
			ExitAction quit = new ExitAction(getViewer());
			PreferencesMenuAction preferencesAction = new PreferencesMenuAction(_generalManager);

			context.setMacintoshApplicationMenuActions("ShapeViewer", about, preferencesAction, quit);
		}

		if (options.getCheckForUpdatesOnLaunch())
		{
			// run is invoked directly, so the update check happens on the startup thread before
			// the viewer is built.
			CheckForUpdates updates = new CheckForUpdates(_generalManager.getApplicationInfo());
			updates.run();
		}

		// Load Plugins
		_pluginManager = _generalManager.getPluginManager();
		// Plugins are installed in order: standard plugins, then the ShapeIO options, then jars
		// from the plugin directory.
		if (options.getEnablePlugins())
		{
			// Install standard plugins
			_pluginManager.installStandardPlugins();

			// Give options to ShapeIO plugins
			_pluginManager.setShapeIOOptions(options.getShapeIOPluginOptions());

			// Directory choice: the -pluginDirectory value, else "plugins" beside the application
			// jar, else "plugins" under the working directory; e.g. a jar in /opt/sv gives
			// /opt/sv/plugins.
			String pluginDirPath = options.getPluginDirectory();
			if (pluginDirPath == null)
			{
				File viewerJar = AppContext.getApplicationJarFile(ShapeViewerApplet.class);
				if (viewerJar != null)
				{
					pluginDirPath = viewerJar.getParent() + System.getProperty("file.separator") + "plugins";
				}
			}
			File pluginDir = new File((pluginDirPath == null) ? System.getProperty("user.dir")
					+ System.getProperty("file.separator") + "plugins" : pluginDirPath);
			if (pluginDir.exists())
			{
				LOGGER.info("Reading plug-ins from directory: " + pluginDirPath + "\n");
				_pluginManager.installPluginDirectoryPlugins(pluginDir);
			}
			String startupPluginID = options.getStartupPluginID();
			if (startupPluginID != null)
			{
				_pluginManager.setStartupID(startupPluginID);
			}
		}

		// Ask for confirmation before overwriting unless already configured
		String overwriteConfirm = System.getProperty("vfs.overwrite.confirm");
		// A value already supplied as a system property, such as -Dvfs.overwrite.confirm=false, is
		// left untouched.
		if (overwriteConfirm == null)
		{
			System.getProperties().put("vfs.overwrite.confirm", "true");
		}

		// Offscreen rendering follows save-scene-only, which -nogui already set during
		// processCommandLineArguments.
		_j3dOptions.setOffscreenRendering(options.getSaveSceneOnly());
		StringBuilder startupMessage = new StringBuilder();
		// The Java3D options and the window title and icon must be on the options before the
		// J3DViewer constructor reads them.
		options.setJava3DOptions(_j3dOptions);
		options.setWindowTitle(NAME).setIcon(LONI_ICON.getImage());
		try
		{
			// Any exception here, including from the proxy call below, restores the original
			// streams, prints the message and stack trace, and ends the process with status 1.
			_viewerInstance = new J3DViewer(options);

			startupMessage.append("Example Research Group ShapeViewer " + VERSION + "\n");

			ShapeViewerProxy.getApproval().toString();
		}
		catch (Exception e)
		{
			// Restore the original streams before reporting the fatal error
			System.setErr(originalErrorStream);
			System.setOut(originalOutStream);
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			System.exit(1);
		}

		// The startup message names the plugin directory only when it was set explicitly and
		// exists.
		if (options.getEnablePlugins() && options.getPluginDirectory() != null)
		{
			File pluginDir = new File(options.getPluginDirectory());
			if (pluginDir.exists())
			{
				startupMessage.append("Reading plug-ins from directory: " + pluginDir + "\n");
			}
		}

		// Initialize object that schedules shape loading
		if (_cla.wasParsed("-loadMilliseconds"))
		{
			CommandLineArgument millis = _cla.get("-loadMilliseconds");
			String shapeLoadMillisStr = millis.getStringValue();
			try
			{
				// Example: "30000" sets a 30 second shape load timeout; non-numeric text only adds
				// a note to the startup message and the timeout keeps its default.
				long shapeLoadMillis = Long.parseLong(shapeLoadMillisStr);
				LoadSchedular.setLoadShapeTimeout(shapeLoadMillis);
			}
			catch (NumberFormatException nfe)
			{
				startupMessage.append("Cannot parse argument:-loadMilliseconds\"" + shapeLoadMillisStr
						+ "\" as long.");
			}
		}

		// Load Shapes using concurrent threads if enabled.
		if (_cla.wasParsed("-loadSerial") || options.getLoadConcurrent() == false)
		{
			// Either -loadSerial or a false concurrent-loading option turns on serial loading;
			// otherwise the scheduler setting is not touched.
			LoadSchedular.setLoadShapeToolsConcurrent(false);
			startupMessage.append("Serial loading enabled.\n");
		}
		else
		{
			startupMessage.append("Concurrent loading enabled.\n");
		}

		// Load startup scene.
		if (options.getStartupScene() != null)
		{
			// URLs skip the existence check; a local path that does not exist is reported and the
			// scene is not loaded.
			String startupScene = options.getStartupScene();
			boolean loadScene = true;
			// Check if it is a file and if it exists.
			if (FileUtilities.isURL(startupScene) == false)
			{
				File existenceCheck = new File(startupScene);
				if (existenceCheck.exists() == false)
				{
					loadScene = false;
					System.err.println("Startup scene file not found: \"" + startupScene + "");
				}
			}
			if (loadScene)
			{
				try
				{
					_viewerInstance.addScene(options.getStartupScene(), options.getSceneFilePathSeparatorTranslation());
				}
				catch (InvalidSceneException ise)
				{
					System.err.println(ise.getLocalizedMessage());
				}
			}
		}

		// processCommandLineArguments clears sRunAsApplet unless -sandbox was given, so this block
		// runs for ordinary launches.
		if (!sRunAsApplet) // application
		{
			boolean needfit = true;
			boolean callback = true;
			boolean startserver = false;
			boolean connectserver = false;
			String connectClass = null;
			String outputfilename = null;

			try
			{
				// Default codebase; the -codebase flag below overwrites it because it is set
				// later.
				setProperty(ShapeViewerApplet.RMI_CODE_BASE, "http://codebase.example/~viewer/ShapeViewer.jar");

				if (_cla.wasParsed("-files"))
				{
					CommandLineArgument c = _cla.get("-files");
					// -files accepts any number of values; each one is copied in order.
					String[] files = new String[c.getNumParam()];
					for (int i = 0; i < files.length; i++)
					{
						files[i] = c.getStringValue(i);
					}
					LoadShapeAction loadAction = new LoadShapeAction("Unused", false, _generalManager);
					loadAction.readFileList(files);

					if (LOGGER.isDebugEnabled())
					{
						LOGGER.debug("-files: " + files.length + " files loaded ");
					}
				}

				if (_cla.wasParsed("-directory"))
				{
					String dirPath = _cla.getStringValue("-directory", 0);
					LoadDirectoryAction l = new LoadDirectoryAction("Unused", _generalManager, true, true, options);
					// Only the first value of -directory is used.
					l.loadDirectory(dirPath, options.getLoadUcfAsGrid(), true);
				}

				if (_cla.wasParsed("-filelist"))
				{
					LoadShapeAction loadAction = new LoadShapeAction("Unused", false, _generalManager);
					// The named file lists the shapes to load.
					loadAction.loadShapeFromList(_cla.getStringValue("-filelist", 0));
				}

				if (_cla.wasParsed("-out"))
				{
					// The output name is used further down only when save-scene-only is also on.
					outputfilename = _cla.getStringValue("-out", 0);
				}

				if (_cla.wasParsed("-nogui") == true)
				{
					options.setSaveSceneOnly(true);
				}

				// Server and connection flags are only recorded here; the server is started or
				// connected after loading finishes.
				if (_cla.wasParsed("-server"))
				{
					startserver = true;
				}

				if (_cla.wasParsed("-port"))
				{
					// Port, host, rate and codebase values are stored as strings in sProps under
					// the RMI_* keys.
					setProperty(ShapeViewerApplet.RMI_LISTEN_PORT, _cla.getStringValue("-port", 0));
				}
				if (_cla.wasParsed("-exportport"))
				{
					setProperty(ShapeViewerApplet.RMI_EXPORT_PORT, _cla.getStringValue("-exportport", 0));
				}
				if (_cla.wasParsed("-client"))
				{
					connectserver = true;
				}
				if (_cla.wasParsed("-host"))
				{
					setProperty(ShapeViewerApplet.RMI_SERVER_NAME, _cla.getStringValue("-host", 0));
				}
				if (_cla.wasParsed("-hostPort"))
				{
					setProperty(ShapeViewerApplet.RMI_SERVER_PORT, _cla.getStringValue("-hostPort", 0));
				}
				if (_cla.wasParsed("-callbackPort"))
				{
					setProperty(ShapeViewerApplet.RMI_CALLBACK_PORT, _cla.getStringValue("-callbackPort", 0));
				}
				if (_cla.wasParsed("-updateRate"))
				{
					setProperty(ShapeViewerApplet.RMI_UPDATE_RATE, _cla.getStringValue("-updateRate", 0));
				}
				if (_cla.wasParsed("-codebase"))
				{
					setProperty(ShapeViewerApplet.RMI_CODE_BASE, _cla.getStringValue("-codebase", 0));
				}
				if (_cla.wasParsed("-nocallback"))
				{
					callback = false;
				}
				if (_cla.wasParsed("-connectClass"))
				{
					connectClass = _cla.getStringValue("-connectClass", 0);
				}
				if (_cla.wasParsed("-title"))
				{
					_viewerInstance.setTitle(_cla.getStringValue("-title", 0));
				}
			}
			catch (Exception e)
			{
				// Any failure while handling these flags is logged and shown in a dialog with
				// usage text, and startup goes on with what was loaded so far.
				LOGGER.debug("Illegal Arguments\n\n" + getText("usage_text"), e);
				LOGGER.debug(e.getStackTrace());
				GUIUTIL.showMsg("Illegal Arguments\n\n" + getText("usage_text") + "\n\n" + e.getMessage());
			}

			// Called after all loads above so the rotation center and scale take the loaded shapes
			// into account.
			_viewerInstance.updateRotationCenterAndScale();

			// Example: -nogui -out scene.png -files a b loads both files, saves the image to
			// scene.png and then exits below.
			if (outputfilename != null && options.getSaveSceneOnly())
			{
				final String filename = outputfilename;

				_viewerInstance.setBackground(Color.GREEN);

				LOGGER.debug("Save image to " + filename);
				new ShapeViewerAppletClosure(_viewerInstance, filename).doAction();
			}

			try
			{
				// When both -server and -client are given, only the server is started.
				if (startserver)
				{
					StartServerAction.getInstance().startServer();
				}
				else if (connectserver)
				{
					LOGGER.debug("Using User Specified connectClass : " + connectClass);

					// The named class is loaded, created through its no-argument constructor and
					// cast to ConnectServerAction; each failure type is reported in a dialog and
					// logged.
					if (connectClass != null)
					{
						((ConnectServerAction) Class.forName(connectClass).newInstance()).connectServer(callback);
					}
					else
					{
						ConnectServerAction.getInstance().connectServer(callback);
					}
				}
			}
			catch (ClassNotFoundException e)
			{
				GUIUTIL.showMsg("ClassNotFound Error \n\n" + getText("usage_text") + "\n\n" + e.getMessage());
				LOGGER.debug("ClassNotFound Error \n\n" + getText("usage_text"), e);
			}
			catch (InstantiationException e)
			{
				GUIUTIL.showMsg("InstantiationException Error \n\n" + getText("usage_text") + "\n\n"
						+ e.getMessage());
				LOGGER.debug("InstantiationException Error \n\n" + getText("usage_text"), e);
			}
			catch (IllegalAccessException e)
			{
				GUIUTIL.showMsg("IllegalAccessException Error \n\n" + getText("usage_text") + "\n\n"
						+ e.getMessage());
				LOGGER.debug("IllegalAccessException Error \n\n" + getText("usage_text"), e);
			}
			catch (Exception e)
			{
				GUIUTIL.showMsg("Unknown Server Error \n\n" + getText("usage_text") + "\n\n" + e.getMessage());
				LOGGER.debug("Unknown Server Error \n\n" + getText("usage_text"), e);
			}
		}

		// In save-scene-only mode the process ends with status 0 and no window is shown.
		if (options.getSaveSceneOnly())
		{
			System.exit(0);
		}
		else
		{
			_pluginManager.update();
			// showGui is false when -hiddenGui was given, so the viewer starts hidden.
			_viewerInstance.setVisible(options.getShowGui());
			LOGGER.info(startupMessage.toString());
		}
	}

	/**
	 * setup directories/files in HOME directory to store viewer logs and favorites
	 */
	public static void setupPreferenceDirectory()
	{
		// setup the directory to store log file and other information
		File viewer_home = new File(sViewerHome);
		// Order matters: the directory must exist before the favorites file, user properties and
		// log file inside it are used.
		if (!viewer_home.exists())
		{
			viewer_home.mkdirs();
		}

		VFSBrowser.setFavoritesFilename(new File(viewer_home, "vfs_favorties").getAbsolutePath());
		sViewerLogFilename = new File(viewer_home, "shapeViewerApplet.log").getAbsolutePath();
		// User files are read after the bundled resources, so their keys replace the bundled
		// values.
		loadUserProps();
		sPropertyfile = new File(viewer_home, VIEWER_PROPERTIES.substring(VIEWER_PROPERTIES.lastIndexOf('/') + 1));

		// The appender truncates the log file, so each launch starts a fresh log.
		addFileAppender(sViewerLogFilename);
	}

	@Override
	public void setVisible(boolean visible)
	{
		_viewerInstance.setVisible(true);
	}

	/**
	 * Get the viewer's Frame.
	 *
	 * @return The applet frame object.
	 */
	public static JFrame getFrame()
	{
		// Null until startApplication has built the viewer.
		return _viewerInstance == null ? null : _viewerInstance.getViewerFrame();
	}

	public static String getText(String key)
	{
		// A missing key returns the key itself, e.g. "usage_text" when no text resource defines
		// it.
		return sTextProps.getProperty(key, key);
	}

	public static String getText(String key, Object[] args)
	{
		// The text is a MessageFormat pattern, so {0}, {1} and so on are replaced by args in
		// order.
		return MessageFormat.format(getText(key), args);
	}

	public static String getText(String key, Object arg)
	{
		return getText(key, new Object[] { arg });
	}

	public static void addFileAppender(String filename)
	{
		try
		{
			// Reuses the console layout; the third argument false opens the file for overwrite,
			// and an IOException is only logged.
			Logger.getRootLogger().addAppender(new FileAppender(CONSOLE_APPENDER.getLayout(), filename, false));
		}
		catch (IOException e1)
		{
			LOGGER.error(e1);
		}
	}

	public static void addConsoleAppender()
	{
		// Looked up by the console appender's name so that repeated calls attach it once.
		if (Logger.getRootLogger().getAppender(CONSOLE_APPENDER.getName()) == null)
		{
			Logger.getRootLogger().addAppender(CONSOLE_APPENDER);
		}
	}

	public static J3DViewer getViewer()
	{
		return _viewerInstance;
	}

	public abstract void updateRotationCenterAndScale();

	// viewer properties set by viewer commands (server.ViewerAttributeCommand)

	public abstract void setBackGroundColor(Color color);

	public abstract void showMessagePane(boolean show);

	public abstract void showControlPane(boolean show);

	public abstract void showPluginPane(boolean show);

	public abstract void setPerspectiveProjection(boolean perspective);

	public abstract void setDrawMode(DrawMode mode);

	public abstract void setDrawStartPoint(boolean draw);

	public abstract void setDrawEndPoint(boolean draw);

	/**
	 * Matrix length and layout are defined by the implementing subclass.
	 */
	public abstract void setTransform(float[] matrix);

	public abstract void setRotationTransform(float[] matrix);

	public abstract void setLightDirection(float[] xyz);

	public abstract void setViewDirection(float[] xyz);

	public abstract void setOrientation(float[] xyz);

	//
	// static methods
	//

	public static void usage()
	{
        // Prints the formatted option list from _cla, then the free-form usage_text.
        String firstLine = "Usage: java -jar program.jar [options] " + NAME;
        CommandLineFormatter fmt = new CommandLineUsageFormatter(firstLine, _cla, null);
        System.out.println(fmt.format());
        System.out.println(getText("usage_text"));
	}

	//
	// Private methods
	//

	private static void processCommandLineArguments(String[] args, ShapeViewerOptions options)
	{
		if (_cla.wasParsed("-console"))
		{
			// This is only when the user wants to print report to console
			addConsoleAppender();
		}

		if (_cla.wasParsed("-verbose"))
		{
			// The root level is set here on every run: DEBUG with -verbose, otherwise INFO.
			Logger.getRootLogger().setLevel(Level.DEBUG);
		}
		else
		{
			Logger.getRootLogger().setLevel(Level.INFO);
		}

		// Apache library loggers are limited to warnings.
		Logger.getLogger("org.apache").setLevel(Level.WARN);

		if (!_cla.wasParsed("-sandbox"))
		{
			// Clearing this flag enables the file, server and output handling in startApplication.
			sRunAsApplet = false;
		}

		if (_cla.wasParsed("-nogui") == true)
		{
			options.setSaveSceneOnly(true);
		}

		if (_cla.wasParsed("-hiddenGui"))
		{
			options.setShowGui(false);
		}

		if (_cla.wasParsed("-mini"))
		{
			options.setMiniWindow();
		}

		if (_cla.wasParsed("-noAdvancedMenu"))
		{
			options.setInstallAdvancedMenu(false);
		}

		if (_cla.wasParsed("-noExitJvmGui"))
		{
			options.setExitOnWindowClose(false);
		}

		if (_cla.wasParsed("-plugin"))
		{
			options.setEnablePlugins(true);
		}

		if (_cla.wasParsed("-pluginDirectory"))
		{
			options.setPluginDirectory(_cla.getStringValue("-pluginDirectory", 0));
		}

		if (_cla.wasParsed("-pluginID"))
		{
			options.setStartupPluginID(_cla.getStringValue("-pluginID", 0));
		}

		if (_cla.wasParsed("-shapeioPluginOptions"))
		{
			options.setShapeIOPluginOptions(_cla.getStringValue("-shapeioPluginOptions", 0));
		}

		//
		// how the shape is displayed
		//
		if (_cla.wasParsed("-points"))
		{
			// Render flags are checked in a fixed order, so the last matching one wins; -points
			// with -fill gives SURFACE_FILL.
			options.setRenderMode(DrawMode.POINTS);
		}

		if (_cla.wasParsed("-lines"))
		{
			options.setRenderMode(DrawMode.LINES);
		}

		if (_cla.wasParsed("-surface"))
		{
			options.setRenderMode(DrawMode.SURFACE);
		}

		if (_cla.wasParsed("-fill"))
		{
			options.setRenderMode(DrawMode.SURFACE_FILL);
		}

		// Set properties that affect Java3D rendering
		if (_cla.wasParsed("-nearClipPlane"))
		{
			// Written into the shared Java3D options, which reach the viewer through the options
			// object.
			_j3dOptions.setNearClipPlane(_cla.getFloat("-nearClipPlane", 0));
		}

		// -------------------------------------------------------
		//  Start up with a scene
		// -------------------------------------------------------
		if (_cla.wasParsed("-scene"))
		{
			options.setStartupScene(_cla.getStringValue("-scene", 0));
		}
	}

	/**
	 * Process command line arguments such as -help, which print text then the program exits.
	 */
	private static void processCommandLineArgumentsAndExit(String[] args)
	{
		// For scripting this application: the user can query
		// for information describing the options this command supports.
		if (_cla.wasParsed("-twiki"))
		{
			// Checked in this order and each exits with status 0, so -help -version prints only
			// the usage.
			ShapeToolsCommandLineArgumentList.writeTWikiDescriptor(_cla);
			System.exit(0);
		}

		if (_cla.wasParsed("-pipeline"))
		{
			ShapeToolsCommandLineArgumentList.writePipelineDescriptor(_cla);
			System.exit(0);
		}

		if (_cla.wasParsed("-help"))
		{
			usage();
			System.exit(0);
		}

		if (_cla.wasParsed("-version"))
		{
			System.out.println(NAME + " version " + VERSION);
			System.exit(0);
		}
	}

	public abstract String getIShapeFileName(IShape shape);

	//
	// abstract methods
	//

	public abstract void select(ShapeLabel selected);

	public abstract ShapeLabel getSelected();

	//
	// Initialize CommandLineArguments
	//

	private static void _initCommandLineArguments()
	{
		// Each entry gives the flag, a Boolean, the number of values it takes, a description and
		// the value type; wasParsed and getStringValue look entries up by the flag text.
		_cla = new ShapeToolsCommandLineArgumentList(NAME, NAME + " usage");
		// Add command line options here
		_cla.add(new CommandLineArgument("-help", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-version", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-console", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-sandbox", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-nogui", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-hiddenGui", Boolean.FALSE, 0,
				"Don't show the GUI on startup", Boolean.class));
		_cla.add(new CommandLineArgument("-mini", Boolean.FALSE, 0,
				"Start up with a small window", Boolean.class));
		_cla.add(new CommandLineArgument("-noAdvancedMenu", Boolean.FALSE, 0,
				"Omit the Advanced Menu", Boolean.class));
		_cla.add(new CommandLineArgument("-points", Boolean.FALSE, 0,
				"Start with point rendering enabled. ", Boolean.class));
		_cla.add(new CommandLineArgument("-lines", Boolean.FALSE, 0,
				"Start with line rendering enabled. ", Boolean.class));
		_cla.add(new CommandLineArgument("-surface", Boolean.FALSE, 0,
				"Start with surface rendering enabled. ", Boolean.class));
		_cla.add(new CommandLineArgument("-fill", Boolean.FALSE, 0,
				"Start with surface fill rendering enabled. ", Boolean.class));
		_cla.add(new CommandLineArgument("-noExitJvmGui", Boolean.FALSE, 0,
				"Don't exit the JVM if the applet window is closed.  ", Boolean.class));
		_cla.add(new CommandLineArgument("-noPreferences", Boolean.FALSE, 0,
				"Disables use of stored user preferences.", Boolean.class));
		_cla.add(new CommandLineArgument("-plugin", Boolean.FALSE, 0,
				"Enable Plugins", Boolean.class));
		_cla.add(new CommandLineArgument("-special", Boolean.FALSE, 0,
				"Enable special features.", Boolean.class));

		CommandLineArgument pluginDirArg = new CommandLineArgument("-pluginDirectory", Boolean.FALSE, 1,
				"Read plug-ins from Jar files in named directory.", String.class);
		pluginDirArg.setNotes(
				"Jar files names must end with \".jar\" and contain Java \".class\" files.");
		_cla.add(pluginDirArg);

		CommandLineArgument pluginIDArg = new CommandLineArgument("-pluginID", Boolean.FALSE, 1,
				"Plugin ID of plug-in to select on startup..", String.class);
		_cla.add(pluginIDArg);

		CommandLineArgument shapeioOptionArg = new CommandLineArgument("-shapeioPluginOptions", Boolean.FALSE, 1,
				"ShapeIO Plugin options", String.class);
		_cla.add(shapeioOptionArg);

		_cla.add(new CommandLineArgument("-directory", Boolean.FALSE, 1,
				"load all files in named directory.", String.class));
		_cla.add(new CommandLineArgument("-filelist", Boolean.FALSE, 1,
				"load all files listed in named file.", File.class));
		_cla.add(new CommandLineArgument("-scene", Boolean.FALSE, 1,
				"load saved scene from named file.", File.class));

		// Image file written in save-scene-only mode.
		_cla.add(new CommandLineArgument("-out", Boolean.FALSE, 1, ".", File.class));
		_cla.add(new CommandLineArgument("-server", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-port", Boolean.FALSE, 1, "", Integer.class));
		_cla.add(new CommandLineArgument("-exportport", Boolean.FALSE, 1, "", Integer.class));
		_cla.add(new CommandLineArgument("-client", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-host", Boolean.FALSE, 1,
				"Connect server to named host.", String.class));
		_cla.add(new CommandLineArgument("-hostPort", Boolean.FALSE, 1, "", Integer.class));
		_cla.add(new CommandLineArgument("-callbackPort", Boolean.FALSE, 1, "", Integer.class));
		_cla.add(new CommandLineArgument("-updateRate", Boolean.FALSE, 1, "", Integer.class));

		CommandLineArgument codeBaseArg = new CommandLineArgument("-codebase", Boolean.FALSE, 1,
				"Set RMI codebase",String.class);
		codeBaseArg.setNotes(
				"Default value is: http://codebase.example/~viewer/ShapeViewer.jar");

		_cla.add(codeBaseArg);
		_cla.add(new CommandLineArgument("-nocallback", Boolean.FALSE, 0, "", Boolean.class));
		_cla.add(new CommandLineArgument("-connectClass", Boolean.FALSE, 1, "Set Connection class.", String.class));
		_cla.add(new CommandLineArgument("-title", Boolean.FALSE, 1, "Set Application Title.", String.class));

		_cla.add(new CommandLineArgument("-nearClipPlane", Boolean.FALSE, 1,
				"Set location of physical eye clip plane.",
				Float.class));

		_cla.add(new CommandLineArgument("-loadSerial", Boolean.FALSE, 0,
				"Disable concurrent laoding of multiple files.", Boolean.class));
		_cla.add(new CommandLineArgument("-loadMilliseconds", Boolean.FALSE, 1,
				"Milliseconds allowed a shape load process. Default is 1 minute",
				Long.class));

		_cla.add(new CommandLineArgument("-debug", Boolean.FALSE, 0,
				"Enable debugging log messages.", Boolean.class));
		_cla.add(new CommandLineArgument("-debugClasses", Boolean.FALSE, 0,
				"Enable debugging in listed classes (comma delimited).",
				String.class));

		// Takes a variable number of values, read back through getNumParam and getStringValue(i).
		ManyValuedCommandLineArgument filesArg = new ManyValuedCommandLineArgument(
				"-files", Boolean.FALSE, Boolean.FALSE, "-files",
				"A list of shape files", File.class);

		_cla.add(filesArg);
	}

	public IShape addShape(String sourceStr) throws IOException
	{
		// Each addShape overload forwards to the single viewer instance.
		return _viewerInstance.addShape(sourceStr);
	}

	public IShape addShape(String sourceStr, LoadParameter loadParameter)
	{
		return _viewerInstance.addShape(sourceStr, loadParameter);
	}

	public IShape addShape(InputStream istream, LoadParameter loadParameter)
	{
		return _viewerInstance.addShape(istream, loadParameter);
	}

	public ShapeLabel[] getLabels()
	{
		// Label lookups forward to the shared shape manager.
		return _shapeManager.getLabels();
	}

	public String getSource(ShapeLabel label)
	{
		return _shapeManager.getSource(label);
	}

	public ShapeLabel getLabel(String source) throws NoSuchSourceException
	{
		return _shapeManager.getLabel(source);
	}

	/**
	 * Called from the browser when applet stops running. We do a complete termination of this program.
	 */
	@Override
	public void destroy()
	{
		// Shapes are cleared from both managers before stop runs and the frame is disposed.
		_shapeManager.clear();
		_shape3DManager.clear();
		stop();

		JFrame frame = getFrame();

		frame.dispose();
	}

	public abstract void remove(ShapeLabel label);

	public abstract void setRotationPoint(float[] point);

	public abstract float[] getRotationPoint();

	public void showWaitCursor()
	{
		// The cursor is not reset here; callers switch back to DEFAULT_CURSOR themselves.
		_viewerInstance.setCursor(WAIT_CURSOR);
	}

	public static void loadViewerProperties()
	{
		try
		{
			// see if there's a file
			String textPropertyFile = VIEWER_TEXT_PROPERTIES;
			// getResourceAsStream returns null for a missing resource, so an absent file is
			// skipped without error.
			InputStream stream = ShapeViewerApplet.class.getResourceAsStream(textPropertyFile);

			if (stream != null)
			{
				LOGGER.debug("Loading text properties from file \"" + textPropertyFile + "\"");
				// loadProperties closes the stream after reading.
				loadProperties(sTextProps, stream);
			}

			String appletProperties = VIEWER_PROPERTIES;
			stream = ShapeViewerApplet.class.getResourceAsStream(appletProperties);

			if (stream != null)
			{
				LOGGER.debug("Loading properties from jar applet file :" + appletProperties + "\"");
				loadProperties(sProps, stream);
			}
		}
		catch (Exception e)
		{
			LOGGER.info("FAILED: Loading default properties from jar file", e);
		}

	}

	/**
	 * Properties.load adds entries and replaces keys already present, so later loads override
	 * earlier ones.
	 */
	public static void loadProperties(Properties props, InputStream in)
	{
		try
		{
			props.load(in);
			in.close();
		}
		catch (IOException e)
		{
			LOGGER.error(e, e);
		}
	}

	public static void loadUserProps()
	{
		try
		{
			// Optional user text overrides kept in the preferences directory.
			File textfile = new File(sViewerHome, "uitext.properties");

			if (textfile.exists())
			{
				LOGGER.debug("Loading text properties from " + textfile.getAbsolutePath());

				loadProperties(sTextProps, new FileInputStream(textfile));
			}

			// Example: "/resources/shapeViewerApplet.properties" cut after its last slash gives
			// "shapeViewerApplet.properties" in sViewerHome.
			File file = new File(sViewerHome, VIEWER_PROPERTIES.substring(VIEWER_PROPERTIES.lastIndexOf('/') + 1));

			if (file.exists())
			{
				LOGGER.debug("Loading properties from " + file.getAbsolutePath());
				loadProperties(sProps, new FileInputStream(file));
			}
		}
		catch (Exception e)
		{
			LOGGER.error(e, e);
		}
	}

	public static boolean getBooleanProperty(String key)
	{
		String s = getProperty(key);
		// Only "true" in any letter case is true; a missing key or any other text is false.
		return s == null ? false : s.equalsIgnoreCase("true");
	}

	public static int getIntProperty(String key, int dvalue)
	{
		try
		{
			// A missing key yields null, and parseInt then throws, so the default is returned, as
			// it is for text such as "abc".
			return Integer.parseInt(getProperty(key));
		}
		catch (Exception e)
		{
			LOGGER.debug("Property \"" + key + "\" was not correct, " + dvalue + " be used");
			return dvalue;
		}
	}

	public static String getProperty(String key)
	{
		return getProperty(key, null);
	}

	public static String getProperty(String key, String defaultValue)
	{
		return sProps.getProperty(key, defaultValue);
	}

	public static Map getProperties()
	{
		// The live table is returned, so changes made through it alter sProps.
		return sProps;
	}

	public static void setProperty(String key, String value)
	{
		sProps.setProperty(key, value);
	}

	public static void saveSetting()
	{
		saveUserProperties();
	}

	public static void saveUserProperties()
	{
		try
		{
			// Null when setupPreferenceDirectory did not run, for example with -noPreferences.
			if (sPropertyfile == null)
			{
				// No user property file in use.
				return;
			}

			FileOutputStream fout = new FileOutputStream(sPropertyfile);
			// Writes the whole table, including bundled defaults and the RMI values set at
			// startup.
			sProps.store(fout, "ShapeViewer user modifiable properties");
			fout.close();
		}
		catch (IOException ex)
		{
			LOGGER.debug("save property failed", ex);
		}
	}

	public Collection<ExtrasMenuItem> getExtrasMenuItems()
	{
		// Two fixed entries: one action that does nothing and one that clears the viewer.
		ArrayList<ExtrasMenuItem> items = new ArrayList<ExtrasMenuItem>();
		items.add(new ExtrasMenuItem("Do Nothing", new DoNothingAction("No Action")));
		items.add(new ExtrasMenuItem("Clear Viewer", new ClearViewerAction("Clear Viewer Action")));
		return items;
	}

	/**
	 * Return TRUE if the supplied array Strings contains the supplied String.
	 */
	private static boolean arrayContains(String[] search, String searchFor)
	{
		// Case-sensitive linear scan that stops at the first match.
		boolean contains = false;
		for (String s : search)
		{
			if (s.equals(searchFor))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Return the index of the supplied string in the supplied array of strings.
	 * Return -1 if the supplied String is not found in the supplied array.
	 */
	private static int indexOfString(String[] search, String searchFor)
	{
		// Returns the position of the first match only.
		int index = -1;
		for (int i = 0; i < search.length; i++)
		{
			if (search[i].equals(searchFor))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * @param loggerClassesCSV Comma Separated Values (CSV) of classes
	 */
	private static void _setDebugLoggers(String loggerClassesCSV, Level loggerLevel)
	{
		// Parse out delimited class names.
		String[] classNames = loggerClassesCSV.split(",");
		// Names are split on commas without trimming, so "a.B, c.D" produces " c.D" with a leading
		// space.
		if (classNames.length > 0)
		{
			for (String className : classNames)
			{

				LoggerManager.setLoggerLevel(className, loggerLevel);
			}
		}
	}
}
