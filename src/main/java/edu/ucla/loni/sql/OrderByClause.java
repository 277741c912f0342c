package edu.ucla.loni.sql;

public class OrderByClause extends SQLClause {
	public static final String ORDER_BY_NAME = "order by";
	private String[] _columnNames;
	
	public OrderByClause(String[] columnNames) {
		// An empty array is rejected too, because toString reads element zero unconditionally.
		if ((columnNames == null) || (columnNames.length == 0)) {
			throw new NullPointerException("At least one column name must be given");
		}
		_columnNames = columnNames;
	}
	
	public String[] getColumnNames() {
		return _columnNames;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(ORDER_BY_NAME + ' ' + _columnNames[0]);
		for (int i = 1; i < _columnNames.length; i++) {
			sb.append(", " + _columnNames[i]);
		}
		return sb.toString();
	}

}
