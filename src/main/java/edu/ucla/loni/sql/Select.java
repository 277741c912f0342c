/*
 * Holds the six clauses of a select statement, of which only the select and from clauses are
 * required. The shorter constructors pass null for the clauses they omit. toString writes each
 * present clause on its own line in SQL order and ends with a semicolon.
 */
package edu.ucla.loni.sql;

/**
 * A SQL select statement made of its select, from, where, group by, having
 * and order by clauses.
 */
public class Select extends SQLStatement {
	private SelectClause _selectClause;
	private FromClause _fromClause;
	private WhereClause _whereClause;	
	private GroupByClause _groupByClause;
	private HavingClause _havingClause;
	private OrderByClause _orderByClause;
	
	public Select(SelectClause selectClause, FromClause fromClause) {
		this(selectClause, fromClause, null, null, null, null);
	}
	
	public Select(SelectClause selectClause, FromClause fromClause, WhereClause whereClause) {
		this(selectClause, fromClause, whereClause, null, null, null);
	}
	
	public Select(SelectClause selectClause, FromClause fromClause, WhereClause whereClause,
							OrderByClause orderByClause) {
		this(selectClause, fromClause, whereClause, null, null, orderByClause);
	}

	public Select(SelectClause selectClause, FromClause fromClause, WhereClause whereClause,
					GroupByClause groupByClause, HavingClause havingClause,
					OrderByClause orderByClause) {
	
		if ((selectClause == null) || (fromClause == null)) {
			throw new NullPointerException("SelectClause or FromClause is null!");
		}

		// A having clause is rejected unless a group by clause is also given, while group by
		// without having is allowed.
		if ((havingClause != null) && (groupByClause == null)) {
			throw new IllegalArgumentException("Must have GroupBy clause to have Having clause!");
		}
		
		_selectClause = selectClause;
		_fromClause = fromClause;
		_whereClause = whereClause;
		_groupByClause = groupByClause;
		_havingClause = havingClause;
		_orderByClause = orderByClause;
	}
	
	public SelectClause getSelectClause() {
		return _selectClause;
	}
		

	public FromClause getFromClause() {
		return _fromClause;
	}

	public WhereClause getWhereClause() {
		return _whereClause;
	}

	public GroupByClause getGroupByClause() {
		return _groupByClause;
	}
	
	public HavingClause getHavingClause() {
		return _havingClause;
	}
	
	public OrderByClause getOrderByClause() {
		return _orderByClause;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// Every clause line begins with a newline, so the statement starts on a fresh line; select
		// a from t gives "\nselect a\nfrom t;\n".
		sb.append("\n" + _selectClause.toString());
		sb.append("\n" + _fromClause.toString());
		if (_whereClause != null) {
			sb.append("\n" + _whereClause.toString());
		}
		if (_groupByClause != null) {
			sb.append("\n" + _groupByClause.toString());
		}
		if (_havingClause != null) {
			sb.append("\n" + _havingClause.toString());
		}
		if (_orderByClause != null) {
			sb.append("\n" + _orderByClause.toString());
		}
		// TableSelectCondition builds its own text from the clauses instead of calling this
		// method, which keeps this semicolon out of subqueries.
		sb.append(";\n");
		return sb.toString();
		
	}
}
