/*
 * Lays a grid of numX by numY samples over a FlatMap, with index 0 at the origin and the last
 * index at the far edge, so the spacing is size / (num - 1). It converts samples to points by that
 * spacing and points to samples by rounding. Indices on the excluded half of each edge fold back
 * onto the kept half, matching FlatMap.isPointInFlatmap.
 */
package edu.ucla.loni.ccb.flatmap.model;

import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

public class FlatMapSampling {
    private FlatMap _fm;
    private int _numX;                  // Zero index is at x0 and the max index is at x0 + xSize.
    private int _numY;                  // Zero index is at y0 and the max index is at y0 + ySize.

    public FlatMapSampling(FlatMap fm, int numX, int numY) {
        if (FlatMapUtil.TEST && numX < 1 || numY < 1) {
            throw new IllegalArgumentException("The number of samples in each dimension must be positive.");
        }
        _fm = fm;
        _numX = numX;
        _numY = numY;
    }

    public FlatMap getFlatMap() {
        return _fm;
    }

    public int getNumSamplesX() {
        return _numX;
    }

    public int getNumSamplesY() {
        return _numY;
    }

    /**
     * Interior indices are always valid; a border index is turned into coordinates and tested
     * against the map, so with 5 by 5 samples on a map from (0, 0) of size (4, 4), (0, 2) is valid
     * but (0, 3) is not.
     */
    public boolean isValidSample(int i, int j) {
        if (i > 0 && i < _numX - 1 && j > 0 && j < _numY - 1) {
            return true;
        }
        double x = _fm.getOriginX() + i * (_fm.getSizeX() / (_numX - 1));
        double y = _fm.getOriginY() + j * (_fm.getSizeY() / (_numY - 1));
        return _fm.isPointInFlatmap(x, y);
    }

    public void getValue(FlatMapSample s, FlatMapPoint p) {
        if (FlatMapUtil.TEST && !p.getFlatMap().equals(_fm)) {
            throw new IllegalArgumentException("The flat map point must have the same flatmap as the sampling.");
        }
        p.set(_fm.getOriginX() + s.getI() * (_fm.getSizeX() / (_numX - 1)), _fm.getOriginY() + s.getJ() * (_fm.getSizeY() / (_numY - 1)));
    }

    public void getSample(FlatMapPoint p, FlatMapSample s) {
        if (FlatMapUtil.TEST && !p.getFlatMap().equals(_fm)) {
            throw new IllegalArgumentException("The flat map point must have the same flatmap as the sampling.");
        }
        // Rounds to the nearest grid index; with 5 samples, x at 60% of the width gives round(2.4)
        // = 2.
        int i = (int) Math.round((_numX - 1) * (p.getX() - _fm.getOriginX()) / _fm.getSizeX());
        int j = (int) Math.round((_numY - 1) * (p.getY() - _fm.getOriginY()) / _fm.getSizeY());

        // On a vertical border an upper-half j is mirrored, then on a horizontal border a
        // right-half i is mirrored. The second test sees the updated j, so with 5 by 5 samples the
        // corner (4, 4) becomes (4, 0) and then (0, 0).
        if ((i == 0 || i == _numX - 1) && j > _numY / 2.) {
            j = _numY - 1 - j;
        }
        if ((j == 0 || j == _numY - 1) && i > _numX / 2.) {
            i = _numX - 1 - i;
        }
        s.set(i, j);
    }

    public int hashcode() {
        return _numX * _numY;
    }

    public String toString() {
        return "[FlatMapSampling: Num X = " + _numX + ", NumY = " + _numY + ", " + _fm.toString() + "]";
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof FlatMapSampling) {
            FlatMapSampling f = (FlatMapSampling) o;
            if (!f._fm.equals(this._fm)) {
                return false;
            }
            if (f._numX != this._numX) {
                return false;
            }
            if (f._numY != this._numY) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
