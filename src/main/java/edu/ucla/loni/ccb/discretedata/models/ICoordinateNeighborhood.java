package edu.ucla.loni.ccb.discretedata.models;

/**
 * This interface defines a discretized neighborhood model which maps a continuously defined position to
 * its neighboring samples. An example would be using a tri-linear interpolant on a finite grid.
 */
public interface ICoordinateNeighborhood {
  /**
   * Fills results in place, so callers must pass an array of getNumNeighbors() samples, typically
   * from getOutputPrototype().
   */
  public void getNeighborhood(ISampleDescriptor sample, ISampleCoordinates coord, ISample[] results);
  public ISample[] getOutputPrototype();
  public int getDimension();
  public int getNumNeighbors();
}
