/*
 * Reads a viewport record: its center and size on the page, plus the center and height of the
 * drawing area it shows. From these it builds a 4x4 transform that scales that area and moves it
 * into the viewport, and it computes a bounding box. parse reads codes 10/20, 40/41, 12/22, 45 and
 * 69 and passes them to initViewport. initViewport stores the values, derives the view width and
 * the transform, and then calls calcBoundingBox, which relies on the center, width and height it
 * has just set.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import javax.vecmath.Point3d;

class DxfE_Viewport extends DxfEntity
{
    Point3d m_center;
    double m_width;
    double m_height;
    Point3d m_viewCenter;
    double m_viewWidth;
    double m_viewHeight;
    int m_id;

    /**
     * Set up by initViewport through setToScaled3D and the two setValue calls in column 4.
     */
    Matrix blockTransform = new Matrix(4, 4);

    /**
     * Corners of the viewport rectangle at z = 0, filled by calcBoundingBox.
     */
    Point3d boundsMax;
    Point3d boundsMin;

    DxfE_Viewport(DxfDocument pdoc, PairContainer pc, String entityType)
    {
        super(pdoc, pc, entityType);
        parse(pc, entityType);
    }

    public Point3d getCenter()
    {
        // Returns a copy, so callers cannot move the stored center.
        return new Point3d(m_center);
    }

    public double getWidth()
    {
        return m_width;
    }

    public double getHeight()
    {
        return m_height;
    }

    private void parse(PairContainer pc, String entityType)
    {
        double cx, cy; // center of viewport for edit purpose and view window
        double l_w, l_h; // dimensions of viewport
        double l_viewh;
        int l_id;
        // Key for code 69, read with no default and stored as m_id.
        Integer code69 = new Integer(69);

        cx = new Double(pc.getValue(Dxf.CODE10)).doubleValue();
        cy = new Double(pc.getValue(Dxf.CODE20)).doubleValue();

        Point3d l_center = new Point3d(cx, cy, 0.0);

        l_w = new Double(pc.getValue(Dxf.CODE40)).doubleValue();
        l_h = new Double(pc.getValue(Dxf.CODE41)).doubleValue();

        // cx and cy are reused here for the view center from codes 12 and 22.
        cx = new Double(pc.getValue(Dxf.CODE12)).doubleValue();
        cy = new Double(pc.getValue(Dxf.CODE22)).doubleValue();

        Point3d l_viewcenter = new Point3d(cx, cy, 0.0);

        l_viewh = new Double(pc.getValue(Dxf.CODE45)).doubleValue();
        l_id = new Integer(pc.getValue(code69)).intValue();

        initViewport(l_center, l_w, l_h, l_viewcenter, l_viewh, l_id);
    }

    private void initViewport(Point3d pcenter, double pwidth, double pheight,
                              Point3d pviewCenter, double pviewHeight, int pid)
    {
        m_center = pcenter;
        m_viewCenter = pviewCenter;
        m_width = pwidth;
        m_height = pheight;
        m_viewHeight = pviewHeight;
        m_id = pid;

        // Keeps the viewport's aspect ratio: width 200, height 100 and view height 50 give a view
        // width of 100.
        m_viewWidth = m_width * m_viewHeight / m_height;

        //
        // Calc the viewport transformation.
        // A escala nao leva em consideracao a escala da viewport no espaço real.
        double scl = m_height / m_viewHeight;

        // scl = m_height / m_viewHeight; with 100 and 50 it is 2, so x and y are doubled and z is
        // left unscaled.
        blockTransform.setToScaled3D(scl, scl, 1.0);

        //
        // Deve mover a janela para a origem levando em consideração a escala.
        //
        double vcsx = pviewCenter.x * scl;
        // Subtracting the scaled view center from the viewport center gives the translation. For
        // center (150,100), view center (10,20) and scl 2 it is (130,60), which maps the view
        // center to (150,100).
        double vcsy = pviewCenter.y * scl;

        //
        // Toque para centralizar no meio da viewport.
        //
        blockTransform.setValue(1, 4, pcenter.x - vcsx);
        blockTransform.setValue(2, 4, pcenter.y - vcsy);

        // Must follow the field assignments above, since the box is built from m_center, m_width
        // and m_height.
        calcBoundingBox();

    }

    public String toString()
    {
        return "VIEWPORT";
    }


    private void calcBoundingBox()
    {
        double x1, x2, y1, y2;

        // Center (150,100), width 200 and height 100 give a minimum corner of (50,50) and a
        // maximum of (250,150).
        x1 = m_center.x - m_width / 2;
        x2 = m_center.x + m_width / 2;

        y1 = m_center.y - m_height / 2;
        y2 = m_center.y + m_height / 2;

        boundsMax = new Point3d(x2, y2, 0.0);
        boundsMin = new Point3d(x1, y1, 0.0);
    }

}
