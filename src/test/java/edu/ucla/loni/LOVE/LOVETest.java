/*
 * Drives the LOVE viewer end to end through its main entry point on small volumes written into a
 * temporary folder, then probes the running frame, layer manager and dialogs from JUnit. Class
 * setup writes four volumes, a label file, a transform file, a graph file and a contour file,
 * starts a local atlas server whose URL and password go into system properties, and calls main
 * with each volume followed by a full-range subsampling block. All tests share the one frame and
 * the static layer manager, so a test that adds a layer or changes the cursor style leaves that
 * state for the tests after it. Helpers search Swing component trees, wait for and answer modal
 * dialogs, and count bright pixels in rendered slices.
 */
package edu.ucla.loni.LOVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import atlasserver.AtlasServer;

import edu.ucla.loni.BrainGraph.graph.hypertree.HTView;
import edu.ucla.loni.BrainGraph.gui.GraphWindow;
import edu.ucla.loni.LOVE.colormap.ColorMapControlPanel;
import edu.ucla.loni.LOVE.dialog.GetUserSubsamplingRatios;
import edu.ucla.loni.LOVE.tool.LengthMeasureTool;
import edu.ucla.loni.LOVE.tool.PelriniaTool;
import edu.ucla.loni.LOVE.tool.ZoomTool;
import edu.ucla.loni.LOVE.viewport.AxialViewPanel;
import edu.ucla.loni.LOVE.viewport.ScrollablePicture;
import edu.ucla.loni.LOVE.viewport.SliceViewPanel;
import edu.ucla.loni.LOVE.volume.properties.SubSampleProperty;
import edu.ucla.loni.LOVE.widget.Cursor2D;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LOVE viewer started by its main on made volumes (needs an X display, e.g. Xvfb).
 */
public class LOVETest
{
	/**
	 * The folder exists from before start until after stop, so every file the viewer opens lives
	 * only for this class's run.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Created in start and stopped in stop; it stays null if setup ends before the server is
	 * built, which is why stop checks it.
	 */
	private static AtlasServer server;
	/**
	 * Layer manager of the single LOVE instance that main creates; every test reads and changes
	 * this same object.
	 */
	private static LayerManager lm;

	@BeforeClass
	public static void start() throws Exception
	{
		// A failed assumption here, before any window exists, skips the whole class on a headless
		// JVM instead of failing it.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File d = tmp.getRoot();
		// All four volumes share the 32 x 32 x 16 grid, so the same subsampling block appended
		// after each path below fits every one.
		File vol = LoveTestData.analyze(d, "vol", 32, 32, 16, 2f);
		File mnc = LoveTestData.minc(d, "vol2", 32, 32, 16);
		File fmri = LoveTestData.lhd(d, "fmri", 32, 32, 16, 3, 2, "modality=fMRI");
		// This header names "hires" as its high-resolution entry, which is the volume written into
		// the atlas folder that the server below serves.
		File low = LoveTestData.lhd(d, "low", 32, 32, 16, 0, 2, "high_resolution=hires");
		// The atlas volume is 64 x 64 x 32, twice each dimension of the volumes the viewer opens.
		File atlas = tmp.newFolder("atlas");
		LoveTestData.lhd(atlas, "hires", 64, 64, 32, 0, 1, null);
		File lbl = LoveTestData.text(d, "labels.lbl", "V1.0\n1 CNS central nervous system\n");
		File cax = LoveTestData.text(d, "sample.cax",
			"CAX:loni.ucla.edu\nTal\n1 0 0 -32\n0 1 0 -32\n0 0 1 -16\n0 0 0 1\n");

		// The URL is read back from the server with getUrl rather than built from the constructor
		// arguments.
		server = new AtlasServer(atlas, 0, "pw");
		// Set before main runs, so the viewer started below already sees them.
		System.setProperty("pelrinia.url", server.getUrl());
		System.setProperty("pelrinia.password", "pw");

		// Two nodes, 10 labelled CNS and 11 labelled BR, joined by one edge;
		// graphWindowFollowsTheHypertree expects exactly two nodes and CNS at the root.
		File gml = LoveTestData.text(d, "g.gml", "graph [ node [ id 10 label \"CNS\" ] node [ id 11 label \"BR\" ]"
			+ " edge [ source 10 target 11 ] ]\n");

		// Ranges 0..31, 0..31 and 0..15 cover each whole axis, and the three ratios of 1 keep
		// every voxel.
		String[] sub = {"-subsample", "0", "31", "0", "31", "0", "15", "1", "1", "1"};
		Vector args = new Vector();
		args.add("-graph");
		args.add(gml.getPath());
		File[] volumes = {vol, mnc, fmri, low};
		for (int i = 0; i < volumes.length; i++) {
			args.add(volumes[i].getPath());
			for (int k = 0; k < sub.length; k++)
				args.add(sub[k]);
		}
		// The contour file becomes the fifth layer, the tab titled "Contour 1" that the first test
		// checks.
		File mcf = new File(d, "roi.mcf");
		MultiContourObjectTest.square(1).writeOutMCFFile(mcf.getPath());
		args.add(mcf.getPath());
		args.add(cax.getPath());
		args.add(lbl.getPath());
		LOVE.main((String[]) args.toArray(new String[0]));
		// main has built the frame by now, so the layer manager is taken from the instance it
		// created.
		lm = LOVE.getInstance().getLayerManager();
		// Lets the events main queued run before any test looks at the frame.
		idle();
	}

