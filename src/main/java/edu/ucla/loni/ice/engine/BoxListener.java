/*
 * Callbacks a BoxGroup sends with copies of boxes as they are added, changed or removed.
 */
package edu.ucla.loni.ice.engine;

public interface BoxListener
{
  void boxIsAdded( Box box );
  void boxIsModified( Box oldBox, Box newBox );
  void boxIsRemoved( Box box );
}
