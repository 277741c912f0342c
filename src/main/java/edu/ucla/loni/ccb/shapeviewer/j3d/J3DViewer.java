/*
 * Puts a Java3D canvas, the control and plug-in panels, a message pane and the menus into a frame,
 * and keeps the scene graph the shapes live in. The constructor builds the universe and the graph:
 * the root holds background, lights, the mouse behaviours and _transRoot, which the behaviours
 * turn, scale and move; below it _centerGroup scales the shapes and moves the rotation point to
 * the origin, and it holds the shape and plug-in branches. Loading picks the first shape reader
 * that claims the data, wraps the model in a J3DShape, applies its load parameters and registers
 * it with the managers, the scene and the control panel. View methods rewrite _transRoot,
 * _centerGroup or the view platform transform. Log events of INFO and above are appended to the
 * message pane.
 */
package edu.ucla.loni.ccb.shapeviewer.j3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickIntersection;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapetools.colormap.ColorMapLabel;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapeviewer.DrawMode;
import edu.ucla.loni.ccb.shapeviewer.FileUtilities;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.LoadParameter;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerOptions;
import edu.ucla.loni.ccb.shapeviewer.gui.ControlAndPluginPanel_3;
import edu.ucla.loni.ccb.shapeviewer.gui.ControlPane;
import edu.ucla.loni.ccb.shapeviewer.gui.ControlPane_3;
import edu.ucla.loni.ccb.shapeviewer.gui.PluginPanel;
import edu.ucla.loni.ccb.shapeviewer.gui.ViewerMenuBar;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;
import edu.ucla.loni.ccb.shapeviewer.preferences.PreferenceDescription;
import edu.ucla.loni.ccb.shapeviewer.preferences.PreferenceDescriptionCollection;
import edu.ucla.loni.ccb.shapeviewer.preferences.PreferencesManager;
import edu.ucla.loni.ccb.shapeviewer.scene.InvalidSceneException;
import edu.ucla.loni.ccb.shapeviewer.scene.SceneData;
import edu.ucla.loni.ccb.shapeviewer.scene.SceneHelper;

/**
 * The shape viewer: a Java3D canvas showing the loaded shapes (mouse: left drag rotates, middle
 * drag zooms, right drag moves), the control panel and plug-in panel beside it, a message pane
 * below and the viewer menus, in a frame of its own. Shapes are read with the shape I/O plug-ins.
 */
public class J3DViewer extends ShapeViewerApplet
{
	private static final long serialVersionUID = 1L;

	public static final Logger LOGGER = Logger.getLogger(J3DViewer.class);

	/** Colour of a shape that has no colour of its own. */
	public static final Color SHAPE_DEFAULT_COLOR = new Color(230, 230, 230);

	/**
	 * Static, so it is shared by every viewer; the constructor and setDrawMode overwrite it.
	 */
	private static DrawMode sDefaultDrawMode = DrawMode.SURFACE_FILL;

	private final ShapeViewerOptions _options;
	private final JFrame _frame;
	private final Canvas3D _canvas;
	private final SimpleUniverse _universe;
	/**
	 * Root branch handed to the universe in _buildScene; picking searches from here.
	 */
	private final BranchGroup _sceneRoot = new BranchGroup();
	/**
	 * Target of the three mouse behaviours and of setTransform, setRotationTransform and
	 * setOrientation.
	 */
	private final TransformGroup _transRoot = new TransformGroup();
	/**
	 * Holds the scale and translation set by _fit that put the rotation point at the origin; being
	 * under _transRoot, mouse rotation turns about that point.
	 */
	private final TransformGroup _centerGroup = new TransformGroup();
	/**
	 * Each shape's group hangs here while visible; hiding detaches it.
	 */
	private final BranchGroup _shapeBranchRoot = new BranchGroup();
	private final BranchGroup _pluginRoot = new BranchGroup();
	private final Background _background = new Background(new Color3f(0f, 0f, 0f));
	private final DirectionalLight _light = new DirectionalLight(new Color3f(0.9f, 0.9f, 0.9f), new Vector3f(0f,
			0f, -1f));
	private final ControlPane_3 _controlPane;
	private final PluginPanel _pluginPanel;
	private final ControlAndPluginPanel_3 _userControls;
	private final JTextArea _messages = new JTextArea(5, 60);
	private final JScrollPane _messagePane = new JScrollPane(_messages);
	private final JLabel _status = new JLabel(" ");
	private final JLabel _serverStatus = new JLabel(" ");