	@AfterClass
	public static void stop()
	{
		// Both fields may still be null when setup stopped early, for example on a skipped
		// headless run.
		if (server != null)
			server.stop();
		if (LOVE._frame != null)
			LOVE._frame.dispose();
	}

	private static void idle() throws Exception
	{
		// An empty runnable run with invokeAndWait returns only after every event queued before it
		// has been handled.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}

	/**
	 * Depth-first search that returns the first component of the given type; when text is not null
	 * only an AbstractButton whose text equals it matches, so other types are found only with null
	 * text, as in find(panel, JCheckBox.class, "Visible").
	 */
	private static Component find(Container c, Class type, String text)
	{
		Component[] all = c.getComponents();
		for (int i = 0; i < all.length; i++) {
			Component k = all[i];
			if (type.isInstance(k) && (text == null
				|| (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))))
				return k;
			if (k instanceof Container) {
				Component r = find((Container) k, type, text);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/** Waits for a dialog, returns its text and presses its button. */
	private static String answerDialog(String button) throws Exception
	{
		// Polls up to 100 times at 100 ms, about ten seconds in all, and uses the first showing
		// Dialog among all windows.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			Window[] ws = Window.getWindows();
			for (int k = 0; k < ws.length; k++)
				if (ws[k] instanceof Dialog && ws[k].isShowing()) {
					// The text is gathered before the click, while the dialog's components are
					// still there to read.
					StringBuffer text = new StringBuffer();
					_text((Container) ws[k], text);
					final AbstractButton b = (AbstractButton) find((Container) ws[k],
						AbstractButton.class, button);
					// The click runs on the event thread and this call waits for it to finish.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() { b.doClick(); }
					});
					return text.toString();
				}
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Appends the text of every JLabel and JTextComponent, one per line, walking the tree depth
	 * first.
	 */
	private static void _text(Container c, StringBuffer sb)
	{
		Component[] all = c.getComponents();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof JLabel)
				sb.append(((JLabel) all[i]).getText()).append('\n');
			if (all[i] instanceof JTextComponent)
				sb.append(((JTextComponent) all[i]).getText()).append('\n');
			if (all[i] instanceof Container)
				_text((Container) all[i], sb);
		}
	}

	private static AxialViewPanel bigAxial()
	{
		// The first JTabbedPane found in the frame is taken as the large view pane, and its tab 0
		// as the axial panel.
		JTabbedPane big = (JTabbedPane) find(LOVE._frame.getContentPane(), JTabbedPane.class, null);
		return (AxialViewPanel) big.getComponentAt(0);
	}

	/**
	 * Counts pixels whose green byte, bits 8 to 15 of the ARGB value, is above 150; grey
	 * 0xff505050 has green 0x50 = 80 and does not count.
	 */
	private static int brightPixels(BufferedImage img)
	{
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (((img.getRGB(x, y) >> 8) & 0xff) > 150)
					n++;
		return n;
	}

