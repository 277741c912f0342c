/*
 * Runs BrainGraph's main in-process and inspects the AWT frames it opens, skipping every test on a
 * headless system. Each test records the frames that already exist, finds new visible ones through
 * newFrame, and after the test disposes those it opened. find walks component trees, idle waits
 * for queued events, gml writes a six-node tree file, and closeMessage reads and dismisses a shown
 * option pane. The last test sets and reads the static reply field of the references lookup
 * directly.
 */
package edu.ucla.loni.BrainGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.Set;
import edu.ucla.loni.BrainGraph.gui.GraphWindow;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BrainGraph program started by its main (needs an X display, e.g. Xvfb).
 */
public class BrainGraphTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Frames open before the test; newFrame and close compare against this list so that only
	 * windows the test opened are found or disposed.
	 */
	private List before;

	@Before
	public void remember()
	{
		// A failed assumption marks the test as skipped rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		before = Arrays.asList(Frame.getFrames());
	}

	@After
	public void close()
	{
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (!before.contains(frames[i]))
				frames[i].dispose();
	}

	private Frame newFrame(Class type)
	{
		// Returns the first new visible frame of the type without waiting, so the frame must
		// already be shown when main or the preceding invokeAndWait returns.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (!before.contains(frames[i]) && type.isInstance(frames[i]) && frames[i].isVisible())
				return frames[i];
		throw new AssertionError("no new " + type.getName());
	}

	private static Component find(Container c, Class type, String label)
	{
		Component[] all = c.getComponents();
		for (int i = 0; i < all.length; i++) {
			// The search is depth-first, each child before its siblings. A non-null label casts
			// the match to java.awt.Button, so labels only suit Button searches; a null label
			// takes the first component of the type.
			if (type.isInstance(all[i]) && (label == null || label.equals(((Button) all[i]).getLabel())))
				return all[i];
			if (all[i] instanceof Container) {
				Component r = find((Container) all[i], type, label);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	private static void idle() throws Exception
	{
		// An empty task run with invokeAndWait returns only after the events queued ahead of it
		// have been handled.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}

	/** CNS - BR; BR - MB, HB, TH; HB - CB, without positions. */
	private File gml() throws Exception
	{
		// Ids start at 10 so they differ from the 0-based node indices that -s uses: "-s 2" picks
		// the third node, MB (id 12).
		File f = tmp.newFile("g.gml");
		FileWriter w = new FileWriter(f);
		w.write("graph [ directed 1\n");
		String[] labels = {"CNS", "BR", "MB", "HB", "CB", "TH"};
		for (int i = 0; i < labels.length; i++)
			w.write(" node [ id " + (10 + i) + " label \"" + labels[i] + "\" ]\n");
		// The edges are CNS→BR, BR→MB, BR→HB, HB→CB and BR→TH; the file gives no coordinates, so
		// every node starts at the same point.
		int[][] edges = {{10, 11}, {11, 12}, {11, 13}, {13, 14}, {11, 15}};
		for (int i = 0; i < edges.length; i++)
			w.write(" edge [ source " + edges[i][0] + " target " + edges[i][1] + " ]\n");
		w.write("]\n");
		w.close();
		return f;
	}

	/** The start screen's "Start BrainGraph" opens a graph window. */
	@Test
	public void startScreenOpensAGraphWindow() throws Exception
	{
		BrainGraph.main(new String[0]);
		Frame splash = newFrame(Frame.class);
		assertEquals("LONI BrainGraph", splash.getTitle());
		final Button start = (Button) find(splash, Button.class, "Start BrainGraph");
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// The ActionEvent is dispatched to the AWT Button on the event thread, so its
			// listeners run before invokeAndWait returns.
			start.dispatchEvent(new ActionEvent(start, ActionEvent.ACTION_PERFORMED, start.getActionCommand()));
		}});
		GraphWindow w = (GraphWindow) newFrame(GraphWindow.class);
		assertEquals("BrainGraph", w.getTitle());
		assertEquals(0, w.getGraph().numberOfNodes());
	}

	/**
	 * -f -s -l: the graph is loaded, node 2 selected and the tree laid out downwards; then every
	 * algorithm menu item acts on it (moves the nodes or reports on them).
	 */
	@Test
	public void fileNodeAndLayoutThenEveryAlgorithmItem() throws Exception
	{
		BrainGraph.main(new String[] {"-f", gml().getPath(), "-s", "2", "-l", "BrainTree Down"});
		final GraphWindow w = (GraphWindow) newFrame(GraphWindow.class);
		final Graph g = w.getGraph();
		assertEquals(6, g.numberOfNodes());
		assertSame(g.getNodeFromIndex(2), w.graphCanvas_.getSelectedNode());
		assertEquals("MB", w.graphCanvas_.getSelectedNode().getLabel());
		for (int i = 0; i < g.numberOfNodes(); i++) {
			Set ch = g.getNodeFromIndex(i).getChildren();
			// Set is walked with first and next until -1. "Down" means each child lies at a larger
			// y, which is lower on screen in AWT coordinates.
			for (int c = ch.first(); c != -1; c = ch.next())
				assertTrue(g.getNodeFromIndex(c).y > g.getNodeFromIndex(i).y);
		}

		int items = 0;
		// Menu 0 is skipped; the items of the remaining menus must total 10.
		for (int m = 1; m < w.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = w.getJMenuBar().getMenu(m);
			for (int k = 0; k < menu.getItemCount(); k++) {
				final JMenuItem item = menu.getItem(k);
				SwingUtilities.invokeAndWait(new Runnable() { public void run() {
					for (int i = 0; i < g.numberOfNodes(); i++) {
						// The reset pattern (x = 1, 8, 15, …, y = 3) lets any change made by the
						// item be detected.
						g.getNodeFromIndex(i).x = 7 * i + 1;
						g.getNodeFromIndex(i).y = 3;
					}
				}});
				// The click is queued rather than waited on, so the test thread is not held while
				// the handler runs, for example inside a modal message dialog; idle then drains
				// the queue.
				SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
				idle();
				boolean moved = false;
				for (int i = 0; i < g.numberOfNodes(); i++)
					moved |= g.getNodeFromIndex(i).x != 7 * i + 1 || g.getNodeFromIndex(i).y != 3;
				String message = closeMessage();
				// An item passes if it moved any node or showed a message; its text names the
				// failing item.
				assertTrue(item.getText(), moved || message != null);
				items++;
			}
		}
		assertEquals(10, items);
	}

	/** -l Spring on the graph without positions (all nodes on one point) spreads the nodes apart. */
	@Test
	public void springSpreadsAGraphWithoutPositions() throws Exception
	{
		BrainGraph.main(new String[] {"-f", gml().getPath(), "-l", "Spring"});
		Graph g = ((GraphWindow) newFrame(GraphWindow.class)).getGraph();
		for (int i = 0; i < g.numberOfNodes(); i++)
			for (int j = i + 1; j < g.numberOfNodes(); j++) {
				Node a = g.getNodeFromIndex(i), b = g.getNodeFromIndex(j);
				// With all nodes starting on one point, each of the 15 pairs must end more than 20
				// units apart.
				assertTrue(i + " " + j, Math.hypot(a.x - b.x, a.y - b.y) > 20);
			}
	}

	/** The text of the shown message dialog, which is closed; null when none is shown. */
	private static String closeMessage() throws Exception
	{
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++)
			if (ws[i] instanceof Dialog && ws[i].isVisible()) {
				// Assumes the first visible dialog holds a JOptionPane; the first JButton found in
				// it is clicked to close it.
				final JOptionPane pane = (JOptionPane) find((Container) ws[i], JOptionPane.class, null);
				final JButton ok = (JButton) find(pane, JButton.class, null);
				String text = String.valueOf(pane.getMessage());
				SwingUtilities.invokeAndWait(new Runnable() { public void run() { ok.doClick(); } });
				idle();
				return text;
			}
		return null;
	}

	/** A missing file gives the window's message; the window opens empty, nothing selected. */
	@Test
	public void missingFileIsReported() throws Exception
	{
		String missing = new File(tmp.getRoot(), "none.gml").getPath();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is captured with autoflush and restored in finally even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			BrainGraph.main(new String[] {"-f", missing, "-s", "2", "-l", "BrainTree Down"});
		}
		finally {
			System.setOut(old);
		}
		// The whole captured output is the failure message, and the path must appear after "cannot
		// read ".
		assertTrue(out.toString(), out.toString().indexOf("cannot read " + missing) >= 0);
		GraphWindow w = (GraphWindow) newFrame(GraphWindow.class);
		assertEquals(0, w.getGraph().numberOfNodes());
		assertNull(w.graphCanvas_.getSelectedNode());
	}

	/** A references lookup that cannot reach its database says so, not "no name found". */
	@Test
	public void failedReferencesLookupIsReported()
	{
		// REPLY is cleared first so that the check sees only what execute wrote.
		edu.ucla.loni.databases.BAMS_Connection.REPLY = "";
		edu.ucla.loni.databases.BAMS_Connection.execute("MB");
		assertTrue(edu.ucla.loni.databases.BAMS_Connection.REPLY.startsWith("Lookup failed"));
	}
}
