package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

import java.awt.Rectangle;

/**
 * The view of a tree mapping: the mapping that an editor shows, saves and
 * exports.  Views of its trees and processors are added by the caller.
 */
public class TreeMappingView extends MacroModuleView
{
  public TreeMappingView(TreeMapping treeMapping)
  {
    this(treeMapping, new MacroModuleViewProperties());
  }

  public TreeMappingView(TreeMapping treeMapping,
                         MacroModuleViewProperties properties)
  {
    // Every mapping view made here starts at the origin with a 120 by 60 box.
    super(treeMapping, new Rectangle(0, 0, 120, 60), properties);
  }

  /** Returns the tree mapping shown. */
  public TreeMapping getTreeMapping()
  {
    // The cast relies on both constructors handing the superclass a TreeMapping.
    return (TreeMapping)getMacroModule();
  }
}
