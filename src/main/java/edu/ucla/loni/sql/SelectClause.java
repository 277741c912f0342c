/*
 * Collects the columns of a select list in the order they are added and renders them after
 * "select", with "distinct" inserted when it was requested at construction.
 */
package edu.ucla.loni.sql;

import java.util.Vector;

/**
 * The SELECT clause list the columns to be returned in the search.
 */
public class SelectClause extends SQLClause {
	public static final String SELECT_NAME = "select";
	public static final String DISTINCT_NAME = "distinct";

	private Vector _columnNames;
	private Vector _allColumnTableNames;
	private boolean _distinct;
	
	public SelectClause() {
		this(false);
	}
	
	public SelectClause(boolean distinct) {
		_columnNames = new Vector();
		_allColumnTableNames = new Vector();
		_distinct = distinct;
	}
	
	public void addColumnName(String columnName) {
		_columnNames.addElement(columnName);
	}
	
	public String[] getColumnNames() {
		return (String[]) _columnNames.toArray(new String[0]);
	}

	public boolean isDistinct() {
		return _distinct;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(SELECT_NAME + ' ');
		if (_distinct == true) {
			sb.append(DISTINCT_NAME + ' ');
		}
		// With no columns added the output is just "select "; with columns a and b and distinct it
		// is "select distinct a, b".
		if (_columnNames.size() > 0) {
			sb.append((String) _columnNames.elementAt(0));
		}
		for (int i = 1; i < _columnNames.size(); i++) {
			sb.append(", " + _columnNames.elementAt(i));
		}
		
		return sb.toString();
	}
	
}
