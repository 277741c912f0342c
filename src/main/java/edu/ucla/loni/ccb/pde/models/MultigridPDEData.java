package edu.ucla.loni.ccb.pde.models;

/**
 * Container for multi-resolution data. This class is allowed to have access to
 * multi-resolution data simultaneously, or read one chunk of data at a time
 */
public interface MultigridPDEData<E> {
    /**
     * Number of resolution levels available to get.
     */
    public int numLevels()
    ;

    // Returns the PDE data at the given level; lower levels are coarser.
    public PDEData get( int level );
}
