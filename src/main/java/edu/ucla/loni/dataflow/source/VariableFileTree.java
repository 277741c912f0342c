/*
 * A file tree whose one String[] input node holds the paths of any number of files.
 */
package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeInputNode;

import java.net.URI;

/**
 * A file tree naming any number of files, held as a String array by its one
 * Input Node.
 */
public class VariableFileTree extends FileTree
{
  private TreeInputNode _node;

  public VariableFileTree(String sourceName, String sourceDescription,
                          String name, String description,
                          String label, String labelDescription)
  {
    super(sourceName, sourceDescription, name, description);
    _node = new TreeInputNode(label, labelDescription, String[].class);
    _addInputNode(_node, null);
  }

  public void setFileNames(URI[] uris)
  {
    String[] names = new String[uris.length];
    // Keeps only the decoded path of each URI and drops scheme and host, so file:/data/a%20b.img
    // gives /data/a b.img.
    for (int i = 0; i < uris.length; i++) names[i] = uris[i].getPath();
    _node.setValue(names);
  }

  public String[] getFileNames()
  {
    Object value = _node.getValue();
    // An unset or non-array value reads as an empty array, which DefaultTargetEncoder rejects as
    // naming no files.
    return (value instanceof String[]) ? (String[])value : new String[0];
  }

  public SourceTree clone(String sourceName, String sourceDescription)
  {
    // The clone keeps the tree and node names and descriptions, takes the new source name, and
    // does not copy the file names.
    return new VariableFileTree(sourceName, sourceDescription, getName(),
                                getDescription(), _node.getName(),
                                _node.getDescription());
  }
}
