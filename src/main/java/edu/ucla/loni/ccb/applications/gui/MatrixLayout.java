/*
 * Places components in a grid whose row and column counts are fixed by the spec arrays given to
 * the constructor. addLayoutComponent records each component's 0-based cell in _cells and advances
 * _nextCell and _lastRow. layoutContainer measures preferred sizes, gives Preferred tracks their
 * largest cell and percent tracks a share of the remaining space, then sets each component's
 * bounds by summing the tracks before its cell and applying the row and column alignment.
 * Components that were never added or lie outside the grid are skipped.
 */
package edu.ucla.loni.ccb.applications.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * A layout of rows and columns described by text specs, one per row and per column:
 * "size=Preferred" (the largest preferred size of its cells) or "size=N%" (a share of the space
 * left), optionally "cellAlign=Top|Middle|Bottom|Left|Center|Right|Fill". A component is added
 * with "row=R col=C" (1-based; row=Next for the row after the last one used) or without a
 * constraint for the next free cell, row by row.
 */
public class MatrixLayout implements LayoutManager2
{
	private final Spec[] _rows;
	private final Spec[] _cols;
	private final Map<Component, int[]> _cells = new HashMap<Component, int[]>();
	private int _lastRow = -1;
	/**
	 * Index (row * columns + col) just past the highest cell used so far; the next unconstrained
	 * component goes here.
	 */
	private int _nextCell;

	private static class Spec
	{
		boolean percent;
		double share;
		String align = "fill";

		Spec(String text)
		{
			String[] parts = text.trim().split("\\s+");
			for (int i = 0; i < parts.length; i++)
			{
				String[] kv = parts[i].split("=");
				// Tokens without exactly one '=' and unknown keys are ignored; any size other than
				// N%, Preferred included, leaves percent false, e.g. size=25% gives share 0.25.
				if (kv.length != 2)
				{
					continue;
				}
				String key = kv[0].toLowerCase(), value = kv[1].toLowerCase();
				if (key.equals("size") && value.endsWith("%"))
				{
					percent = true;
					share = Double.parseDouble(value.substring(0, value.length() - 1)) / 100.0;
				}
				else if (key.equals("cellalign"))
				{
					align = value;
				}
			}
		}
	}

	public MatrixLayout(String[] rows, String[] cols)
	{
		_rows = new Spec[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			_rows[i] = new Spec(rows[i]);
		}
		_cols = new Spec[cols.length];
		for (int i = 0; i < cols.length; i++)
		{
			_cols[i] = new Spec(cols[i]);
		}
	}

	/**
	 * @return count copies of the spec
	 */
	public static String[] arrayOf(int count, String spec)
	{
		String[] specs = new String[count];
		for (int i = 0; i < count; i++)
		{
			specs[i] = spec;
		}
		return specs;
	}

	public void addLayoutComponent(Component comp, Object constraints)
	{
		int row = -1, col = 0;
		if (constraints instanceof String)
		{
			String[] parts = ((String) constraints).trim().split("\\s+");
			for (int i = 0; i < parts.length; i++)
			{
				String[] kv = parts[i].split("=");
				if (kv.length != 2)
				{
					continue;
				}
				if (kv[0].equalsIgnoreCase("row"))
				{
					// Values are 1-based and stored 0-based; row=Next picks the row after the
					// highest used so far, and col stays 0 unless given.
					row = kv[1].equalsIgnoreCase("next") ? _lastRow + 1 : Integer.parseInt(kv[1]) - 1;
				}
				else if (kv[0].equalsIgnoreCase("col"))
				{
					col = Integer.parseInt(kv[1]) - 1;
				}
			}
		}
		// Without a row, the component takes the cell at _nextCell read row by row, e.g. with 3
		// columns _nextCell 4 gives row 1, column 1; a col given without a row is overwritten.
		if (row < 0)
		{
			row = _nextCell / _cols.length;
			col = _nextCell % _cols.length;
		}
		// Both counters only grow, so a later constraint naming an earlier cell does not pull
		// automatic placement back.
		_nextCell = Math.max(_nextCell, row * _cols.length + col + 1);
		_lastRow = Math.max(_lastRow, row);
		_cells.put(comp, new int[] { row, col });
	}

