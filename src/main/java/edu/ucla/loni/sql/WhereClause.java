/*
 * Wraps one required condition and renders it after "where"; a ValueExpressionCondition for a = 1
 * gives "where a = '1'".
 */
package edu.ucla.loni.sql;

/**
 * The WHERE clause is simply a condition.
 */
public class WhereClause extends SQLClause {
	public static final String WHERE_NAME = "where";

	private SQLCondition _condition;
	
	public WhereClause(SQLCondition condition) {
		if (condition == null) {
			throw new NullPointerException("SQL condition is null!");
		}
		
		_condition = condition;
	}
	
	public SQLCondition getCondition() {
		return _condition;
	}
	
	public String toString() {
		return (WHERE_NAME + ' ' + _condition.toString());
	}
}
