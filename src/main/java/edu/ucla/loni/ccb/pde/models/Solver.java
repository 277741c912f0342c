package edu.ucla.loni.ccb.pde.models;

/**
 * Used by the multigrid algorithm, solvers provide an interface for various methods
 * of solving the PDEs.
 * 
 *
 */
public interface Solver {
    /**
     * Updates the left-hand side of pdeData in place.
     */
    public void solve(PDEData pdeData);
}