	public void addLayoutComponent(String name, Component comp)
	{
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp)
	{
		_cells.remove(comp);
	}

	private int[][] _preferred(Container parent)
	{
		int[] heights = new int[_rows.length];
		int[] widths = new int[_cols.length];
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			int[] cell = _cells.get(comps[i]);
			// Invisible components do not size the tracks, but layoutContainer still places them.
			if (cell == null || cell[0] >= _rows.length || cell[1] >= _cols.length || !comps[i].isVisible())
			{
				continue;
			}
			Dimension d = comps[i].getPreferredSize();
			heights[cell[0]] = Math.max(heights[cell[0]], d.height);
			widths[cell[1]] = Math.max(widths[cell[1]], d.width);
		}
		return new int[][] { heights, widths };
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int[][] p = _preferred(parent);
		Insets in = parent.getInsets();
		return new Dimension(_sum(p[1]) + in.left + in.right, _sum(p[0]) + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		// The sum of every track's largest preferred cell, percent tracks included.
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	private static int _sum(int[] values)
	{
		int sum = 0;
		for (int i = 0; i < values.length; i++)
		{
			sum += values[i];
		}
		return sum;
	}

	/**
	 * Preferred tracks take their preferred size; percent tracks share what is left after those,
	 * never below zero. E.g. available 500, preferred tracks 100 and 150, a 40% track gets
	 * (int)(250 * 0.4) = 100.
	 */
	private static int[] _sizes(Spec[] specs, int[] preferred, int available)
	{
		int[] sizes = new int[specs.length];
		int fixed = 0;
		for (int i = 0; i < specs.length; i++)
		{
			if (!specs[i].percent)
			{
				sizes[i] = preferred[i];
				fixed += preferred[i];
			}
		}
		int left = Math.max(0, available - fixed);
		for (int i = 0; i < specs.length; i++)
		{
			if (specs[i].percent)
			{
				sizes[i] = (int) (left * specs[i].share);
			}
		}
		return sizes;
	}

	public void layoutContainer(Container parent)
	{
		int[][] p = _preferred(parent);
		Insets in = parent.getInsets();
		int[] heights = _sizes(_rows, p[0], parent.getHeight() - in.top - in.bottom);
		int[] widths = _sizes(_cols, p[1], parent.getWidth() - in.left - in.right);
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			int[] cell = _cells.get(comps[i]);
			if (cell == null || cell[0] >= _rows.length || cell[1] >= _cols.length)
			{
				continue;
			}
			int x = in.left, y = in.top;
			for (int c = 0; c < cell[1]; c++)
			{
				x += widths[c];
			}
			for (int r = 0; r < cell[0]; r++)
			{
				y += heights[r];
			}
			int w = widths[cell[1]], h = heights[cell[0]];
			Dimension d = comps[i].getPreferredSize();
			String rowAlign = _rows[cell[0]].align, colAlign = _cols[cell[1]].align;
			// Under fill the component takes the whole track, otherwise its preferred size capped
			// at the track; center and middle split the spare space in half, right and bottom push
			// it to the far end, and any other value aligns to the start. E.g. track width 100,
			// preferred 40, center gives cx = x + 30.
			int cw = colAlign.equals("fill") ? w : Math.min(w, d.width);
			int ch = rowAlign.equals("fill") ? h : Math.min(h, d.height);
			int cx = x + (colAlign.equals("center") ? (w - cw) / 2 : colAlign.equals("right") ? w - cw : 0);
			int cy = y + (rowAlign.equals("middle") ? (h - ch) / 2 : rowAlign.equals("bottom") ? h - ch : 0);
			comps[i].setBounds(cx, cy, cw, ch);
		}
	}

	public float getLayoutAlignmentX(Container target)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target)
	{
		return 0.5f;
	}

	public void invalidateLayout(Container target)
	{
	}
}
