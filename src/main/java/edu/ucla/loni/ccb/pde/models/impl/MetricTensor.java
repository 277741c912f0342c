package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperation;

/**
 * Computes the 2x2 symmetric metric tensor g_ij = dX/di · dX/dj of a vector-valued image from
 * first partials in u and v. Only three entries are stored because g01 equals g10.
 */
public class MetricTensor implements NeighborhoodDataOperation
{
	// Variables for indexing into the output data

	public static final int G00=0;
	public static final int G01=1;
	public static final int G11=2;

	// Dimension of the image
	
	private int _dataDim;
	
	// The partial differentiation methods used to calculate the metric tensor

	private FirstPartialDerivative _partialU;
	private FirstPartialDerivative _partialV;
	
	// Buffers used in calculations

	private IDataPoint _bufferU;
	private IDataPoint _bufferV;
	
	// Constructor, a single argument, the image dimesion
	
	public MetricTensor(int dataDim)
	{
		if(dataDim<1)
		{
			throw new IllegalArgumentException("The dimension must be "+
					"postive.");
		}
		
		_dataDim=dataDim;
		
		_partialU=new FirstPartialDerivative(dataDim, NeighborhoodData.DIM.U);
		_partialV=new FirstPartialDerivative(dataDim, NeighborhoodData.DIM.V);

		_bufferU=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferV=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
	}
	
	// Implementation of NeighborhoodDataOperation interface
	
	public void apply(NeighborhoodData ndi, IDataPoint dpOut)
	{
		// Both the output and the neighborhood must match the configured dimensions; otherwise
		// nothing is written and an exception is thrown.
		if(dpOut.getDimension()==getOutputDimension() &&
				ndi.getDimension()==getInputDimension())
		{
			_partialU.apply(ndi, _bufferU);
			_partialV.apply(ndi, _bufferV);
			
			// Calculate and copy the three metric tensor entries
			
			for(int r=0; r<getOutputDimension(); r++)
			{
				double value=0;
				
				for(int i=0; i<_dataDim; i++)
				{
					// Output row 0 is |Xu|^2, row 1 is Xu·Xv, row 2 is |Xv|^2. Example:
					// Xu=(1,0,0), Xv=(1,1,0) gives (1,1,2).
					if(r==0)
					{
						value+=_bufferU.getDouble(i)*_bufferU.getDouble(i);
					}
					else if(r==1)
					{
						value+=_bufferU.getDouble(i)*_bufferV.getDouble(i);
					}
					else
					{
						value+=_bufferV.getDouble(i)*_bufferV.getDouble(i);
					}
				}
				dpOut.set(r, value);
			}
		}
		else
		{
			throw new IllegalArgumentException("The given data objects do "+
					"not have the correct data dimensions");
		}
	}

	public int getInputDimension()
	{
		return _dataDim;
	}

	public int getOutputDimension()
	{
		return OUTPUT_DIM;
	}
	
	// Constant indicating output dimension
	
	public static final int OUTPUT_DIM=3;
}
