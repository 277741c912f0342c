/*
 * Starts the shape viewer once for the whole class and shares it between all tests, so every test
 * expects exactly one loaded square and puts back what it changes, such as the rotation point,
 * extra shapes, the server state and the background. startViewer registers the CountWriterSpi
 * writer, writes a 10 by 10 square as an OFF file, packs two plug-in classes into a jar, starts
 * the application on them and waits with _settle. _shape returns the single shape, and _thickness
 * adds a vertex attribute to it once. The tests then drive the viewer directly, through BeanShell
 * commands, through RMI, through Robot mouse moves and screen captures, and through the plug-in
 * panels. _cone and _line search the Java 3D scene graph that the plug-ins build. The whole class
 * is skipped when there is no display.
 */
package edu.ucla.loni.ccb.shapeviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedLineStripArray;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.PointArray;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.plugin.FileFormatPropertiesImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterSpiImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapetools.colormap.impl.HotmetalColorMap;
import edu.ucla.loni.ccb.shapeviewer.action.ConnectServerAction;
import edu.ucla.loni.ccb.shapeviewer.action.LoadShapeAction;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DShape;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;
import edu.ucla.loni.ccb.shapeviewer.plugin.Plugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginCallbackStub;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.CurveDrawPlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.PickReportPlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.RoiPlugin;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.shapeviewer.server.ICommandEvent;
import edu.ucla.loni.ccb.shapeviewer.server.ICommandListener;
import edu.ucla.loni.ccb.shapeviewer.server.ViewerAttributeCommand;
import edu.ucla.loni.ccb.shapeviewer.translate.SaveAsManager;
import edu.ucla.loni.ccb.shapeviewer.translate.SaveAsTask;

/**
 * The shape viewer started as from the command line (under a virtual display): it shows the
 * shape file given with -files, colours it by attribute, draws it in each draw mode, flips its
 * normals, saves and reloads scenes, and saves the selected shape in another format.
 */
public class ShapeViewerTest
{
	/** Writes the vertex count of a shape as text. */
	public static class CountWriter extends ShapeWriterImpl
	{
		/**
		 * The SPI is only passed up to ShapeWriterImpl, which is where getDataWriter takes its
		 * writer from.
		 */
		public CountWriter(ShapeWriterSpi spi)
		{
			super(spi);
		}

		/**
		 * Writes a single line with no newline, so the 4-vertex square gives exactly "vertices 4".
		 */
		public void write(Shape shape) throws IOException
		{
			((DataWriter) getDataWriter()).write("vertices " + shape.getVertices().size());
		}
	}

	/** A writer with a preparer that takes shapes with faces, as Save As needs. */
	public static class CountWriterSpi extends ShapeWriterSpiImpl
	{
		public CountWriterSpi()
		{
			// Each construction adds the "ViewerTestCount" file type with the suffix "count". The
			// writer class is passed by name rather than as an instance.
			super("test", "1.0", FileType.addType("ViewerTestCount", "vertex count"),
					new String[] { "ViewerTestCount" }, new String[] { "count" }, null, CountWriter.class.getName(),
					// the output types are shared by all writer SPIs: the usual ones are kept
					new Class[] { DataWriter.class, OutputStream.class, ImageOutputStream.class }, null,
					new FileFormatPropertiesImpl());
		}

		public IShapeWriterPreparer createPreparerInstance()
		{
			// The preparer accepts only shapes with at least one face and changes nothing. It has
			// no messages or options, so Save As can offer the format for the square.
			return new IShapeWriterPreparer()
			{
				public boolean canPrepare(Shape shape)
				{
					// The null check comes first, so a shape without a face set is refused rather
					// than failing.
					return shape.getFaces() != null && shape.getFaces().size() > 0;
				}

				public void prepare(Shape shape)
				{
				}

				public String getFileFormat()
				{
					return "ViewerTestCount";
				}

				public String getMessages()
				{
					return "";
				}

				public String getOptions()
				{
					return "";
				}

				public void setOptions(String options)
				{
				}
			};
		}
	}