	/**
	 * Rotation point in model coordinates; getRotationPoint returns this array itself, not a copy.
	 */
	private float[] _rotationPoint = { 0f, 0f, 0f };
	private DrawMode _drawMode;
	private boolean _drawStartPoint;
	private boolean _drawEndPoint;
	private boolean _pickPoints;
	/**
	 * Set by the canvas mouse listener while the pointer is over the canvas.
	 */
	private boolean _mouseFocus;
	/**
	 * Selection made through select or picking; getSelected falls back to the control panel when
	 * this is null.
	 */
	private ShapeLabel _selected;

	public J3DViewer(ShapeViewerOptions options)
	{
		_viewerInstance = this;
		_options = options;
		_drawMode = options.getRenderMode();
		// Shapes loaded later start in the mode given by the options.
		sDefaultDrawMode = _drawMode;
		_shapeManager = _generalManager.getShapeManager();
		_shape3DManager = _generalManager.getShape3DManager();

		GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
		Java3dOptions j3dOptions = options.getJava3DOptions();
		// Off-screen only when Java3D options exist and ask for it; without options the canvas is
		// on-screen.
		boolean offscreen = j3dOptions != null && j3dOptions.getOffscreenRendering();
		_canvas = new Canvas3D(config, offscreen);
		_universe = new SimpleUniverse(_canvas);
		// The nominal viewing transform sets the eye back so that about -1..1 fills the view; _fit
		// scales shapes to 1.2 units to match.
		_universe.getViewingPlatform().setNominalViewingTransform();
		// A near clip value of zero or less keeps Java3D's default front clip distance.
		if (j3dOptions != null && j3dOptions.getNearClipPlane() > 0)
		{
			_universe.getViewer().getView().setFrontClipDistance(j3dOptions.getNearClipPlane());
		}
		_java3DManager = new Java3DManager(_universe);
		// Needs _universe, so it follows its creation; it makes the scene graph live.
		_buildScene();

		_controlPane = new ControlPane_3(_generalManager);
		_pluginPanel = new PluginPanel();
		// The plug-in manager gets its panel here, before its init call at the end of the
		// constructor.
		_generalManager.getPluginManager().setPluginPanel(_pluginPanel);
		_userControls = new ControlAndPluginPanel_3(_controlPane, options.getShowControlPanel(), _pluginPanel, options
				.getShowPluginPanel(), true);

		_messages.setEditable(false);
		JPanel south = new JPanel(new BorderLayout());
		south.add(_messagePane, BorderLayout.CENTER);
		JPanel statusBar = new JPanel(new BorderLayout());
		statusBar.add(_status, BorderLayout.CENTER);
		statusBar.add(_serverStatus, BorderLayout.EAST);
		south.add(statusBar, BorderLayout.SOUTH);
		// A hidden message pane still receives the log lines and shows them when shown again.
		_messagePane.setVisible(options.getShowMessagePanel());
		// Attached to the root logger, so events from every logger reach the pane; each viewer
		// built adds one more appender.
		Logger.getRootLogger().addAppender(new MessageAppender());

		JPanel canvasPanel = new JPanel(new BorderLayout());
		canvasPanel.add(_canvas, BorderLayout.CENTER);
		canvasPanel.setMinimumSize(new Dimension(100, 100));
		_canvas.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				_mouseFocus = true;
			}

			public void mouseExited(MouseEvent e)
			{
				_mouseFocus = false;
			}

