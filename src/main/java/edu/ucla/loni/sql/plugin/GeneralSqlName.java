package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.dtd.MetadataDtdName;

/**
 * A name in an SQL metadata DTD that the metadata gives: any valid SQL
 * table or column name (see FixedSqlName.isValidSqlName).
 */
public class GeneralSqlName extends MetadataDtdName
{
  public GeneralSqlName()
  {
    // Passes no fixed name, since any valid SQL name is allowed.
    super(null);
  }
}
