package edu.ucla.loni.metadataio.dtd;

/**
 * Name of an element or attribute of a metadata DTD: one fixed name, or
 * (with a null fixed name) any name the kind of name allows.
 */
public class MetadataDtdName
{
  /** The fixed name, or null. */
  private String _fixedName;

  /** @param fixedName the fixed name, or null for any name */
  public MetadataDtdName(String fixedName)
  {
    // The name is stored as given. Null leaves it open, and Metadata then reports a null format
    // name.
    _fixedName = fixedName;
  }

  /** Returns the fixed name, or null if the name is not fixed. */
  public String getFixedName()
  {
    return _fixedName;
  }
}
