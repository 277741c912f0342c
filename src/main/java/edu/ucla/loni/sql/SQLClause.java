package edu.ucla.loni.sql;

/**
 *	This class is an abstract class representing a SQL clause.  It has no unique
 *	properties besides being a SQL clause.
 */
public abstract class SQLClause {
}
