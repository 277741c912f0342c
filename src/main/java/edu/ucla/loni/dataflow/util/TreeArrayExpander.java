package edu.ucla.loni.dataflow.util;

import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;

import java.lang.reflect.Array;
import java.util.Enumeration;

/**
 * Expands an array of trees into one array per node of the tree: the value
 * of that node in each tree, in the order of the trees.  The outputs are
 * named by the unique names of the nodes in the tree.
 */
public class TreeArrayExpander extends TreeProcessor
{
  public static final String TREES = "Tree Array";

  private static String DESC = "Expands an array of trees into arrays of values.";

  public TreeArrayExpander(String name, TreeModule tree)
  {
    super(name, DESC, tree, false);
    // The input takes an array of the tree's own class, which is the type TreeArrayCompactor
    // outputs.
    _addInputNode(new InputNode(TREES, "Trees to expand.",
                                Array.newInstance(tree.getClass(), 0).getClass()));
    Enumeration enu = tree.getInputNodes();
    while (enu.hasMoreElements()) {
      TreeInputNode node = (TreeInputNode)enu.nextElement();
      // Each output is an array of its node's type, named by the node's unique name.
      Class type = Array.newInstance(node.getType(), 0).getClass();
      _addOutputNode(new OutputNode(tree.getUniqueName(node),
                                    node.getDescription(), type));
    }
  }

  public void generateOutputValues() throws ProcessingException
  {
    try {
      Object trees = _getInputValue(TREES, null);
      // A missing input gives zero-length arrays on every output, not null.
      int size = (trees == null) ? 0 : Array.getLength(trees);
      Enumeration enu = getOutputNodes();
      while (enu.hasMoreElements()) {
        OutputNode output = (OutputNode)enu.nextElement();
        // The element type is taken from the output's array type, so each element has the node's
        // type.
        Object values = Array.newInstance(output.getType().getComponentType(),
                                          size);
        for (int i = 0; i < size; i++) {
          TreeModule tree = (TreeModule)Array.get(trees, i);
          TreeInputNode node = _findNode(tree, output.getName());
          // A node missing from a tree, or holding Node.EMPTY_VALUE, leaves that element at the
          // array default, which is null for object types.
          if (node != null && node.getValue() != Node.EMPTY_VALUE) {
            Array.set(values, i, node.getValue());
          }
        }
        _setOutputValue(output.getName(), values);
      }
    }
    catch (Exception e) {
      // Any failure during expanding becomes a ProcessingException naming this processor.
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }

  /** Returns the node of the tree with the given unique name, or null. */
  static TreeInputNode _findNode(TreeModule tree, String uniqueName)
  {
    // Linear search matching the tree's unique names, which also name the processor nodes.
    // TreeArrayCompactor uses this too.
    Enumeration enu = tree.getInputNodes();
    while (enu.hasMoreElements()) {
      TreeInputNode node = (TreeInputNode)enu.nextElement();
      if (uniqueName.equals(tree.getUniqueName(node))) return node;
    }
    return null;
  }
}
