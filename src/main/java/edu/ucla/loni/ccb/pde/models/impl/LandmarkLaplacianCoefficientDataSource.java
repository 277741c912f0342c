package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSetInterface;

import java.util.Map;

/**
 * Supplies per-element PDE coefficients for a two-component Laplace system, with an extra pull
 * toward the landmark value at landmark indices. Coefficients are written as 2-vectors, component
 * 0 for the u equation and component 1 for the v equation.
 */
public class LandmarkLaplacianCoefficientDataSource implements
									CoefficientDataSetInterface
{
	// IDataPoint used internally to avoid memory allocations
	
	private IDataPoint _buffer=PDE.PROTOTYPE.getPrototype();
	
	// Internal variables
	
	private Map<Integer, IDataPoint> _landmarks;
	/**
	 * Number of elements; valid indices are [0,_num). A total of 0 is accepted, but then any
	 * landmark makes the constructor throw.
	 */
	private int _num;
	
	// Constructor
	
	public LandmarkLaplacianCoefficientDataSource(int totalNum,
			Map<Integer, IDataPoint> landmarks)
	{
		if(totalNum<0)
		{
			throw new IllegalArgumentException("The given number of "+
					"elements must be positive.  Value = "+totalNum);
		}
		// Every landmark key must be an index in [0,totalNum), so get() never looks up an index
		// outside the data set.
		for(int index : landmarks.keySet())
		{
			if(index<0 || index>=totalNum)
			{
				throw new IllegalArgumentException("The given landmarks "+
						"specify an index outside the given range.  "+
						"Value = "+index);
			}
		}
		_num=totalNum;
		// The map is kept by reference, so later changes to it change what get() reports.
		_landmarks=landmarks;
	}
	
	// Implementation of CoefficientDataSetInterface
	
	// Just copy values from the appropriate variable
	
	public void get(int index, CoefficientData data)
	{
		if(index<0 || index>=_num)
		{
			throw new IllegalArgumentException("The given element index "+
					"must be from the intervalue [0,"+_num+").  Value = "+index);
		}
		
		// Coefficient on d2u/dx2 should always be one
		
		_buffer.set(0, 1.0f);
		// The same buffer is reused for every coefficient, so both components must be set each
		// time or the previous coefficient's values leak through.
		_buffer.set(1, 0.0f);
		data.set(CoefficientData.COEFFICIENT.D2UDX2, _buffer);
		
		// Coefficient on d2u/dxdy should always be zero
		
		_buffer.set(0, 0.0f);
		_buffer.set(1, 0.0f);
		data.set(CoefficientData.COEFFICIENT.D2UDXDY, _buffer);
		
		// Coefficient on d2u/dy2 should always be one
		
		_buffer.set(0, 1.0f);
		_buffer.set(1, 0.0f);
		data.set(CoefficientData.COEFFICIENT.D2UDY2, _buffer);
		
		// Coefficient on d2v/dx2 should always be one
		
		_buffer.set(0, 0.0f);
		// For the v-equation coefficients only component 1 is non-zero, so each equation's
		// Laplacian is on its own unknown.
		_buffer.set(1, 1.0f);
		data.set(CoefficientData.COEFFICIENT.D2VDX2, _buffer);
		
		// Coefficient on d2v/dxdy should always be zero
		
		_buffer.set(0, 0.0f);
		_buffer.set(1, 0.0f);
		data.set(CoefficientData.COEFFICIENT.D2VDXDY, _buffer);
		
		// Coefficient on d2v/dy2 should always be one
		
		_buffer.set(0, 0.0f);
		_buffer.set(1, 1.0f);
		data.set(CoefficientData.COEFFICIENT.D2VDY2, _buffer);
		
		// If this index is in the landmarks, use landmark constraint term
		
		if(_landmarks.containsKey(index))
		{
			// Coefficient on u should be -1 when there's a landmark
			
			_buffer.set(0, -1.0f);
			// With U=-1 and V=-1 plus the landmark constant, the landmark point gets the Laplacian
			// term plus a -u + c term in each component.
			_buffer.set(1, 0.0f);
			data.set(CoefficientData.COEFFICIENT.U, _buffer);
		
			// Coefficient on v should be -1 when there's a landmark
			
			_buffer.set(0, 0.0f);
			_buffer.set(1, -1.0f);
			data.set(CoefficientData.COEFFICIENT.V, _buffer);
			
			// The constant should be the landmark value
			
			_landmarks.get(index).get(_buffer);
			// Scaling by 1.0 leaves the landmark value unchanged; the constant C equals the
			// landmark point itself.
			DataPointOperations.timesEquals(_buffer, 1.0f);
			data.set(CoefficientData.COEFFICIENT.C, _buffer);
		}
		else
		{
			// No landmark here, so the u, v and constant terms are zero
			
			_buffer.set(0, 0.0f);
			_buffer.set(1, 0.0f);
			data.set(CoefficientData.COEFFICIENT.U, _buffer);
			data.set(CoefficientData.COEFFICIENT.V, _buffer);
			data.set(CoefficientData.COEFFICIENT.C, _buffer);
		}
	}
	
	// Implementation of DataSetInterface
	
	public int num()
	{
		return _num;
	}
}
