/*
 * Pairs a sampled volume with the classification id it was labelled with, and keeps both as given.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.SampledVolume;

public class ClassifiedVolume
{
	private SampledVolume _sampledVolume;
	private long _classification;
	
	public ClassifiedVolume( SampledVolume sampledVolume, long classification )
	{
		_sampledVolume = sampledVolume;
		_classification = classification;
	}
	
	public SampledVolume getSampledVolume()
	{
		return _sampledVolume;
	}
	
	public long getClassification()
	{
		return _classification;
	}
}