	/**
	 * The temporary folder holds the mesh, the plug-in jar, the saved scenes and the save-as
	 * outputs, and is shared by every test.
	 */
	private static File _dir;
	private static File _mesh;

	@BeforeClass
	public static void startViewer() throws Exception
	{
		// Without an X display the assumption fails and JUnit skips the whole class instead of
		// failing it.
		assumeTrue(System.getenv("DISPLAY") != null);
		// The count writer is registered before the viewer starts;
		// savesTheSelectedShapeAsAnotherFormat expects to find it in the Save As menu titles.
		ShapePluginIO.registerPluginSpi(new CountWriterSpi());
		// createTempFile gives a unique name; the file is deleted and a directory of the same name
		// is made in its place.
		_dir = File.createTempFile("viewer", "");
		_dir.delete();
		_dir.mkdirs();
		_mesh = new File(_dir, "square.off");
		FileWriter out = new FileWriter(_mesh);
		// The OFF header lists 4 vertices, 2 faces and 0 edges. The 10 by 10 square at z = 0 is
		// split along the diagonal from (0,0) to (10,10) into the triangles (0,1,2) and (0,2,3).
		out.write("OFF\n4 2 0\n0 0 0\n10 0 0\n10 10 0\n0 10 0\n3 0 1 2\n3 0 2 3\n");
		out.close();
		// a plug-in jar holding the CurveDraw and ROI plug-ins, in the plug-ins folder
		File plugins = new File(_dir, "plugins");
		plugins.mkdirs();
		java.util.jar.JarOutputStream jar = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(new File(
				plugins, "drawing.jar")));
		for (Class<?> plugin : new Class<?>[] { CurveDrawPlugin.class, RoiPlugin.class })
		{
			// The jar entry path comes from the class name, so a.b.C becomes a/b/C.class. The
			// bytes are read from the class's own resource, which must be a file URL for new
			// File(uri) to work.
			String entry = plugin.getName().replace('.', '/') + ".class";
			jar.putNextEntry(new java.util.jar.JarEntry(entry));
			jar.write(java.nio.file.Files.readAllBytes(new File(plugin.getResource("/" + entry).toURI()).toPath()));
		}
		jar.close();
		// -pluginDirectory points the viewer at the jar just written, and -files names the square
		// it must load at start.
		ShapeViewerApplet.startApplication(new String[] { "-noPreferences", "-fill", "-plugin", "-pluginDirectory",
				plugins.getPath(), "-files", _mesh.getPath() });
		_settle();
	}

	private static void _settle() throws Exception
	{
		// invokeAndWait with an empty task returns only after every Swing event queued before it
		// has run. The sleep then gives Java 3D time to render.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
		Thread.sleep(1500);
	}

	private static J3DShape _shape()
	{
		// Tests that load more shapes remove them again, so exactly one shape is expected here.
		IShape[] shapes = ShapeViewerApplet.getViewer().getLoadedShapes();
		assertEquals(1, shapes.length);
		return (J3DShape) shapes[0];
	}

	/** Gives the shown shape a vertex attribute "thickness" of 1, 2, 3, 4. */
	private static ShapeAttribute _thickness(J3DShape shape)
	{
		AttributeSet attributes = shape.getShape().getVertices().getAttributeSet();
		// The attribute is added only once because the shape is shared. The viewer-side attributes
		// are then rebuilt so that getAttribute can find "thickness".
		if (!attributes.hasAttribute("thickness"))
		{
			attributes.addAttribute(new FloatArrayAttribute("thickness", new float[] { 1, 2, 3, 4 }));
			shape.buildVertexShapeAttributes();
		}
		return shape.getAttribute("thickness");
	}

	@Test
	public void showsTheShapeGivenWithFiles() throws Exception
	{
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		assertTrue(viewer.getViewerFrame().isShowing());
		assertEquals(_mesh.getPath(), _shape().getFilename());
		// the filled square covers much of the (black) canvas once it is rendered
		Point corner = viewer.getCanvas().getLocationOnScreen();
		Rectangle area = new Rectangle(corner.x, corner.y, viewer.getCanvas().getWidth(), viewer.getCanvas().getHeight());
		int lit = 0;
		// Every 4th pixel in x and y is sampled, giving about width × height / 16 samples, and a
		// tenth of them must be non-black. A 640 by 480 canvas gives 19200 samples, so 1920 must
		// be lit. At most 20 tries, 500 ms apart, allow about 10 seconds for rendering.
		for (int attempt = 0; attempt < 20 && lit < area.width * area.height / 16 / 10; attempt++)
		{
			Thread.sleep(500);
			BufferedImage image = new Robot().createScreenCapture(area);
			lit = 0;
			for (int x = 0; x < image.getWidth(); x += 4)
			{
				for (int y = 0; y < image.getHeight(); y += 4)
				{
					// The mask drops the alpha byte, so only a non-zero red, green or blue value
					// counts as lit.
					lit += ((image.getRGB(x, y) & 0xffffff) != 0) ? 1 : 0;
				}
			}
		}
		assertTrue("lit samples: " + lit, lit >= area.width * area.height / 16 / 10);
	}

	@Test
	public void coloursByAttributeThroughAColourMap() throws Exception
	{
		J3DShape shape = _shape();
		ShapeAttribute thickness = _thickness(shape);
		assertEquals(1f, thickness.getRange().getMinimumFloat(), 0f);
		assertEquals(4f, thickness.getRange().getMaximumFloat(), 0f);
		// The map range 1 to 4 matches the attribute's minimum and maximum checked above.
		IColorMap map = new HotmetalColorMap(1f, 4f);
		ColorMapViewerConnector.applyColorMap(shape, thickness, map);
		// The colour array is read by reference, with four floats (RGBA) per vertex.
		float[] colors = ((GeometryArray) shape.getGeometry(0)).getColorRefFloat();
		for (int i = 0; i < 4; i++)
		{
			// Vertex i has thickness i + 1, so each vertex must carry exactly the colour the map
			// gives for its value.
			float[] expected = map.getColor(Double.valueOf(i + 1)).getRGBComponents(null);
			assertArrayEquals(expected, new float[] { colors[i * 4], colors[i * 4 + 1], colors[i * 4 + 2],
					colors[i * 4 + 3] }, 1e-6f);
		}
		assertEquals(thickness, shape.getCurrentSettingAtributes());
		// The array fetched before setColor is checked again afterwards, so the test expects the
		// colours to be updated in the same array: vertex 1's RGBA starts at index 4, with red 1
		// and green 0. The attribute must also be deselected.
		shape.setColor(Color.RED);
		assertEquals(1f, colors[4], 0f);
		assertEquals(0f, colors[5], 0f);
		assertFalse(thickness.isSelected());
	}

	@Test
	public void drawModesAndNormals() throws Exception
	{
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		J3DShape shape = _shape();
		// Each draw mode swaps the geometry type: points, line strips, then indexed triangles.
		viewer.setDrawMode(DrawMode.POINTS);
		assertTrue(shape.getGeometry(0) instanceof PointArray);
		viewer.setDrawMode(DrawMode.LINES);
		assertTrue(shape.getGeometry(0) instanceof IndexedLineStripArray);
		viewer.setDrawMode(DrawMode.SURFACE_FILL);
		IndexedTriangleArray triangles = (IndexedTriangleArray) shape.getGeometry(0);
		// Two triangles give 6 indices.
		assertEquals(6, triangles.getIndexCount());
		float[] normals = triangles.getNormalRefFloat();
		// The square lies in the z = 0 plane, so the first normal must be a unit z vector; its
		// sign is taken from the data, not assumed.
		assertEquals(1f, Math.abs(normals[2]), 1e-6f);
		float z = normals[2];
		// Flipping must negate the normal, and NORMAL_ON must restore the original sign.
		shape.setNormalMode(NormalMode.NORMAL_FLIPPED);
		assertEquals(-z, ((GeometryArray) shape.getGeometry(0)).getNormalRefFloat()[2], 1e-6f);
		shape.setNormalMode(NormalMode.NORMAL_ON);
		assertEquals(z, ((GeometryArray) shape.getGeometry(0)).getNormalRefFloat()[2], 1e-6f);
	}

	@Test
	public void sceneSaveAndLoadRoundTrip() throws Exception
	{
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		J3DShape shape = _shape();
		shape.setColor(new Color(10, 200, 30));
		double[] move = { 1, 0, 0, 5, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
		shape.setLocalTransform(move);
		ShapeAttribute thickness = _thickness(shape);
		IColorMap map = new HotmetalColorMap(1f, 4f);
		ColorMapViewerConnector.applyColorMap(shape, thickness, map);
		File scene = new File(_dir, "saved.scene");
		viewer.getGeneralManager().saveScene(scene);

		// initialize must clear every shape; loading the scene then brings back the one square, so
		// later tests still find a single shape.
		viewer.initialize();
		assertEquals(0, viewer.getLoadedShapes().length);
		viewer.addScene(scene.getPath(), false);
		J3DShape loaded = _shape();
		// Paths are compared in absolute form because the scene may store them differently from
		// how they were given.
		assertEquals(_mesh.getAbsolutePath(), new File(loaded.getFilename()).getAbsolutePath());
		assertEquals(new Color(10, 200, 30).getRGB(), loaded.getColor().getRGB());
		assertArrayEquals(move, loaded.getLocalTransform(), 0);
		javax.vecmath.Vector3d translation = new javax.vecmath.Vector3d();
		loaded.getLocalTransform3D().get(translation);
		assertEquals(5.0, translation.x, 1e-9);
		// The saved scene must record the colour map on the thickness attribute in exactly this
		// form.
		assertTrue(new String(java.nio.file.Files.readAllBytes(scene.toPath())).contains(
				"<attribute name=\"thickness\" colormap=\"" + map.getName() + "\" currentSet=\"true\"/>"));
	}

	@Test
	public void localTransformHoldsWhenTheRotationPointIsTheOrigin() throws Exception
	{
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		J3DShape shape = _shape();
		// The current rotation point is kept so that the finally block can restore it for the
		// other tests.
		float[] point = viewer.getRotationPoint();
		javax.vecmath.Vector3d translation = new javax.vecmath.Vector3d();
		try
		{
			viewer.setRotationPoint(new float[] { 0, 0, 0 });
			// With the rotation point at the origin, the matrix's x translation of 7 must come
			// back unchanged.
			shape.setLocalTransform(new double[] { 1, 0, 0, 7, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });
			shape.getLocalTransform3D().get(translation);
			assertEquals(7.0, translation.x, 1e-9);
			// a scale about (1, 0, 0), then the rotation point moves back to the origin
			viewer.setRotationPoint(new float[] { 1, 0, 0 });
			// A scale by 2 about (1,0,0) would shift x by 1 − 2·1 = −1. Once the point is back at
			// the origin and the shape is told, the expected translation is 0, the matrix's own
			// translation.
			shape.setLocalTransform(new double[] { 2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1 });
			viewer.setRotationPoint(new float[] { 0, 0, 0 });
			shape.rotationPointChanged();
			shape.getLocalTransform3D().get(translation);
			assertEquals(0.0, translation.x, 1e-9);
		}
		finally
		{
			viewer.setRotationPoint(point);
			// A null transform clears the local transform, so later tests start from an unmoved
			// shape.
			shape.setLocalTransform((double[]) null);
		}
	}

	@Test
	public void sceneSavedBelowTheShapesFolderStillFindsTheShape() throws Exception
	{
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		// The scene sits one folder below the mesh, so its stored path to square.off must still
		// resolve from there.
		File scene = new File(new File(_dir, "scenes"), "below.scene");
		scene.getParentFile().mkdirs();
		viewer.getGeneralManager().saveScene(scene);
		viewer.initialize();
		viewer.addScene(scene.getPath(), false);
		assertEquals(_mesh.getAbsolutePath(), new File(_shape().getFilename()).getAbsolutePath());
	}

	@Test
	public void savesTheSelectedShapeAsAnotherFormat() throws Exception
	{
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		J3DShape shape = _shape();
		// Save As works on the selection, so the first (and only) label is selected first.
		viewer.select(viewer.getLabels()[0]);
		SaveAsManager saveAs = viewer.getGeneralManager().getSaveAsManager();
		assertTrue(java.util.Arrays.asList(saveAs.getSaveAsMenuTitles()).contains("ViewerTestCount"));
		// The first writer SPI for the type is taken, which here is the CountWriterSpi registered
		// in startViewer.
		ShapeWriterSpi spi = ShapePluginIO.getWriterSpi(FileType.getType("ViewerTestCount")).iterator().next();
		File out = new File(_dir, "square.count");
		SaveAsTask task = new SaveAsTask(shape.getShape(), out, "ViewerTestCount", spi, DataReaderWriterFactory
				.getDataWriter(out), Logger.getLogger(ShapeViewerTest.class));
		// run is called directly, so the task finishes on this thread before its result is
		// checked.
		task.run();
		assertTrue(task.getErrors(), task.getSuccess());
		assertEquals("vertices 4", new String(java.nio.file.Files.readAllBytes(out.toPath())));
		// a mesh format: the menu offers DFS2, whose preparer triangulates the surface, and the
		// DFS2 reader reads the saved file back with the same vertices and triangles
		assertTrue(java.util.Arrays.asList(saveAs.getSaveAsMenuTitles()).contains(FileType.DFS2));
		// The DFS2 check reads both the source OFF file and the written DFS2 file with the same
		// reader and compares the meshes.
		ShapeWriterSpi dfs2 = ShapePluginIO.getWriterSpi(FileType.getType(FileType.DFS2)).iterator().next();
		File dfs = new File(_dir, "square.dfs");
		task = new SaveAsTask(shape.getShape(), dfs, FileType.DFS2, dfs2, DataReaderWriterFactory.getDataWriter(dfs),
				Logger.getLogger(ShapeViewerTest.class));
		task.run();
		assertTrue(task.getErrors(), task.getSuccess());
		edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil.assertSameMesh(
				edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader.readShape(_mesh),
				edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader.readShape(dfs));
	}

	@Test
	public void picksTheShapeUnderTheMouse() throws Exception
	{
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		J3DShape shape = _shape();
		javax.media.j3d.Canvas3D canvas = viewer.getCanvas();
		// The click falls 10 pixels right of and below the canvas centre, a point expected to lie
		// on the filled square.
		java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, canvas.getWidth() / 2 + 10, canvas.getHeight() / 2 + 10, 1, false,
				java.awt.event.MouseEvent.BUTTON1);
		// the canvas must have been rendered once before picking can hit the shape, and Java 3D's
		// own assertion fails a pick that runs while a test before still changes the live scene:
		// both are retried, the assertion is thrown again when it never settles
		Object picked = null;
		AssertionError unsettled = null;
		// Up to 50 tries, 200 ms apart, allow about 10 seconds.
		for (int attempt = 0; attempt < 50 && picked == null; attempt++)
		{
			Thread.sleep(200);
			try
			{
				picked = viewer.pick(click);
				// A call that does not throw clears any earlier assertion, so only a failure on
				// the last try is rethrown.
				unsettled = null;
			}
			catch (AssertionError e)
			{
				unsettled = e;
			}
		}
		if (unsettled != null)
		{
			throw unsettled;
		}
		assertNotNull(picked);
		// A successful pick must also select the shape and record the pick result.
		assertEquals(shape.getLabel(), viewer.getGeneralManager().getSelected().toString());
		assertNotNull(viewer.getGeneralManager().getLastPickResult());
		java.awt.event.MouseEvent outside = new java.awt.event.MouseEvent(canvas,
				java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false,
				java.awt.event.MouseEvent.BUTTON1);
		// A click at (2, 2), near the canvas corner, must hit nothing.
		assertEquals(null, viewer.pick(outside));
	}

	@Test
	public void controlPanelCommandsRunThroughBeanShell() throws Exception
	{
		J3DShape shape = _shape();
		String label = shape.getLabel();
		// Commands are BeanShell script text. Hiding the shape this way must also tick the control
		// panel's hide check box.
		CommandCenter.runCommand("setShapeProperty(\"" + label + "\", \"visible\", \"false\");");
		assertFalse(shape.isVisible());
		assertTrue(ShapeViewerApplet.getViewer().getControlPane().getHideCheckBox().isSelected());
		CommandCenter.runCommand("setShapeProperty(\"" + label + "\", \"visible\", \"true\");");
		assertTrue(shape.isVisible());
		CommandCenter.runCommand("setViewerProperty(\"draw_mode\", \"" + DrawMode.LINES + "\");");
		assertEquals(DrawMode.LINES, shape.getDrawMode());
		// Surface fill is restored, without a check, for the tests that follow.
		CommandCenter.runCommand("setViewerProperty(\"draw_mode\", \"" + DrawMode.SURFACE_FILL + "\");");
	}

	@Test
	public void remoteClientFollowsTheServersCommands() throws Exception
	{
		// Port 0 makes the system pick a free port; the socket is closed at once so that the RMI
		// registry can take the port.
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// Export port 0 lets RMI choose the port it exports objects on.
		ShapeViewerApplet.setProperty(ShapeViewerApplet.RMI_EXPORT_PORT, "0");
		ShapeViewerApplet.setProperty(ShapeViewerApplet.RMI_SERVER_NAME, "127.0.0.1");
		ShapeViewerApplet.setProperty(ShapeViewerApplet.RMI_SERVER_PORT, String.valueOf(port));
		ShapeViewerApplet.setProperty(ShapeViewerApplet.RMI_UPDATE_RATE, "100");
		java.rmi.registry.LocateRegistry.createRegistry(port);
		// The CommandCenter singleton is bound in the registry under the name ViewerServer.
		java.rmi.Naming.rebind("rmi://127.0.0.1:" + port + "/ViewerServer", CommandCenter.getInstance());
		CommandCenter.setServerStarted(true);
		try
		{
			// this viewer is also the client, polling the server
			ConnectServerAction.getInstance().connectServer(false);
			CommandCenter.notifyClients(new ViewerAttributeCommand("background_color", Color.GREEN));
			J3DViewer viewer = ShapeViewerApplet.getViewer();
			// The client gets commands by polling, so the background is checked for up to 50 × 100
			// ms.
			for (int i = 0; i < 50 && !Color.GREEN.equals(viewer.getBackGroundColor()); i++)
			{
				Thread.sleep(100);
			}
			assertEquals(Color.GREEN, viewer.getBackGroundColor());
			// a shape loaded on the server reaches the client: here it shows twice
			File triangle = new File(_dir, "triangle.off");
			FileWriter out = new FileWriter(triangle);
			out.write("OFF\n3 1 0\n0 0 0\n10 0 0\n0 10 0\n3 0 1 2\n");
			out.close();
			// The load on the server side is echoed to the same viewer as a client, so the
			// triangle is loaded twice: 1 square + 2 triangles = 3 shapes.
			new LoadShapeAction("Load", false, viewer.getGeneralManager()).readFileList(new String[] { triangle.getPath() });
			for (int i = 0; i < 50 && viewer.getLoadedShapes().length < 3; i++)
			{
				Thread.sleep(100);
			}
			assertEquals(3, viewer.getLoadedShapes().length);
		}
		finally
		{
			// Java 3D fails to detach a shape it is still making live (GeometryRetained.removeUser)
			Thread.sleep(1000);
			// Every shape except the original square is removed, so later tests again see exactly
			// one shape.
			for (IShape shape : ShapeViewerApplet.getViewer().getLoadedShapes())
			{
				if (!_mesh.getPath().equals(shape.getFilename()))
				{
					ShapeViewerApplet.getViewer().remove(new ShapeLabel(shape.getLabel()));
				}
			}
			// Logging out, stopping the server and going back to a black background undo this
			// test. showsTheShapeGivenWithFiles counts non-black pixels, so it needs the black
			// background.
			ConnectServerAction.getInstance().logout();
			CommandCenter.setServerStarted(false);
			ShapeViewerApplet.getViewer().setBackGroundColor(Color.BLACK);
		}
	}

	@Test
	public void callbackClientGetsTheCommandsInTheOrderSent() throws Exception
	{
		// A synchronized Vector is used because commands may be delivered on other threads.
		final java.util.List<ICommandEvent> received = new java.util.Vector<ICommandEvent>();
		final ICommandEvent first = new ViewerAttributeCommand("background_color", Color.RED);
		ICommandEvent second = new ViewerAttributeCommand("background_color", Color.BLUE);
		ICommandListener slowFirst = new ICommandListener()
		{
			public void commandReceived(ICommandEvent event)
			{
				try
				{
					// The first command waits 500 ms before it is recorded. If the two were
					// delivered at the same time, the second would be recorded first, so the
					// expected order shows that they are delivered one after the other.
					Thread.sleep(event == first ? 500 : 0);
				}
				catch (InterruptedException e)
				{
				}
				received.add(event);
			}

			public void commandReceived(String event)
			{
			}
		};
		ShapeViewerApplet.setProperty(ShapeViewerApplet.RMI_EXPORT_PORT, "0");
		// The listener is logged in directly as a client, with no registry.
		CommandCenter.getInstance().login(slowFirst);
		CommandCenter.setServerStarted(true);
		try
		{
			CommandCenter.notifyClients(first);
			CommandCenter.notifyClients(second);
			for (int i = 0; i < 50 && received.size() < 2; i++)
			{
				Thread.sleep(100);
			}
			assertEquals(java.util.Arrays.asList(first, second), received);
		}
		finally
		{
			CommandCenter.setServerStarted(false);
		}
	}

	@Test
	public void curveDrawAndRoiPanelsFromThePluginJarDrawAlongTheMesh() throws Exception
	{
		final J3DViewer viewer = ShapeViewerApplet.getViewer();
		Plugin curveDraw = null;
		Plugin roi = null;
		// The plug-ins come from the jar written in startViewer, and the loop keeps the one that
		// matches each ID.
		for (Plugin plugin : viewer.getGeneralManager().getPluginManager().getPlugins())
		{
			curveDraw = plugin.getInfo().getID().toString().equals(CurveDrawPlugin.ID) ? plugin : curveDraw;
			roi = plugin.getInfo().getID().toString().equals(RoiPlugin.ID) ? plugin : roi;
		}
		assertNotNull(curveDraw);
		assertNotNull(roi);
		// Both panels are expected to sit in the same tabbed pane. Tabs are switched on the Swing
		// thread with invokeAndWait, so isShowing is checked after the switch is done.
		final javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) SwingUtilities.getAncestorOfClass(
				javax.swing.JTabbedPane.class, curveDraw.getPanel());
		final int curveTab = tabs.indexOfComponent(curveDraw.getPanel());
		final int roiTab = tabs.indexOfComponent(roi.getPanel());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				tabs.setSelectedIndex(roiTab);
			}
		});
		assertTrue(roi.getPanel().isShowing());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				tabs.setSelectedIndex(curveTab);
				viewer.select(viewer.getLabels()[0]);
			}
		});
		assertTrue(curveDraw.getPanel().isShowing());
		// picks count while the mouse is over the canvas
		Point corner = viewer.getCanvas().getLocationOnScreen();
		// The Robot moves the real pointer to the canvas centre, and the loop then waits up to 5
		// seconds for the viewer to report mouse focus.
		new Robot().mouseMove(corner.x + viewer.getCanvas().getWidth() / 2, corner.y + viewer.getCanvas().getHeight() / 2);
		for (int i = 0; i < 50 && !viewer.hasMouseFocus(); i++)
		{
			Thread.sleep(100);
		}
		// corners (10, 0) and (0, 10) of the square: the curve runs through a third corner
		viewer.getGeneralManager().pick(10, 0, 0);
		viewer.getGeneralManager().pick(0, 10, 0);
		float[] coords = _line(curveDraw.getJava3D());
		// Nine floats are three points: the two picked corners at the ends and one corner between
		// them. Either remaining corner gives the same path length of 10 + 10 = 20 along the
		// edges, so both are accepted.
		assertEquals(9, coords.length);
		assertArrayEquals(new float[] { 10, 0, 0 }, java.util.Arrays.copyOfRange(coords, 0, 3), 0f);
		assertArrayEquals(new float[] { 0, 10, 0 }, java.util.Arrays.copyOfRange(coords, 6, 9), 0f);
		float[] middle = java.util.Arrays.copyOfRange(coords, 3, 6);
		assertTrue(java.util.Arrays.equals(new float[] { 0, 0, 0 }, middle)
				|| java.util.Arrays.equals(new float[] { 10, 10, 0 }, middle));
	}

	@Test
	public void pickReportConeFollowsTheRadiusButtons() throws Exception
	{
		PickReportPlugin plugin = new PickReportPlugin(new PluginCallbackStub());
		// The action command raises the cone radius tenfold.
		plugin.actionPerformed(new java.awt.event.ActionEvent(this, 0, PickReportPlugin.INCREASE_RADIUS_10X));
		// Each check box on the panel is clicked once, switching it from its starting state.
		for (java.awt.Component c : plugin.getPanel().getComponents())
		{
			if (c instanceof javax.swing.JCheckBox)
			{
				((javax.swing.JCheckBox) c).doClick();
			}
		}
		// the stub's box runs from (-1,-1,-1) to (1,1,1): ten times one fiftieth of its diagonal
		assertEquals(10 * Math.sqrt(12) / 50, _cone(plugin.getJava3D()).getRadius(), 1e-5);
	}

	/** @return the first cone under the node */
	private static com.sun.j3d.utils.geometry.Cone _cone(javax.media.j3d.Node node)
	{
		// Depth-first search: any node that is not a cone is treated as a Group and its children
		// are searched in order.
		if (node instanceof com.sun.j3d.utils.geometry.Cone)
		{
			return (com.sun.j3d.utils.geometry.Cone) node;
		}
		for (java.util.Enumeration<?> e = ((javax.media.j3d.Group) node).getAllChildren(); e.hasMoreElements();)
		{
			com.sun.j3d.utils.geometry.Cone cone = _cone((javax.media.j3d.Node) e.nextElement());
			if (cone != null)
			{
				return cone;
			}
		}
		return null;
	}

	/** @return the coordinates of the first line drawn under the node, x y z per point */
	private static float[] _line(javax.media.j3d.Node node)
	{
		// Depth-first search for the first Shape3D whose geometry is a line strip. Leaves of other
		// kinds are skipped, and null means no line was found.
		if (node instanceof javax.media.j3d.Shape3D
				&& ((javax.media.j3d.Shape3D) node).getGeometry() instanceof javax.media.j3d.LineStripArray)
		{
			return ((javax.media.j3d.LineStripArray) ((javax.media.j3d.Shape3D) node).getGeometry()).getCoordRefFloat();
		}
		if (node instanceof javax.media.j3d.Group)
		{
			for (java.util.Enumeration<?> e = ((javax.media.j3d.Group) node).getAllChildren(); e.hasMoreElements();)
			{
				float[] line = _line((javax.media.j3d.Node) e.nextElement());
				if (line != null)
				{
					return line;
				}
			}
		}
		return null;
	}
}
