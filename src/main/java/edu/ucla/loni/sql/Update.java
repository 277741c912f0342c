/*
 * Builds an update statement for one table from column-value pairs and an optional where clause,
 * rendering the set list and then the condition.
 */
package edu.ucla.loni.sql;

import java.util.HashMap;
import java.util.Iterator;

public class Update extends SQLStatement {
	public static final String UPDATE_NAME = "update";
	public static final String SET_NAME = "set";
	
	private String _tableName;
	/**
	 * A HashMap, so assignments render in hash order rather than the order added; setting a column
	 * twice keeps only the last value.
	 */
	private HashMap _map;
	private WhereClause _whereClause;
	
	public Update(String tableName) {
		this(tableName, null);
	}
	
	public Update(String tableName, WhereClause whereClause) {
		if (tableName == null) {
			throw new NullPointerException("TableName is null!");
		}
		
		_tableName = tableName;
		_whereClause = whereClause;
		_map = new HashMap();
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
	
	public WhereClause getWhereClause() {
		return _whereClause;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator iter = _map.keySet().iterator();
	
		sb.append("\n" + UPDATE_NAME + " " + _tableName + "\n");
		// The first assignment carries the "set" keyword and the rest follow a comma, newline and
		// indent. A null value becomes NULL, so a=x, b=null gives "set a = 'x',\n    b = NULL" in
		// whatever order the map yields.
		if (iter.hasNext()) {
			String columnName = (String) iter.next();
			String value = (String) _map.get(columnName);
			// A null value is written as an SQL NULL, without quotes.
			sb.append(SET_NAME + ' ' + columnName + " = " + (value == null ? "NULL" : "'" + escape(value) + "'"));
		}
		while(iter.hasNext()) {
			String columnName = (String) iter.next();
			String value = (String) _map.get(columnName);
			sb.append(",\n    " + columnName + " = " + (value == null ? "NULL" : "'" + escape(value) + "'"));
		}
		// Without a where clause the statement updates every row of the table.
		if (_whereClause != null) {
			sb.append('\n');
			sb.append(_whereClause.toString());
		}
		sb.append(";\n");

		return sb.toString();
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
