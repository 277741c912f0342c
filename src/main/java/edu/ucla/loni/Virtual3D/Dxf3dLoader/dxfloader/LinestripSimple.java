/*
 * Turns a run of 3D vertices into Java 3D line geometry: one continuous strip, or separate
 * segments and points for a non-continuous DxfLineType. In the patterned case, the linetype's
 * design method receives this object. The route methods walk the polyline section by section. Each
 * operateSection call records a point, records a segment from the current position, or only
 * advances. addGeometry copies the collected segment pairs into a LineArray and the points into a
 * PointArray, and both share one Appearance built from the given colour. Section lengths are
 * measured in XY only, while z is interpolated.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import java.util.Iterator;
import java.util.LinkedList;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.PointArray;
import javax.vecmath.Point3d;

final class LinestripSimple implements GeometrySource {
    
    protected Point3d[] vertices;
    
    // colour.
    protected Appearance appear;
    
    /**
     * Segment endpoints stored in pairs (start, end), as LineArray expects; stays null until a
     * segment is recorded.
     */
    private LinkedList lines;
    private LinkedList points;
    
    
    /**
     * Current position on the route, moving from vertices[vpointer] toward vertices[vpointer+1];
     * sectionLen is the XY distance still left to that next vertex.
     */
    private Point3d vaux;
    private int vpointer;
    private double sectionLen;
    private double lx;
    private double ly;
    
    protected double linetypeScale;
    // associated line definition.
    protected DxfLineType lineType;
    
    
    LinestripSimple(Point3d[] pvertices, ColoringAttributes pcolor) {
        vertices = pvertices;
        
        appear = new Appearance();
        appear.setColoringAttributes(pcolor);
    }
    
    public void setLineType(DxfLineType plinetype, double plineTypeScale) {
        lineType = plinetype;
        linetypeScale = plineTypeScale;
    }
    
    public void addGeometry(GeometryContainer gc) {
        if (lineType != null && !lineType.isContinuous()) {
            // linetype specified.
            // design linetype, if applicable.
            lineType.design(this, linetypeScale);
            if (lines != null) {
                // there are visible segments.
                LineArray geolines = new LineArray(lines.size(), GeometryArray.COORDINATES);
                int i = 0;
                Point3d p;
                for(Iterator it = lines.iterator(); it.hasNext(); i++) {
                    p = (Point3d) it.next();
                    geolines.setCoordinate(i, p);
                }
                gc.addShape3D(geolines, appear);
            }
            if (points != null) {
                // there are points.
                PointArray geopoints = new PointArray(points.size(), GeometryArray.COORDINATES);
                int i = 0;
                Point3d p;
                for(Iterator it = points.iterator(); it.hasNext(); i++) {
                    p = (Point3d) it.next();
                    geopoints.setCoordinate(i, p);
                }
                gc.addShape3D(geopoints, appear);
            }
        } else {
            // continuous (no linetype specified).
            LineStripArray lines = new LineStripArray(vertices.length, GeometryArray.COORDINATES, new int[] { vertices.length });
            lines.setCoordinates(0, vertices);
            gc.addShape3D(lines, appear);
        }
    }
    
    /**
     * Rewinds to the first vertex; needs at least two vertices because calcSectionLength reads
     * vertices[1].
     */
    public void start() {
        vpointer = 0;
        vaux = vertices[0];
        sectionLen = calcSectionLength();
    }
    
    /**
     * Sums XY distances between consecutive vertices and ignores z, consistent with
     * calcSectionLength.
     */
    public double getRouteLength() {
        double retval = 0.0;
        double dx;
        double dy;
        int numcoords = vertices.length;
        for (int i = 0; i < numcoords - 1; i++) {
            dx = vertices[i].x - vertices[i+1].x;
            dy = vertices[i].y - vertices[i+1].y;
            retval += Math.sqrt(dx*dx + dy*dy);
        }
        return retval;
    }
    
    public boolean endOfRoute() {
        if (vpointer == vertices.length - 1) {
            return true;
        }
        return false;
    }
    
    public double getSectionLength() {
        return sectionLen;
    }
    
    // operation 0 places a point, operation 1 draws a segment, others just advance.
    public void operateSection(int operation, double distance) {
        double landa;
        Point3d vaux2 = new Point3d();
        
        // The step moves distance/sectionLen of the way toward the next vertex. For example, with
        // 10 left and a distance of 4, landa is 0.4. The new position's z is interpolated the same
        // way.
        if (operation != 0) {
            // compute the end vertex of this step.
            lx = vertices[vpointer+1].x - vaux.x;
            ly = vertices[vpointer+1].y - vaux.y;
            
            landa = distance / sectionLen;
            vaux2.x = vaux.x + landa*lx;
            vaux2.y = vaux.y + landa*ly;
            vaux2.z = vaux.z + landa*(vertices[vpointer+1].z - vaux.z);
        } else {
            vaux2 = vaux;
        }
        
        if (operation == DxfLineType.POINT) {
            if (points == null) {
                points = new LinkedList();
            }
            points.add(vaux);
        } else if(operation == DxfLineType.LINE) {
            if (lines == null) {
                lines = new LinkedList();
            }
            lines.add(vaux);
            lines.add(vaux2);
        }
        
        // Example: a 10-unit section followed by LINE steps of 4 then 6 records (0,0)-(4,0) and
        // then (4,0)-(10,0). The second step leaves sectionLen at exactly 0, so the walk moves to
        // the next vertex. A section ends only when the distances sum exactly to its length. At
        // the last vertex the method returns early, and endOfRoute then reports true.
        vaux = vaux2;
        sectionLen -= distance;
        if (sectionLen == 0) {
            vpointer++;
            if (vpointer == vertices.length-1)
                return;
            sectionLen = calcSectionLength();
            vaux = vertices[vpointer];
        }
    }
    
    double calcSectionLength() {
        double retval = 0;
        lx = vertices[vpointer].x - vertices[vpointer+1].x;
        ly = vertices[vpointer].y - vertices[vpointer+1].y;
        return Math.sqrt(lx*lx + ly*ly);
    }
}
