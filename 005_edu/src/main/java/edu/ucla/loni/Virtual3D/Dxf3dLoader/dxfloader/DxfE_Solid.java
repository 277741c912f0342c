/*
 * Turns a four-corner filled SOLID entity into one Java 3D face. Parsing stores the four corners
 * in file order along with thickness and extrusion. Drawing transforms the corners and emits a
 * triangle when the third and fourth corners are equal, or otherwise a quad in the order 1, 2, 4,
 * 3. The vertex order is reversed when the face normal from the transformed corners points toward
 * positive z. The face is filled, with culling turned off.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

class DxfE_Solid extends DxfEntity
{
    static final double DEF_THICKNESS = 0.0;
    static final Point3d DEF_EXTRUSION = new Point3d(0.0, 0.0, 1.0);

    double m_thickness;
    /**
     * Corners in the order of group codes 10, 11, 12 and 13.
     */
    Point3d m_points[] = new Point3d[4];
    Point3d m_extrusion;

    DxfE_Solid(final DxfDocument pdoc, final PairContainer pc, 
               final String entityType)
    {
        super(pdoc, pc, entityType);
        parse(pc, entityType);
    }

    private void parse(final PairContainer pc, final String entityType)
    {
        final Integer CODE39 = new Integer(39);

        double l_thick = new Double(pc.getValue(CODE39, "0")).doubleValue();
        // x and y have no fallback string for any of the four corners, so a missing or non-numeric
        // value throws NumberFormatException; each z defaults to 0.
        double x = new Double(pc.getValue(Dxf.CODE10)).doubleValue();
        double y = new Double(pc.getValue(Dxf.CODE20)).doubleValue();
        double z = new Double(pc.getValue(Dxf.CODE30, "0")).doubleValue();
        Point3d l_first = new Point3d(x, y, z);
        x = new Double(pc.getValue(Dxf.CODE11)).doubleValue();
        y = new Double(pc.getValue(Dxf.CODE21)).doubleValue();
        z = new Double(pc.getValue(Dxf.CODE31, "0")).doubleValue();
        Point3d l_second = new Point3d(x, y, z);
        x = new Double(pc.getValue(Dxf.CODE12)).doubleValue();
        y = new Double(pc.getValue(Dxf.CODE22)).doubleValue();
        z = new Double(pc.getValue(Dxf.CODE32, "0")).doubleValue();
        Point3d l_third = new Point3d(x, y, z);
        x = new Double(pc.getValue(Dxf.CODE13)).doubleValue();
        y = new Double(pc.getValue(Dxf.CODE23)).doubleValue();
        z = new Double(pc.getValue(Dxf.CODE33, "0")).doubleValue();
        Point3d l_fourth = new Point3d(x, y, z);
        x = new Double(pc.getValue(Dxf.CODE210, "0")).doubleValue();
        y = new Double(pc.getValue(Dxf.CODE220, "0")).doubleValue();
        // The z fallback of "1" makes a missing extrusion direction (0, 0, 1).
        z = new Double(pc.getValue(Dxf.CODE230, "1")).doubleValue();
        Point3d l_extr = new Point3d(x, y, z);

        initSolid(l_first, l_second, l_third, l_fourth, l_thick, l_extr);
    }

    private void initSolid(final Point3d pfirst, final Point3d psecond,
                   final Point3d pthird, final Point3d pfourth, 
                   final double pthickness,
                   final Point3d pextrusion)
    {
        m_thickness = pthickness;
        m_points[0] = pfirst;
        m_points[1] = psecond;
        m_points[2] = pthird;
        m_points[3] = pfourth;
        m_extrusion = pextrusion;
    }

    public String toString()
    {
        return "SOLID";
    }

    public boolean vectorize3D(final GeometryContainer gc, final Matrix ptransform)
    {
        // A layer that is switched off contributes no geometry, and false is returned.
        if (!dxfDoc.getLayer(m_layer).isLayerOn())
            return false;
        
        GeometryArray array = null;
        
        final Point3d vp1 = ptransform.multPoint3D(m_points[0]);
        final Point3d vp2 = ptransform.multPoint3D(m_points[1]);
        final Point3d vp3 = ptransform.multPoint3D(m_points[2]);
        final Point3d vp4 = ptransform.multPoint3D(m_points[3]);

        Vector3d vec = new Vector3d();
        // The normal is (p1 - p2) x (p4 - p2). For p1=(1,0,0), p2=(0,0,0) and p4=(0,1,0), the
        // vectors are (1,0,0) and (0,1,0), their cross product is (0,0,1), z is positive, and the
        // vertex order gets reversed.
        Vector3d vec1 = new Vector3d(vp1.x-vp2.x, vp1.y-vp2.y, vp1.z-vp2.z);
        Vector3d vec2 = new Vector3d(vp4.x-vp2.x, vp4.y-vp2.y, vp4.z-vp2.z);
        vec.cross(vec1, vec2);
        boolean change = false;
        if (vec.z > 0)
            change=true;            
        
        // Point3d.equals compares components exactly, so corners that differ only slightly still
        // produce a quad.
        if (vp3.equals(vp4))
        {
            array
                = new TriangleArray(3, GeometryArray.COORDINATES);
            // The unreversed triangle is 1, 2, 3; the reversed one swaps the last two to get 1, 3,
            // 2.
            if (!change) {
              array.setCoordinate(0, vp1);
              array.setCoordinate(1, vp2);
              array.setCoordinate(2, vp3);
            }
            else {
              array.setCoordinate(0, vp1);
              array.setCoordinate(1, vp3);
              array.setCoordinate(2, vp2);
            }
        }
        else
        {
          array
                = new QuadArray(4,
                                GeometryArray.COORDINATES);
          // The corners go 1, 2, 4, 3, so the quad follows the outline with the last two stored
          // corners swapped; the reversed case walks the same outline the other way.
          if (!change) {
            array.setCoordinate(0, vp1);
            array.setCoordinate(1, vp2);
            array.setCoordinate(2, vp4);
            array.setCoordinate(3, vp3);
          }
          else {
            array.setCoordinate(0, vp1);
            array.setCoordinate(1, vp3);
            array.setCoordinate(2, vp4);
            array.setCoordinate(3, vp2);
          }  
        }

        Appearance appear = new Appearance();
        appear.setColoringAttributes(getColoring());
        // With CULL_NONE both sides of the face are drawn, so the winding choice changes which
        // side is the front, not whether the face is visible.
        appear.setPolygonAttributes(new PolygonAttributes(PolygonAttributes
                                                          .POLYGON_FILL,
                                                          PolygonAttributes
                                                          .CULL_NONE, 0));
        
        gc.addShape3D(array, appear);
        return true;
    }
}
