package edu.ucla.loni.sql;

/**
 * The GROUP BY clause lists the columns the results are grouped by.
 */
public class GroupByClause extends SQLClause {
	public static final String GROUP_BY_NAME = "group by";

	private String[] _columnNames;
	
	public GroupByClause(String[] columnNames) {
		
		// Check that there is at least one element in the column names
		// table.
		if ((columnNames == null) || (columnNames.length == 0)) {
			throw new NullPointerException("At least one column name must be given");
		}
		_columnNames = columnNames;
	}
	
	public String[] getColumnNames() {
		return _columnNames;
	}
	
	/**
	 * Produces "group by a, b", with the first name set apart so no separator leads.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(GROUP_BY_NAME + ' ' + _columnNames[0]);
		for (int i = 1; i < _columnNames.length; i++) {
			sb.append(", " + _columnNames[i]);
		}
		return sb.toString();
	}
	
}
