/*
 * Builds an insert statement for one table from column-value pairs added one at a time, then
 * renders a column list followed by a values list. Both lists iterate the same map, so names and
 * values line up by position.
 */
package edu.ucla.loni.sql;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 *	SQL Insert statements have the following structure:
 *
 * 	INSERT INTO table_name (column1, column2,...)
 * 	VALUES (value1, value2,...);
 */
public class Insert extends SQLStatement {
	public static final String INSERT_NAME = "insert";
	public static final String VALUES_NAME = "values";
	
	private String _tableName;
	/**
	 * LinkedHashMap keeps insertion order, so columns render in the order added; adding a column
	 * again replaces its value but keeps its first position.
	 */
	private LinkedHashMap _map;
	
	public Insert(String tableName) {
		if (tableName == null) {
			throw new NullPointerException("TableName is null!");
		}
		
		_tableName = tableName;
		_map = new LinkedHashMap();
	}
	
	public void addColumnValue(String columnName, String value) {
		_map.put(columnName, value);
	}
	
	public Iterator getColumnNames() {
		return _map.keySet().iterator();
	}
	
	public String getValue(String columnName) {
		return (String) _map.get(columnName);
	}
	
	public String getTableName() {
		return _tableName;
	}
	
	/**
	 * Returns this object in SQL form.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n" + INSERT_NAME + " into " +
			_tableName + " ");
			
		Iterator iter = _map.keySet().iterator();
		if (iter.hasNext()) {
			String columnName = (String) iter.next();
			sb.append("\n(" + columnName);
		}
		while (iter.hasNext()) {
			String columnName = (String) iter.next();
			sb.append(", " + columnName);
		}
		sb.append(")");
		
		// A fresh iterator walks the keys again in the same order, so the nth value matches the
		// nth column: columns a then b with values "x" and null give "(a, b)" then "values ('x',
		// NULL);".
		iter = _map.keySet().iterator();
		if (iter.hasNext()) {
			String columnName = (String) iter.next();
			String value = (String) _map.get(columnName);
			// A null value is written as an SQL NULL, without quotes.
			sb.append("\n" + VALUES_NAME + " (" + (value == null ? "NULL" : "'" + escape(value) + "'"));
		}
		while (iter.hasNext()) {
			String columnName = (String) iter.next();
			String value = (String) _map.get(columnName);
			sb.append(", " + (value == null ? "NULL" : "'" + escape(value) + "'"));
		}
		sb.append(");\n");
		
		return sb.toString();
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
