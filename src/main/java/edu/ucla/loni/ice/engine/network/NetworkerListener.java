/*
 * Callback that a Networker calls after its cardinal id is set.
 */
package edu.ucla.loni.ice.engine.network;

public interface NetworkerListener
{
    void networkerIsModified(Networker networker);
}
