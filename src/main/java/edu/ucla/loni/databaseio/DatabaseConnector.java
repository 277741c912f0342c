package edu.ucla.loni.databaseio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The JDBC database that a database reader or writer works on: its URL,
 * user name, password and driver class, as a Database Tree names them.
 * Each read or write opens its own connection and closes it.
 */
public abstract class DatabaseConnector
{
  private String _url;
  private String _userName;
  private String _password;
  private String _driverClass;

  /**
   * Sets the database to work on.
   *
   * @param url         JDBC URL of the database
   * @param userName    name of the database user, or null
   * @param password    password of the user, or null
   * @param driverClass class of the JDBC driver, or null if the driver
   *                    registers itself
   */
  public void setDatabase(String url, String userName, String password,
                          String driverClass)
  {
    _url = url;
    _userName = userName;
    _password = password;
    _driverClass = driverClass;
  }

  /**
   * Opens a connection to the database.
   *
   * @exception SQLException if no database is set or it cannot be reached
   */
  protected Connection _getConnection() throws SQLException
  {
    // Holds until setDatabase has been called with a URL.
    if (_url == null) {
      throw new SQLException("No database URL is set.");
    }
    // An empty driver name is treated as none.
    if (_driverClass != null && _driverClass.length() > 0) {
      try {
        // Loading the class runs its static initialiser, which is where a JDBC driver registers
        // itself with DriverManager.
        Class.forName(_driverClass);
      }
      catch (ClassNotFoundException e) {
        String msg = "The JDBC driver \"" + _driverClass + "\" is not found.";
        SQLException se = new SQLException(msg);
        // Keeps the class loading failure as the cause.
        se.initCause(e);
        throw se;
      }
    }
    // Opens a new connection on every call; the caller owns it and closes it, for instance with
    // _closeConnection.
    return DriverManager.getConnection(_url, _userName, _password);
  }

  /** Closes the connection, if any, ignoring a failure. */
  protected void _closeConnection(Connection connection)
  {
    try {
      // A failed close is dropped, so this can run in a finally block without replacing an
      // exception already thrown.
      if (connection != null) connection.close();
    }
    catch (SQLException e) {
      // Nothing more can be done with it.
    }
  }

  /** Closes the statement, if any, ignoring a failure. */
  protected void _closeStatement(Statement statement)
  {
    try {
      if (statement != null) statement.close();
    }
    catch (SQLException e) {
      // Nothing more can be done with it.
    }
  }

  /** Closes the result set, if any, ignoring a failure. */
  protected void _closeResultSet(ResultSet resultSet)
  {
    try {
      if (resultSet != null) resultSet.close();
    }
    catch (SQLException e) {
      // Nothing more can be done with it.
    }
  }
}
