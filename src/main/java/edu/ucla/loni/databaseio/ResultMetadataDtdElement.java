package edu.ucla.loni.databaseio;

import edu.ucla.loni.metadataio.dtd.MetadataDtdAttributeSet;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;
import edu.ucla.loni.metadataio.dtd.MetadataDtdName;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The DTD of the results of a database read or write: one element of a
 * fixed name (the result format name) whose attributes are the results.
 */
public class ResultMetadataDtdElement extends MetadataDtdElement
{
  /**
   * Stays null when the two-argument constructor is used.
   */
  private MetadataDtdAttributeSet _results;

  /** A result element without results. */
  public ResultMetadataDtdElement(String fixedName, String description)
  {
    super(new MetadataDtdName(fixedName), description);
  }

  /** A result element whose ResultMetadataDtdAttributes are the results. */
  public ResultMetadataDtdElement(String fixedName, String description,
                                  MetadataDtdAttributeSet results)
  {
    super(new MetadataDtdName(fixedName), description, results);
    // The same set is given to super, so the listed results are the element's own attributes.
    _results = results;
  }

  /** Returns the ResultMetadataDtdAttributes of the results, in order. */
  public Enumeration getResultAttributes()
  {
    // Gives an empty enumeration rather than null, so callers can loop without a check.
    if (_results == null) return new Vector().elements();
    return _results.getAttributes();
  }
}
