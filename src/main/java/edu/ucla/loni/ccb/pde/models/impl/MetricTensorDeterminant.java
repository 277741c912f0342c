package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperation;

/**
 * Outputs det(g) = g00*g11 - g01^2 of the metric tensor as a single value.
 */
public class MetricTensorDeterminant implements NeighborhoodDataOperation
{
	// Index of the output
	
	public static final int G=0;
	
	// Small value used in place of a zero determinant
	
	public static final double DIFFERENTIAL=1e-3;
	
	// Boolean flag to adjust for zero determinants
	
	private static final boolean FIX=true;
	
	// Dimension of the data
	
	private int _dataDim;
	
	// Neighborhood operation to get the metric tensor
	
	private MetricTensor _mt;
	
	// Internal buffer
	
	private IDataPoint _buffer;
	
	// Constructor, a single argument, the image dimesion
	
	public MetricTensorDeterminant(int dataDim)
	{
		if(dataDim<1)
		{
			throw new IllegalArgumentException("The dimension must be "+
					"postive.");
		}
		
		_dataDim=dataDim;

		_mt=new MetricTensor(dataDim);

		// The buffer receives the 3-entry metric tensor, so it is sized to the
		// output dimension of MetricTensor to pass the dimension check inside _mt.apply.
		_buffer=DataPointFactory.create(DataPrecision.DOUBLE, _mt.getOutputDimension());
	}
	
	// Implementation of NeighborhoodDataOperation
	
	public void apply(NeighborhoodData ndi, IDataPoint dpOut)
	{
		if(dpOut.getDimension()==getOutputDimension() &&
				ndi.getDimension()==getInputDimension())
		{
			_mt.apply(ndi, _buffer);
			
			double g00=_buffer.getDouble(MetricTensor.G00);
			double g01=_buffer.getDouble(MetricTensor.G01);
			double g11=_buffer.getDouble(MetricTensor.G11);
			
			// Example: g=(1,1,2) gives 1*2-1*1 = 1. Parallel partials give exactly 0.
			double value=g00*g11-g01*g01;
			
			// Replace a zero determinant with a small value
			
			if(FIX && value==0)
			{
				value=DIFFERENTIAL;
			}
			
			// Set the output
			
			dpOut.set(G, value);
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

	// Constant for output dimension
	
	public static final int OUTPUT_DIM=1;
}
