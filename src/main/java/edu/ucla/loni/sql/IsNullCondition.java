package edu.ucla.loni.sql;

/**
 * Condition that checks this column's value is null.
 */
public class IsNullCondition extends SQLCondition {
	public static final String IS_NULL_OPERATOR = "is null";
	public static final String IS_NOT_NULL_OPERATOR = "is not null";
	
	private String _columnName;

	/**
	 * Create an is null condition for the given column name.
	 */
	public IsNullCondition(String columnName) {
		this(columnName, false);
	}
	
	public IsNullCondition(String columnName, boolean not) {
		// The negated form is a distinct operator string, not a "not" prefix, because SQL places
		// not between is and null.
		super(not ? IS_NOT_NULL_OPERATOR : IS_NULL_OPERATOR);
		if (columnName == null) {
			throw new NullPointerException("Column name is null!");
		}
		_columnName = columnName;
	}
	
	public String getColumnName() {
		return _columnName;
	}
	
	/**
	 * Returns this object in SQL form.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Example: column "c" negated gives "c is not null".
		sb.append(_columnName + ' ' + getOperator());
		return sb.toString();
	}

}
