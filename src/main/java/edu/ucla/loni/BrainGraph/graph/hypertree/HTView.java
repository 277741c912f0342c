// The view of the hypertree: the tree drawn in the unit (Poincare) disk, depth d at radius
// tanh(d/2), each node's wedge shared among its children by their leaf counts. A click selects the
// nearest node and fires "Select Node" with its name; paintNodeRed marks a node by name.
package edu.ucla.loni.BrainGraph.graph.hypertree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The layout is computed once, in the constructor. The vectors _nodes, _points and _parents run in
 * parallel, so index i means the same node in each, and later changes to the model are not shown.
 */
public class HTView extends JComponent
{
	private HTModel _model;
	private Vector _nodes = new Vector();
	private Vector _points = new Vector();
	private Vector _parents = new Vector();
	private String _red;

	public HTView(HTModel model)
	{
		_model = model;
		setPreferredSize(new Dimension(300, 300));
		// The root gets the whole circle, 0 to 2π, and no parent (-1).
		_layout(model.getRoot(), -1, 0, 0, 2 * Math.PI);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int i = _nearest(e.getX(), e.getY());
				if (i >= 0) {
					String name = ((HTNode) _nodes.elementAt(i)).getName();
					paintNodeRed(name);
					firePropertyChange("Select Node", null, name);
				}
			}
		});
	}

	private int _leaves(HTNode n)
	{
		if (n.isLeaf())
			return 1;
		int count = 0;
		for (Enumeration e = n.children(); e.hasMoreElements();)
			count += _leaves((HTNode) e.nextElement());
		// A non-leaf with no children counts as one, so its share of a wedge is never zero.
		return Math.max(1, count);
	}

	private void _layout(HTNode n, int parent, int depth, double from, double to)
	{
		// The radius tanh(d/2) puts the root at the centre, depth 1 at about 0.46 and depth 2 at
		// about 0.76, nearing the rim at 1. The node sits in the middle of its wedge.
		double r = Math.tanh(depth / 2.0), a = (from + to) / 2;
		// The index is taken before adding, so the children record it as their parent.
		int me = _nodes.size();
		_nodes.add(n);
		_points.add(new double[] {r * Math.cos(a), r * Math.sin(a)});
		_parents.add(new Integer(parent));
		if (n.isLeaf())
			return;
		double total = _leaves(n), start = from;
		for (Enumeration e = n.children(); e.hasMoreElements();) {
			HTNode c = (HTNode) e.nextElement();
			// For example, under a node with three leaves, children holding 2 and 1 of them get
			// 2/3 and 1/3 of its wedge.
			double span = (to - from) * _leaves(c) / total;
			_layout(c, me, depth + 1, start, start + span);
			start += span;
		}
	}

	public void paintNodeRed(String name)
	{
		_red = name;
		repaint();
	}

	private int _x(int i)
	{
		double[] p = (double[]) _points.elementAt(i);
		// The unit disk is centred and scaled to half the smaller side less a 10-pixel margin.
		return (int) (getWidth() / 2 + p[0] * (Math.min(getWidth(), getHeight()) / 2 - 10));
	}

	private int _y(int i)
	{
		double[] p = (double[]) _points.elementAt(i);
		return (int) (getHeight() / 2 + p[1] * (Math.min(getWidth(), getHeight()) / 2 - 10));
	}

	private int _nearest(int x, int y)
	{
		int best = -1;
		// A click more than 100 pixels from every node selects nothing.
		double bestD = 100;
		for (int i = 0; i < _nodes.size(); i++) {
			double d = Math.hypot(_x(i) - x, _y(i) - y);
			if (d < bestD) {
				bestD = d;
				best = i;
			}
		}
		return best;
	}

	protected void paintComponent(Graphics g)
	{
		int size = Math.min(getWidth(), getHeight()) - 20;
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.lightGray);
		g.drawOval((getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
		// Edges are drawn before the nodes so that the dots lie on top.
		for (int i = 0; i < _nodes.size(); i++) {
			int p = ((Integer) _parents.elementAt(i)).intValue();
			if (p >= 0) {
				g.setColor(Color.gray);
				g.drawLine(_x(p), _y(p), _x(i), _y(i));
			}
		}
		for (int i = 0; i < _nodes.size(); i++) {
			HTNode n = (HTNode) _nodes.elementAt(i);
			boolean red = n.getName() != null && n.getName().equals(_red);
			g.setColor(red ? Color.red : Color.black);
			g.fillOval(_x(i) - 3, _y(i) - 3, 6, 6);
			g.drawString(n.getName(), _x(i) + 4, _y(i) - 2);
		}
	}
}
