package edu.ucla.loni.ccb.pde.models;

/**
 * 
 * Extension of DataSetInterface for discrete data in which individual elements
 * of the data become coupled by their interaction. The given get method is used
 * with an index, specifying the index of the center data point, and a buffer,
 * in which the neighborhood data will be written. The given set method is used
 * with an index and a buffer in order to set one of the data points.
 * 
 */
public interface NeighborhoodDataSetInterface extends DataSetInterface {
	/**
	 * Fills the nine-point stencil centered at index; how neighbors past the grid edge are filled
	 * is up to the implementation.
	 */
	public void get( int index, NeighborhoodData buffer );
	
	/**
	 * Narrows the return type so a buffer can replace the left-hand side of a PDEData.
	 */
	public NeighborhoodDataSetInterface createBuffer();
	
	public NeighborhoodDataSetInterface createBuffer(int dimension);
}
