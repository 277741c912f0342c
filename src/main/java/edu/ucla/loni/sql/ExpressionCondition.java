package edu.ucla.loni.sql;

/**
 * A condition that compares two operands with an expression operator such as "=" or "like".
 */
public abstract class ExpressionCondition extends SQLCondition {

	/**
	 * Protected, so instances come only from subclasses, which pass the operator up.
	 */
	protected ExpressionCondition(String operator) {
		super(operator);
	}
}
