package edu.ucla.loni.pelrinia.resampler;

import java.io.Serializable;

/**
 * A point or vector in atlas (world) coordinates.
 */
public class Point3D implements Serializable {

    public double x, y, z;

    /**
     * Leaves all three coordinates at 0.
     */
    public Point3D() {
    }

    public Point3D(double pX, double pY, double pZ) {
        x = pX;
        y = pY;
        z = pZ;
    }

    /**
     * The coordinates as x, y and z elements.
     */
    public String xmlValues() {
        // Example: (1,2,3) gives <x>1.0</x><y>2.0</y><z>3.0</z>.
        return "<x>"+x+"</x><y>"+y+"</y><z>"+z+"</z>";
    }

    public String toString() {
        return "("+x+","+y+","+z+")";
    }
}
