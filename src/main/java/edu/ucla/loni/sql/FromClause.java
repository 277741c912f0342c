package edu.ucla.loni.sql;

/**
 * The FROM clause list the table that are touched in the select.
 */
public class FromClause extends SQLClause {
	public static final String FROM_NAME = "from";

	private String[] _tableNames;
	
	public FromClause(String[] tableNames) throws NullPointerException {
		
		// Check that there is at least one element in the table names
		// table.
		if ((tableNames == null) || (tableNames.length == 0)) {
			throw new NullPointerException("At least one table name must be given");
		}
		_tableNames = tableNames;
	}
	
	public String[] getTableNames() {
		return _tableNames;
	}
	
	/**
	 * Produces "from a, b, c", with the first name set apart so no separator leads.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(FROM_NAME + ' ' + _tableNames[0]);
		for (int i = 1; i < _tableNames.length; i++) {
			sb.append(", " + _tableNames[i]);
		}
		return sb.toString();
	}
}
