package edu.ucla.loni.sql;

/**
 * This is the abstract class for all SQL statements.
 */
public abstract class SQLStatement {
}
