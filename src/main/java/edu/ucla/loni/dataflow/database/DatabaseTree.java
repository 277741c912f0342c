/*
 * Describes a database connection as a source tree with four string Input Nodes: the JDBC URL,
 * user name, password and driver class. The getters read the values of those nodes back by name.
 * Insert builds one of these next to its insert tree so that the connection values arrive as
 * ordinary processor inputs.
 */
package edu.ucla.loni.dataflow.database;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeInputNode;

/**
 * A source tree naming a database: the JDBC URL, user name, password and
 * driver class, each in an Input Node.
 */
public class DatabaseTree extends SourceTree
{
  /**
   * These strings are both the names of the Input Nodes and the keys that the getters look them up
   * by, so renaming one changes both.
   */
  public static final String URL = "URL";
  public static final String USER_NAME = "User Name";
  public static final String PASSWORD = "Password";
  public static final String DRIVER_CLASS = "Driver Class";

  public DatabaseTree(String sourceName, String sourceDescription,
                      String name, String description)
  {
    super(sourceName, sourceDescription, name, description);
    _addInputNode(new TreeInputNode(URL, "JDBC URL of the database.",
                                    String.class), null);
    _addInputNode(new TreeInputNode(USER_NAME, "Name of the database user.",
                                    String.class), null);
    _addInputNode(new TreeInputNode(PASSWORD, "Password of the user.",
                                    String.class), null);
    _addInputNode(new TreeInputNode(DRIVER_CLASS, "Class of the JDBC driver.",
                                    String.class), null);
  }

  public String getUrl() { return _getString(URL); }
  public String getUserName() { return _getString(USER_NAME); }
  public String getPassword() { return _getString(PASSWORD); }
  public String getDriverClass() { return _getString(DRIVER_CLASS); }

  /**
   * Builds a fresh tree with the same name and description under the new source, so the clone
   * starts without the node values of this tree.
   */
  public SourceTree clone(String sourceName, String sourceDescription)
  {
    return new DatabaseTree(sourceName, sourceDescription, getName(),
                            getDescription());
  }

  private String _getString(String nodeName)
  {
    // A value that is unset or not a String gives null rather than a ClassCastException.
    Object value = getPrimaryInputNode(nodeName).getValue();
    return (value instanceof String) ? (String)value : null;
  }
}
