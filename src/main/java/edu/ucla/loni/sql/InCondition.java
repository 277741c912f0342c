package edu.ucla.loni.sql;

/**
 * Condition that checks if the column value is in a group of values.
 */
public class InCondition extends SQLCondition {
	public static final String IN_NAME = "in";
	public static final String NOT_OPERATOR = "not";
	
	private String _columnName;
	private String[] _values;

	/**
	 * Create a in condition for the given column name.
	 */
	public InCondition(String columnName, String[] values) {
		this(columnName, values, false);
	}
	
	public InCondition(String columnName, String[] values, boolean not) {
		super(not ? NOT_OPERATOR + " " + IN_NAME : IN_NAME);
		// An empty values array is rejected as well, since toString reads the first element
		// directly.
		if ((columnName == null) ||
			(values == null) || 
			(values.length == 0)) {
			throw new NullPointerException("One of the arguments is null!");
		}
		_columnName = columnName;
		_values = values;
	}
	
	public String getColumnName() {
		return _columnName;
	}
	
	public String[] getValues() {
		return _values;
	}
	
	/**
	 * Returns this object in SQL form.
	 */
	public String toString() {
		// Example: column "c", values {"a", "b"} gives "c in ('a', 'b')", with surrounding
		// parentheses.
		StringBuffer sb = new StringBuffer();
		sb.append(_columnName + ' ' + getOperator() + " ('" + escape(_values[0]) + '\'');
		for (int i = 1; i < _values.length; i++) {
			sb.append(", '" + escape(_values[i]) + '\'');
		}
		sb.append(')');
		return sb.toString();
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
