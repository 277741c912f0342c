package edu.ucla.loni.metadataio.dtd;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The attributes of a metadata DTD element, in the order added.
 */
public class MetadataDtdAttributeSet
{
  private Vector _attributes = new Vector();

  /**
   * A set always starts with one attribute, so it is never empty.
   */
  public MetadataDtdAttributeSet(MetadataDtdAttribute attribute)
  {
    addAttribute(attribute);
  }

  public void addAttribute(MetadataDtdAttribute attribute)
  {
    _attributes.add(attribute);
  }

  /** Returns the MetadataDtdAttributes of the set. */
  public Enumeration getAttributes()
  {
    return _attributes.elements();
  }
}
