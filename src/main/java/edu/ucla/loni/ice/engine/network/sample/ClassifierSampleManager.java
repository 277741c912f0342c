/*
 * Stores labelled classifier samples as ClassifiedVolume entries and returns them as a typed array
 * in insertion order. MainPathSampleManager checks the label before it calls addSample.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Classifier;

public class ClassifierSampleManager extends NetworkerSampleManager
{
	public ClassifierSampleManager( Classifier classifier )
	{
		super( classifier );
	}
	
	public void addSample( SampledVolume sample, long classification )
	{
		_samples.add( new ClassifiedVolume( sample, classification ) );
	}
	
	public ClassifiedVolume[] getSamples()
	{
		return (ClassifiedVolume[])_samples.toArray( new ClassifiedVolume[0] );
	}
}
