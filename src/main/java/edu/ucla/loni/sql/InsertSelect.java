/*
 * Builds an insert whose rows come from a nested select. The constructor creates the Select from
 * the given clauses with an empty select clause. Each addColumnName call adds a target column here
 * and a source column to that select clause. toString renders the target list and then the
 * select's own text.
 */
package edu.ucla.loni.sql;

import java.util.Vector;

/**
 *	SQL Insert statements have the following structure:
 *
 * 	INSERT INTO table_name (column1, column2,...)
 * 	Select statement;
 */
public class InsertSelect extends SQLStatement {
	public static final String INSERT_NAME = "insert";
	
	private String _tableName;
	private Vector _columnNames;
	private Select _select;
	
	public InsertSelect(String tableName, FromClause fromClause, WhereClause whereClause,
					GroupByClause groupByClause, HavingClause havingClause,
					OrderByClause orderByClause) {
		_columnNames = new Vector();
		if (tableName == null) {
			throw new NullPointerException("TableName is null!");
		}
		
		_tableName = tableName;
		// The Select constructor applies its own checks, so a null from clause, or a having clause
		// without group by, fails here.
		_select = new Select(new SelectClause(false), fromClause, whereClause,
							groupByClause, havingClause, orderByClause);
	}
	
	public InsertSelect(String tableName, FromClause fromClause, WhereClause whereClause,
					GroupByClause groupByClause, HavingClause havingClause,
					OrderByClause orderByClause, boolean distinct) {
		_columnNames = new Vector();

		if (tableName == null) {
			throw new NullPointerException("TableName is null!");
		}
		
		_tableName = tableName;
		_select = new Select(new SelectClause(distinct), fromClause, whereClause,
							groupByClause, havingClause, orderByClause);
	}
	
	public String getTableName() {
		return _tableName;
	}
	
	/**
	 * Both lists grow in step, which pairs targets and sources by position; e.g.
	 * addColumnName("s.id", "id") copies s.id into id.
	 */
	public void addColumnName(String selectColumn, String columnName) {
		_columnNames.addElement(columnName);
		_select.getSelectClause().addColumnName(selectColumn);
	}
	
	public String[] getColumnNames() {
		return (String[]) _columnNames.toArray(new String[0]);
	}
	
	public Select getSelectStatement() {
		return _select;
	}
	
	/**
	 * Returns this object in SQL form.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n" + INSERT_NAME + " into " +
			_tableName + " ");

		if (_columnNames != null) {
			if (_columnNames.size() > 0) {
				sb.append("\n(" + (String) _columnNames.elementAt(0));
			}
			for (int i = 1; i < _columnNames.size(); i++) {
				sb.append(", " + (String) _columnNames.elementAt(i));
			}
			sb.append(")");
		}

		// Select output starts with a newline and ends with ";\n", so this statement ends with
		// that terminator.
		sb.append(_select.toString());
		return sb.toString();
	}
}
