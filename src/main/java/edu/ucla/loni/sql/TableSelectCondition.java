/*
 * Applies a table operator to a nested select and renders that select inline in parentheses. The
 * constructor checks the operator and the negation, and toString rebuilds the subquery from its
 * clauses.
 */
package edu.ucla.loni.sql;

/**
 * Condition that applies a table operator (exists, unique, any, all) to the
 * result of a nested select.
 */
public class TableSelectCondition extends SQLCondition {
	public static final String EXISTS_OPERATOR = "exists";
	public static final String UNIQUE_OPERATOR = "unique";
	public static final String ANY_OPERATOR = "any";
	public static final String ALL_OPERATOR = "all";
	public static final String NOT_OPERATOR = "not";
	
	private Select _select;
	
	public TableSelectCondition(String operator, Select select) {
		this(operator, select, false);
	}
	
	public TableSelectCondition(String operator, Select select, boolean not) {
		// The negated text goes to the superclass before any check runs, so getOperator returns
		// e.g. "not exists".
		super(not ? (NOT_OPERATOR + ' ' + operator) : operator);
	
		// Value comparison, so any string equal to one of the class constants is accepted.
		if (!EXISTS_OPERATOR.equals(operator) && !UNIQUE_OPERATOR.equals(operator) &&
			!ANY_OPERATOR.equals(operator) && !ALL_OPERATOR.equals(operator)) {
			throw new IllegalArgumentException("Invalid operator: " +	operator);
		}
		// Only exists and unique accept not; asking for a negated any or all throws.
		if (not && (!EXISTS_OPERATOR.equals(operator) && !UNIQUE_OPERATOR.equals(operator))) {
			throw new IllegalArgumentException("Only exists and unique can be negated");
		}
		if (select == null) {
			throw new NullPointerException("Select statement is null!");
		}
		_select = select;
	}
	
	public Select getSelect() {
		return _select;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Clauses are rendered one by one rather than through Select.toString, so no semicolon
		// ends the subquery; e.g. "exists ( select a\n    from t )".
		sb.append(getOperator() + " ( " + _select.getSelectClause().toString());
		sb.append("\n    " + _select.getFromClause().toString());
		if (_select.getWhereClause() != null) {
			sb.append("\n    " + _select.getWhereClause().toString());
		}
		if (_select.getGroupByClause() != null) {
			sb.append("\n    " + _select.getGroupByClause().toString());
		}
		if (_select.getHavingClause() != null) {
			sb.append("\n    " + _select.getHavingClause().toString());
		}
		if (_select.getOrderByClause() != null) {
			sb.append("\n    " + _select.getOrderByClause().toString());
		}

		sb.append(" )");

		return sb.toString();
	}

}
