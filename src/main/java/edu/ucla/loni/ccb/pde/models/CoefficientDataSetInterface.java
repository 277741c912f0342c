package edu.ucla.loni.ccb.pde.models;

/**
 * Interface to return the coefficient data in an iterative manner. Get can be
 * implemented either by reading from a file, referencing an existing memory
 * location, generating ad hoc from a function, etc.
 */
public interface CoefficientDataSetInterface {
    /**
     * The number of points; it must match the sizes of the left and right sides in PDEData.
     */
    public int num();
    /**
     * Fills the caller's buffer so one object can be reused across indices.
     */
    public void get(int index, CoefficientData buffer);
}
