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
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedLineStripArray;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.PointArray;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.IrregularEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.plugin.FileFormatPropertiesImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeReaderSpiImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapetools.colormap.impl.HotmetalColorMap;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DShape;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;

/**
 * The shape viewer started as from the command line (under a virtual display): it shows the
 * shapes given with -files, colours them by attribute, draws them in each draw mode, flips their
 * normals, and saves and reloads scenes.
 */
public class ShapeViewerTest
{
	/** Reads the test mesh format: "TMESH", then "v x y z thickness" and "f a b c" lines. */
	public static class MeshReader extends ShapeReader
	{
		public MeshReader(ShapeReaderSpi spi)
		{
			super(spi);
		}

		public int getNumberOfShapes(boolean allowSearch)
		{
			return 1;
		}

		public Shape getShape() throws IOException
		{
			DataReader in = getDataReader();
			List<float[]> vertices = new ArrayList<float[]>();
			List<int[]> faces = new ArrayList<int[]>();
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v"))
				{
					vertices.add(new float[] { Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]),
							Float.parseFloat(t[4]) });
				}
				else if (t[0].equals("f"))
				{
					faces.add(new int[] { Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]) });
				}
			}
			float[][] xyz = new float[3][vertices.size()];
			float[] thickness = new float[vertices.size()];
			for (int i = 0; i < vertices.size(); i++)
			{
				for (int d = 0; d < 3; d++)
				{
					xyz[d][i] = vertices.get(i)[d];
				}
				thickness[i] = vertices.get(i)[3];
			}
			IrregularPointSet points = new IrregularPointSet(xyz);
			points.getAttributeSet().addAttribute(new FloatArrayAttribute("thickness", thickness));
			IrregularFaceSet faceSet = new IrregularFaceSet(new IrregularEdgeSet(points));
			for (int i = 0; i < faces.size(); i++)
			{
				faceSet.addFaceVertices(faces.get(i));
			}
			Shape shape = new ShapeImpl();
			shape.setVertices(points);
			shape.setFaces(faceSet);
			return shape;
		}
	}

	/** Claims data that starts with the line TMESH. */
	public static class MeshReaderSpi extends ShapeReaderSpiImpl
	{
		public MeshReaderSpi()
		{
			super("test", "1.0", FileType.addType("ViewerTestMesh", "test mesh"), new String[] { "ViewerTestMesh" },
					new String[] { "tmesh" }, null, MeshReader.class.getName(), new Class[] { DataReader.class },
					null, new FileFormatPropertiesImpl());
		}

		public boolean canDecodeInput(Object input) throws IOException
		{
			if (!(input instanceof DataReader))
			{
				return false;
			}
			DataReader in = (DataReader) input;
			in.mark();
			String line = in.readLine();
			in.reset();
			return "TMESH".equals(line);
		}
	}

	private static File _dir;
	private static File _mesh;

	@BeforeClass
	public static void startViewer() throws Exception
	{
		assumeTrue(System.getenv("DISPLAY") != null);
		ShapePluginIO.registerPluginSpi(new MeshReaderSpi());
		_dir = File.createTempFile("viewer", "");
		_dir.delete();
		_dir.mkdirs();
		_mesh = new File(_dir, "square.tmesh");
		FileWriter out = new FileWriter(_mesh);
		out.write("TMESH\nv 0 0 0 1\nv 10 0 0 2\nv 10 10 0 3\nv 0 10 0 4\nf 0 1 2\nf 0 2 3\n");
		out.close();
		ShapeViewerApplet.startApplication(new String[] { "-noPreferences", "-fill", "-files", _mesh.getPath() });
		_settle();
	}

	private static void _settle() throws Exception
	{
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
		IShape[] shapes = ShapeViewerApplet.getViewer().getLoadedShapes();
		assertEquals(1, shapes.length);
		return (J3DShape) shapes[0];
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
		for (int attempt = 0; attempt < 20 && lit < area.width * area.height / 16 / 10; attempt++)
		{
			Thread.sleep(500);
			BufferedImage image = new Robot().createScreenCapture(area);
			lit = 0;
			for (int x = 0; x < image.getWidth(); x += 4)
			{
				for (int y = 0; y < image.getHeight(); y += 4)
				{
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
		ShapeAttribute thickness = shape.getAttribute("thickness");
		assertEquals(1f, thickness.getRange().getMinimumFloat(), 0f);
		assertEquals(4f, thickness.getRange().getMaximumFloat(), 0f);
		IColorMap map = new HotmetalColorMap(1f, 4f);
		ColorMapViewerConnector.applyColorMap(shape, thickness, map);
		float[] colors = ((GeometryArray) shape.getGeometry(0)).getColorRefFloat();
		for (int i = 0; i < 4; i++)
		{
			float[] expected = map.getColor(Double.valueOf(i + 1)).getRGBComponents(null);
			assertArrayEquals(expected, new float[] { colors[i * 4], colors[i * 4 + 1], colors[i * 4 + 2],
					colors[i * 4 + 3] }, 1e-6f);
		}
		assertEquals(thickness, shape.getCurrentSettingAtributes());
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
		viewer.setDrawMode(DrawMode.POINTS);
		assertTrue(shape.getGeometry(0) instanceof PointArray);
		viewer.setDrawMode(DrawMode.LINES);
		assertTrue(shape.getGeometry(0) instanceof IndexedLineStripArray);
		viewer.setDrawMode(DrawMode.SURFACE_FILL);
		IndexedTriangleArray triangles = (IndexedTriangleArray) shape.getGeometry(0);
		assertEquals(6, triangles.getIndexCount());
		float[] normals = triangles.getNormalRefFloat();
		assertEquals(1f, Math.abs(normals[2]), 1e-6f);
		float z = normals[2];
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
		ShapeAttribute thickness = shape.getAttribute("thickness");
		IColorMap map = new HotmetalColorMap(1f, 4f);
		ColorMapViewerConnector.applyColorMap(shape, thickness, map);
		File scene = new File(_dir, "saved.scene");
		viewer.getGeneralManager().saveScene(scene);

		viewer.initialize();
		assertEquals(0, viewer.getLoadedShapes().length);
		viewer.addScene(scene.getPath(), false);
		J3DShape loaded = _shape();
		assertEquals(_mesh.getAbsolutePath(), new File(loaded.getFilename()).getAbsolutePath());
		assertEquals(new Color(10, 200, 30).getRGB(), loaded.getColor().getRGB());
		assertArrayEquals(move, loaded.getLocalTransform(), 0);
		ShapeAttribute current = loaded.getCurrentSettingAtributes();
		assertNotNull(current);
		assertEquals("thickness", current.getName());
		assertEquals(map.getName(), current.getColorMap().getName());
	}
}
