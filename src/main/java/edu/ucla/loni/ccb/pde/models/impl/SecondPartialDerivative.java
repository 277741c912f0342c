package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperation;

/**
 * Finite-difference second partials on a 3x3 neighborhood with unit spacing, applied to each data
 * component.
 */
public class SecondPartialDerivative implements NeighborhoodDataOperation
{
	// Variables for indexing into the output data

	public static final int U=0;
	public static final int V=1;

	// Dimension of the image
	
	private int _dataDim;

	// The dimensions in which to take the partials

	private NeighborhoodData.DIM _partialDimA;
	private NeighborhoodData.DIM _partialDimB;
	
	// Buffers used in calculations

	private IDataPoint _bufferPrev;
	private IDataPoint _bufferNext;
	private IDataPoint _bufferCent;
	
	private IDataPoint _bufferNextNext;
	private IDataPoint _bufferPrevNext;
	private IDataPoint _bufferPrevPrev;
	private IDataPoint _bufferNextPrev;

	// Constructor, a single argument, the image dimesion, and two dims in
	// which to take partial
	
	public SecondPartialDerivative(int dataDim,
								   NeighborhoodData.DIM partialDimA, NeighborhoodData.DIM partialDimB)
	{
		if(dataDim<1)
		{
			throw new IllegalArgumentException("The dimension must be "+
					"postive.");
		}
		
		_dataDim=dataDim;
		_partialDimA=partialDimA;
		_partialDimB=partialDimB;

		_bufferPrev=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferNext=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferCent=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		
		_bufferNextNext=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferPrevNext=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferPrevPrev=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferNextPrev=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
	}
	
	// Implementation of NeighborhoodDataOperation interface
	
	public void apply(NeighborhoodData ndi, IDataPoint dpOut)
	{
		if(dpOut.getDimension()==_dataDim &&
			ndi.getDimension()==_dataDim)
		{
			if(_partialDimA==_partialDimB)
			{
				// Buffers to hold the data values in the neighborhood

				switch(_partialDimA)
				{
				case U:
					ndi.get(NeighborhoodData.NEIGHBOR.PREV_CENT, _bufferPrev);
					ndi.get(NeighborhoodData.NEIGHBOR.CENT_CENT, _bufferCent);
					ndi.get(NeighborhoodData.NEIGHBOR.NEXT_CENT, _bufferNext);
					break;
				case V:
					ndi.get(NeighborhoodData.NEIGHBOR.CENT_PREV, _bufferPrev);
					ndi.get(NeighborhoodData.NEIGHBOR.CENT_CENT, _bufferCent);
					ndi.get(NeighborhoodData.NEIGHBOR.CENT_NEXT, _bufferNext);
					break;
				default:
					throw new RuntimeException("Bug!");
				}
		
				// Central second difference along the chosen dimension
		
				for(int i=0; i<_dataDim; i++)
				{
					// Central difference: values 1, 4, 9 give 1 - 8 + 9 = 2.
					dpOut.set(i, _bufferPrev.getDouble(i)-2*_bufferCent.getDouble(i)
							+_bufferNext.getDouble(i));
				}
			}
			else
			{
				// Buffers for 4 extra elements for mixed partials
	
				ndi.get(NeighborhoodData.NEIGHBOR.PREV_PREV, _bufferPrevPrev);
				ndi.get(NeighborhoodData.NEIGHBOR.PREV_NEXT, _bufferPrevNext);
				ndi.get(NeighborhoodData.NEIGHBOR.NEXT_PREV, _bufferNextPrev);
				ndi.get(NeighborhoodData.NEIGHBOR.NEXT_NEXT, _bufferNextNext);
				
				// Calculate the mixed partial by the difference method:
	
				for(int i=0; i<_dataDim; i++)
				{
					double pp=_bufferPrevPrev.getDouble(i);
					double pn=_bufferPrevNext.getDouble(i);
					double np=_bufferNextPrev.getDouble(i);
					double nn=_bufferNextNext.getDouble(i);
		
					// Mixed central difference over the four diagonal corners with spacing 2 in
					// each direction, hence the division by 4. Example: pp=0, nn=4, np=pn=1 gives
					// 0.5.
					dpOut.set(i, (pp+nn-np-pn)/4);
				}
			}
		}
		else
		{
			throw new IllegalArgumentException("The given data objects must have "+
					"dimension "+_dataDim);
		}
	}
	
	public int getInputDimension()
	{
		return _dataDim;
	}

	public int getOutputDimension()
	{
		return _dataDim;
	}
}
