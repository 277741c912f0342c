package edu.ucla.loni.sql;

/**
 * All SQL conditions have an operator and this class is an abstract class
 * that has the operator.
 */
public abstract class SQLCondition {
	private String _operator;	

	/**
	 * Every condition carries a non-null operator, which each subclass's toString writes out.
	 */
	protected SQLCondition(String operator) {
		if (operator == null) {
			throw new NullPointerException("Operator is null!");
		} 
		_operator = operator;
	}
	
	public String getOperator() {
		return _operator;
	}
}
