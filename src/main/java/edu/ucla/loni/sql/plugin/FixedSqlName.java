package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.dtd.MetadataDtdName;

/**
 * A fixed name in an SQL metadata DTD (a format, statement, clause or
 * operator name).  It also tells a valid SQL table or column name: a
 * letter or underscore, then letters, digits and underscores.
 */
public class FixedSqlName extends MetadataDtdName
{
  public FixedSqlName(String fixedName)
  {
    super(fixedName);
  }

  /** Returns true if the name may stand as an SQL table or column name. */
  public static boolean isValidSqlName(String name)
  {
    // The whole name must match, so "a b" or "1a" fails, and null gives false.
    return (name != null) && name.matches("[A-Za-z_][A-Za-z0-9_]*");
  }
}
