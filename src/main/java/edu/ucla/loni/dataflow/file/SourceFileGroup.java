package edu.ucla.loni.dataflow.file;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The class <B>SourceFileGroup</B> stores a group of SourceFileSets for
 * processing by a workflow pipeline.
 */

public
class SourceFileGroup {

//##################################
// Fields
//##################################

  /**
   * A vector of Source File Sets.
   */
  private Vector _fileSets;

  /**
   * The id of this group.
   */
  private String _groupId;

//##################################
// Constructors
//##################################

  /**
   * Constructs a SourceFileGroup.
   */
  public
  SourceFileGroup(String groupId) {
    _groupId = groupId;
    _fileSets = new Vector();
  }

//##################################
// Public Methods
//##################################

  /**
   * Gets this group's id.
   */
  public
  String getGroupId() {
    return _groupId;
  }

  /**
   * Gets the source names this set of files.
   */
  public
  String[] getSourceNames() {
    // Collects distinct names in first-seen order. A null source name can appear once, like any
    // other value.
    Vector sourceNames = new Vector();
    Enumeration sourceFileSets = getSourceFileSets();
    while (sourceFileSets.hasMoreElements()) {
      SourceFileSet fileSet = (SourceFileSet)sourceFileSets.nextElement();
      String sourceName = fileSet.getSourceName();
      if (!sourceNames.contains(sourceName))
        sourceNames.addElement(sourceName);
    }
    String[] allSourceNames = new String[sourceNames.size()];
    for (int i=0; i < allSourceNames.length; i++) {
      allSourceNames[i] = (String)sourceNames.elementAt(i);
    }
    return allSourceNames;
  }

  /**
   * Returns true if the source name occurs more than once in this set
   * of files.
   */
  public
  boolean hasMultipleOccurrences(String sourceName) {
    // Stops at the second match. A null name matches only sets whose source name is also null.
    int numberOfOccurrences = 0;
    Enumeration sourceFileSets = getSourceFileSets();
    while (sourceFileSets.hasMoreElements()) {
      SourceFileSet fileSet = (SourceFileSet)sourceFileSets.nextElement();
      if (_areEqual(sourceName,fileSet.getSourceName())) {
        if (++numberOfOccurrences > 1) return true;
      }
    }
    return false;
  }

  /**
   * Gets all of this group's source file sets' files.
   */
  public
  File[] getFiles() {
    // Files are concatenated in set order, and a file listed in two sets appears twice.
    Vector files = new Vector();
    Enumeration sourceFileSets = getSourceFileSets();
    while (sourceFileSets.hasMoreElements()) {
      SourceFileSet fileSet = (SourceFileSet)sourceFileSets.nextElement();
      for (int i=0; i < fileSet.getFiles().length; i++) {
        files.addElement(fileSet.getFiles()[i]);
      }
    }
    File[] allFiles = new File[files.size()];
    for (int i=0; i < allFiles.length; i++) {
      allFiles[i] = (File)files.elementAt(i);
    }
    return allFiles;
  }

  /**
   * Adds a Source File Set to this group.
   */
  public
  void addSourceFileSet(SourceFileSet fileSet) {
    // The set's group id must equal this group's id. Two nulls count as a match, and null against
    // a non-null id does not.
    String groupId = fileSet.getGroupId();
    if (!_areEqual(groupId,_groupId)) {
      String msg = new StringBuffer().append("Source File Set group id (")
      .append(groupId).append(") must match the ").append("Source File Group's (")
      .append(_groupId).append(").").toString();
      throw new IllegalArgumentException(msg);
    }
    _fileSets.addElement(fileSet);
  }

  /**
   * Gets an enumeration of the Source File Sets in this group.
   */
  public
  Enumeration getSourceFileSets() {
    // The enumeration reads the live Vector, not a copy.
    return _fileSets.elements();
  }

//##################################
// Private Methods
//##################################

  private
  boolean _areEqual(String s1, String s2) {
    // Two nulls are equal, and null against a non-null value is not. A non-null s1 uses
    // String.equals, which is false for a null s2.
    if (s1 == null && s2 == null) return true;
    if (s1 == null && s2 != null) return false;
    return s1.equals(s2);
  }
}
