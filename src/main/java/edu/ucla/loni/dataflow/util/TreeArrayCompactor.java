package edu.ucla.loni.dataflow.util;

import edu.ucla.loni.dataflow.TreeArrayOutputNode;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;

import java.lang.reflect.Array;
import java.util.Enumeration;

/**
 * Compacts arrays of values, one per node of a tree, into an array of trees:
 * tree i takes element i of each array.  The inputs are named by the unique
 * names of the nodes in the tree; the array is as long as the longest input.
 */
public class TreeArrayCompactor extends TreeProcessor
{
  public static final String TREES = "Tree Array";

  private static String DESC = "Compacts arrays of values into an array of trees.";

  private TreeModule _tree;

  public TreeArrayCompactor(String name, TreeModule tree)
  {
    super(name, DESC, tree, true);
    _tree = tree;
    Enumeration enu = tree.getInputNodes();
    while (enu.hasMoreElements()) {
      TreeInputNode node = (TreeInputNode)enu.nextElement();
      // Each input takes an array of its node's type. For example, a DataBuffer node gets a
      // DataBuffer[] input.
      Class type = Array.newInstance(node.getType(), 0).getClass();
      // Inputs carry the nodes' unique names so that _findNode can match them back to nodes in
      // each clone.
      _addInputNode(new InputNode(tree.getUniqueName(node),
                                  node.getDescription(), type));
    }
    _addOutputNode(new TreeArrayOutputNode(TREES, "Compacted trees.", tree));
  }

  public void generateOutputValues() throws ProcessingException
  {
    try {
      // Missing inputs are skipped, and the output is as long as the longest array. For example,
      // lengths 3 and 5 give 5 trees.
      int size = 0;
      Enumeration enu = getInputNodes();
      while (enu.hasMoreElements()) {
        InputNode input = (InputNode)enu.nextElement();
        Object values = _getInputValue(input.getName(), null);
        if (values != null) size = Math.max(size, Array.getLength(values));
      }
      // The component type is the tree's own class, matching the Tree Array output.
      Object trees = Array.newInstance(_tree.getClass(), size);
      for (int i = 0; i < size; i++) {
        TreeModule tree = (TreeModule)_tree.clone();
        enu = getInputNodes();
        while (enu.hasMoreElements()) {
          InputNode input = (InputNode)enu.nextElement();
          Object values = _getInputValue(input.getName(), null);
          // A shorter array leaves that node of the later trees as the clone made it.
          if (values != null && i < Array.getLength(values)) {
            TreeInputNode node =
              TreeArrayExpander._findNode(tree, input.getName());
            node.setValue(Array.get(values, i));
          }
        }
        Array.set(trees, i, tree);
      }
      _setOutputValue(TREES, trees);
    }
    catch (Exception e) {
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }
}
