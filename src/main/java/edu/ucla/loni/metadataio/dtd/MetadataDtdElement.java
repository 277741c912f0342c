package edu.ucla.loni.metadataio.dtd;

/**
 * An element of a metadata DTD: its name, description and content (no
 * content, one child element, a sequence of child structures, one
 * attribute or a set of attributes).
 */
public class MetadataDtdElement
{
  private MetadataDtdName _name;
  private String _description;

  /** Child element, element sequence, attribute or attribute set; or null. */
  private Object _content;

  /** An element without content. */
  public MetadataDtdElement(MetadataDtdName name, String description)
  {
    // The cast is needed because a bare null would match several public overloads and would not
    // compile.
    this(name, description, (Object)null);
  }

  /** An element holding one child element. */
  public MetadataDtdElement(MetadataDtdName name, String description,
                            MetadataDtdElement child)
  {
    this(name, description, (Object)child);
  }

  /** An element holding a sequence of child structures. */
  public MetadataDtdElement(MetadataDtdName name, String description,
                            MetadataDtdElementSequence sequence)
  {
    this(name, description, (Object)sequence);
  }

  /** An element with one attribute. */
  public MetadataDtdElement(MetadataDtdName name, String description,
                            MetadataDtdAttribute attribute)
  {
    this(name, description, (Object)attribute);
  }

  /** An element with a set of attributes. */
  public MetadataDtdElement(MetadataDtdName name, String description,
                            MetadataDtdAttributeSet attributes)
  {
    this(name, description, (Object)attributes);
  }

  /**
   * Every public constructor ends here. In each of them the cast to Object picks this constructor;
   * without it, each call would resolve to the very overload it sits in.
   */
  private MetadataDtdElement(MetadataDtdName name, String description,
                             Object content)
  {
    _name = name;
    _description = description;
    _content = content;
  }

  public MetadataDtdName getName()
  {
    return _name;
  }

  public String getDescription()
  {
    return _description;
  }
}
