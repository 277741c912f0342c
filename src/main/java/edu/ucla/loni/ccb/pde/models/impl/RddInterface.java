/*
 * Maps the interior samples of a 2D grid, without its one-sample border, to a compact 0-based
 * index range so PDE code can read points, read neighborhoods and write results by index alone.
 * The indexToRdd array maps each index to a row-major interior ("RDD") position, and rddToIndex
 * maps it back. createWithLandmarks writes each landmark value into the data and leaves its
 * position out of the index range by marking it INVALID_INDEX. The sample and data-point buffers
 * are reused by every get and set call.
 */
package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;

import java.util.Map;

public class RddInterface implements NeighborhoodDataSetInterface
{
	// Constant used to indicate an invalid index
	
	private static final int INVALID_INDEX=-1;
	
	// Internal variables
	
	private IDiscreteData _data;
	private ISample _sampleBuffer;
	private IDataPoint _dataPointBuffer;
	private int _width;
	private int _height;
	
	// Index mappings
	
	private int[] _indexToRdd;
	private int[] _rddToIndex;
	
	// Factory methods
	
	public static RddInterface createWithLandmarks(IDiscreteData data,
			Map<ISample, IDataPoint> landmarks)
	{
		// The size of the data, which must be 2D

		int width=data.getSampling().getNum(0)-2;
		int height=data.getSampling().getNum(1)-2;
		
		// One slot per interior sample that is not a landmark; for example, a 6x5 grid has a 4x3
		// interior, which gives 12 positions, and two landmarks leave 10 indices.
		int[] indexToRdd=new int[width*height-landmarks.size()];
		int[] rddToIndex=new int[width*height];
		
		// Map the interior samples to indices, copying landmark values into
		// the data
		
		int index=0;
		
		for(ISample s : data.getSampling())
		{
			// Skips the first and last column and row, so only interior samples get an RDD
			// position.
			if(s.get(0)!=0 && s.get(1)!=0 &&
					s.get(0)!=data.getSampling().getNum(0)-1 &&
					s.get(1)!=data.getSampling().getNum(1)-1)
			{
				if(landmarks.containsKey(s))
				{
					data.set(s, landmarks.get(s));
					// Landmark positions get no index, so sampleToIndex rejects them and the
					// solver never touches these fixed values.
					rddToIndex[_sampleToRdd(s, width)]=INVALID_INDEX;
				}
				else
				{
					int rddIndex=_sampleToRdd(s, width);
					// Indices are handed out in the sampling's iteration order, so indexToRdd and
					// rddToIndex stay exact inverses for non-landmark positions.
					indexToRdd[index]=rddIndex;
					rddToIndex[rddIndex]=index;
					index++;
				}
			}
		}
		
		// Create the object
		
		return new RddInterface(data, indexToRdd, rddToIndex);
	}
	
	public static RddInterface create(IDiscreteData data)
	{
		// The size of the data, which must be 2D
		
		int width=data.getSampling().getNum(0)-2;
		int height=data.getSampling().getNum(1)-2;
		
		int[] indexToRdd=new int[width*height];
		int[] rddToIndex=new int[width*height];
		
		// Map the interior samples to indices
		
		int index=0;
		
		for(ISample s : data.getSampling())
		{
			if(s.get(0)!=0 && s.get(1)!=0 &&
					s.get(0)!=data.getSampling().getNum(0)-1 &&
					s.get(1)!=data.getSampling().getNum(1)-1)
			{
				int rddIndex=_sampleToRdd(s, width);
				indexToRdd[index]=rddIndex;
				rddToIndex[rddIndex]=index;
				index++;
			}
		}
		
		// Create the object
		
		return new RddInterface(data, indexToRdd, rddToIndex);
	}
	
	// Private constructor
	
