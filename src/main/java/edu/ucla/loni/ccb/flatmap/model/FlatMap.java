/*
 * Holds an axis-aligned rectangle given by an origin and sizes passed through FlatMapUtil checks.
 * It answers whether a point lies in the rectangle, and equals compares the four values with
 * FlatMapUtil.equal.
 */
package edu.ucla.loni.ccb.flatmap.model;

import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

public class FlatMap {
    private double _x0;
    private double _y0;
    private double _xSize;
    private double _ySize;

    public FlatMap(double x0, double y0, double xSize, double ySize) {
        FlatMapUtil.validate(x0);
        FlatMapUtil.validate(y0);
        FlatMapUtil.validatePositive(xSize);
        FlatMapUtil.validatePositive(ySize);

        _x0 = x0;
        _y0 = y0;
        _xSize = xSize;
        _ySize = ySize;
    }

    public double getOriginX() {
        return _x0;
    }

    public double getOriginY() {
        return _y0;
    }

    public double getSizeX() {
        return _xSize;
    }

    public double getSizeY() {
        return _ySize;
    }

    /**
     * The rectangle is closed, except that on the left and right edges only points up to the
     * vertical midpoint count, and on the bottom and top edges only points up to the horizontal
     * midpoint. For origin (0, 0) and sizes (2, 2), (0, 1) is in but (0, 1.5) and (1.5, 2) are
     * out. Edge tests use exact ==, unlike equals.
     */
    public boolean isPointInFlatmap(double x, double y) {
        if (x < _x0 || x > _x0 + _xSize) {
            return false;
        }
        if (y < _y0 || y > _y0 + _ySize) {
            return false;
        }
        if ((x == _x0 || x == _x0 + _xSize) && y > _y0 + _ySize / 2) {
            return false;
        }
        if ((y == _y0 || y == _y0 + _ySize) && x > _x0 + _xSize / 2) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "[FlatMap: origin = (" + _x0 + "," + _y0 + ")" + "  sizes = (" + _xSize + "," + _ySize + ")]";
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof FlatMap) {
            FlatMap f = (FlatMap) o;
            if (!FlatMapUtil.equal(f.getOriginX(), this.getOriginX())) {
                return false;
            }
            if (!FlatMapUtil.equal(f.getOriginY(), this.getOriginY())) {
                return false;
            }
            if (!FlatMapUtil.equal(f.getSizeX(), this.getSizeX())) {
                return false;
            }
            if (!FlatMapUtil.equal(f.getSizeY(), this.getSizeY())) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
