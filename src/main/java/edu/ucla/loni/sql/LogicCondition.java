package edu.ucla.loni.sql;

/**
 * A creates a logical condition (and or or) between two SQLConditions.
 */
public class LogicCondition extends SQLCondition {
	public static final String AND_OPERATOR = "and";
	public static final String OR_OPERATOR = "or";
	
	private SQLCondition _condition1;
	private SQLCondition _condition2;

	public LogicCondition(String operator, SQLCondition condition1, SQLCondition condition2) {
		super(operator);
		
		// Value comparison, so any string equal to AND_OPERATOR or OR_OPERATOR passes.
		if (!(AND_OPERATOR.equals(operator) || OR_OPERATOR.equals(operator))) {
			throw new IllegalArgumentException("Not an allowed operator!");
		} else if ((condition1 == null) || (condition2 == null)) {
			throw new NullPointerException("One of the conditions is null!");		
		} 
		_condition1 = condition1;
		_condition2 = condition2;
	}
	
	public SQLCondition getFirstCondition() {
		return _condition1;
	}

	public SQLCondition getSecondCondition() {
		return _condition2;
	}
	
	/**
	 * Return the SQL version of the condition.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// The condition is wrapped in parentheses, so nesting and with or keeps the tree's grouping.
		sb.append("(" + _condition1.toString() + "\n" + getOperator() + " " + _condition2.toString() + ")");

		return sb.toString();
	}
}
