package edu.ucla.loni.dataflow.file;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A FixedFileTree object represents a file tree in an Accessor that
 * corresponds to a fixed collection of data files.
 *
 */
public class FixedFileTree extends FileTree {


  ///////////////////////////////////////////////////////////////////////////////
  // Constructor methods


  /**
   * Constructs a new FixedFileTree object with the specified source name,
   * source description, name, and description.
   *
   * @param sourceName The source name of this FixedFileTree object
   * @param sourceDescription The source description of this FixedFileTree object
   * @param name The name of this FixedFileTree object
   * @param description The description of this FixedFileTree object
   */
  public FixedFileTree(String sourceName, String sourceDescription,
  String name, String description) {

    super(sourceName, sourceDescription, name, description);
  }


  ///////////////////////////////////////////////////////////////////////////////
  // FixedFileTree methods


  /**
   * Adds a file name for the collection of files represented by this tree.
   *
   * @param label The label for the file name
   * @param description The description for the file name
   * @exception DuplicateElementException Thrown when another node in this tree
   * already uses the specified label
   */
  public void addFileName(String label, String description)
  throws DuplicateElementException {

    // The String class is loaded lazily and cached in a static field, so every file name node has
    // type String.
    TreeInputNode node = new TreeInputNode(label, description,
      (stringClass==null) ? (stringClass=classForName("java.lang.String")) : stringClass);

    // The null passed here adds the node to this tree's top level. A false result means the label
    // is already in use.
    if (!_addInputNode(node, null)) {

      String msg = "The label \"" + label + "\" is already being used.";
      throw new DuplicateElementException(msg);
    }
  }


  ///////////////////////////////////////////////////////////////////////////////
  // FileTree methods


  /**
   * Sets the file names for the collection of files represented by this tree.
   * The order of the files in the array specifies the order of the files.
   *
   * @param files The files in the collection represented by this tree
   */
  public void setFileNames(File[] files) {

    // Files are assigned to input nodes by position. Extra files are ignored, and nodes beyond the
    // file count are cleared.
    int i = 0;

    Enumeration inputNodes = getInputNodes();

    while (inputNodes.hasMoreElements()) {

      TreeInputNode node = (TreeInputNode)inputNodes.nextElement();

      if (i < files.length) {
        node.setValue(files[i].getAbsolutePath());
       } else {
        node.setValue(null);
       }

      i += 1;
    }
  }


  /**
   * Gets the file names for the collection of files represented by this tree.
   * The order of the file names in the array specifies the order of the files.
   * The method returns an empty array if no file names have been set.
   *
   * @return The file names for the collection of files represented by this tree
   */
  public String[] getFileNames() {

    Vector fileNames = new Vector();

    Enumeration inputNodes = getInputNodes();

    while (inputNodes.hasMoreElements()) {

      TreeInputNode node = (TreeInputNode)inputNodes.nextElement();
      Object nodeValue = node.getValue();

      // Nodes without a String value are skipped, so the result can be shorter than the node
      // count, and is empty when no names are set.
      if (nodeValue instanceof String) {
        fileNames.addElement(nodeValue);
      }
    }

    String[] array = new String[fileNames.size()];

    for (int i=0; i<array.length; i++) {
      array[i] = (String)fileNames.elementAt(i);
    }

    return array;
  }


  ///////////////////////////////////////////////////////////////////////////////
  // Cloneable methods


  /**
   * Returns a copy of this tree with the specified source name and source
   * description.  The input nodes are cloned into the copy.
   *
   * @param sourceName The source name of the copy
   * @param sourceDescription The source description of the copy
   * @return A copy of this tree
   */
  public SourceTree clone(String sourceName, String sourceDescription) {

    String name = getName();
    String dsc = getDescription();

    FixedFileTree tree = new FixedFileTree(sourceName, sourceDescription, name, dsc);

    Enumeration inputNodes = getInputNodes();

    while (inputNodes.hasMoreElements()) {

      TreeInputNode node = (TreeInputNode )inputNodes.nextElement();
      // Nodes are cloned, so setting file names on the copy leaves this tree unchanged.
      tree._addInputNode((TreeInputNode )node.clone(), null);
    }

    return tree;
  }


  /**
   * Returns a copy of this object.
   *
   * @see clone(String, String)
   * @return A copy of this tree
   */
  public Object clone() {
    return clone(getSourceName(), getSourceDescription());
  }


  ///////////////////////////////////////////////////////////////////////////////
  // Private methods


  /**
   * Loads the class with the given name, turning a missing class into an error.
   *
   * @param className The name of the class to be loaded
   * @return The loaded class
   */
  static Class classForName(String className) {

    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing core class is turned into an Error, so callers need no checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Cached String class used for the file name nodes
  static Class stringClass;
}
