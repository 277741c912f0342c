/*
 * Base holder that pairs one networker with a growing list of its samples. Subclasses decide what
 * element type goes into the shared raw Vector.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.network.Networker;

import java.util.Vector;

public abstract class NetworkerSampleManager
{
	protected Vector _samples;
	private Networker _networker;
	
	public NetworkerSampleManager( Networker networker )
	{
		_networker = networker;
		
		_samples = new Vector();
	}
	
	public Networker getNetworker()
	{
		return _networker;
	}
}
