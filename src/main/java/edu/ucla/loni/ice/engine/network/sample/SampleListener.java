/*
 * Callbacks a sampling run sends to a listener: opening calls at run, box and networker level,
 * then sample calls carrying either an advance point or a classification, then closing calls at
 * the same three levels, plus cancel and error.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;

public interface SampleListener
{
	boolean startSampling( int numberOfBoxes );
	void startSampling( String boxName, int numberOfNetworkers );
	void startSampling( String boxName, long networkerId, int numberOfSamples );
	long getClassificationId( String boxName, long networkerId );
	boolean sample( SampledVolume sample, Point3d advancePoint, int index, int numberOfSamples );
	boolean sample( SampledVolume sample, long classification, int index, int numberOfSamples );
	void doneSampling( String boxName, long networkerId );
	void doneSampling( String boxName );
	void doneSampling();
	void cancelSampling();
	void sampleError( Exception e );
}
