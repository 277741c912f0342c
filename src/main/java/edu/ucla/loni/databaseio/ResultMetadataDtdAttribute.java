package edu.ucla.loni.databaseio;

import edu.ucla.loni.metadataio.dtd.MetadataDtdAttribute;
import edu.ucla.loni.metadataio.dtd.MetadataDtdName;

/**
 * One result of a database read or write: an attribute of a fixed name
 * that a result element always has.
 */
public class ResultMetadataDtdAttribute extends MetadataDtdAttribute
{
  public ResultMetadataDtdAttribute(String fixedName, String description,
                                    int valueType)
  {
    // The name is fixed, so every result element of this DTD carries an attribute of exactly this
    // name.
    super(new MetadataDtdName(fixedName), description, valueType, true);
  }

  /**
   * Reads the fixed name back from the MetadataDtdName built in the constructor.
   */
  public String getFixedName()
  {
    return getName().getFixedName();
  }
}
