/*
 * A tree row labelled with a tree module's name, whose tool tip adds the module's description
 * after the name.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;

import java.awt.Rectangle;

/**
 * The row of a drawn tree that shows the tree module itself.
 */
public class TreeModuleBranchView extends TreeBranchView
{
  private TreeModule _treeModule;

  public TreeModuleBranchView(Rectangle bounds, TreeModule treeModule,
                              TreeElementViewProperties properties)
  {
    super(bounds, properties);
    _treeModule = treeModule;
  }

  public TreeModule getTreeModule()
  {
    return _treeModule;
  }

  protected String _getText()
  {
    return _treeModule.getName();
  }

  protected String _getDescription()
  {
    // A module named X with description Y gives the tip "X:  Y".
    return _treeModule.getName() + ":  " + _treeModule.getDescription();
  }
}
