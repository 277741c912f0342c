// BrainGraph's editor window: a frame with the graph canvas, a File menu to load GML files and
// menus of the layout and analysis algorithms added to it.
package edu.ucla.loni.BrainGraph.gui;

import edu.ucla.loni.BrainGraph.algorithm.GraphAlgorithm;
import edu.ucla.loni.BrainGraph.graph.Graph;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileReader;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class GraphWindow extends JFrame
{
	/**
	 * Stored by setContext for the window class as a whole.
	 */
	private static URL _context;

	public GraphCanvas graphCanvas_ = new GraphCanvas();
	private GraphScrollPanel _scrollPanel = new GraphScrollPanel(graphCanvas_);

	private JMenuBar _menuBar = new JMenuBar();
	/**
	 * _menus maps a menu title to its JMenu, and _algorithms maps item text to its algorithm. Two
	 * items with the same text share one entry, and the later algorithm wins.
	 */
	private Hashtable _menus = new Hashtable();
	private Hashtable _algorithms = new Hashtable();

	public GraphWindow(boolean isApplication)
	{
		super("Graph");
		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open...");
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(".");
				if (chooser.showOpenDialog(GraphWindow.this) == JFileChooser.APPROVE_OPTION)
					loadFile(chooser.getSelectedFile().getPath());
			}
		});
		file.add(open);
		_menuBar.add(file);
		setJMenuBar(_menuBar);
		_scrollPanel.setPreferredSize(new Dimension(600, 600));
		getContentPane().add(_scrollPanel);
		setSize(600, 600);
		// When run as an application, closing the window only hides it.
		if (isApplication)
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}

	public static void setContext(URL context)
	{
		_context = context;
	}

	public void addAlgorithmMenu(String menu)
	{
		// Each title gets one menu, added to the right of the earlier ones. Later calls reuse it.
		if (!_menus.containsKey(menu)) {
			JMenu m = new JMenu(menu);
			_menus.put(menu, m);
			_menuBar.add(m);
		}
	}

	/** An algorithm with its own top-level menu item. */
	public void addAlgorithm(GraphAlgorithm alg, String item)
	{
		// The menu is named after the item and holds that single item.
		addAlgorithmMenu(item);
		addAlgorithm(alg, item, item);
	}

	public void addAlgorithm(final GraphAlgorithm alg, String menu, final String item)
	{
		addAlgorithmMenu(menu);
		_algorithms.put(item, alg);
		JMenuItem mi = new JMenuItem(item);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyAlgorithm(item);
			}
		});
		((JMenu) _menus.get(menu)).add(mi);
	}

	public void applyAlgorithm(String item)
	{
		GraphAlgorithm alg = (GraphAlgorithm) _algorithms.get(item);
		// Unknown item names are ignored.
		if (alg == null)
			return;
		// The algorithm changes the canvas's graph directly on the calling thread. The scroll
		// panel is then updated with new bounds, so moved nodes are measured again.
		String message = alg.compute(getGraph());
		_scrollPanel.update(true);
		// A hidden window runs the algorithm without showing its message.
		if (message != null && isVisible())
			JOptionPane.showMessageDialog(this, message, item, JOptionPane.INFORMATION_MESSAGE);
	}

	public void loadFile(String fileName)
	{
		try {
			Reader in = new FileReader(fileName);
			Graph graph = Graph.readGML(in);
			in.close();
			// setGraph clears the selection and measures the new graph.
			graphCanvas_.setGraph(graph);
		}
		catch (Exception e) {
			// Any failure, such as a missing file or bad GML, is printed, and the current graph
			// stays.
			System.out.println("GraphWindow: cannot read " + fileName + ": " + e);
		}
	}

	/**
	 * Selects the node with the given index, as a click on it does; an index with no node changes
	 * nothing.
	 */
	public void selectNode(int index)
	{
		if (index >= 0 && index < getGraph().numberOfNodes())
			graphCanvas_.selectNode(getGraph().getNodeFromIndex(index));
	}

	public Graph getGraph()
	{
		// Always read from the canvas, so it follows each setGraph.
		return graphCanvas_.getGraph();
	}
}
