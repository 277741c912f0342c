/*
 * Represents a circular arc by its centre, radius, start and end angles in degrees and a normal
 * vector, and samples it into points. The constructor derives two in-plane unit axes from the
 * normal. vectorize places each point at centre + radius·(vx·cos g + vy·sin g), stepping
 * counterclockwise from the start angle. getArc builds such an arc in the XY plane for a bulged
 * segment between two points.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

final class MathArc {
    Point3d m_center;
    double m_radius;
    double m_startAngle;
    double m_endAngle;
    Vector3d m_extrusion;
    Vector3d m_vx;
    Vector3d m_vy;
    
    double bulge;
    
    /** Creates new MathArc */
    MathArc(Point3d pcenter, double pradius, double pstartAngle, double pendAngle, Point3d pextrusion) {
        m_center = new Point3d(pcenter);
        m_radius = pradius;
        m_startAngle = pstartAngle;
        m_endAngle = pendAngle;
        m_extrusion = new Vector3d(pextrusion);
        
        m_vx = new Vector3d();
        m_vy = new Vector3d();
        
        // arbitrary axis: use the Y axis when the normal is close to the 'Z' axis,
        // otherwise use the 'Z' axis.
        if ((Math.abs(pextrusion.x) < 0.015625) && (Math.abs(pextrusion.y) < 0.015625)) {
            m_vx.cross(new Vector3d(0.0, 1.0, 0.0), m_extrusion);  
        } else {
            m_vx.cross(new Vector3d(0.0, 0.0, 1.0), m_extrusion);
        }
        m_vx.normalize();
        
        m_vy.cross(m_extrusion, m_vx);
        m_vy.normalize();
    }
    
    public double getRadius() {
        return m_radius;
    }
    
    public Point3d getCenter() {
        return m_center;
    }
    
    public Vector3d getExtrusion() {
        return m_extrusion;
    }
    
    /**
     * Counterclockwise sweep from start to end, wrapping through 0: start 350 and end 10 give 10 +
     * (360 - 350) = 20.
     */
    public double getTotalAngle() {
        double total;
        
        if (m_endAngle < m_startAngle) {
            total = m_endAngle + (360 - m_startAngle);
        } else {
            total = m_endAngle - m_startAngle;
        }
        return total;
    }
    
    public double getStartAngle() {
        return m_startAngle;
    }
    
    public double getEndAngle() {
        return m_endAngle;
    }
    
    public Point3d[] vectorize(double grads) {
        Point3d[] verts;
        double diff;
        int vertices;
        double newgrads;
        
        Math.toRadians(m_startAngle);
        double endAngle = Math.toRadians(m_endAngle);
        
        if (grads == 0) {
            grads = 1;
        }
        
        // 20 degrees max!
        grads = Math.min(20.0, grads);
        
        diff = getTotalAngle();
        // Gives at least two points for a non-zero sweep and one for a zero sweep. Example: a
        // 90-degree sweep with 20-degree steps gives round(4.5) + 1 = 6 points, with the step
        // evened to 18 degrees so the last point lands on the end angle.
        vertices = Math.max((diff > 0) ? 2 : 1, (int) Math.round(diff/grads) + 1);
        newgrads = diff/(vertices-1);
        
        double g = m_startAngle;
        
        double cx = m_center.x;
        double cy = m_center.y;
        double cz = m_center.z;
        
        double mix = m_vy.x;
        double miy = m_vy.y;
        double miz = m_vy.z;
        
        double MaX = m_vx.x;
        double MaY = m_vx.y;
        double MaZ = m_vx.z;
        
        verts = new Point3d[vertices];
        
        double x;
        double y;
        double z;
        double r;
        
        // vectorize
        for(int i=0; i<vertices; i++) {
            g %= 360.0;
            r = Math.toRadians(g);
            x = cx + m_radius * (MaX*Math.cos(r) + mix*Math.sin(r));
            y = cy + m_radius * (MaY*Math.cos(r) + miy*Math.sin(r));
            z = cz + m_radius * (MaZ*Math.cos(r) + miz*Math.sin(r));
            
            verts[i] = new Point3d(x, y, z);
            g += newgrads;
        }
        
        return verts;
    }
    
    
    public static MathArc getArc(double bulge, double x, double y, double x2, double y2) {
        double cot, rad, startAng, endAng, cx, cy, temp;        
        
        if (bulge == 0) { // straight Line
            return null;
        }
        
        // cot is (1 - bulge²)/(2·bulge); the centre lies on the chord's perpendicular bisector,
        // offset from the midpoint by half the chord times cot. Example: bulge 1 from (0,0) to
        // (2,0) gives cot 0, centre (1,0) and radius 1.
        cot = (1/bulge - bulge)/2;
        
        cx = (x  + x2 - (y2-y)*cot)/2;
        cy = (y2 + y  + (x2-x)*cot)/2;
        
        // Calcule el Radio
        rad = Math.sqrt((cx - x)*(cx - x) + (cy - y)*(cy - y));
        
        // Calcula los angulos
        startAng = Math.toDegrees(Math.atan((y - cy)/(x - cx)));
        endAng = Math.toDegrees(Math.atan((y2 - cy)/(x2 - cx)));
        
        // atan only covers -90..90, so a point left of the centre gets 180 added and a negative
        // angle on the right gets 360. In the example, start becomes 180 and end 0, a
        // counterclockwise sweep through (1,-1).
        if ((x - cx) < 0) {
            startAng = startAng + 180;
        } else if (startAng < 0){
            startAng = startAng + 360;
        }
        
        if ((x2 - cx) < 0) {
            endAng = endAng + 180;
        } else if (endAng < 0) {
            endAng = endAng + 360;
        }
        
        // With a negative bulge the ends are swapped, so the arc still runs counterclockwise from
        // startAng to endAng.
        if (bulge < 0) {
            temp = endAng;
            endAng = startAng;
            startAng = temp;
        }
        
        return new MathArc(new Point3d(cx, cy, 0), rad, startAng, endAng, new Point3d(0.0, 0.0, 1.0));
    }
}
