// BrainGraph's graph canvas: draws the nodes and edges of a graph at a scale, selects a node by
// click or by a "Select Node" event carrying its label.
package edu.ucla.loni.BrainGraph.gui;

import edu.ucla.loni.BrainGraph.algorithm.GraphUpdate;
import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.Set;
import edu.ucla.loni.BrainGraph.util.DRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GraphCanvas extends JPanel implements PropertyChangeListener, GraphUpdate
{
	/**
	 * Half the size of a drawn dot, and also the tolerance of a click.
	 */
	private static final int RADIUS = 6;
	/** Spacing of neighbouring nodes and of layers in the tree layouts, in graph units. */
	private static final double H_SPACING = 40, V_SPACING = 80;
	private Graph _graph = new Graph();
	private double _scale = 1.0;
	private Node _selected;
	/**
	 * The smallest node coordinates. Drawing shifts the graph so that this point lands at pixel
	 * (40, 40). Only update(true) sets them.
	 */
	private double _minX, _minY;

	public GraphCanvas()
	{
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				selectAt(e.getX(), e.getY());
			}
		});
	}

	public Graph getGraph()
	{
		return _graph;
	}

	public void setGraph(Graph graph)
	{
		_graph = graph;
		_selected = null;
		// The new graph's extent is measured before it is drawn.
		update(true);
	}

	public void setScale(double scale)
	{
		_scale = scale;
		update(true);
	}

	public void scale(double scaleval)
	{
		setScale(_scale * scaleval);
	}

	public double getScale()
	{
		return _scale;
	}

	public Node getSelectedNode()
	{
		return _selected;
	}

	public void selectNode(Node node)
	{
		_selected = node;
		repaint();
	}

	/** With adjust_bounds recomputes the extent after the nodes moved; repaints. */
	public void update(boolean adjust_bounds)
	{
		if (!adjust_bounds) {
			repaint();
			return;
		}
		// The first node seeds the minimum and maximum. An empty graph leaves them all at 0, and
		// the panel becomes 80×80.
		double maxX = 0, maxY = 0;
		_minX = 0;
		_minY = 0;
		for (int i = 0; i < _graph.numberOfNodes(); i++) {
			Node n = _graph.getNodeFromIndex(i);
			_minX = i == 0 ? n.x : Math.min(_minX, n.x);
			_minY = i == 0 ? n.y : Math.min(_minY, n.y);
			maxX = i == 0 ? n.x : Math.max(maxX, n.x);
			maxY = i == 0 ? n.y : Math.max(maxY, n.y);
		}
		// The preferred size is the scaled extent plus a 40-pixel margin on each side. For
		// example, x from 10 to 110 at scale 2 gives a width of 200 + 80 = 280.
		setPreferredSize(new Dimension((int) ((maxX - _minX) * _scale) + 80,
									   (int) ((maxY - _minY) * _scale) + 80));
		// revalidate lets an enclosing container pick up the new size.
		revalidate();
		repaint();
	}

	public void center()
	{
		// Only an AWT ScrollPane parent is scrolled; any other parent leaves the view as it is.
		if (getParent() instanceof ScrollPane) {
			ScrollPane pane = (ScrollPane) getParent();
			Dimension view = pane.getViewportSize();
			pane.setScrollPosition((getWidth() - view.width) / 2, (getHeight() - view.height) / 2);
		}
	}

	public DRect windowRect()
	{
		Point corner = new Point(0, 0);
		Dimension view = getSize();
		if (getParent() instanceof ScrollPane) {
			corner = ((ScrollPane) getParent()).getScrollPosition();
			view = ((ScrollPane) getParent()).getViewportSize();
		}
		// This is the inverse of _sx: pixel p maps to (p - 40) / scale + min. For example, a
		// scroll of 240 at scale 2 with _minX 10 gives x = 110.
		return new DRect((corner.x - 40) / _scale + _minX, (corner.y - 40) / _scale + _minY,
						 view.width / _scale, view.height / _scale);
	}

	public double getHSpacing()
	{
		return H_SPACING;
	}

	public double getVSpacing()
	{
		return V_SPACING;
	}

	public Frame getFrame()
	{
		// Null when the canvas is not inside a Frame.
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
	}

	private int _sx(Node n)
	{
		// The pixel is truncated toward zero after scaling, then shifted by the 40-pixel margin.
		return (int) ((n.x - _minX) * _scale) + 40;
	}

	private int _sy(Node n)
	{
		return (int) ((n.y - _minY) * _scale) + 40;
	}

	public void selectAt(int x, int y)
	{
		for (int i = 0; i < _graph.numberOfNodes(); i++) {
			Node n = _graph.getNodeFromIndex(i);
			// The hit box is a square 13 pixels wide. Where nodes overlap, the first in index
			// order wins, and a miss keeps the current selection.
			if (Math.abs(_sx(n) - x) <= RADIUS && Math.abs(_sy(n) - y) <= RADIUS) {
				selectNode(n);
				return;
			}
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Labels must match exactly. Every match is selected in turn, so the last node with that
		// label stays selected.
		if ("Select Node".equals(evt.getPropertyName())) {
			for (int i = 0; i < _graph.numberOfNodes(); i++)
				if (_graph.getNodeFromIndex(i).getLabel().equals(evt.getNewValue()))
					selectNode(_graph.getNodeFromIndex(i));
		}
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.gray);
		for (int i = 0; i < _graph.numberOfNodes(); i++) {
			Node a = _graph.getNodeFromIndex(i);
			Set ch = a.getChildren();
			for (int c = ch.first(); c != -1; c = ch.next()) {
				Node b = _graph.getNodeFromIndex(c);
				g.drawLine(_sx(a), _sy(a), _sx(b), _sy(b));
			}
		}
		for (int i = 0; i < _graph.numberOfNodes(); i++) {
			Node n = _graph.getNodeFromIndex(i);
			// The selected node is drawn red, the others blue.
			g.setColor(n == _selected ? Color.red : Color.blue);
			g.fillOval(_sx(n) - RADIUS, _sy(n) - RADIUS, 2 * RADIUS, 2 * RADIUS);
			g.setColor(Color.black);
			g.drawString(n.getLabel(), _sx(n) + RADIUS + 2, _sy(n) + 4);
		}
	}
}
