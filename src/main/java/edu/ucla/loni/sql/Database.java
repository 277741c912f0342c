package edu.ucla.loni.sql;

/**
 * This is the header of all SQL elements of one database. It has the database
 * name, the user name and optionally the password.
 */
public class Database {
	private String _databaseName;
	private String _userName;
	private String _passwd;
	private SQLStatement[] _statements;

	public Database(String databaseName, String userName, String passwd, SQLStatement[] statements) {
		
		// Only the name and statements are required; user name and password may be null.
		if ((databaseName == null) || (statements == null)) {
			throw new NullPointerException("DatabaseName, userName, passwd, or statements is null.");
		}
		
		_databaseName = databaseName;
		_userName = userName;
		_passwd = passwd;
		_statements = statements;
	}
	
	public String getDatabaseName() {
		return _databaseName;
	}
	
	public String getUserName() {
		return _userName;
	}

	public String getPasswd() {
		return _passwd;
	}
	
	public SQLStatement[] getStatements() {
		return _statements;
	}
	
	/**
	 * Returns this object in SQL form.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < _statements.length; i++) {
			sb.append(_statements[i].toString());
		}
		return sb.toString();
	}
}
