/*
 * Callbacks for volumes, identified by string IDs, being added, removed or made active.
 */
package edu.ucla.loni.ice.engine;

public interface ActiveVolumeListener
{
  void volumeIsAdded( String volumeID );

  void volumeIsRemoved( String volumeID );

  void volumeIsActive( String volumeID );
}
