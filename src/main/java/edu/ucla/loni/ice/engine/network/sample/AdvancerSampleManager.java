/*
 * Stores advancer training samples as AdvancedVolume entries in the inherited list and returns
 * them as a typed array in insertion order.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;

public class AdvancerSampleManager extends NetworkerSampleManager
{
	public AdvancerSampleManager( Advancer advancer )
	{
		super( advancer );
	}
	
	public void addSample( SampledVolume sample, Point3d advancePoint )
	{
		_samples.add( new AdvancedVolume( sample, advancePoint ) );
	}
	
	public AdvancedVolume[] getSamples()
	{
		return (AdvancedVolume[])_samples.toArray( new AdvancedVolume[0] );
	}
}
