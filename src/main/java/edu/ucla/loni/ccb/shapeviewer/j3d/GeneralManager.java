package edu.ucla.loni.ccb.shapeviewer.j3d;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.Transform3D;
import javax.swing.ImageIcon;
import javax.vecmath.Point3d;

import org.apache.commons.vfs.VFS;
import org.apache.log4j.Logger;

import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.universe.SimpleUniverse;

import edu.ucla.loni.ccb.applications.applicationinfo.IApplicationInfo;
import edu.ucla.loni.ccb.applications.applicationinfo.XMLWebApplicationInfo;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapetools.colormap.ColorMapManager;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.ShapeManager;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerOptions;
import edu.ucla.loni.ccb.shapeviewer.plugin.DuplicatePluginException;
import edu.ucla.loni.ccb.shapeviewer.plugin.PickListener;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginManager;
import edu.ucla.loni.ccb.shapeviewer.preferences.PreferencesManager;
import edu.ucla.loni.ccb.shapeviewer.scene.SceneHelper;
import edu.ucla.loni.ccb.shapeviewer.translate.SaveAsManager;

/**
 * What the viewer's panels, actions and plug-ins ask of the viewer: its shapes (by label),
 * selection, visibility, line widths, transforms, plug-in scenes, colour maps, preferences and
 * scene saving. It works on the viewer instance (ShapeViewerApplet.getViewer()).
 */
public class GeneralManager
{
	public static final Logger LOGGER = Logger.getLogger(GeneralManager.class);

	/** Viewer property naming the URL of the application information (version check). */
	public static final String APPLICATION_INFO_URL = "application_info_url";

	/**
	 * Passed to Java 3D as both line width and point size, in pixels. getLineWidths returns this
	 * same array, not a copy.
	 */
	private static final LineWidth[] LINE_WIDTHS = { new LineWidth(1), new LineWidth(2), new LineWidth(3),
			new LineWidth(4), new LineWidth(6) };

	private final PreferencesManager _preferences;
	private final ShapeViewerOptions _options;
	private final ShapeManager _shapeManager = new ShapeManager();
	private final Shape3DManager _shape3DManager = new Shape3DManager();
	private final ColorMapManager _colorMapManager;
	private final PluginManager _pluginManager;
	private final PickListener _pickListener;
	private final Map<PluginID, BranchGroup> _pluginScenes = new HashMap<PluginID, BranchGroup>();
	private BoundingBox _pluginBoundingBox;
	private PickResult _lastPickResult;
	private ShapeLabel _selected;
	private SaveAsManager _saveAsManager;

	public GeneralManager(PreferencesManager preferences, ShapeViewerOptions options)
	{
		_preferences = preferences;
		_options = options;
		_colorMapManager = new ColorMapManager();
		// Order matters: the pick listener takes the plug-in manager, which must already be set.
		_pluginManager = new PluginManager(this);
		_pickListener = new PickListener(_pluginManager);
	}

	/**
	 * Looked up on every call, so the manager always works on whatever viewer the applet holds at
	 * that moment.
	 */
	private static J3DViewer _viewer()
	{
		return ShapeViewerApplet.getViewer();
	}

	// --- managers

	public ShapeManager getShapeManager()
	{
		return _shapeManager;
	}

	public Shape3DManager getShape3DManager()
	{
		return _shape3DManager;
	}

	public ColorMapManager getColorMapManager()
	{
		return _colorMapManager;
	}

	public PluginManager getPluginManager()
	{
		return _pluginManager;
	}

	public PickListener getPickListener()
	{
		return _pickListener;
	}

	public ShapeViewerOptions getOptions()
	{
		return _options;
	}

	public PreferencesManager getPreferences()
	{
		return _preferences;
	}

	/**
	 * @return the application information read from the URL in the viewer property
	 *         application_info_url, or null when none is set or it cannot be read
	 */
	public IApplicationInfo getApplicationInfo()
	{
		// Nothing is cached; each call builds a new information object.
		String url = ShapeViewerApplet.getProperty(APPLICATION_INFO_URL);
		if (url == null)
		{
			return null;
		}
		try
		{
			// Any exception, not only an I/O one, is logged and turns into null.
			return new XMLWebApplicationInfo(url, "ShapeViewer");
		}
		catch (Exception e)
		{
			LOGGER.warn("Cannot read application information from " + url + ": " + e.getLocalizedMessage());
			return null;
		}
	}

