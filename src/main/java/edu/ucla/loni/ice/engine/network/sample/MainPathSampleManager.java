/*
 * Collects training samples for each networker of a main path and checks them before storing them.
 * The constructor builds one manager per networker path, an advancer or a classifier manager
 * depending on the path kind, and every later call finds a manager by a linear search on the
 * networker id. Adding a sample checks the manager kind and compares the sample's grid and cell
 * sizes with the networker's input grid. For classifiers it also checks that the label is a known
 * classification id. Any failure raises InvalidSampleException.
 */
package edu.ucla.loni.ice.engine.network.sample;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.path.InOutPath;

public class MainPathSampleManager
{
	/**
	 * Indexed like the path array returned by Networker.getNetworkerPaths.
	 */
	private NetworkerSampleManager[] _netManagers;
	
	public MainPathSampleManager( MainPath mainPath )
	{
		InOutPath[] paths = Networker.getNetworkerPaths( mainPath );
		
		_netManagers = new NetworkerSampleManager[ paths.length ];
		
		for( int i = 0; i < paths.length; i++ )
		{
			if( paths[i] instanceof AdvancerPath )
			{
				Advancer advancer = ( (AdvancerPath)paths[i] ).getAdvancer();
				_netManagers[i] = new AdvancerSampleManager( advancer );
			}
			
			// This is not an else, so a path that is both kinds ends up with a classifier manager.
			if( paths[i] instanceof ClassifierPath )
			{
				Classifier classifier = ( (ClassifierPath)paths[i] ).getClassifier();
				_netManagers[i] = new ClassifierSampleManager( classifier );
			}
		}
	}
	
	public Networker[] getNetworkers()
	{
		Networker[] networkers = new Networker[ _netManagers.length ];
		
		for( int i = 0; i < networkers.length; i++ )
		{
			networkers[i] = _netManagers[i].getNetworker();
		}
		
		return networkers;
	}
	
	public void addSample( long networkerId, SampledVolume sample, Point3d advancePoint )
	{
		NetworkerSampleManager netManager = _getNetManager( networkerId );
		
		// Samples for an id that is not in this main path are dropped without an error.
		if( netManager == null ) { return; }
		
		if( !( netManager instanceof AdvancerSampleManager ) )
		{ 
			String msg = "Networker is not an Advancer";  
			throw new InvalidSampleException( msg );
		}
		
		// The checks run before the sample is stored, so a rejected sample leaves the list
		// unchanged.
		_checkDimensions( netManager.getNetworker(), sample );
		
		AdvancerSampleManager asm = (AdvancerSampleManager)netManager;
		
		asm.addSample( sample, advancePoint );
	}
	
	public void addSample( long networkerId, SampledVolume sample, long classification )
	{
		NetworkerSampleManager netManager = _getNetManager( networkerId );
		
		if( netManager == null ) { return; }
		
		if( !( netManager instanceof ClassifierSampleManager ) )
		{ 
			String msg = "Networker is not a Classifier";  
			throw new InvalidSampleException( msg );
		}
		
		Classifier classifier = (Classifier)netManager.getNetworker();
		
		_checkDimensions( classifier, sample );
		
		boolean classificationExists = false;
		
		// Example: with ids {1, 2, 5}, classification 5 passes. Classification 4 fails with
		// "Missing classification type for Module #3" when the cardinal id is 3, and the suffix is
		// left out when the cardinal id is 0 or less.
		for( int i = 0; i < classifier.getNumberOfClassifications(); i++ )
		{
			if( classification == classifier.getClassificationId(i) )
			{
				classificationExists = true;
			}
		}
		
		if( !classificationExists )
		{
			String msg = "Missing classification type";
			int cardinalId = classifier.getCardinalId();
			if( cardinalId > 0 )
			{
				msg = msg + " for Module #" + cardinalId;
			}
			
			throw new InvalidSampleException( msg );
		}
		
		ClassifierSampleManager csm = (ClassifierSampleManager)netManager;
		
		csm.addSample( sample, classification );
	}
	
	public AdvancedVolume[] getSamples( Advancer advancer )
	{
		NetworkerSampleManager netManager = _getNetManager( advancer.getId() );
		
		// instanceof is also false for null, so an unknown id or a classifier's id gives an empty
		// array rather than an exception.
		if( !( netManager instanceof AdvancerSampleManager ) )
		{
			return new AdvancedVolume[0]; 
		}
	
		AdvancerSampleManager asm = (AdvancerSampleManager)netManager;
		
		return asm.getSamples();
	}
	
	public ClassifiedVolume[] getSamples( Classifier classifier )
	{
		NetworkerSampleManager netManager = _getNetManager( classifier.getId() );
		
		if( !( netManager instanceof ClassifierSampleManager ) )
		{
			return new ClassifiedVolume[0]; 
		}
		
		ClassifierSampleManager csm = (ClassifierSampleManager)netManager;
		
		return csm.getSamples();
	}
	
	private NetworkerSampleManager _getNetManager( long networkerId )
	{
		// Returns the first manager whose networker id matches, or null.
		for( int i = 0; i < _netManagers.length; i++ )
		{
			Networker networker = _netManagers[i].getNetworker();
			
			if( networker.getId() == networkerId )
			{
				return _netManagers[i];
			}
		}
		
		return null;
	}
	
	private void _checkDimensions( Networker networker, SampledVolume sample )
	{
		Grid inputGrid = networker.getInputGrid();
		
		int cardinalId = networker.getCardinalId();
		String msg = "Inconsistent sample";
		if( cardinalId > 0 )
		{
			msg = msg + " for Module #" + cardinalId;
		}
		
		Dimension3d sampleGridSize = sample.getSampleGridSize();
		Dimension3d   gridSize     = inputGrid.getGridSize();
		// Grid size is compared before cell size, and only the first mismatch is reported, with
		// the sample's size first, as in "Inconsistent sample for Module #2 --> Grid size [8, 8,
		// 4] != [10, 10, 4]".
		if( !gridSize.equals( sampleGridSize ) )
		{
			msg = msg + " --> Grid size " + _toString( sampleGridSize ) + " != "
			      + _toString( gridSize );
			throw new InvalidSampleException( msg );
		}
		
		Dimension3d sampleCellSize = sample.getSampleGridCellSize();
		Dimension3d   cellSize     = inputGrid.getGridCellSize();
		if( !cellSize.equals( sampleCellSize ) )
		{
			msg = msg + " --> Grid cell size " + _toString( sampleCellSize ) + " != "
			      + _toString( cellSize );
			throw new InvalidSampleException( msg );
		}
	}
	
	private String _toString( Dimension3d dim )
	{
		return "[" + dim.width + ", " + dim.height + ", " + dim.length + "]";
	}
}
