package edu.ucla.loni.sql;

/**
 * Condition for comparing a column to a column using an expression operator.
 */
public class ColumnExpressionCondition extends ExpressionCondition {
	private String _columnName1;
	private String _columnName2;

	/**
	 * Constructor using the expression operator and the two column names to 
	 * construct an expression.
	 */
	public ColumnExpressionCondition(String operator, String columnName1, String columnName2) {
		// The operator reaches the superclass before it is checked, so a null operator fails there
		// first.
		super(operator);
	
		// Compares by content, so any string equal to one of these operators passes.
		if (!("=".equals(operator) || "!=".equals(operator) ||
			">".equals(operator) || ">=".equals(operator) ||
			"<".equals(operator) || "<=".equals(operator) ||
			"like".equals(operator))) {
			throw new IllegalArgumentException("Not an allowed operator!");
		} else if ((columnName1 == null) ||
			(columnName2 == null)) {
			throw new NullPointerException("One of the arguments is null!");		
		} 
		_columnName1 = columnName1;
		_columnName2 = columnName2;
	}

	public String getColumnName1() {
		return _columnName1;
	}

	public String getColumnName2() {
		return _columnName2;
	}
	
	/**
	 * Returns this object in its SQL form.
	 */
	public String toString() {
		// Column names are written bare, never quoted or escaped, since both sides are
		// identifiers.
		return _columnName1 + " " + getOperator() + " " + _columnName2;
	}
}
