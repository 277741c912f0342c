/*
 * Models an SQL between predicate on one column with two literal bounds, optionally negated. The
 * operator text is fixed at construction and handed to the superclass, and toString quotes both
 * bounds.
 */
package edu.ucla.loni.sql;

public class BetweenCondition extends SQLCondition {
	public static final String BETWEEN_OPERATOR = "between";
	public static final String NOT_OPERATOR = "not";

	private String _columnName;
	private String _lowerValue;
	private String _upperValue;

	public BetweenCondition(String columnName, String lowerValue, String upperValue) {
		this(columnName, lowerValue, upperValue, false);
	}

	public BetweenCondition(String columnName, String lowerValue, String upperValue, boolean not) {
		// With not set the operator is "not between", so toString gives e.g. "age not between '1'
		// and '9'".
		super(not ? NOT_OPERATOR + " " + BETWEEN_OPERATOR : BETWEEN_OPERATOR);
	
		if ((columnName == null) || (lowerValue == null) || (upperValue == null)) {
			throw new NullPointerException("One of the arguments is null!");
		}
		_columnName = columnName;
		_lowerValue = lowerValue;
		_upperValue = upperValue;
	}

	public String getColumnName() {
		return _columnName;
	}

	public String getLowerValue() {
		return _lowerValue;
	}

	public String getUpperValue() {
		return _upperValue;
	}
	
	public String toString() {
		return _columnName + " " + getOperator() + " '" + escape(_lowerValue) + "' and '" +
			escape(_upperValue) + "'";
	}

	/**
	 * Doubles each single quote so a bound like O'Brien renders as 'O''Brien'.
	 */
	private static String escape(String value) {
		return value.replace("'", "''");
	}
}
