package edu.ucla.loni.dataflow;

/**
 * The tree that names where the data of a source come from or go to (files,
 * a database), together with the name of the source (its format).
 */
public abstract class SourceTree extends TreeModule
{
  /**
   * The name of the source, kept apart from the name of the tree itself.
   */
  private String _sourceName;
  private String _sourceDescription;

  protected SourceTree(String sourceName, String sourceDescription,
                       String name, String description)
  {
    super(name, description);
    _sourceName = sourceName;
    _sourceDescription = sourceDescription;
  }

  /** Returns the name of the source (e.g. its format). */
  public String getSourceName()
  {
    return _sourceName;
  }

  public String getSourceDescription()
  {
    return _sourceDescription;
  }

  /** Returns a tree like this one for another source. */
  public abstract SourceTree clone(String sourceName, String sourceDescription);

  public Object clone()
  {
    // Goes through the two-argument clone, so subclasses implement only that one.
    return clone(_sourceName, _sourceDescription);
  }
}
