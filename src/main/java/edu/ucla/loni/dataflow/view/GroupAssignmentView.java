/*
 * Wraps a group assignment in a tree mapping view with the given display properties; the getter
 * casts the mapping kept by the superclass back to GroupAssignment.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

/**
 * The view of a group assignment.
 */
public class GroupAssignmentView extends TreeMappingView
{
  public GroupAssignmentView(GroupAssignment mapping, MacroModuleViewProperties properties)
  {
    super(mapping, properties);
  }

  public GroupAssignment getGroupAssignment()
  {
    return (GroupAssignment)getTreeMapping();
  }
}