	public ImageIcon getShapeToolsIcon()
	{
		return ShapeViewerApplet.SHAPE_TOOLS_ICON;
	}

	public Preferences getPluginPreferences(PluginID id)
	{
		// Null when no preferences manager was given. Plug-in preferences are keyed by the id's
		// string form.
		return (_preferences == null) ? null : _preferences.getPluginPreferences(id.toString());
	}

	public void showPreferences()
	{
		_viewer().showPreferences(_preferences);
	}

	// --- shapes

	public ShapeLabel[] getShapes()
	{
		return _shapeManager.getLabels();
	}

	/**
	 * @return the shape model (edu.ucla.loni.ccb.shape.Shape) of the labelled shape, or null
	 */
	public Object getShape(ShapeLabel label)
	{
		IShape shape = _shapeManager.getIShape(label);
		// Only J3DShape instances carry a shape model; any other IShape gives null.
		return (shape instanceof J3DShape) ? ((J3DShape) shape).getShape() : null;
	}

	public String getSource(ShapeLabel label)
	{
		return _shapeManager.getSource(label);
	}

	public ShapeLabel getSelected()
	{
		return _selected;
	}

	public void select(ShapeLabel label)
	{
		_viewer().select(label);
	}

	/**
	 * The control panel's selection changed: remember it and tell the plug-ins.
	 */
	public void selectionChanged()
	{
		selectionChanged(_viewer().getControlPane().getSelectedItemLabel());
	}

	public void selectionChanged(ShapeLabel label)
	{
		// _selected changes only here; select() asks the viewer instead.
		_selected = label;
		IShape shape = (label == null) ? null : _shapeManager.getIShape(label);
		// The Save As menu follows only a non-null selection. Clearing the selection leaves the
		// menu in its last state.
		if (_saveAsManager != null && shape != null)
		{
			_saveAsManager.setState(shape.getFileType());
		}
		// Plug-ins are updated even when the selection is cleared.
		_pluginManager.update();
	}

	/**
	 * The Save As menu follows the type of the selected shape.
	 */
	public void setSaveAsManager(SaveAsManager saveAsManager)
	{
		_saveAsManager = saveAsManager;
	}

	public SaveAsManager getSaveAsManager()
	{
		return _saveAsManager;
	}

