/*
 * Turns a polyline of Vertex objects, each segment with its own start and end width, into flat
 * Java 3D geometry in the z=0 plane: filled quads for the strip body and two-point cross lines.
 * addGeometry first precomputes the segment perpendiculars. It then walks the route, either
 * through continuousDesign, which makes one full-length quad per segment, or by passing itself and
 * the scale to the line type's design method. The walk uses a shared cursor (vpointer, ppointer,
 * vaux, sectionLen) that start resets and operateSection advances. The index of the last quad is
 * kept so the next quad can be mitred to it.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.vecmath.Point3d;

final class LinestripComplex implements GeometrySource {
    /**
     * Copied in list order; at least two are needed, because calcPerpendiculars and start read the
     * second vertex.
     */
    protected Vertex[] vertices;
    protected boolean closedPolyline;
    protected Appearance appear;
    protected double lineTypeScale;
    protected DxfLineType lineType;
    /**
     * Created lazily; points are added in pairs, one pair per cross line, so the count stays even
     * as LineArray needs.
     */
    private LinkedList lines;
    /**
     * Created lazily; points come in fours per quad, ordered p1+offset, p1-offset, p2-offset,
     * p2+offset.
     */
    private ArrayList quads;
    /**
     * Two entries per segment, start at 2k and end at 2k+1; x,y is the direction turned clockwise
     * (dy, -dx) and z is twice the segment length.
     */
    private Point3d[] perpend;
    /**
     * Current position and width along the route; vaux2 receives the next position computed by
     * operateSection.
     */
    private Vertex vaux = new Vertex();
    private Vertex vaux2 = new Vertex();
    private Point3d[] auxPoints;
    /**
     * vpointer indexes the current segment's start vertex and ppointer, kept at twice that, its
     * start perpendicular.
     */
    private int vpointer, ppointer;
    /**
     * Length still left to walk on the current segment.
     */
    private double sectionLen;
    private double endWidth;
    /**
     * Scratch vector written by both calcSectionLength and operateSection.
     */
    private double lx, ly;
    /**
     * Index in quads of the last quad the next one may be mitred to, or -1 when the chain is
     * broken.
     */
    private int previousIndex;
    private double previousWidth;

    LinestripComplex(List pstrip, boolean pclosed, ColoringAttributes pcolor) {
        vertices = new Vertex[pstrip.size()];
        Iterator it = pstrip.iterator();
        int i = 0;
        while (it.hasNext()) {
            vertices[i++] = (Vertex) it.next();
        }
        closedPolyline = pclosed;
        appear = new Appearance();
        appear.setColoringAttributes(pcolor);
        // Filled polygons with no culling, so the flat strip shows from both sides.
        appear.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0.0f));

        // Reusable scratch corners; every result is copied before storing, because the next call
        // overwrites them.
        auxPoints = new Point3d[4];
        for (int j = 0; j < 4; j++) {
            auxPoints[j] = new Point3d();
        }
    }

    /*
     * Sets the line type for this linestrip.
     */
    public void setLineType(DxfLineType plinetype, double plineTypeScale) {
        lineType = plinetype;
        lineTypeScale = plineTypeScale;
    }

    /*
     * this method fits the <tt>GeometrySource</tt> concept. Makes the
     * vectorization for the Linestrip complex object.
     * 
     * @param gc point to the GeometryContainer object which this method should
     * fills.
     */
    public void addGeometry(GeometryContainer gc) {
        // Must run before any walk, because operateSection reads perpend.
        calcPerpendiculars();

        if ((lineType == null) || lineType.isContinuous()) {
            continuousDesign();
        } else
            lineType.design(this, lineTypeScale);

        // Each list stays null when nothing of its kind was produced, so no empty array is built.
        if (lines != null) {
            LineArray geolines = new LineArray(lines.size(), LineArray.COORDINATES);
            int i = 0;
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                geolines.setCoordinate(i, (Point3d) it.next());
                i++;
            }

            gc.addShape3D(geolines, appear);
        }
        if (quads != null) {
            QuadArray geoquads = new QuadArray(quads.size(), QuadArray.COORDINATES);
            int i = 0;
            Iterator it = quads.iterator();
            while (it.hasNext()) {
                geoquads.setCoordinate(i, (Point3d) it.next());
                i++;
            }
            gc.addShape3D(geoquads, appear);
        }
    }

    /*
     * Pre-process the vertices: computes the perpendicular at the start and
     * at the end of every segment.
     */
    private void calcPerpendiculars() {
        int numverts = vertices.length;
        // (n-1)*2 slots; for example, 3 vertices give 4: segment 0 at 0 and 1, segment 1 at 2 and
        // 3.
        perpend = new Point3d[(numverts - 1) * 2];
        Point3d coord0 = vertices[0].coord;
        Point3d coord1 = vertices[1].coord;

        double vpx = coord1.y - coord0.y;
        double vpy = coord0.x - coord1.x;
        // Example: segment (0,0) to (3,4) gives (4,-3) with vpk 10.
        double vpk = 2 * Math.sqrt(vpx * vpx + vpy * vpy);

        perpend[0] = new Point3d(vpx, vpy, vpk);
        int ip = 1;
        for (int i = 1; i < (numverts - 1); i++) {
            Point3d coord2 = vertices[i + 1].coord;

            // Stores the current segment's vector again as its end perpendicular, before the start
            // perpendicular of the next segment.
            vpx = coord1.y - coord0.y;
            vpy = coord0.x - coord1.x;
            vpk = 2 * Math.sqrt(vpx * vpx + vpy * vpy);
            perpend[ip++] = new Point3d(vpx, vpy, vpk);

            vpx = coord2.y - coord1.y;
            vpy = coord1.x - coord2.x;
            vpk = 2 * Math.sqrt(vpx * vpx + vpy * vpy);
            perpend[ip++] = new Point3d(vpx, vpy, vpk);

            coord0 = coord1;
            coord1 = coord2;
        }

        vpx = coord1.y - coord0.y;
        vpy = coord0.x - coord1.x;
        vpk = 2 * Math.sqrt(vpx * vpx + vpy * vpy);
        if (!closedPolyline) {
            perpend[ip] = new Point3d(vpx, vpy, vpk);
        } else {
            // For a closed polyline, the final end slot shares the first segment's perpendicular
            // object.
            perpend[ip] = perpend[0];
        }
    }

    /*
     * Generate the perpendiculars to p1 and p2, with lengths len1 and len2 sizes, 
     * respectively
     */
    private void perpendicularLines(Point3d p1, Point3d p2, Point3d perp1, 
            Point3d perp2, double len1, double len2, Point3d[] destPoints) {
        double vpx, vpy, vpk, landa, kx, ky;

        vpx = perp1.x;
        vpy = perp1.y;
        vpk = perp1.z;

        // The offset has length len*|v|/(2|v|), which is half the width: width 2 with (4,-3), vpk
        // 10, gives landa 0.2, offset (0.8,-0.6), length 1.
        landa = len1 / vpk;

        kx = landa * vpx;
        ky = landa * vpy;

        // Only x and y are written, so the z of the destination points is left unchanged.
        destPoints[0].x = p1.x + kx;
        destPoints[0].y = p1.y + ky;
        destPoints[1].x = p1.x - kx;
        destPoints[1].y = p1.y - ky;
        // Without p2, only the two points across p1 are set; this is the cross-line case.
        if (p2 == null)
            return;

        vpx = perp2.x;
        vpy = perp2.y;
        vpk = perp2.z;

        landa = len2 / vpk;
        kx = landa * vpx;
        ky = landa * vpy;

        // Corners 2 and 3 are reversed relative to 0 and 1, so the four points go round the quad.
        destPoints[2].x = p2.x - kx;
        destPoints[2].y = p2.y - ky;
        destPoints[3].x = p2.x + kx;
        destPoints[3].y = p2.y + ky;
    }

    private void continuousDesign() {
        double seclen;
        // 1 designs quads
        int operation = 1;

        start();
        // Each pass takes the whole remaining length, which gives one quad per segment and drops
        // sectionLen to exactly 0.
        while (!endOfRoute()) {
            seclen = getSectionLength();
            operateSection(operation, seclen);
        }
    }

    public void start() {
        vpointer = 0;
        ppointer = 0;
        previousIndex = -1;
        previousWidth = 0;
        // Only x and y of the first vertex are copied, so the cursor's z stays 0.
        vaux.coord = new Point3d();
        vaux2.coord = new Point3d();
        Point3d temp = vertices[0].coord;
        vaux.coord.x = temp.x;
        vaux.coord.y = temp.y;
        vaux.startWidth = vertices[0].startWidth;
        this.endWidth = vertices[0].endWidth;
        this.sectionLen = calcSectionLength();
    }

    public double getRouteLength() {
        double retval = 0;
        int numcoords = vertices.length;

        // Sums the 2D distances between consecutive array entries, with z ignored.
        for (int i = 0; i < (numcoords - 1); i++) {
            double dx = vertices[i].coord.x - vertices[i + 1].coord.x;
            double dy = vertices[i].coord.y - vertices[i + 1].coord.y;
            retval += Math.sqrt(dx * dx + dy * dy);
        }
        return retval;
    }

    public boolean endOfRoute() {
        if (this.vpointer == (vertices.length - 1))
            return true;
        else
            return false;
    }

    public double getSectionLength() {
        return this.sectionLen;
    }

    /**
     * Intersects the line through a1,a2 with the line through b1,b2 by Cramer's rule, at z 0.
     * Example: (0,0)-(1,0) with (2,1)-(2,3) gives DET -2, A -4, B 0, so the point is (2,0).
     */
    private Point3d correctSegment(Point3d a1, Point3d a2, Point3d b1, Point3d b2) {
        double x, y;
        double A, B, D1, D2;

        double AX = a2.x - a1.x;
        double AY = a2.y - a1.y;
        double BX = b1.x - b2.x;
        double BY = b1.y - b2.y;
        double DET = (AY * (-BX) + AX * BY);
        D1 = AY * a2.x - AX * a2.y;
        D2 = BY * b1.x - BX * b1.y;
        A = D1 * (-BX) + D2 * AX;
        B = AY * D2 - BY * D1;
        x = A / DET;
        y = B / DET;
        return new Point3d(x, y, 0);
    }

    /*
     * operation 1 designs quads, 0 designs lines without advancing, any other
     * value only advances along the route.
     */
    public void operateSection(int operation, double slen) {
        double landa;

        // Moves slen along the vector to the next vertex and interpolates the width. On
        // (0,0)-(10,0) with width 2 to 4 and slen 5, vaux2 is (5,0) with width 3.
        if (operation != 0) {
            lx = vertices[vpointer + 1].coord.x - vaux.coord.x;
            ly = vertices[vpointer + 1].coord.y - vaux.coord.y;
            landa = slen / sectionLen;
            vaux2.coord.x = vaux.coord.x + landa * lx;
            vaux2.coord.y = vaux.coord.y + landa * ly;
            vaux2.startWidth = vaux.startWidth - (vaux.startWidth - endWidth)
                    * slen / sectionLen;
        }

        if (operation == 1) {
            perpendicularLines(vaux.coord, vaux2.coord, perpend[ppointer],
                    perpend[ppointer + 1], vaux.startWidth, vaux2.startWidth,
                    auxPoints);
            if (quads == null) {
                quads = new ArrayList();
            }
            // When this quad's corner 1 does not match the previous quad's corner 2, both quads
            // get the intersections of their matching side lines as their shared edge.
            if (previousIndex >= 0
                    && !(auxPoints[1].equals((Point3d) quads.get(previousIndex + 2)))) {
                Point3d corre1, corre2;
                corre1 = correctSegment((Point3d) quads.get(previousIndex + 1),
                        (Point3d) quads.get(previousIndex + 2), auxPoints[1],
                        auxPoints[2]);
                corre2 = correctSegment((Point3d) quads.get(previousIndex),
                        (Point3d) quads.get(previousIndex + 3), auxPoints[0],
                        auxPoints[3]);
                // The new quad starts with the two corrected corners, then takes its own far
                // corners.
                quads.add(corre2);
                quads.add(corre1);
                quads.add(new Point3d(auxPoints[2]));
                quads.add(new Point3d(auxPoints[3]));
                // The previous quad's end corners are replaced by the same points, so both quads
                // share one edge.
                quads.set(previousIndex + 2, corre1);
                quads.set(previousIndex + 3, corre2);
                // previousIndex+4 is the quad just appended, since quads only grow in fours here.
                previousIndex += 4;
                previousWidth = vaux2.startWidth;
            } else {
                // With no neighbour to join, a new chain starts at the current end of the list.
                previousIndex = quads.size();
                previousWidth = vaux2.startWidth;
                quads.add(new Point3d(auxPoints[0]));
                quads.add(new Point3d(auxPoints[1]));
                quads.add(new Point3d(auxPoints[2]));
                quads.add(new Point3d(auxPoints[3]));
            }
        } else if (operation == 0) {
            // Cross lines break the mitre chain, and this operation does not move the cursor.
            previousIndex = -1;
            previousWidth = 0;
            perpendicularLines(vaux.coord, null, perpend[ppointer],
                    null, vaux.startWidth, -1, auxPoints);
            if (lines == null)
                lines = new LinkedList();
            lines.add(new Point3d(auxPoints[0]));
            lines.add(new Point3d(auxPoints[1]));
        } else {
            // Any other operation only advances and breaks the mitre chain, leaving a gap.
            previousIndex = -1;
            previousWidth = 0;
        }
        if (operation != 0) {
            vaux.coord.x = vaux2.coord.x;
            vaux.coord.y = vaux2.coord.y;
            vaux.startWidth = vaux2.startWidth;
            this.sectionLen -= slen;
        }
        // The cursor only moves to the next segment when sectionLen is exactly 0, so a caller
        // finishing a segment must pass exactly getSectionLength().
        if (this.sectionLen == 0) {
            vpointer++;
            ppointer += 2;
            if (vpointer == (vertices.length - 1)) {
                return;
            }
            sectionLen = calcSectionLength();
            // A width jump at the vertex breaks the chain, so the next quad is not mitred to the
            // previous one.
            if (vertices[(vpointer - 1)].endWidth != vertices[vpointer].startWidth) {
                previousIndex = -1;
                previousWidth = 0;
            }
            endWidth = vertices[vpointer].endWidth;
            // Snaps the cursor to the vertex itself rather than to the accumulated position.
            Point3d temp = vertices[vpointer].coord;
            vaux.coord.x = temp.x;
            vaux.coord.y = temp.y;
            vaux.startWidth = vertices[vpointer].startWidth;
          }
    }

    private double calcSectionLength() {
        double retval = 0.0D;

        // The vector points backwards here, which does not change the length; operateSection
        // recomputes lx and ly before using them.
        lx = vertices[vpointer].coord.x - vertices[(vpointer + 1)].coord.x;
        ly = vertices[vpointer].coord.y - vertices[(vpointer + 1)].coord.y;
        retval = Math.sqrt(lx * lx + ly * ly);

        return retval;
    }
}
