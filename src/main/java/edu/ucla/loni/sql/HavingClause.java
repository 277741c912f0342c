/*
 * Wraps one required condition and renders it after "having". Select accepts this clause only
 * together with a group by clause.
 */
package edu.ucla.loni.sql;

public class HavingClause extends SQLClause {
	public static final String HAVING_NAME = "having";

	private SQLCondition _condition;
	
	public HavingClause(SQLCondition condition) {
		if (condition == null) {
			throw new NullPointerException("SQL condition is null!");
		}
		
		_condition = condition;
	}
	
	public SQLCondition getCondition() {
		return _condition;
	}
	
	public String toString() {
		return (HAVING_NAME + ' ' + _condition.toString());
	}
}