	private RddInterface(IDiscreteData data, int[] indexToRdd,
			int[] rddToIndex)
	{
		// Check the given data
		
		if(data.getSampleDimension()!=2)
		{
			throw new IllegalArgumentException("The given data must have "+
					"sample dimension 2");
		}
		_data=data;
		_sampleBuffer=data.getSampling().getSamplePrototype();
		_dataPointBuffer=data.getDataPrototype();
		
		// Set the size
		
		_width=data.getSampling().getNum(0)-2;
		_height=data.getSampling().getNum(1)-2;
		
		// Set the mappings
		
		if(rddToIndex.length!=_width*_height)
		{
			throw new IllegalArgumentException("The given mapping from "+
					"RDD index to Data Interface index is not the "+
					"expected size.");
		}
		_indexToRdd=indexToRdd;
		_rddToIndex=rddToIndex;
	}
	
	// Helper methods to convert between sample and RDD index
	
	private static int _sampleToRdd(ISample s, int width)
	{
		// Shifts by one to drop the border; with width 4, sample (2,3) gives (3-1)*4+(2-1)=9.
		return (s.get(1)-1)*width+(s.get(0)-1);
	}
	
	private int _sampleToRdd(ISample s)
	{
		return _sampleToRdd(s, _width);
	}
	
	private static void _rddToSample(int index, int width, ISample s)
	{
		// Compute the row and column
		
		int x=index%width;
		int y=(index-x)/width;
		
		// Set the sample
		
		s.set(0, x+1);
		s.set(1, y+1);
	}
	
	private void _rddToSample(int index, ISample s)
	{
		_rddToSample(index, _width, s);
	}
	
	// Helper methods to convert between index and sample
	
	public int sampleToIndex(ISample s)
	{
		// Throws for landmark positions, whose entries hold INVALID_INDEX.
		int index=_rddToIndex[_sampleToRdd(s)];
		
		if(index==INVALID_INDEX)
		{
			throw new IllegalArgumentException("The given sample does "+
					"not have a valid index");
		}
		
		return index;
	}
	
	public void indexToSample(int index, ISample s)
	{
		_rddToSample(_indexToRdd[index], s);
	}
	
	// Implementation of DataSetInterface
	
	public void get(int index, IDataPoint dp)
	{
		indexToSample(index, _sampleBuffer);
		_data.get(_sampleBuffer, dp);
	}
	
	public void get(int index, NeighborhoodData ndi)
	{
		indexToSample(index, _sampleBuffer);
		
		for(NeighborhoodData.NEIGHBOR neighbor : NeighborhoodData.NEIGHBOR.values())
		{
			// The center sample is reset on each pass because the previous pass added its neighbor
			// offsets to the same buffer.
			indexToSample(index, _sampleBuffer);
			_sampleBuffer.set(0, _sampleBuffer.get(0)+neighbor.getDX());
			_sampleBuffer.set(1, _sampleBuffer.get(1)+neighbor.getDY());
			_data.get(_sampleBuffer, _dataPointBuffer);
			ndi.set(neighbor, _dataPointBuffer);
		}
	}
	
	public int num()
	{
		return _indexToRdd.length;
	}
	
	public int getNum()
	{
		return num();
	}
	
	public int getDimension()
	{
		return _data.getDataDimension();
	}
	
	public void set(int index, IDataPoint dp)
	{
		indexToSample(index, _sampleBuffer);
		_data.set(_sampleBuffer, dp);
	}
	
	public NeighborhoodDataSetInterface createBuffer()
	{
		// Each new buffer shares both mapping arrays, so an index means the same sample in this
		// object and in the buffer.
		return new RddInterface(_data.getPrototype(), _indexToRdd, _rddToIndex);
	}
	
	public NeighborhoodDataSetInterface createBuffer(int dimension)
	{
		return new RddInterface(DiscreteDataFactory.create(_data.getSampling(),
			DataPointFactory.create(DataPrecision.DOUBLE, dimension)), _indexToRdd, _rddToIndex);
	}
	
	public void set(DataSetInterface dsi)
	{
		for(int i=0; i<num(); i++)
		{
			// _dataPointBuffer has this data's dimension, so dsi must supply points of that
			// dimension.
			dsi.get(i, _dataPointBuffer);
			set(i, _dataPointBuffer);
		}
	}
}
