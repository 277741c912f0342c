/*
 * Represents one grid position (i, j) of a FlatMapSampling, validated against it only when
 * FlatMapUtil.TEST is set. It offers copy helpers and an equality that also compares the sampling.
 */
package edu.ucla.loni.ccb.flatmap.model;

import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

public class FlatMapSample {
    private FlatMapSampling _fms;
    private int _i;
    private int _j;

    /**
     * Leaves i and j at 0 without validation.
     */
    public FlatMapSample(FlatMapSampling fms) {
        _fms = fms;
    }

    public FlatMapSample(FlatMapSampling fms, int i, int j) {
        this(fms);
        set(i, j);
    }

    public int getI() {
        return _i;
    }

    public int getJ() {
        return _j;
    }

    public void set(int i, int j) {
        if (FlatMapUtil.TEST && !_fms.isValidSample(i, j)) {
            throw new IllegalArgumentException("The given indices are not a valid sample.  (i,j) = (" + i + "," + j + ")");
        }
        _i = i;
        _j = j;
    }

    /**
     * Copies only the indices from the other sample; they are validated against this sample's
     * sampling, not the other's.
     */
    public void set(FlatMapSample fms) {
        set(fms._i, fms._j);
    }

    public void get(FlatMapSample fms) {
        fms.set(_i, _j);
    }

    public FlatMapSampling getSampling() {
        return _fms;
    }

    public FlatMapSample copy() {
        return new FlatMapSample(_fms, _i, _j);
    }

    public String toString() {
        return "[FlatMapSample = (" + _i + "," + _j + ")]";
    }

    /**
     * Samples that are equal under equals share i and j, so their sum stays consistent with
     * equals.
     */
    public int hashCode() {
        return _i + _j;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof FlatMapSample) {
            FlatMapSample f = (FlatMapSample) o;
            return getI() == f.getI() && getJ() == f.getJ() && getSampling().equals(f.getSampling());
        } else {
            return false;
        }
    }
}
