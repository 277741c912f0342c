/*
 * Pairs a sampled volume with the point an advancer should reach for it. The point passes through
 * clone() when stored and when read, while the volume is kept as given.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;

public class AdvancedVolume
{
	private SampledVolume _sampledVolume;
	private Point3d _advancePoint;
	
	public AdvancedVolume( SampledVolume sampledVolume, Point3d advancePoint )
	{
		_sampledVolume = sampledVolume;
		_advancePoint  = (Point3d)advancePoint.clone();
	}
	
	public SampledVolume getSampledVolume()
	{
		return _sampledVolume;
	}
	
	public Point3d getAdvancePoint()
	{
		return (Point3d)_advancePoint.clone();
	}
}
