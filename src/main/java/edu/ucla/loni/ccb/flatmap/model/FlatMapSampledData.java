/*
 * Stores one vector of the given dimension per sample of a FlatMapSampling, in an array indexed
 * [i][j][component], and passes each sample's vector to IDataPoint objects.
 */
package edu.ucla.loni.ccb.flatmap.model;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

public class FlatMapSampledData {
    private FlatMapSampling _fms;
    private double[][][] _fmdp;

    public FlatMapSampledData(FlatMapSampling fms, int dimension) {
        _fmdp = new double[fms.getNumSamplesX()][fms.getNumSamplesY()][dimension];
        _fms = fms;
    }

    public FlatMapSampling getSampling() {
        return _fms;
    }

    /**
     * Reads the length at sample (0, 0), so the sampling needs at least one sample in each
     * direction.
     */
    public int getDimension() {
        return _fmdp[0][0].length;
    }

    public void get(FlatMapSample fms, IDataPoint dp) {
        dp.set(_fmdp[fms.getI()][fms.getJ()]);
    }

    public void set(FlatMapSample fms, IDataPoint dp) {
        dp.get(_fmdp[fms.getI()][fms.getJ()]);
    }

    /**
     * The new store has the same shape, with every value 0.0.
     */
    public FlatMapSampledData createBuffer() {
        return new FlatMapSampledData(_fms, this.getDimension());
    }
}
