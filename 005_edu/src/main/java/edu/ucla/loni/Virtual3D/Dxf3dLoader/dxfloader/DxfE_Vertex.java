/*
 * Turns one vertex record of group-code pairs into a point, a flag word and, for flag values below
 * 32, an array holding start width, end width and bulge. The constructor lets the superclass read
 * the common entity data first, then parse reads the vertex fields and hands them to initVertex to
 * store. The getters return zero for widths and bulge when that array is absent, and isVertex2D
 * reports whether it exists.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import javax.vecmath.Point3d;

/**
 * Class providing information about a polyline or polyface composing vertex.
 *
 * The starting width, the end width and the bulge are stored only for vertices
 * whose flags are below 32.
 *
 */
class DxfE_Vertex extends DxfEntity
{
    /**
     * Indices into m_optParams, in the order parse fills it from codes 40, 41 and 42.
     */
    static final int PARAM_START_WIDTH = 0;
    static final int PARAM_END_WIDTH = 1;
    static final int PARAM_BULGE = 2;

    //! 16=control point flag
    public static final int FLAG_CONTROLPOINT = 16;
    //! 32=3D polyline flag
    public static final int FLAG_3DPOLYLINE = 32;
    //! 64=3D polygon mesh
    public static final int FLAG_3DPOLYGON = 64;
    //! 128=Polyface mesh flag
    public static final int FLAG_3DPOLYFACE = 128;

    /**
     * getPoint builds a new Point3d from these on each call, so callers cannot change the stored
     * vertex through it.
     */
    double x, y, z;
    /**
     * Null when the flags are 32 or more; otherwise it holds exactly three entries.
     */
    double[] m_optParams;
    int m_flags;

    DxfE_Vertex(DxfDocument pdoc, PairContainer pc, String entityType)
    {
        super(pdoc, pc, entityType);
        // Runs after the superclass constructor has already passed this entity to the document's
        // addEntityByRef, so the document holds it before its coordinates are set.
        parse(pc, entityType);
    }

    private void parse(PairContainer pc, String entityType)
    {
        double x = new Double(pc.getValue(Dxf.CODE10)).doubleValue();
        double y = new Double(pc.getValue(Dxf.CODE20)).doubleValue();
        // Z falls back to "0" when code 30 is absent, which gives planar vertices z = 0.
        double z = new Double(pc.getValue(Dxf.CODE30, "0")).doubleValue();

        Point3d l_point = new Point3d(x, y, z);
        // Flags default to 0 when code 70 is absent, so such a vertex keeps its width and bulge
        // parameters.
        int l_flags = new Integer(pc.getValue(Dxf.CODE70, "0")).intValue();
        double[] l_params = null;

        // Compares the whole flag value, not a bit: flags 16 (control point only) keep the
        // parameters, while 48 (16 + 32) or 128 drop them.
        if (l_flags < 32) {
            l_params = new double[3];
            l_params[0] = new Double(pc.getValue(Dxf.CODE40, "0")).doubleValue();
            l_params[1] = new Double(pc.getValue(Dxf.CODE41, "0")).doubleValue();
            l_params[2] = new Double(pc.getValue(Dxf.CODE42, "0")).doubleValue();
        }

        initVertex(l_flags, l_point, l_params);
    }

    private void initVertex(int pflags, Point3d ppoint, double[] params)
    {
        if (params != null) {
            // The clone keeps the stored array separate from the caller's array.
            m_optParams = (double[]) params.clone();
        }
        x = ppoint.x;
        y = ppoint.y;
        z = ppoint.z;
        m_flags = pflags;
    }

    public String toString()
    {
        return "VERTEX";
    }

    public boolean isControlPoint()
    {
        // Tests one bit, so flags 48 still count as a control point.
        if ((m_flags & FLAG_CONTROLPOINT) != 0) {
            return true;
        }
        return false;
    }

    public double getBulge()
    {
        if (m_optParams == null)
            return 0.0;
        return m_optParams[PARAM_BULGE];
    }

    public double getStartWidth()
    {
        if (m_optParams == null)
            return 0.0;
        return m_optParams[PARAM_START_WIDTH];
    }

    public double getEndWidth()
    {
        if (m_optParams == null)
            return 0.0;
        return m_optParams[PARAM_END_WIDTH];
    }

    public Point3d getPoint()
    {
        return new Point3d(x, y, z);
    }

    public boolean isVertex2D()
    {
        //
        // A vertex is 2D when parameters (widths, bulge) exist.
        //
        if (m_optParams != null)
            return true;
        return false;
    }

    public MathArc getArc(double x2, double y2)
    {
        // Uses this vertex's x and y as the start and the given point as the end, with the stored
        // bulge; z is not passed. Requires isVertex2D() to be true, since it reads m_optParams
        // directly.
        return MathArc.getArc(m_optParams[PARAM_BULGE], x, y, x2, y2);
    }

    public int getFlags()
    {
        return m_flags;
    }


}//class
