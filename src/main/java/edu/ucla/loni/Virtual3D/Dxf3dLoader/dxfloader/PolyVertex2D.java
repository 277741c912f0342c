/*
 * One 2D polyline vertex with its widths and bulge; getArc returns the MathArc from here to (x2,
 * y2), or null when bulge is 0.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

final class PolyVertex2D {
    double x;
    double y;
    double startWidth;
    double endWidth;
    double bulge;
    
    /** Creates new PolyVertex2D */
    PolyVertex2D(double px, double py, double pstartWidth, double pendWidth, double pbulge) {
        x = px;
        y = py;
        startWidth = pstartWidth;
        endWidth = pendWidth;
        bulge = pbulge;
    }
    
    public MathArc getArc(double x2, double y2) {
        return MathArc.getArc(bulge, x, y, x2, y2);
    }
    
}
