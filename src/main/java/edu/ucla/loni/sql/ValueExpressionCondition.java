package edu.ucla.loni.sql;

/**
 * Expression condition between a column and a literal value.
 */
public class ValueExpressionCondition extends ExpressionCondition {
	private String _columnName;
	private String _value;

	/**
	 * Constructor using the expression operator, a column name and a value to 
	 * construct an expression.
	 */
	public ValueExpressionCondition(String operator, String columnName, String value) {
		super(operator);
	
		// Value comparison, so any string equal to an allowed operator passes.
		if (!("=".equals(operator) || "!=".equals(operator) ||
			">".equals(operator) || ">=".equals(operator) ||
			"<".equals(operator) || "<=".equals(operator) ||
			"like".equals(operator))) {
			throw new IllegalArgumentException("Not an allowed operator!");
		} else if ((columnName == null) ||
			(value == null)) {
			throw new NullPointerException("One of the arguments is null!");		
		} 
		_columnName = columnName;
		_value = value;
	}

	public String getColumnName() {
		return _columnName;
	}

	public String getValue() {
		return _value;
	}
	
	/**
	 * Returns this object in its SQL form.
	 */
	public String toString() {
		// Example: operator "=", column "c", value "it's" gives "c = 'it''s'".
		return _columnName + " " + getOperator() + " '" + escape(_value) + "'";
	}

	private static String escape(String value) {
		return value.replace("'", "''");
	}
}
