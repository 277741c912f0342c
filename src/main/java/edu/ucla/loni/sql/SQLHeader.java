package edu.ucla.loni.sql;

/**
 * The SQL header holds the databases whose statements make up the SQL output.
 */
public class SQLHeader {
	private Database[] _databases;

	/**
	 * An empty array is allowed and renders as an empty string.
	 */
	public SQLHeader(Database[] databases) {
		if (databases == null) {
			throw new NullPointerException("Databases array is null.");
		}
		
		_databases = databases;
	}
	
	public Database[] getDatabases() {
		return _databases;
	}
	
	/**
	 * Returns itself in SQL form.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < _databases.length; i++) {
			sb.append(_databases[i].toString());
		}
		return (sb.toString());
	}
	
}
