package edu.ucla.loni.debabel.processors.scott.identify;

import edu.ucla.loni.dataflow.identify.GeneralMetadataTree;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>TreeFinder</code> is a process that finds all the
 * metadata trees in an input list that match an input name.
 *
 **/
public class TreeFinder extends Processor {

  //////////////////////
  // private constants
  //////////////////////

  private static String
    DESC = "Finds all the named trees from an array.";

  private static String
    STRING_NAME = "Tree Name",
    STRING_DESC = "Name of the trees to find.";

  private static String
    TREES_NAME  = "Tree Array",
    TREES_DESC  = "Array of Trees to search through.";

  private static String
    NAMED_TREES_NAME = "Named Tree Array",
    NAMED_TREES_DESC = "Array of named Trees.";

  /**
   * Class objects for the node types, loaded once on first construction and then shared by every
   * instance.
   */
  static Class stringClass;
  static Class treeArrayClass;

  ////////////////
  // constructor
  ////////////////

  /**
   * Constructs a generic <code>TreeFinder</code> with no specified
   * properties.
   **/
  public TreeFinder(String name) {

    // create the processor
    super(name, DESC);

    // create the string input node
    _addInputNode(new InputNode(
      STRING_NAME,
      STRING_DESC,
      stringClass == null
        ? stringClass = loadClass("java.lang.String")
        : stringClass
    ));

    // create the trees array input node
    _addInputNode(new InputNode(
      TREES_NAME,
      TREES_DESC,
      treeArrayClass == null
        ? treeArrayClass = loadClass("[Ledu.ucla.loni.dataflow.identify.GeneralMetadataTree;")
        : treeArrayClass
    ));

    // create the trees array output node
    _addOutputNode(new OutputNode(
      NAMED_TREES_NAME,
      NAMED_TREES_DESC,
      treeArrayClass == null
        ? treeArrayClass = loadClass("[Ledu.ucla.loni.dataflow.identify.GeneralMetadataTree;")
        : treeArrayClass
    ));

  }

  /**
   * Constructs a <code>TreeFinder</code> using a set of properties.
   **/
  public TreeFinder(String name, ProcessorProperty[] properties) {

    // create generic finder
    this(name);

  }

  /**
   * Outputs the trees whose name equals the input name, in their input order. Duplicates are kept.
   */
  public void generateOutputValues() throws ProcessingException {

    try {

      // get the string
      String treeName = (String)_getInputValue(STRING_NAME, null);

      // get the array
      GeneralMetadataTree[] trees =
        (GeneralMetadataTree[])_getInputValue(TREES_NAME, null);

      // get the named trees
      GeneralMetadataTree[] namedTrees = new GeneralMetadataTree[0];
      // If either input is missing, the output is an empty array, never null.
      if (treeName != null && trees != null) {

        // place trees into the named array
        Vector vector = new Vector();
        for (int i = 0; i < trees.length; i++) {
          // treeName is the receiver, so a null name from _getTreeName gives false instead of an
          // exception. A null element of trees would throw here and end up as a
          // ProcessingException.
          if (treeName.equals(_getTreeName(trees[i]))) {
            vector.add(trees[i]);
          }
        }

        // convert to an array
        namedTrees = new GeneralMetadataTree[vector.size()];
        Enumeration elements = vector.elements();
        int position = 0;
        while (elements.hasMoreElements()) {
          namedTrees[position] = (GeneralMetadataTree)elements.nextElement();
          position++;
        }
      }

      // set the output
      _setOutputValue(NAMED_TREES_NAME, namedTrees);

    }

    // create exception and pass up
    catch (Exception exception) {
      throw new ProcessingException(
        "Unable to generate output values for \"" + this + "\".",
        exception
      );
    }

  }

  /**
   * Uses the first String found among the tree's output node values as the tree's name, or null if
   * there is none. A tree with no String output never matches.
   */
  private String _getTreeName(GeneralMetadataTree tree) {
    String name = null;
    Enumeration outputNodes = tree.getOutputNodes();
    while(outputNodes.hasMoreElements()) {
      OutputNode node = (OutputNode)outputNodes.nextElement();
      Object value = node.getValue();
      if (value instanceof String) {
        name = (String)value;
        break;
      }
    }
    return(name);
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so it can be called inside the
   * constructor's field initialising expressions.
   */
  static Class loadClass(String name) {
    try {
      return(Class.forName(name));
    }
    catch (ClassNotFoundException exception) {
      throw(new NoClassDefFoundError(exception.getMessage()));
    }
  }

}
