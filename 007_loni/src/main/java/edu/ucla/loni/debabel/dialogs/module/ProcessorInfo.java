package edu.ucla.loni.debabel.dialogs.module;

///////////////////////////////////////////////////////////////////
//// ProcessorInfo
/*
 * A class for a Processor's information.
 */
public class ProcessorInfo implements Comparable {
  /**
   * None of these fields is ever null; the constructor stores "" in place of null.
   */
  private String _className;
  private String _vendorName;
  private String _version;
  private String _libraryName;
  private String _libraryComment;

  /**
   * Create a ProcessorInfo object with the full class name.
   */
  public ProcessorInfo(String className,
      String vendorName,
      String version,
      String libraryName,
      String libraryComment) {
    _className = className;
    if (_className == null) {
      _className = "";
    }
    _vendorName = vendorName;
    if (_vendorName == null) {
      _vendorName = "";
    }
    _version = version;
    if(_version == null) {
      _version = "";
    }
    _libraryName = libraryName;
    if(_libraryName == null) {
      _libraryName = "";
    }
    _libraryComment = libraryComment;
    if(_libraryComment == null) {
      _libraryComment = "";
    }
  }

  ////////////////////////////////////////////////////////////////
  ////                      public methods                    ////

  /**
   * Return the Processor's full class name (includes the package name).
   */
  public String getClassName() {
    return _className;
  }

  /**
   * Return the Processor's name without the package name.
   */
  public String getProcessorName() {
    //Find the last '.' in the full class name.
    String className = getClassName();
    // For "a.b.C" this returns "C", and for "C" it returns "C". A trailing dot is kept: "a.b."
    // returns ".".
    int index = className.lastIndexOf(".");
    if(index == -1) {
      index = 0;
    } else if(index < className.length() - 1) {
      ++index;
    }

    //Remove the package name.
    return className.substring(index,className.length());
  }

  /**
   * Return the Processor's package.  If the class name contains no '.',
   * return null.  Otherwise, return the package name.
   */
  public String getProcessorPackage() {
    // For "a.b.C" this returns "a.b". For ".C" it returns an empty string, not null.
    int index = getClassName().lastIndexOf(".");
    if(index == -1) {
      return null;
    }

    return getClassName().substring(0,index);
  }

  public String getVendorName() {
    return _vendorName;
  }

  public String getVersion() {
    return _version;
  }

  public String getLibraryName() {
    return _libraryName;
  }

  public String getLibraryComment() {
    return _libraryComment;
  }

  ////////////////////////////////////////////////////////////////////////
  ////                      Comparable interface                        ////

  public int compareTo(Object object) {
    // Orders by full class name only. Throws ClassCastException if the object is not a
    // ProcessorInfo.
    ProcessorInfo info = (ProcessorInfo) object;

    //Compare class names.
    return getClassName().compareTo(info.getClassName());
  }

  /**
   * Return the Processor's name.
   */
  public String toString() {
    // Tree leaves holding this object display this text.
    String processorName = getProcessorName();
    if (processorName == null) {
      return "";
    }

    return processorName;
  }
}
