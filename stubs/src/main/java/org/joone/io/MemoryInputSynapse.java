/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.io;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Feeds patterns from a table held in memory: each row (counted from the first row, 1-based) is a
 * pattern made of the selected columns (1-based list such as "1,2,5" or "1-3").
 */
public class MemoryInputSynapse
{
	private double[][] _inputArray;
	private int[] _columns;
	private int _firstRow = 1;

	public void setInputArray(double[][] inputArray)
	{
		_inputArray = inputArray;
	}

	public void setFirstRow(int firstRow)
	{
		_firstRow = firstRow;
	}

	public void setAdvancedColumnSelector(String selector)
	{
		Vector columns = new Vector();
		StringTokenizer tokens = new StringTokenizer(selector, ",");

		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken().trim();
			int dash = token.indexOf('-');

			int first = Integer.parseInt(dash < 0 ? token : token.substring(0, dash).trim());
			int last = dash < 0 ? first : Integer.parseInt(token.substring(dash + 1).trim());

			for (int c = first; c <= last; c++)
			{
				columns.add(new Integer(c - 1));
			}
		}

		_columns = new int[columns.size()];

		for (int i = 0; i < _columns.length; i++)
		{
			_columns[i] = ((Integer) columns.get(i)).intValue();
		}
	}

	/**
	 * Returns pattern number n (0 for the first row read) as the selected columns of its row; all
	 * columns when no selector was given.
	 */
	public double[] getPattern(int n)
	{
		double[] row = _inputArray[_firstRow - 1 + n];

		if (_columns == null)
		{
			return row.clone();
		}

		double[] pattern = new double[_columns.length];

		for (int i = 0; i < pattern.length; i++)
		{
			pattern[i] = row[_columns[i]];
		}

		return pattern;
	}
}
