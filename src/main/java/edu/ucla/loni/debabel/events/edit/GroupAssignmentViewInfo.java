package edu.ucla.loni.debabel.events.edit;

/**
 * The information of a new group assignment view.
 */
public class GroupAssignmentViewInfo extends MacroModuleViewInfo
{
  /**
   * Adds nothing to MacroModuleViewInfo; the class alone marks the information as belonging to a
   * group assignment.
   */
  public GroupAssignmentViewInfo(String displayName, String description)
  {
    super(displayName, description);
  }
}