	/**
	 * J1: the volumes and the .mcf contour load, the cursor moves the slice, a layer hides, the
	 * colour map changes.
	 */
	@Test
	public void volumesShowAndFollowTheCursorLayersAndColourMap() throws Exception
	{
		assertTrue(LOVE._frame.isShowing());
		assertTrue(LOVE._frame.getTitle().startsWith("LOVE:"));
		// Slice 8 is the middle of 16; the assertions rely on the made volumes having bright
		// voxels there and none at slice 1.
		lm.setZWorld(lm.voxelToWorldZ(8));
		BufferedImage middle = (BufferedImage) lm.getAxialImage(1.0);
		assertTrue(brightPixels(middle) > 0);
		lm.setZWorld(lm.voxelToWorldZ(1));
		assertEquals(0, brightPixels((BufferedImage) lm.getAxialImage(1.0)));
		// Back to the middle slice for the rest of this test and for the tests after it.
		lm.setZWorld(lm.voxelToWorldZ(8));

		JTabbedPane layers = lm.getControlPanel();
		// Four volume tabs plus the contour give five, with the contour last at index 4.
		assertEquals(5, layers.getTabCount());
		assertEquals("Contour 1", layers.getTitleAt(4));
		Container first = (Container) layers.getComponentAt(0);
		ColorMapControlPanel colours = (ColorMapControlPanel) find(first, ColorMapControlPanel.class, null);
		// Changes the colour map of the first layer only.
		colours.getChooser().setSelectedItem("Hot Colormap");
		BufferedImage hot = (BufferedImage) lm.getAxialImage(1.0);
		// The scan stops at the first pixel whose red byte is more than 50 above its blue byte.
		boolean reddish = false;
		for (int x = 0; x < hot.getWidth() && !reddish; x++)
			for (int y = 0; y < hot.getHeight() && !reddish; y++) {
				int rgb = hot.getRGB(x, y);
				reddish = ((rgb >> 16) & 0xff) > (rgb & 0xff) + 50;
			}
		assertTrue("hot map shows red", reddish);

		// Clicking "Visible" on each of the four volume tabs toggles them off while the contour
		// tab stays as it was; the second loop turns them back on so later tests see every layer.
		for (int i = 0; i < 4; i++)
			((JCheckBox) find((Container) layers.getComponentAt(i), JCheckBox.class, "Visible")).doClick();
		assertEquals(0, brightPixels((BufferedImage) lm.getAxialImage(1.0)));
		for (int i = 0; i < 4; i++)
			((JCheckBox) find((Container) layers.getComponentAt(i), JCheckBox.class, "Visible")).doClick();
		assertTrue(brightPixels((BufferedImage) lm.getAxialImage(1.0)) > 0);
	}

