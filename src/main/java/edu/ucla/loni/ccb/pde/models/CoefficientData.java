package edu.ucla.loni.ccb.pde.models;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * Container for parameters needed for the generic PDE.  Each coefficient is
 * stored as a data point of dimension DIM.
 */
public class CoefficientData {
    /**
     * Every coefficient is a two-component point, one value per displacement component.
     */
    public static final int DIM = 2;
    private IDataPoint[] _coefficientData;
    
    public CoefficientData(){
        // There is one slot for each COEFFICIENT constant, indexed by its ordinal.
        _coefficientData = new IDataPoint[COEFFICIENT.values().length];
        for (int i=0;i<COEFFICIENT.values().length;i++){
            _coefficientData[i] = DataPointFactory.create(DataPrecision.DOUBLE,DIM);
        }
    }
    
    /**
     * Copies into the stored point rather than keeping the caller's reference.
     */
    public void set(COEFFICIENT coeff, IDataPoint data){
        _coefficientData[coeff.ordinal()].set(data);
    }
    
    /**
     * Copies all coefficients of another object into this one.
     */
    public void set(CoefficientData data){
        for (int i=0;i<_coefficientData.length;i++){
            _coefficientData[i].set(data._coefficientData[i]);
        }
    }
    
    public void get(COEFFICIENT coeff, IDataPoint data){
        _coefficientData[coeff.ordinal()].get(data);
    }
    
    /**
     * The order of the constants fixes the storage slots; reordering shifts every stored
     * coefficient.
     */
    public static enum COEFFICIENT{
        D2UDX2,D2UDXDY,D2UDY2,
        D2VDX2,D2VDXDY,D2VDY2,
        DUDX,DUDY,
        DVDX,DVDY,
        U,
        V,
        C
    }
}
