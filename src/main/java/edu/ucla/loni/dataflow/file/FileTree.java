package edu.ucla.loni.dataflow.file;

import edu.ucla.loni.dataflow.SourceTree;

import java.io.File;

/**
 * A FileTree object represents a Tree in an Accessor that corresponds to
 * a collection of data files.
 *
 */
public abstract class FileTree extends SourceTree {


  ///////////////////////////////////////////////////////////////////////////////
  // Constructor methods


  /**
   * Constructs a new FileTree object with the specified source name, source
   * description, name, and description.
   *
   * @param sourceName The source name of this FileTree object
   * @param sourceDescription The source description of this FileTree object
   * @param name The name of this FileTree object
   * @param description The description of this FileTree object
   */
  protected FileTree(String sourceName, String sourceDescription,
  String name, String description) {

    // A FileTree is a SourceTree whose data comes from an ordered set of files.
    super(sourceName, sourceDescription, name, description);
  }


  ///////////////////////////////////////////////////////////////////////////////
  // Basis methods


  /**
   * Sets the file names for the collection of files represented by this tree.
   * The order of the files in the array specifies the order of the files.
   *
   * @param files The files in the collection represented by this tree
   */
  abstract public void setFileNames(File[] files);


  /**
   * Gets the file names for the collection of files represented by this tree.
   * The order of the file names in the array specifies the order of the files.
   * The method returns an empty array if no file names have been set.
   *
   * @return The file names for the collection of files represented by this tree
   */
  abstract public String[] getFileNames();
}
