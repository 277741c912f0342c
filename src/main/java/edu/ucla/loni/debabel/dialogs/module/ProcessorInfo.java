package edu.ucla.loni.debabel.dialogs.module;

/**
 * A processor offered by a processor library: its class and the library's
 * vendor, version, name and comment.  Sorted by class name.
 */
public class ProcessorInfo implements Comparable
{
  private String _className;
  private String _vendorName;
  private String _version;
  private String _libraryName;
  private String _libraryComment;

  public ProcessorInfo(String className, String vendorName, String version,
                       String libraryName, String libraryComment)
  {
    _className = className;
    _vendorName = vendorName;
    _version = version;
    _libraryName = libraryName;
    _libraryComment = libraryComment;
  }

  public String getClassName()
  {
    return _className;
  }

  public String getVendorName()
  {
    return _vendorName;
  }

  public String getVersion()
  {
    return _version;
  }

  public String getLibraryName()
  {
    return _libraryName;
  }

  public String getLibraryComment()
  {
    return _libraryComment;
  }

  /** Returns the class name without its package. */
  public String getProcessorName()
  {
    return _className.substring(_className.lastIndexOf('.') + 1);
  }

  /** Returns the package of the class, or null if it has none. */
  public String getProcessorPackage()
  {
    int i = _className.lastIndexOf('.');
    return (i < 0) ? null : _className.substring(0, i);
  }

  public int compareTo(Object o)
  {
    return _className.compareTo(((ProcessorInfo)o)._className);
  }

  public String toString()
  {
    return getProcessorName();
  }
}
