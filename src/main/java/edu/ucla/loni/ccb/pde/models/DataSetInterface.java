package edu.ucla.loni.ccb.pde.models;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * Iterative set access interface for PDE data.
 * 
 */
public interface DataSetInterface {
	public void set( int index, IDataPoint buffer );
	
	public void get( int index, IDataPoint buffer );
	
	/**
	 * Copies the values of a whole set into this one.
	 */
	public void set( DataSetInterface data );
	
	public int getNum();
	
	/**
	 * The number of values at each point.
	 */
	public int getDimension();
	
	/**
	 * Returns a new set of the same size, for use as scratch storage such as a residual.
	 */
	public DataSetInterface createBuffer();
	
	/**
	 * Returns a new set of the same size holding values of the given dimension.
	 */
	public DataSetInterface createBuffer(int dimension);
}