	public void shapeChanged(ShapeLabel label)
	{
		IShape shape = _shapeManager.getIShape(label);
		if (shape != null)
		{
			// A plug-in that names vertex colours (ROIs) has them shown unless a colour map is in use
			String colors = (shape instanceof J3DShape) ? ((J3DShape) shape).getShape().getVertices()
					.getCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE) : null;
			if (colors != null && shape.getCurrentSettingAtributes() == null)
			{
				shape.setCurrentAttributes(new ShapeAttribute(colors, null, ShapeAttribute.VERTEX__COLOR));
			}
			// The geometry is rebuilt after the attribute is set, so the vertex colours appear.
			shape.updateGeometry();
		}
		// Plug-ins are told even when the label names no shape.
		_pluginManager.update();
	}

	public boolean isShapeVisible(ShapeLabel label)
	{
		IShape shape = _shapeManager.getIShape(label);
		return shape != null && shape.isVisible();
	}

	public void showShape(ShapeLabel label)
	{
		showShape(_shapeManager.getIShape(label));
	}

	public void showShape(IShape shape)
	{
		if (shape != null)
		{
			_viewer().setIShapeVisible(shape, true);
		}
	}

	public void hideShape(IShape shape)
	{
		if (shape != null)
		{
			_viewer().setIShapeVisible(shape, false);
		}
	}

	public LineWidth[] getLineWidths()
	{
		return LINE_WIDTHS;
	}

	public void setWidth(ShapeLabel label, LineWidth width)
	{
		IShape shape = _shapeManager.getIShape(label);
		// A null width or a shape that is not a J3DShape is ignored, and the recorded width does
		// not change either.
		if (shape instanceof J3DShape && width != null)
		{
			_shape3DManager.setWidth(label, width);
			J3DShape j3dShape = (J3DShape) shape;
			LineAttributes lines = j3dShape.getAppearance().getLineAttributes();
			lines.setLineWidth(width.getWidth());
			PointAttributes points = j3dShape.getAppearance().getPointAttributes();
			// Appearances without point attributes get only the line width.
			if (points != null)
			{
				points.setPointSize(width.getWidth());
			}
		}
	}

	// --- transforms and bounds

	public SimpleUniverse getUniverse()
	{
		return _viewer().getUniverse();
	}

	/**
	 * @return the root transform with the fit-to-view scale of the centring transform below it,
	 *         so that it maps shape units into the view
	 */
	public Transform3D getRootTransform()
	{
		Transform3D t = new Transform3D();
		_viewer().getTransRoot().getTransform(t);
		// Example: with a root scale of 2 and a centring scale of 0.01, the result scales by 0.02.
		t.mul(_fitScale(false));
		return t;
	}

	/**
	 * Sets the root transform from one that includes the fit-to-view scale, as getRootTransform
	 * gives it.
	 */
	public void setRootTransform(Transform3D transform)
	{
		Transform3D t = new Transform3D(transform);
		// Multiplying by the inverse scale undoes getRootTransform. A get followed by a set leaves
		// the root unchanged, provided the centring transform has not changed in between.
		t.mul(_fitScale(true));
		_viewer().getTransRoot().setTransform(t);
	}

	private Transform3D _fitScale(boolean inverse)
	{
		// Only the scale of the centring transform is used, not its translation. With non-uniform
		// scale, Transform3D gives the largest factor.
		double scale = getOriginTransform().getScale();
		Transform3D t = new Transform3D();
		t.setScale(inverse ? 1 / scale : scale);
		return t;
	}

	/**
	 * @return the transform that centres and scales the shapes into view
	 */
	public Transform3D getOriginTransform()
	{
		return _viewer().getCenteringTransform();
	}

	/**
	 * @return the local transform of the labelled shape
	 */
	public Transform3D getShapeTransform(ShapeLabel label)
	{
		IShape shape = _shapeManager.getIShape(label);
		// A label that is unknown or not a J3DShape gives a new identity transform.
		return (shape instanceof J3DShape) ? ((J3DShape) shape).getLocalTransform3D() : new Transform3D();
	}

	public void setViewRotation(float x, float y, float z)
	{
		_viewer().setOrientation(new float[] { x, y, z });
	}

	/**
	 * @return the bounds of all visible shapes
	 */
	public BoundingBox getBoundingBox()
	{
		BoundingBox box = _viewer().getShapesBoundingBox();
		// with no shape shown, the unit box around the origin
		return (box == null) ? new BoundingBox() : box;
	}

	public BoundingBox getBoundingBox(ShapeLabel label)
	{
		IShape shape = _shapeManager.getIShape(label);
		if (shape == null)
		{
			return null;
		}
		// Index 0 of each range is taken as the minimum corner and index 1 as the maximum. An
		// unknown label gives null, unlike the all-shapes box.
		float[] x = shape.getXrange(), y = shape.getYrange(), z = shape.getZrange();
		return new BoundingBox(new Point3d(x[0], y[0], z[0]), new Point3d(x[1], y[1], z[1]));
	}

	public void setPluginBoundingBox(BoundingBox box)
	{
		_pluginBoundingBox = box;
	}

	public BoundingBox getPluginBoundingBox()
	{
		return _pluginBoundingBox;
	}

	public String getJava3DProperty(String property)
	{
		Object value = SimpleUniverse.getProperties().get(property);
		// Values are turned into text; an absent key gives null.
		return (value == null) ? null : value.toString();
	}

	// --- plug-ins

	public synchronized void addPluginScene(PluginID id, BranchGroup scene) throws DuplicatePluginException
	{
		// One scene per plug-in. A second add throws before anything is attached, so a scene must
		// be removed before it can be replaced.
		if (_pluginScenes.containsKey(id))
		{
			throw new DuplicatePluginException("A scene of plugin \"" + id + "\" is already shown");
		}
		_pluginScenes.put(id, scene);
		_viewer().addPluginBranch(scene);
	}

	public synchronized void removePluginScene(PluginID id)
	{
		BranchGroup scene = _pluginScenes.remove(id);
		if (scene != null)
		{
			// A live BranchGroup needs the ALLOW_DETACH capability to detach. An unknown id is
			// ignored.
			scene.detach();
		}
	}

	public boolean isPluginSelected(PluginID id)
	{
		PluginID selected = _viewer().getSelectedPlugin();
		// False when no plug-in is selected.
		return selected != null && selected.equals(id);
	}

	public boolean sendPicksOnlyToActivePlugin()
	{
		return ShapeViewerApplet.getBooleanProperty("picks_to_active_plugin_only");
	}

	public boolean hasMouseFocus()
	{
		return _viewer().hasMouseFocus();
	}

	public PickResult getLastPickResult()
	{
		return _lastPickResult;
	}

	public void setLastPickResult(PickResult result)
	{
		_lastPickResult = result;
	}


	/**
	 * Picks the vertex of the selected shape nearest to a point given in shape coordinates and
	 * reports it to the plug-ins.
	 */
	public void pick(float x, float y, float z)
	{
		// Works on the shape selected through selectionChanged, not on the viewer's current pick.
		ShapeLabel label = _selected;
		IShape shape = (label == null) ? null : _shapeManager.getIShape(label);
		if (!(shape instanceof J3DShape))
		{
			return;
		}
		// Points are stored by coordinate: rows 0, 1 and 2 hold x, y and z for each vertex.
		float[][] points = ((J3DShape) shape).getShape().getVertices().getPoints();
		int nearest = -1;
		double best = Double.MAX_VALUE;
		// With fewer than three rows or no vertices, nothing matches and nearest stays -1.
		for (int i = 0; points.length >= 3 && i < points[0].length; i++)
		{
			double dx = points[0][i] - x, dy = points[1][i] - y, dz = points[2][i] - z;
			// Squared distance is enough because only the order counts. For example, a vertex at
			// (1, 2, 2) from the origin gives 9. On a tie the first vertex wins, since only a
			// strictly smaller distance replaces it.
			double d = dx * dx + dy * dy + dz * dz;
			if (d < best)
			{
				best = d;
				nearest = i;
			}
		}
		// Reported even when nearest is -1.
		_pluginManager.shapePicked(label, -1, -1, new Point3d(x, y, z), nearest);
	}

	public void loadPluginFile(File jarFile) throws IOException
	{
		_pluginManager.installShapeViewerJarFilePlugins(jarFile);
		// Plug-ins are initialised again after each jar is installed.
		_pluginManager.init();
	}

	public void loadShapeToolsIOPluginFile(File jarFile) throws IOException
	{
		// Unlike loadPluginFile, no plug-in initialisation follows.
		_pluginManager.installShapeToolsIOJarFilePlugins(jarFile);
	}

	/**
	 * The shape readers or writers changed: the file choosers offer the new suffixes.
	 */
	public void setFileChooserSuffixes()
	{
		LOGGER.debug("Readable suffixes: " + ShapePluginIO.getReaderFileSuffixes().length);
	}

	public void spiChanged()
	{
		LOGGER.info("Shape reader/writer plug-ins changed");
	}

	// --- cursors and scenes

	public void showWaitCursor()
	{
		_viewer().setCursor(ShapeViewerApplet.WAIT_CURSOR);
	}

	public void showDefaultCursor()
	{
		_viewer().setCursor(ShapeViewerApplet.DEFAULT_CURSOR);
	}

	/**
	 * Writes the scene shown (view transform, rotation point, shapes, their colours, transforms
	 * and colour maps) as XML to a file.
	 */
	public void saveScene(File sceneFile) throws IOException
	{
		SceneHelper helper = new SceneHelper(false);
		helper.saveScene(VFS.getManager().toFileObject(sceneFile.getAbsoluteFile()));
	}
}
