package edu.ucla.loni.dataflow.file;

import java.io.File;

/**
 * The class <B>SourceFileSet</B> stores a group of files (usually image files)
 * and additional information about those files.
 */
public
class SourceFileSet {

//##################################
// Fields
//##################################

  /**
   * The source files.
   */
  private File[] _files;

  /**
   * The source name.
   */
  private String _sourceName;

  /**
   * The group id.
   */
  private String _groupId;

//##################################
// Constructor
//##################################

  /**
   * Constructs a SourceFileSet given an array of files.
   */
  public
  SourceFileSet(File[] files) {
    // The array is stored as given, and getFiles returns that same array.
    _files = files;
  }

//##################################
// Public Methods
//##################################

  /**
   * Gets this file set's array of files.
   */
  public
  File[] getFiles() {
    return _files;
  }

  /**
   * Gets this file set's source name.
   */
  public
  String getSourceName() {
    // Null until setSourceName is called.
    return _sourceName;
  }

  /**
   * Sets this file set's source name.
   */
  public
  void setSourceName(String sourceName) {
    _sourceName = sourceName;
  }

  /**
   * Gets this file set's group id.
   */
  public
  String getGroupId() {
    // Null until setGroupId is called. SourceFileGroup rejects a set whose id differs from its
    // own.
    return _groupId;
  }

  /**
   * Sets this file set's group id.
   */
  public
  void setGroupId(String groupId) {
    _groupId = groupId;
  }

  public
  String toString() {
    // One quoted absolute path per line, with no trailing newline. For example, two files give
    // "\"/d/a.img\"\n\"/d/b.img\"", and an empty array gives "".
    StringBuffer buffer = new StringBuffer();
    for (int i=0; i < _files.length; i++) {
      buffer.append(new StringBuffer().append("\"")
        .append(_files[i].getAbsolutePath()).append("\"").toString());
      if (i < _files.length - 1) buffer.append("\n");
    }
    return buffer.toString();
  }
}
