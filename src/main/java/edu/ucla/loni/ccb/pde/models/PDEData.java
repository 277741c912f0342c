/*
 * Bundles a coefficient source, a neighborhood-readable LHS and an RHS set that must all share one
 * size. The constructor fixes that size in _num, and each setter rejects a replacement of any
 * other size. Multigrid relies on this when it swaps sets made by createBuffer in and out.
 */
package edu.ucla.loni.ccb.pde.models;

public class PDEData {
    
    private CoefficientDataSetInterface _coeff;
    private NeighborhoodDataSetInterface _lhs;
    private DataSetInterface _rhs;
    private int _num;

    public PDEData(CoefficientDataSetInterface coefficients, NeighborhoodDataSetInterface lhsData, DataSetInterface rhsData){
        // Throws if either the LHS or the RHS count differs from the coefficient count.
        if (coefficients.num()!=lhsData.getNum() || coefficients.num()!=rhsData.getNum()) throw new IllegalArgumentException("The given data interfaces must have the same size");
        _num =coefficients.num();
        _coeff = coefficients;
        _lhs = lhsData;
        _rhs = rhsData;
    }
    
    public CoefficientDataSetInterface getCoeff() {
        return _coeff;
    }
    
    public NeighborhoodDataSetInterface getLHS(){
        return _lhs;
    }

    public DataSetInterface getRHS(){
        return _rhs;
    }
    
    public void setCoefficients( CoefficientDataSetInterface coefficientData ) {
        if (coefficientData.num()!=_num) throw new IllegalArgumentException("The given data interface must have size " + _num);
        _coeff = coefficientData;
    }
    
    /**
     * Only the size is checked; the dimension of the new set is not compared.
     */
    public void setLHS( NeighborhoodDataSetInterface neighborhoodData ) {
        if (neighborhoodData.getNum()!=_num) throw new IllegalArgumentException("The given data interface must have size " + _num);
        _lhs=neighborhoodData;
    }
    
    public void setRHS( DataSetInterface rhsData ) {
        if (rhsData.getNum()!=_num) throw new IllegalArgumentException("The given data interface must have size " + _num);
        _rhs=rhsData;
    }

    /**
     * num and getNum return the same fixed count.
     */
    public int num() {
        return _num;
    }

    public int getNum() {
        return _num;
    }
}
