/*
 * Listens to a sampling run, stores the samples for one box in a MainPathSampleManager, and later
 * hands them to the networkers as test data. Only the per-networker startSampling chooses where
 * later sample calls go. The other start, done, cancel and error callbacks do nothing. After
 * sampling, setTestErrors passes each networker its collected samples through setError.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;

public class MainPathTester implements SampleListener
{
	private MainPathSampleManager _sampleManager;
	
	private String _boxName;
	
	/**
	 * Id of the networker that receives samples, or -1 while the current box is not this tester's
	 * box.
	 */
	private long _activeNetworkId;
	
	public MainPathTester( MainPath mainPath, String boxName )
	{
		_sampleManager = new MainPathSampleManager( mainPath );
		
		_boxName = boxName;
	}
	
	public void setTestErrors()
	{
		Networker[] networkers = _sampleManager.getNetworkers();
		
		for( int i = 0; i < networkers.length; i++ )
		{
			if( networkers[i] instanceof Advancer )
			{
				Advancer advancer = (Advancer)networkers[i];
				AdvancedVolume[] samples = _sampleManager.getSamples( advancer );
				advancer.setError( samples );
			}
			else if( networkers[i] instanceof Classifier )
			{
				Classifier classifier = (Classifier)networkers[i];
				ClassifiedVolume[] smps = _sampleManager.getSamples( classifier );
				classifier.setError( smps );
			}
		}
	}
	
	public boolean startSampling( int numberOfBoxes )
	{
		return true;
	}
	
	public void startSampling( String boxName, int numberOfNetworkers )
	{
		
	}
	
	public void startSampling( String boxName, long networkerId, int numberOfSamples )
	{
		// The id is reset first, so samples for another box are ignored and not credited to the
		// previous networker.
		_activeNetworkId = -1;
		
		if( _boxName.equals( boxName ) )
		{
			_activeNetworkId = networkerId;
		}
	}
	
	public long getClassificationId( String boxName, long networkerId )
	{
		throw new IllegalStateException( "Not implemented" );
	}
	
	public boolean sample( SampledVolume sample, Point3d advancePoint, int index, int numberOfSamples )
	{
		// Returns true whether or not the sample was kept. A sample of the wrong kind still throws
		// InvalidSampleException from the manager.
		if( _activeNetworkId != -1 )
		{
			_sampleManager.addSample( _activeNetworkId, sample, advancePoint );
		}
		
		return true;
	}
	
	public boolean sample( SampledVolume sample, long classification, int index, int numberOfSamples )
	{
		if( _activeNetworkId != -1 )
		{
			_sampleManager.addSample( _activeNetworkId, sample, classification );
		}
		
		return true;
	}
	
	public void doneSampling( String boxName, long networkerId )
	{
		
	}
	
	public void doneSampling( String boxName )
	{
		
	}
	
	public void doneSampling() { } 
	
	public void cancelSampling() { }
	
	public void sampleError( Exception e ) { }
}
