/*
 * Computes an integer index for a triangle of trixels by descending one scale at a time. Each
 * level finds the sub-triangle, ZERO to THREE, that holds all three corners, adds its ordinal
 * weighted by MappingUtil.scaleToOffset of the next lower scale, and rewrites the corners into
 * that sub-triangle's coordinates one scale down. The descent ends after scale 1, and a scale-0
 * triangle maps to 0.
 */
package edu.ucla.loni.ccb.flatmap.mapping;

import java.util.ArrayList;
import java.util.List;

public class TrixelTriangleToIndexMap {
    /**
     * Ordinals are the per-level digits added in apply, so this order fixes the index values.
     */
    private enum SubTriangle {
        ZERO, ONE, TWO, THREE
    }

    public static int apply(TrixelTriangle tt) {
        int index = 0;

        if (tt.getScale() == 0) {
            return 0;
        }

        do {
            SubTriangle subTriangle = getSubTriangle(tt);
            index += subTriangle.ordinal() * MappingUtil.scaleToOffset(tt.getScale() - 1);
            if (tt.getScale() == 1) {
                break;
            }
            tt = feedback(tt, subTriangle);
        } while (true);

        return index;
    }

    /**
     * With h = scaleToSize(scale - 1), ONE and THREE subtract h from v or u, ZERO keeps both, and
     * TWO maps (u, v) to (u + v - h, h - u); for h = 4, the TWO corner (3, 2) becomes (1, 1).
     */
    private static Trixel feedback(Trixel t, SubTriangle p) {
        int s = t.getScale() - 1;
        if (p == SubTriangle.TWO) {
            int u = t.getU() + t.getV() - MappingUtil.scaleToSize(t.getScale() - 1);
            int v = MappingUtil.scaleToSize(t.getScale() - 1) - t.getU();
            return new Trixel(u, v, s);
        } else if (p == SubTriangle.THREE) {
            int u = t.getU() - MappingUtil.scaleToSize(t.getScale() - 1);
            int v = t.getV();
            return new Trixel(u, v, s);
        } else if (p == SubTriangle.ONE) {
            int u = t.getU();
            int v = t.getV() - MappingUtil.scaleToSize(t.getScale() - 1);
            return new Trixel(u, v, s);
        } else {
            int u = t.getU();
            int v = t.getV();
            return new Trixel(u, v, s);
        }
    }

    private static TrixelTriangle feedback(TrixelTriangle tt, SubTriangle p) {
        return new TrixelTriangle(feedback(tt.getA(), p), feedback(tt.getB(), p), feedback(tt.getC(), p));
    }

    private static void getSubTriangles(Trixel t, List<SubTriangle> subTriangles) {
        if (subTriangles.size() != 0) {
            throw new IllegalArgumentException("The list argument must be empty.");
        }

        // Boundaries are inclusive, so a corner on a dividing line, such as u = h, matches several
        // sub-triangles; matches are appended in the order ZERO, TWO, THREE, ONE.
        if (t.getU() <= MappingUtil.scaleToSize(t.getScale() - 1) &&
                t.getV() <= MappingUtil.scaleToSize(t.getScale() - 1) &&
                t.getV() <= MappingUtil.scaleToSize(t.getScale() - 1) - t.getU()) {
            subTriangles.add(SubTriangle.ZERO);
        }
        if (t.getU() <= MappingUtil.scaleToSize(t.getScale() - 1) &&
                t.getV() <= MappingUtil.scaleToSize(t.getScale() - 1) &&
                t.getV() >= MappingUtil.scaleToSize(t.getScale() - 1) - t.getU()) {
            subTriangles.add(SubTriangle.TWO);
        }
        if (t.getU() >= MappingUtil.scaleToSize(t.getScale() - 1)) {
            subTriangles.add(SubTriangle.THREE);
        }
        if (t.getV() >= MappingUtil.scaleToSize(t.getScale() - 1)) {
            subTriangles.add(SubTriangle.ONE);
        }
    }

    private static SubTriangle getSubTriangle(TrixelTriangle tt) {
        List<SubTriangle> subTriangleA = new ArrayList<>();
        getSubTriangles(tt.getA(), subTriangleA);
        List<SubTriangle> subTriangleB = new ArrayList<>();
        getSubTriangles(tt.getB(), subTriangleB);
        List<SubTriangle> subTriangleC = new ArrayList<>();
        getSubTriangles(tt.getC(), subTriangleC);

        // Only sub-triangles shared by all three corners survive, in corner A's order, and get(0)
        // takes the first; with none left it throws IndexOutOfBoundsException.
        subTriangleA.retainAll(subTriangleB);
        subTriangleA.retainAll(subTriangleC);

        return subTriangleA.get(0);
    }
}
