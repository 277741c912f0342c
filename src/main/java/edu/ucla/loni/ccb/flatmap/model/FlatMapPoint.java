/*
 * Stores a point on a FlatMap. When FlatMapUtil.TEST is set, set checks the point against the map,
 * moves points on an excluded half of an edge just inside, and rejects all other outside points.
 */
package edu.ucla.loni.ccb.flatmap.model;

import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

public class FlatMapPoint {
    private double _x;
    private double _y;
    private FlatMap _fm;

    /**
     * Leaves the coordinates at 0.0 without checking them against the map.
     */
    public FlatMapPoint(FlatMap fm) {
        _fm = fm;
    }

    public FlatMapPoint(FlatMap fm, double x, double y) {
        this(fm);
        set(x, y);
    }

    public FlatMap getFlatMap() {
        return _fm;
    }

    public void set(double x, double y) {
        if (FlatMapUtil.TEST && !_fm.isPointInFlatmap(x, y)) {
            // A point that FlatMapUtil.equal places on an edge above its midpoint is moved 1e-10
            // inward and set again; for a map from (0, 0) of size (2, 2), (0, 1.5) is retried as
            // (1e-10, 1.5), which passes the exact-equality edge test.
            if (FlatMapUtil.equal(x, _fm.getOriginX()) && y > _fm.getOriginY() + _fm.getSizeY() / 2) {
                set(x + 1e-10, y);
            } else if (FlatMapUtil.equal(x, _fm.getOriginX() + _fm.getSizeX()) && y > _fm.getOriginY() + _fm.getSizeY() / 2) {
                set(x - 1e-10, y);
            } else if (FlatMapUtil.equal(y, _fm.getOriginY()) && x > _fm.getOriginX() + _fm.getSizeX() / 2) {
                set(x, y + 1e-10);
            } else if (FlatMapUtil.equal(y, _fm.getOriginY() + _fm.getSizeY()) && x > _fm.getOriginX() + _fm.getSizeX() / 2) {
                set(x, y - 1e-10);
            } else {
                throw new IllegalArgumentException("The given value specifies a point outside the flatmap. (x,y) = (" + x + "," + y + ")");
            }
        } else {
            // When TEST is false the values are stored unchecked.
            _x = x;
            _y = y;
        }
    }

    public double getX() {
        return _x;
    }

    public double getY() {
        return _y;
    }

    public String toString() {
        return "[FlatMapPoint = (" + this.getX() + "," + this.getY() + ")]";
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof FlatMapPoint) {
            FlatMapPoint f = (FlatMapPoint) o;
            if (!FlatMapUtil.equal(f.getX(), this.getX())) {
                return false;
            }
            if (!FlatMapUtil.equal(f.getY(), this.getY())) {
                return false;
            }
            if (!this.getFlatMap().equals(f.getFlatMap())) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