			// _pickPoints is read at click time, so setPickPoints takes effect at once.
			public void mouseClicked(MouseEvent e)
			{
				if (_pickPoints)
				{
					pick(e);
				}
			}
		});
		_pickPoints = options.getPicking();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(canvasPanel, BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(_userControls), BorderLayout.EAST);
		getContentPane().add(south, BorderLayout.SOUTH);

		_frame = new JFrame(options.getWindowTitle());
		if (options.getIcon() != null)
		{
			_frame.setIconImage(options.getIcon());
		}
		_frame.getContentPane().add(this);
		_frame.setJMenuBar(new ViewerMenuBar(this, _generalManager, options));
		_frame.setSize(options.getWindowWidth(), options.getWindowHeight());
		// Closing either ends the VM or only disposes the frame, as the options say.
		_frame.setDefaultCloseOperation(options.getExitOnWindowClose() ? JFrame.EXIT_ON_CLOSE
				: JFrame.DISPOSE_ON_CLOSE);
		_frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Runs before the frame is disposed or the VM exits, so the preferences are saved
				// either way.
				saveUserProperties();
			}
		});
		// Plug-ins start last, once panels and scene exist.
		_generalManager.getPluginManager().init();
	}

	private void _buildScene()
	{
		// One sphere of radius 1000 about the origin bounds background, lights and behaviours;
		// shapes scaled to about 1.2 units lie well inside it.
		BoundingSphere bounds = new BoundingSphere(new Point3d(), 1000.0);
		// Capabilities must be set before addBranchGraph makes the graph live, which is why all of
		// them are set here.
		_sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		_background.setCapability(Background.ALLOW_COLOR_WRITE);
		_background.setApplicationBounds(bounds);
		_sceneRoot.addChild(_background);
		AmbientLight ambient = new AmbientLight(new Color3f(0.3f, 0.3f, 0.3f));
		ambient.setInfluencingBounds(bounds);
		_sceneRoot.addChild(ambient);
		// Lets setLightDirection turn the light after the graph is live.
		_light.setCapability(DirectionalLight.ALLOW_DIRECTION_WRITE);
		_light.setInfluencingBounds(bounds);
		_sceneRoot.addChild(_light);

		// Transform read and write are needed by the mouse behaviours and by the view methods on
		// the live graph.
		_transRoot.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		_transRoot.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		_centerGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		_centerGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		_centerGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		// Children read, write and extend allow shapes and plug-in branches to be added and
		// removed after the graph is live.
		_shapeBranchRoot.setCapability(Group.ALLOW_CHILDREN_READ);
		_shapeBranchRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
		_shapeBranchRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		_pluginRoot.setCapability(Group.ALLOW_CHILDREN_READ);
		_pluginRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
		_pluginRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);

		// All three behaviours drive the same _transRoot, so a mouse drag and setTransform or
		// setOrientation overwrite each other's results.
		MouseRotate rotate = new MouseRotate(_transRoot);
		rotate.setSchedulingBounds(bounds);
		MouseZoom zoom = new MouseZoom(_transRoot);
		zoom.setSchedulingBounds(bounds);
		MouseTranslate translate = new MouseTranslate(_transRoot);
		translate.setSchedulingBounds(bounds);
		_sceneRoot.addChild(rotate);
		_sceneRoot.addChild(zoom);
		_sceneRoot.addChild(translate);

		// Resulting order: a model point p is drawn at trans * scale * (p - rotation point).
		_centerGroup.addChild(_shapeBranchRoot);
		_centerGroup.addChild(_pluginRoot);
		_transRoot.addChild(_centerGroup);
		_sceneRoot.addChild(_transRoot);
		_universe.addBranchGraph(_sceneRoot);
	}

	/**
	 * @return the draw mode new shapes start with
	 */
	public static DrawMode getDefaultDrawMode()
	{
		return sDefaultDrawMode;
	}

	// --- frame and panes

	public JFrame getViewerFrame()
	{
		return _frame;
	}

	public void setTitle(String title)
	{
		_frame.setTitle(title);
	}

	public void setVisible(boolean visible)
	{
		_frame.setVisible(visible);
	}

	public GeneralManager getGeneralManager()
	{
		return _generalManager;
	}

	public int getOptionsWidth()
	{
		return _options.getWindowWidth();
	}

	public int getOptionsHeight()
	{
		return _options.getWindowHeight();
	}

	public Canvas3D getCanvas()
	{
		return _canvas;
	}

	public SimpleUniverse getUniverse()
	{
		return _universe;
	}

	public View getView()
	{
		return _universe.getViewer().getView();
	}

	public ControlPane getControlPane()
	{
		return _controlPane;
	}

	public PluginID getSelectedPlugin()
	{
		return _userControls.getSelectedPlugin();
	}

	public boolean hasMouseFocus()
	{
		return _mouseFocus;
	}

	public void setStatus(String status)
	{
		_status.setText(status);
	}

	public void setServerStatus(String status)
	{
		_serverStatus.setText(status);
	}

	public void showControlPane(boolean show)
	{
		_userControls.setControlsVisible(show);
		_frame.validate();
	}

	public void showPluginPane(boolean show)
	{
		_userControls.setPluginsVisible(show);
		_frame.validate();
	}

	public void showMessagePane(boolean show)
	{
		_messagePane.setVisible(show);
		_frame.validate();
	}

	/**
	 * Edits the viewer preferences: one field per preference description (a check box, a choice
	 * or a text), filled from the stored preferences or the defaults; OK stores the values, which
	 * the preferences manager writes to the preferences file. Most take effect at the next start.
	 */
	public void showPreferences(PreferencesManager preferences)
	{
		// A null manager or missing viewer preferences means preferences are off; the user only
		// gets a notice.
		java.util.prefs.Preferences stored = (preferences == null) ? null : preferences.getViewerPreferences();
		if (stored == null)
		{
			javax.swing.JOptionPane.showMessageDialog(_frame, "Preferences are not in use (-noPreferences).",
					"Preferences", javax.swing.JOptionPane.PLAIN_MESSAGE);
			return;
		}
		PreferenceDescriptionCollection descriptions = preferences.getViewerPreferenceDescriptions();
		// Zero rows lets the grid grow one row per title-and-field pair.
		JPanel panel = new JPanel(new java.awt.GridLayout(0, 2, 4, 2));
		// Keeps description order; a duplicate key leaves only its last field to be saved.
		java.util.Map<String, java.awt.Component> fields = new java.util.LinkedHashMap<String, java.awt.Component>();
		for (Iterator<PreferenceDescription> it = descriptions.values().iterator(); it.hasNext();)
		{
			PreferenceDescription d = it.next();
			Object dflt = d.getDefaultValue();
			// Uses the stored value, else the default's text, else an empty string.
			String value = stored.get(d.getKey(), dflt == null ? "" : dflt.toString());
			java.awt.Component field;
			if (d.getType() == Boolean.class)
			{
				// Boolean.valueOf checks the box only for "true" in any letter case.
				field = new javax.swing.JCheckBox("", Boolean.valueOf(value).booleanValue());
			}
			else if (d.getChoices() != null)
			{
				javax.swing.JComboBox choice = new javax.swing.JComboBox(d.getChoices());
				// A stored value that is not among the choices leaves the combo box on its first
				// choice.
				choice.setSelectedItem(value);
				field = choice;
			}
			else
			{
				field = new javax.swing.JTextField(value, 20);
			}
			((javax.swing.JComponent) field).setToolTipText(d.getNotes());
			JLabel title = new JLabel(d.getTitle());
			title.setToolTipText(d.getNotes());
			panel.add(title);
			panel.add(field);
			fields.put(d.getKey(), field);
		}
		int choice = javax.swing.JOptionPane.showConfirmDialog(_frame, new JScrollPane(panel), "Preferences",
				javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE);
		// Cancel or closing the dialog writes nothing.
		if (choice != javax.swing.JOptionPane.OK_OPTION)
		{
			return;
		}
		for (Iterator<java.util.Map.Entry<String, java.awt.Component>> it = fields.entrySet().iterator(); it.hasNext();)
		{
			java.util.Map.Entry<String, java.awt.Component> e = it.next();
			java.awt.Component field = e.getValue();
			// Written back as text: "true" or "false" for check boxes, the chosen item's text for
			// choices, else the field text.
			String value = (field instanceof javax.swing.JCheckBox) ? String.valueOf(((javax.swing.JCheckBox) field)
					.isSelected()) : (field instanceof javax.swing.JComboBox) ? String
					.valueOf(((javax.swing.JComboBox) field).getSelectedItem()) : ((javax.swing.JTextField) field)
					.getText();
			stored.put(e.getKey(), value);
		}
	}

	// --- loading

	/**
	 * Reads a shape from a file path or URL with the first shape reader that claims it.
	 */
	public static Shape readShape(String source) throws IOException
	{
		// A string that looks like a URL is opened as one; a malformed URL fails with an
		// IOException.
		Object input = FileUtilities.isURL(source) ? (Object) new java.net.URL(source) : new File(source);
		return readShape(ShapeIO.getDataReader(input), source);
	}

	private static Shape readShape(DataReader dataReader, String source) throws IOException
	{
		if (dataReader == null)
		{
			throw new IOException("Cannot read " + source);
		}
		// Only the first reader is used even when several claim the data.
		Iterator<ShapeReader> readers = ShapePluginIO.getShapeReaders(dataReader);
		if (!readers.hasNext())
		{
			throw new IOException("No shape reader for " + source);
		}
		ShapeReader reader = readers.next();
		reader.setInput(dataReader, false);
		return reader.getShape();
	}

	/**
	 * This form passes read errors on; the forms with a LoadParameter log them and return null.
	 */
	public IShape addShape(String source) throws IOException
	{
		return addShape(readShape(source), new LoadParameter(source, null));
	}

	public IShape addShape(String source, LoadParameter loadParameter)
	{
		try
		{
			return addShape(readShape(source), loadParameter);
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot load shape " + source + ": " + e.getLocalizedMessage());
			return null;
		}
	}

	public IShape addShape(InputStream stream, LoadParameter loadParameter)
	{
		try
		{
			String source = loadParameter.getSource();
			Shape shape;
			// Only an existing local file is read by name; URLs, null sources and missing files
			// are read from the stream.
			if (source != null && !FileUtilities.isURL(source) && new File(source).isFile())
			{
				// a local file is read by name, so that readers can tell its format by its suffix
				stream.close();
				shape = readShape(source);
			}
			else
			{
				shape = readShape(ShapeIO.getDataReader(stream), source);
			}
			return addShape(shape, loadParameter);
		}
		catch (IOException e)
		{
			// The source may be null, which then shows in the message.
			LOGGER.error("Cannot load shape " + loadParameter.getSource() + ": " + e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Shows a shape model: makes its Java3D shape, applies the load parameters (colour, colour
	 * maps per attribute, colouring attribute) and lists it in the control panel.
	 */
	public synchronized IShape addShape(Shape shape, LoadParameter loadParameter)
	{
		J3DShape j3dShape = new J3DShape(shape, loadParameter);
		// a shape showing the colours its file brings has the default colour (see
		// ShapeGeometrySource.updateColors); its geometry source keeps those colours
		if (loadParameter.mColor != null && !SHAPE_DEFAULT_COLOR.equals(loadParameter.mColor))
		{
			j3dShape.setColor(loadParameter.mColor);
		}
		// Colour map names the control panel does not know are skipped; the attribute named by
		// mAttribute becomes the current one, and with no match the shape keeps its own choice.
		for (Iterator<?> it = j3dShape.getAttributes().iterator(); it.hasNext();)
		{
			ShapeAttribute att = (ShapeAttribute) it.next();
			// mAttrMap must not be null.
			String mapName = loadParameter.mAttrMap.get(att.getName());
			if (mapName != null)
			{
				IColorMap map = _controlPane.getColorMap(mapName);
				if (map != null)
				{
					att.setColorMap(map);
				}
			}
			if (att.getName().equals(loadParameter.mAttribute))
			{
				j3dShape.setCurrentAttributes(att);
			}
		}
		String source = loadParameter.getSource();
		// The shape is registered with both managers before its group joins the live scene and the
		// control panel lists it; synchronized with initialize and remove so these do not
		// interleave.
		_shapeManager.add(j3dShape, source);
		_shape3DManager.add(j3dShape);
		_shapeBranchRoot.addChild(j3dShape.getGroup());
		_controlPane.addItem(j3dShape);
		return j3dShape;
	}

	/**
	 * Loads a scene file: its colour maps, its shapes and, with the view, its transform and
	 * rotation point.
	 */
	public void addScene(String sceneFile, boolean translateFilePathSeparators) throws InvalidSceneException
	{
		SceneHelper helper = new SceneHelper(translateFilePathSeparators);
		try
		{
			// Relative paths resolve against the working directory before VFS turns them into file
			// objects.
			FileObject file = FileUtilities.isURL(sceneFile) ? VFS.getManager().resolveFile(sceneFile) : VFS
					.getManager().toFileObject(new File(sceneFile).getAbsoluteFile());
			helper.readScene(file);
		}
		catch (IOException e)
		{
			throw new InvalidSceneException("Cannot read scene " + sceneFile, e);
		}
		SceneData scene = helper.getScene();
		IColorMap[] maps = scene.getColorMaps();
		// Null maps are tolerated; a map whose name is already known is kept, and a
		// ColorMapException is only logged so the rest still loads.
		for (int i = 0; maps != null && i < maps.length; i++)
		{
			ColorMapLabel label = new ColorMapLabel(maps[i].getName());
			try
			{
				if (!_generalManager.getColorMapManager().hasMap(label))
				{
					_generalManager.getColorMapManager().add(label, maps[i]);
				}
			}
			catch (ColorMapException e)
			{
				LOGGER.warn(e.getLocalizedMessage());
			}
		}
		// A shape that fails to load is logged by addShape and skipped.
		for (int i = 0; i < scene.getNumShapes(); i++)
		{
			addShape(scene.getInputStream(i), scene.getLoadParameter(i));
		}
		// Centring runs before sceneLoaded, so what sceneLoaded sets afterwards is not overwritten
		// by it.
		updateRotationCenterAndScale();
		helper.sceneLoaded(this, true);
	}

	public IShape[] getLoadedShapes()
	{
		return _shapeManager.getIShapes();
	}

	public IShape getShape(ShapeLabel label)
	{
		return _shapeManager.getIShape(label);
	}

	public String getIShapeFileName(IShape shape)
	{
		return shape.getFilename();
	}

	/**
	 * Takes every shape out of the viewer.
	 */
	public synchronized void initialize()
	{
		// Resets the rotation point to the origin and the centring to identity; _transRoot keeps
		// its mouse transform.
		_shape3DManager.clear();
		_shapeManager.clear();
		_controlPane.clear();
		_selected = null;
		_rotationPoint = new float[] { 0f, 0f, 0f };
		_centerGroup.setTransform(new Transform3D());
	}

	public synchronized void remove(ShapeLabel label)
	{
		// An unknown label changes nothing; the shape manager drops the label last, after the
		// control panel and the 3D manager.
		IShape shape = _shapeManager.getIShape(label);
		if (shape != null)
		{
			_controlPane.removeShape(shape);
			if (shape instanceof J3DShape)
			{
				_shape3DManager.remove((J3DShape) shape);
			}
			_shapeManager.remove(label);
		}
	}

	public void setIShapeVisible(IShape shape, boolean visible)
	{
		if (shape instanceof J3DShape)
		{
			J3DShape j3dShape = (J3DShape) shape;
			// Returning on an unchanged state keeps a group from being added twice, which Java3D
			// rejects for a node that already has a parent.
			if (j3dShape.mVisible == visible)
			{
				return;
			}
			j3dShape.mVisible = visible;
			// Only a BranchGroup can be detached, hence the cast.
			BranchGroup group = (BranchGroup) j3dShape.getGroup();
			if (visible)
			{
				_shapeBranchRoot.addChild(group);
			}
			else
			{
				group.detach();
			}
		}
	}

	public void select(ShapeLabel selected)
	{
		_selected = selected;
		_controlPane.setSelectedItem(selected);
	}

	public ShapeLabel getSelected()
	{
		// An explicit selection wins over the control panel's.
		return (_selected != null) ? _selected : _controlPane.getSelectedItemLabel();
	}

	public void addPluginBranch(BranchGroup scene)
	{
		// Plug-in geometry sits under _centerGroup, so it shares the centring and the mouse
		// transform with the shapes.
		_pluginRoot.addChild(scene);
	}

	// --- view

	public TransformGroup getTransRoot()
	{
		return _transRoot;
	}

	public Group getShapeBranchRoot()
	{
		return _shapeBranchRoot;
	}

	public Transform3D getCenteringTransform()
	{
		// Returns a copy of the centring transform.
		Transform3D t = new Transform3D();
		_centerGroup.getTransform(t);
		return t;
	}

	public float[] getRotationPoint()
	{
		return _rotationPoint;
	}

	public void setRotationPoint(float[] point)
	{
		// Stores the array itself and does not refit; rotationPointChanged applies it.
		_rotationPoint = point;
	}

	public boolean isOrigin(float[] point)
	{
		// Null counts as the origin; the test compares exact float zeros.
		return point == null || (point[0] == 0f && point[1] == 0f && point[2] == 0f);
	}

	/**
	 * Centres the view on the rotation point and tells the shapes it changed.
	 */
	public void rotationPointChanged()
	{
		// With null, _fit recomputes the box from the visible shapes before each shape is told.
		_fit(null);
		IShape[] shapes = getLoadedShapes();
		for (int i = 0; i < shapes.length; i++)
		{
			shapes[i].rotationPointChanged();
		}
	}

	/**
	 * @return the bounds of the visible shapes, or null when none is shown
	 */
	public BoundingBox getShapesBoundingBox()
	{
		IShape[] shapes = getLoadedShapes();
		BoundingBox box = null;
		for (int i = 0; i < shapes.length; i++)
		{
			if (!shapes[i].isVisible())
			{
				continue;
			}
			// Each range holds {min, max}; shapes with x in [0, 2] and [1, 5] combine to [0, 5].
			float[] x = shapes[i].getXrange(), y = shapes[i].getYrange(), z = shapes[i].getZrange();
			BoundingBox b = new BoundingBox(new Point3d(x[0], y[0], z[0]), new Point3d(x[1], y[1], z[1]));
			if (box == null)
			{
				box = b;
			}
			else
			{
				box.combine(b);
			}
		}
		return box;
	}

	/**
	 * Makes the centre of the shapes the rotation point and scales them to fill the view.
	 */
	public void updateRotationCenterAndScale()
	{
		BoundingBox box = getShapesBoundingBox();
		if (box == null)
		{
			return;
		}
		Point3d lower = new Point3d(), upper = new Point3d();
		box.getLower(lower);
		box.getUpper(upper);
		// Box centre per axis: x from 0 to 10 gives 5.
		_rotationPoint = new float[] { (float) (lower.x + upper.x) / 2, (float) (lower.y + upper.y) / 2,
				(float) (lower.z + upper.z) / 2 };
		// The mouse transform goes back to identity, so the new centre is shown unrotated.
		_transRoot.setTransform(new Transform3D());
		// the shapes place their local transforms about the new rotation point
		rotationPointChanged();
	}

	private void _fit(BoundingBox box)
	{
		if (box == null)
		{
			box = getShapesBoundingBox();
		}
		double size = 1;
		if (box != null)
		{
			Point3d lower = new Point3d(), upper = new Point3d();
			box.getLower(lower);
			box.getUpper(upper);
			// The largest edge sets the scale, so the shape fits on every axis.
			size = Math.max(upper.x - lower.x, Math.max(upper.y - lower.y, upper.z - lower.z));
		}
		Transform3D t = new Transform3D();
		// Largest edge 60 gives 1.2 / 60 = 0.02, so the shapes span 1.2 units; no shapes or a
		// zero-size box keep scale 1.
		t.setScale(size > 0 ? 1.2 / size : 1);
		Transform3D center = new Transform3D();
		center.setTranslation(new Vector3d(-_rotationPoint[0], -_rotationPoint[1], -_rotationPoint[2]));
		// The translation is applied before the scale: points move by minus the rotation point,
		// then shrink about the origin.
		t.mul(center);
		_centerGroup.setTransform(t);
	}

	public void setTransform(float[] matrix)
	{
		// Sixteen floats are a 4x4 matrix in row order; any other length resets the transform to
		// identity.
		_transRoot.setTransform(matrix.length == 16 ? new Transform3D(matrix) : new Transform3D());
	}

	public void setRotationTransform(float[] matrix)
	{
		// Keeps the current translation and replaces the rest with the given matrix, which must
		// hold 16 floats.
		Transform3D current = new Transform3D();
		_transRoot.getTransform(current);
		Vector3d translation = new Vector3d();
		current.get(translation);
		Transform3D t = new Transform3D(matrix);
		t.setTranslation(translation);
		_transRoot.setTransform(t);
	}

	/**
	 * Turns the shapes by the given angles (degrees) about x, y and z.
	 */
	public void setOrientation(float[] xyz)
	{
		// Composed as Rx * Ry * Rz, so a point is turned about z first, then y, then x; this
		// replaces the whole transform, translation and zoom included.
		Transform3D t = new Transform3D();
		Transform3D r = new Transform3D();
		r.rotX(Math.toRadians(xyz[0]));
		t.mul(r);
		r.rotY(Math.toRadians(xyz[1]));
		t.mul(r);
		r.rotZ(Math.toRadians(xyz[2]));
		t.mul(r);
		_transRoot.setTransform(t);
	}

	/**
	 * Looks at the shapes along the given direction (the eye sits at -xyz from the centre).
	 */
	public void setViewDirection(float[] xyz)
	{
		Vector3d from = new Vector3d(-xyz[0], -xyz[1], -xyz[2]);
		// A zero direction leaves the view unchanged.
		if (from.length() == 0)
		{
			return;
		}
		from.normalize();
		// Near the y axis, a y up vector would be almost parallel to the view direction, so z
		// serves as up instead.
		Vector3d up = Math.abs(from.y) > 0.9 ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0);
		Transform3D look = new Transform3D();
		// 2.41 is about the eye distance of the nominal viewing transform; direction (0, 0, -1)
		// puts the eye at (0, 0, 2.41), the default view.
		from.scale(2.41);
		look.lookAt(new Point3d(from), new Point3d(), up);
		// lookAt builds a world-to-eye matrix, while the view platform needs eye-to-world, hence
		// the inversion.
		look.invert();
		_universe.getViewingPlatform().getViewPlatformTransform().setTransform(look);
	}

	public void setLightDirection(float[] xyz)
	{
		// The array needs at least three floats.
		_light.setDirection(new Vector3f(xyz));
	}

	public void setPerspectiveProjection(boolean perspective)
	{
		getView().setProjectionPolicy(perspective ? View.PERSPECTIVE_PROJECTION : View.PARALLEL_PROJECTION);
	}

	public Color getBackGroundColor()
	{
		Color3f c = new Color3f();
		_background.getColor(c);
		return c.get();
	}

	public void setBackGroundColor(Color color)
	{
		// The alpha of the given colour is dropped.
		_background.setColor(new Color3f(color));
	}

	// --- drawing

	public DrawMode getDrawMode()
	{
		return _drawMode;
	}

	/**
	 * Draws every shape, and shapes loaded later, in the given mode.
	 */
	public void setDrawMode(DrawMode mode)
	{
		_drawMode = mode;
		// The static default changes too, so shapes loaded later use the new mode.
		sDefaultDrawMode = mode;
		IShape[] shapes = getLoadedShapes();
		for (int i = 0; i < shapes.length; i++)
		{
			shapes[i].setDrawMode(mode);
		}
		_controlPane.updateGUI();
	}

	public boolean isDrawStartPoint()
	{
		return _drawStartPoint;
	}

	public void setDrawStartPoint(boolean draw)
	{
		_drawStartPoint = draw;
		IShape[] shapes = getLoadedShapes();
		for (int i = 0; i < shapes.length; i++)
		{
			// Only shapes drawn as lines get the markers; the flag is kept, but a shape switched
			// to lines later is not updated here.
			shapes[i].setDrawStartPoint(draw && shapes[i].getDrawMode() == DrawMode.LINES);
		}
	}

	public boolean isDrawEndPoint()
	{
		return _drawEndPoint;
	}

	public void setDrawEndPoint(boolean draw)
	{
		_drawEndPoint = draw;
		IShape[] shapes = getLoadedShapes();
		for (int i = 0; i < shapes.length; i++)
		{
			shapes[i].setDrawEndPoint(draw && shapes[i].getDrawMode() == DrawMode.LINES);
		}
	}

	public void setPickPoints(boolean pick)
	{
		_pickPoints = pick;
	}

	public boolean isPickPoints()
	{
		return _pickPoints;
	}

	/**
	 * Picks the shape under the mouse: selects it and reports the picked point and its nearest
	 * vertex to the plug-ins.
	 *
	 * @return the pick, or null when the mouse is over no shape
	 */
	public PickResult pick(MouseEvent e)
	{
		// Searches from the scene root, so plug-in geometry can be hit; when the closest hit is
		// not a J3DShape the method returns null without looking further.
		PickCanvas pickCanvas = new PickCanvas(_canvas, _sceneRoot);
		// Intersection info gives the exact hit point; the tolerance is in pixels.
		pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
		pickCanvas.setTolerance(4f);
		pickCanvas.setShapeLocation(e);
		PickResult result = pickCanvas.pickClosest();
		if (result == null || !(result.getNode(PickResult.SHAPE3D) instanceof J3DShape)
				|| result.numIntersections() == 0)
		{
			return null;
		}
		J3DShape shape = (J3DShape) result.getNode(PickResult.SHAPE3D);
		PickIntersection intersection = result.getIntersection(0);
		Point3d point = intersection.getPointCoordinates();
		int[] indices = intersection.getPrimitiveCoordinateIndices();
		// The closest vertex index counts within the primitive and is mapped to a shape vertex:
		// triangle indices {10, 11, 12} with closest index 1 give vertex 11; -1 when there are no
		// indices.
		int vertex = (indices == null) ? -1 : indices[intersection.getClosestVertexIndex()];
		ShapeLabel label = _shapeManager.getIShapeLabel(shape);
		// The result is stored and the shape selected before the plug-ins hear of it with the
		// mouse modifiers and button.
		_generalManager.setLastPickResult(result);
		select(label);
		_generalManager.getPluginManager().shapePicked(label, e.getModifiersEx(), e.getButton(), point, vertex);
		return result;
	}

	/**
	 * Shows the log in the message pane.
	 */
	private class MessageAppender extends AppenderSkeleton
	{
		protected void append(final LoggingEvent event)
		{
			// Events below INFO are dropped.
			if (!event.getLevel().isGreaterOrEqual(org.apache.log4j.Level.INFO))
			{
				return;
			}
			// Log calls can come from any thread, so the text area is changed on the Swing event
			// thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					_messages.append(event.getLevel() + ": " + event.getRenderedMessage() + "\n");
				}
			});
		}

		public boolean requiresLayout()
		{
			// The appender formats the text itself and needs no layout.
			return false;
		}

		/**
		 * Holds nothing to release.
		 */
		public void close()
		{
		}
	}
}
