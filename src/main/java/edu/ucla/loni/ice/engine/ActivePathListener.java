/*
 * Callbacks for main paths, keyed by string ID, being added, renamed, removed or made active.
 */
package edu.ucla.loni.ice.engine;

import edu.ucla.loni.ice.engine.network.MainPath;

public interface ActivePathListener
{
  void mainPathIsAdded( String mainPathID, MainPath mainPath );

  void mainPathIsRenamed( String oldMainPathID, String newMainPathID );

  void mainPathIsRemoved( String mainPathID );

  void mainPathIsActive( String activeLabel );
}
