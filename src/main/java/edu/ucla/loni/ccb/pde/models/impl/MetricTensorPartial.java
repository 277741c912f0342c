package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperation;

/**
 * Computes the partial derivative of the metric tensor entries along _partialDim using the product
 * rule: d(Xa·Xb) = Xa'·Xb + Xa·Xb'.
 */
public class MetricTensorPartial implements NeighborhoodDataOperation
{
	// Variables for indexing into the output data
	
	public static final int DG00=0;
	public static final int DG01=1;
	public static final int DG11=2;
	
	// Dimension of the image
	
	private int _dataDim;
	
	// Dimension on which to take partials
	
	private NeighborhoodData.DIM _partialDim;
	
	// The partial differentiation methods used to calculate the metric tensor

	private FirstPartialDerivative _partialU;
	private FirstPartialDerivative _partialV;
	private SecondPartialDerivative _partialUU;
	private SecondPartialDerivative _partialUV;
	private SecondPartialDerivative _partialVV;
	
	// Buffers used in calculations
	
	private IDataPoint _bufferU;
	private IDataPoint _bufferV;
	private IDataPoint _bufferUU;
	private IDataPoint _bufferUV;
	private IDataPoint _bufferVV;
	
	// Constructor, two arguments, the image dimension and the dimension on
	// which to take partials
	
	public MetricTensorPartial(int dataDim, NeighborhoodData.DIM partialDim)
	{
		if(dataDim<1)
		{
			throw new IllegalArgumentException("The dimension must be "+
					"postive.");
		}
		
		_dataDim=dataDim;
		_partialDim=partialDim;
		
		_partialU=new FirstPartialDerivative(dataDim, NeighborhoodData.DIM.U);
		_partialV=new FirstPartialDerivative(dataDim, NeighborhoodData.DIM.V);
		_partialUU=new SecondPartialDerivative(dataDim, NeighborhoodData.DIM.U, NeighborhoodData.DIM.U);
		_partialUV=new SecondPartialDerivative(dataDim, NeighborhoodData.DIM.U, NeighborhoodData.DIM.V);
		_partialVV=new SecondPartialDerivative(dataDim, NeighborhoodData.DIM.V, NeighborhoodData.DIM.V);

		_bufferU=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferV=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferUU=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferUV=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferVV=DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
	}
	
	// Implementation of NeighborhoodDataOperation interface
	
	public void apply(NeighborhoodData ndi, IDataPoint dpOut)
	{
		if(dpOut.getDimension()==getOutputDimension() &&
				ndi.getDimension()==getInputDimension())
		{
			_partialU.apply(ndi, _bufferU);
			_partialV.apply(ndi, _bufferV);
			_partialUU.apply(ndi, _bufferUU);
			_partialUV.apply(ndi, _bufferUV);
			_partialVV.apply(ndi, _bufferVV);
			
			// Calculate the first metric tensor entry

			double valueDG00=0;
			
			// The sums run over all _dataDim components of the image.
			for(int i=0; i<_dataDim; i++)
			{
				if(_partialDim==NeighborhoodData.DIM.U)
				{
					// d/du of |Xu|^2 is 2 Xu·Xuu; for the V case, d/dv of |Xu|^2 is 2 Xu·Xuv.
					valueDG00+=2*_bufferU.getDouble(i)*
							_bufferUU.getDouble(i);
				}
				else
				{
					valueDG00+=2*_bufferU.getDouble(i)*
							_bufferUV.getDouble(i);
				}
			}

			// Calculate the second metric tensor entry
			
			double valueDG01=0;
			
			for(int i=0; i<_dataDim; i++)
			{
				if(_partialDim==NeighborhoodData.DIM.U)
				{
					// d/du of Xu·Xv is Xu·Xuv + Xv·Xuu; the V branch uses Xu·Xvv + Xv·Xuv.
					valueDG01+=_bufferU.getDouble(i)*_bufferUV.getDouble(i)
							+_bufferV.getDouble(i)*_bufferUU.getDouble(i);
				}
				else
				{
					valueDG01+=_bufferU.getDouble(i)*_bufferVV.getDouble(i)
							+_bufferV.getDouble(i)*_bufferUV.getDouble(i);
				}
			}

			// Calculate the third metric tensor entry
			
			double valueDG11=0;
			
			for(int i=0; i<_dataDim; i++)
			{
				if(_partialDim==NeighborhoodData.DIM.U)
				{
					// d/du of |Xv|^2 is 2 Xv·Xuv; for V it is 2 Xv·Xvv.
					valueDG11+=2*_bufferV.getDouble(i)*
							_bufferUV.getDouble(i);
				}
				else
				{
					valueDG11+=2*_bufferV.getDouble(i)*
							_bufferVV.getDouble(i);
				}
			}
			
			// Set the metric tensor values
			
			dpOut.set(DG00, valueDG00);
			dpOut.set(DG01, valueDG01);
			dpOut.set(DG11, valueDG11);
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