	/** J1: the histogram tab opens with the slice's counts and a moved bar fires its limit. */
	@Test
	public void histogramOpensAndItsBarsFireLimits() throws Exception
	{
		// Runs on the event thread, as the histogram window is built from Swing components.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { LOVE.drawHistogram(); }
		});
		HistogramDrawing h = LOVE.getHistogramGUI().getHistogramDrawing();
		// Sizes the drawing explicitly to 400 x 300 so the pixel position used below does not
		// depend on layout.
		h.setSize(400, 300);
		h.repaints();
		assertTrue(h.getTotal() > 0);
		// A one-element array lets the anonymous listener hand its value back to the test.
		final Object[] fired = new Object[1];
		h.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("L2".equals(e.getPropertyName()))
					fired[0] = e.getNewValue();
			}
		});
		// With width 400 this is x = 384, near the right end, which must map to an upper limit
		// above 200.
		int right = h.getWidth() - 16;
		h.moveVerticalLine(right);
		h.setMouseReleased(right);
		assertNotNull(fired[0]);
		assertTrue(((Integer) fired[0]).intValue() > 200);
	}

	/** J1: the circle cursor colours its overlay without writing into the slice image it is given. */
	@Test
	public void circleCursorLeavesTheSliceImageAsItWas() throws Exception
	{
		// Uniform opaque grey, so any write by the cursor would change the value checked at the
		// circle's centre (32, 32).
		final BufferedImage slice = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				slice.setRGB(x, y, 0xff505050);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			LOVE.drawHistogram();
			Cursor2D cursor = new Cursor2D(Cursor2D.CIRCLE, 32, 32);
			cursor.setZoomFactor(1.0);
			cursor.updateDataForCircleCursor(new Character('A'), slice);
			// Paints onto a throwaway 41 x 41 image's graphics instead of a screen.
			cursor.paintComponent(new BufferedImage(41, 41, BufferedImage.TYPE_INT_ARGB).getGraphics());
		}});
		assertEquals(0xff505050, slice.getRGB(32, 32));
	}

	/** J1: a circle wider than a narrow slice, but inside it vertically, is cut to the slice. */
	@Test
	public void circleCursorWiderThanTheSliceIsCutToIt() throws Exception
	{
		// Only 16 pixels wide but 64 high, so a circle centred at (8, 32) overruns both sides and
		// no edge above or below; the test passes if nothing is thrown.
		final BufferedImage slice = new BufferedImage(16, 64, BufferedImage.TYPE_INT_ARGB);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			LOVE.drawHistogram();
			Cursor2D cursor = new Cursor2D(Cursor2D.CIRCLE, 8, 32);
			cursor.setZoomFactor(1.0);
			cursor.updateDataForCircleCursor(new Character('A'), slice);
			cursor.paintComponent(new BufferedImage(41, 41, BufferedImage.TYPE_INT_ARGB).getGraphics());
		}});
	}

	/** J2: a subsampling ratio of 0 typed in the open dialog is refused and not kept. */
	@Test
	public void zeroSubsamplingRatioIsRefused() throws Exception
	{
		final GetUserSubsamplingRatios dialog = new GetUserSubsamplingRatios(32, 32, 16);
		((JComboBox) find(dialog.getContentPane(), JComboBox.class, null)).setSelectedItem("0");
		// invokeLater and not invokeAndWait, because apply shows a modal message that would block
		// until answerDialog presses OK from the test thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.apply(); }});
		assertTrue(answerDialog("OK").indexOf("Ratios must be at least 1") >= 0);
		// The refused 0 must leave the x ratio at its default of 1.
		assertEquals(1, dialog.get_Xsubsampl_ratio());
		dialog.dispose();
	}

	/** J2: an empty range field in the open dialog is refused, not taken as the value before. */
	@Test
	public void emptyRangeFieldIsRefused() throws Exception
	{
		final GetUserSubsamplingRatios dialog = new GetUserSubsamplingRatios(32, 32, 16);
		// Walks the dialog's fixed layout: the content pane's first panel, its second child, which
		// holds the range rows; the field in row 2 is cleared.
		Container ranges = (Container) ((Container) dialog.getContentPane().getComponent(0)).getComponent(1);
		((JTextField) find((Container) ranges.getComponent(2), JTextField.class, null)).setText("");
		SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.apply(); }});
		assertTrue(answerDialog("OK").indexOf("maximum range") >= 0);
		dialog.dispose();
	}

	/** J1: the memory monitor samples the heap; the time slider steps through the 4-D volume. */
	@Test
	public void memoryMonitorAndTimeSlider() throws Exception
	{
		// Shows the monitor on the event thread, then waits 1.5 s so it takes at least one heap
		// sample.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { LOVE.getInstance().showMemoryMonitor(true); }
		});
		Thread.sleep(1500);
		assertTrue(LOVE._monitor.surf.getUsed() > 0);
		LOVE.getInstance().showMemoryMonitor(false);

		// The current layers report three time points.
		assertEquals(3, lm.getTimeDim());
		TimeSliderPanel slider = (TimeSliderPanel) find(LOVE._frame.getContentPane(), TimeSliderPanel.class, null);
		assertNotNull(slider);
		final Object[] fired = new Object[1];
		slider.addPropertyChangeListener("T", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) { fired[0] = e.getNewValue(); }
		});
		// The "T" event must arrive during setValue, since it is checked on the next line without
		// waiting.
		slider.getSlider().setValue(2);
		assertEquals(new Integer(2), fired[0]);
		// Frame 0 of the series must render brighter than frame 2.
		assertTrue(brightPixels((BufferedImage) lm.getAxialImage(1.0, 0))
				   > brightPixels((BufferedImage) lm.getAxialImage(1.0, 2)));
	}

	/** J1: a 16-bit fMRI series opens as a layer that draws. */
	@Test
	public void sixteenBitFmriOpensAndDraws() throws Exception
	{
		// Header for 32 x 32 x 16 voxels, two time points, 2 mm steps, 16 bits and fMRI modality.
		LoveTestData.text(tmp.getRoot(), "f16.lhd", "x_dim=32\ny_dim=32\nz_dim=16\nt_dim=2\nx_step=2\ny_step=2\nz_step=2\nbits=16\nmodality=fMRI\n");
		File img = new File(tmp.getRoot(), "f16.img");
		// 32 * 32 * 16 voxels * 2 time points * 2 bytes = 65536 zero bytes.
		LoveTestData.write(img, new byte[32 * 32 * 16 * 2 * 2]);
		int before = lm.getControlPanel().getTabCount();
		// Full-range subsampling at ratio 1, with the current tab count passed as the last
		// argument.
		LOVE.openVolumeFile(img.getPath(), new SubSampleProperty(0, 31, 0, 31, 0, 15, 1, 1, 1), before);
		idle();
		assertEquals(before + 1, lm.getControlPanel().getTabCount());
		assertNotNull(lm.getAxialImage(1.0));
	}

	/** J2: zoom by drag, length by two clicks, cursor styles, open file, About. */
	@Test
	public void toolsCursorStylesOpenAndAbout() throws Exception
	{
		SliceViewPanel view = bigAxial();
		final ScrollablePicture pic = (ScrollablePicture) find(view, ScrollablePicture.class, null);
		// Zoom read before the drag so the change can be checked as a ratio.
		double zoom = view.getZoom();
		final ZoomTool zoomTool = new ZoomTool(null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// Press at (50, 50) and drag to (50, 150): a 100-pixel downward drag must raise the
			// zoom by a factor of 1.5.
			zoomTool.mousePressed(new MouseEvent(pic, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false));
			zoomTool.mouseDragged(new MouseEvent(pic, MouseEvent.MOUSE_DRAGGED, 0, 0, 50, 150, 1, false));
		}});
		assertEquals(1.5 * zoom, view.getZoom(), 1e-6);

		final LengthMeasureTool length = new LengthMeasureTool(null);
		// Posted with invokeLater because the second click opens a modal dialog; the two clicks
		// are 30 * zoom pixels apart vertically and must read back as 30 mm within 0.1.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			length.mouseClicked(new MouseEvent(pic, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
			length.mouseClicked(new MouseEvent(pic, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10 + (int) Math.round(30 * view().getZoom()), 1, false));
		}});
		String text = answerDialog("OK");
		int at = text.indexOf("Distance is: ");
		assertTrue(text, at >= 0);
		// 13 is the length of "Distance is: "; the number runs up to the following " mm".
		double mm = Double.parseDouble(text.substring(at + 13, text.indexOf(" mm", at)));
		assertEquals(30.0, mm, 0.1);

		// Style 4 is set and checked, then style 1 restored for later tests.
		LOVE.getInstance().resetCursorStyle(4);
		assertEquals(4, view.getInstanceCursor().getCursorStyle());
		LOVE.getInstance().resetCursorStyle(1);

		int before = lm.getControlPanel().getTabCount();
		// The loader runs on its own thread; its dialog is answered, then the tab count is polled
		// for up to 50 * 100 ms until the new layer appears.
		new LOVEClosure9(null, new File(tmp.getRoot(), "vol.img")).start();
		answerDialog("OK");
		for (int i = 0; i < 50 && lm.getControlPanel().getTabCount() == before; i++)
			Thread.sleep(100);
		assertEquals(before + 1, lm.getControlPanel().getTabCount());

		// Posted with invokeLater since the About box is modal and is answered from the test
		// thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			LOVE.getInstance().aboutAction.actionPerformed(null);
		}});
		assertTrue(answerDialog("OK").indexOf("LOVE version") >= 0);
	}

	/** J5: a free-drawn region on the coronal view is measured and fed to the histogram. */
	@Test
	public void freeDrawnRegionIsMeasured() throws Exception
	{
		JTabbedPane big = (JTabbedPane) find(LOVE._frame.getContentPane(), JTabbedPane.class, null);
		// Tab 1 of the large view pane, next to the axial view at tab 0.
		final SliceViewPanel view = (SliceViewPanel) big.getComponentAt(1);
		final ScrollablePicture pic = (ScrollablePicture) find(view, ScrollablePicture.class, null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// Called again at the end of the test, after the region has been measured.
			LOVE.getInstance().drawFreeDrawing();
			// Corners of a rectangle 60 pixels wide and 40 high, dragged through in order.
			int[][] corners = {{20, 20}, {80, 20}, {80, 60}, {20, 60}};
			for (int i = 0; i < corners.length; i++)
				view.mouseDragged(new MouseEvent(pic, MouseEvent.MOUSE_DRAGGED, 0, 0,
												 corners[i][0], corners[i][1], 1, false));
			// An Alt-click at the rectangle's centre, (50, 40).
			view.mouseClicked(new MouseEvent(pic, MouseEvent.MOUSE_CLICKED, 0,
											 MouseEvent.ALT_DOWN_MASK, 50, 40, 1, false));
			// Painted synchronously before the area and histogram are read.
			pic.paintImmediately(0, 0, pic.getWidth(), pic.getHeight());
		}});
		double zoom = view.getZoom();
		// 60 x 40 pixels at the view's zoom, one pixel per mm at zoom 1 (steps of 2 mm).
		assertEquals(60 * 40 * 2 * 2 / (zoom * zoom), ScrollablePicture.getAreaOfImage(), 1e-6);
		HistogramDrawing h = LOVE.getHistogramGUI().getHistogramDrawing();
		// About 2400 counts, allowing 100 for one row and one column on the border.
		assertEquals(60 * 40, h.getTotal(), 60 + 40);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			LOVE.getInstance().drawFreeDrawing();
		}});
	}

	/**
	 * The runnable at the length step calls this because the local view there is not final.
	 */
	private static SliceViewPanel view()
	{
		return bigAxial();
	}

	/** J9: -graph shows the graph window; a node picked in the hypertree is selected there too. */
	@Test
	public void graphWindowFollowsTheHypertree() throws Exception
	{
		// The last showing GraphWindow among all frames is used.
		GraphWindow graph = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof GraphWindow && frames[i].isShowing())
				graph = (GraphWindow) frames[i];
		assertNotNull(graph);
		assertEquals(2, graph.getGraph().numberOfNodes());
		final HTView tree = LOVE.getHyperView();
		// The root sits in the middle of the disk.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// The press is dispatched straight to the hypertree on the event thread, at the centre
			// of its area.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0,
											  tree.getWidth() / 2, tree.getHeight() / 2, 1, false));
		}});
		// Picking the root in the hypertree must select the CNS node in the graph window as well.
		assertEquals("CNS", graph.graphCanvas_.getSelectedNode().getLabel());
	}

	/** J6: a box dragged with the atlas tool opens a viewer on the subsampled atlas data. */
	@Test
	public void atlasBoxOpensViewerOnServerData() throws Exception
	{
		// Restores the default cursor style in case an earlier test changed it.
		LOVE.getInstance().resetCursorStyle(1);
		SliceViewPanel view = bigAxial();
		final ScrollablePicture pic = (ScrollablePicture) find(view, ScrollablePicture.class, null);
		final PelriniaTool tool = new PelriniaTool(null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// A box from (20, 20) to (80, 80); the release is what requests data from the atlas
			// server started in setup.
			tool.mousePressed(new MouseEvent(pic, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, false));
			tool.mouseDragged(new MouseEvent(pic, MouseEvent.MOUSE_DRAGGED, 0, 0, 80, 80, 1, false));
			tool.mouseReleased(new MouseEvent(pic, MouseEvent.MOUSE_RELEASED, 0, 0, 80, 80, 1, false));
		}});
		PelriniaViewer viewer = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof PelriniaViewer && frames[i].isShowing())
				viewer = (PelriniaViewer) frames[i];
		assertNotNull(viewer);
		// Closed so the viewer does not stay open for other tests.
		viewer.dispose();
	}
}
