package edu.ucla.loni.metadataio;

import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;

import org.w3c.dom.Node;

/**
 * Metadata of one format, described by the DTD element of its root: the
 * name of that element is the name of the format.  Subclasses hold the
 * metadata as a DOM tree of that format.
 */
public abstract class Metadata
{
  /** DTD element of the root of the metadata. */
  private MetadataDtdElement _dtd;

  /**
   * @param dtd DTD element of the root of the metadata (its fixed name is
   *            the format name)
   */
  protected Metadata(MetadataDtdElement dtd)
  {
    // The element is kept as given. The format name is read from it on each call to
    // getMetadataFormatNames.
    _dtd = dtd;
  }

  /** Returns the name of the format of the metadata. */
  public String[] getMetadataFormatNames()
  {
    // Exactly one name is returned: the fixed name of the root element. A root whose fixed name is
    // null yields an array holding null.
    return new String[] {_dtd.getName().getFixedName()};
  }

  /**
   * Returns the metadata as a DOM tree of the given format.
   *
   * @exception IllegalArgumentException if the format is not supported
   */
  public abstract Node getAsTree(String metadataFormatName);

  /** Returns true if the metadata cannot be set. */
  public abstract boolean isReadOnly();

  /**
   * Sets the metadata from a DOM tree of the given format.
   *
   * @exception IllegalArgumentException if the format is not supported
   * @exception InvalidTreeException if the tree does not fit the format
   */
  public abstract void setFromTree(String metadataFormatName, Node root);
}
