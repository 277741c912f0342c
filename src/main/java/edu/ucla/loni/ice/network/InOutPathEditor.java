package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.path.InOutPath;

/**
  * A interface for all in out path edits.  When an edit is made, the user is
  * querried for node name, input/output slots, and the appropriate parameters.
  * New components and dependencies can also be created from this interface.
  * All edits happen by acsending from the leaves to the root.
  *
  */
public interface InOutPathEditor
{
  /**
    * Deletes this component.
    */
  public void delete();

  /**
    * Deletes the child component.
    * @param childPath The child path to delete.
    */
  public void deleteChild(InOutPath childPath);

  /**
    * Opens the editor for replacing this component.
    * @param newInOutPath The new path to replace this path.
    */
  public void replace(InOutPath newInOutPath);

  /**
    * Opens the editor for replacing the child component.
    * @param currentInOutPath The current in/out path to be modified.
    * @param newInOutPath The new path to replace the current path.
    */
  public void replaceChild(InOutPath newInOutPath, InOutPath currentInOutPath);

  /**
    * Opens the editor for inserting before this component.
    * @param newInOutPath The new path to insert before the current path.
    */
  public void insertBefore(InOutPath newInOutPath);

  /**
    * Opens the editor for inserting before the child component.
    * @param currentInOutPath The current in/out path to be modified.
    * @param newInOutPath The new path to replace the current path.
    */
  public void insertBeforeChild(InOutPath newInOutPath, InOutPath currentInOutPath);

  /**
    * Opens the editor for inserting after this component.
    * @param afterInOutPath The new path to insert after the current path.
    */
  public void insertAfter(InOutPath afterInOutPath);

  /**
    * Opens the editor for inserting after the child component.
    * @param currentInOutPath The current in/out path to be modified.
    * @param newInOutPath The new path to replace the current path.
    */
  public void insertAfterChild(InOutPath newInOutPath, InOutPath currentInOutPath);
}
