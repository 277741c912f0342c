/*
 * Holds a polyline's header values and its vertices, and turns them into Java 3D line geometry.
 * The constructor parses the header; afterwards the owner feeds vertex entities through addEntity,
 * and only then is vectorize3D meaningful. Control points go to a separate list that drawing does
 * not use. When the 3D-polyline flag is clear, 2D vertices, including bulges and widths, are
 * expanded by PolylineUtil into a point list drawn as a simple or widened strip. When the flag is
 * set, the vertex points form one LineStripArray.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineStripArray;
import javax.vecmath.Point3d;

class DxfE_Polyline extends DxfEntity
    implements DxfEntityContainer
{
    //PolyLine Flags
    public static final int FLAG_CLOSED = 0x01;
    public static final int FLAG_3DPOLYLINE = 0x08;
    public static final int FLAG_3DPOLYGON = 0x10;
    public static final int FLAG_3DPOLYFACE = 0x40;

    /**
     * Mixed list: DxfE_Vertex for non-2D vertices and PolyVertex2D for 2D ones; control points are
     * kept out of it.
     */
    ArrayList vertices = new ArrayList(10);
    /**
     * Stays null until the first control point arrives through addEntity.
     */
    ArrayList controlpoints; //spline curve & non-uniform rational Bspline
    
    double m_thickness;
    double m_elevation;
    int m_polyFlags;
    double m_width1;
    double m_width2;
    int m_smoothFlags; 

    Point3d m_extrusion;
    /**
     * Counts only vertices added as DxfE_Vertex; getVertexCount uses vertices.size() instead,
     * which includes 2D vertices too.
     */
    int m_vertexCount;
    /**
     * Becomes true once any 2D vertex has a positive start or end width, and then selects
     * LinestripComplex over LinestripSimple.
     */
    boolean hasWidth;
    

    DxfE_Polyline(final DxfDocument pdoc, final PairContainer pc,
                  final String entityType)
    {
        super(pdoc, pc, entityType);
        parse(pc, entityType);
    }

    private void parse(PairContainer pc, final String entityType)
    {
        final Integer CODE39 = new Integer(39);
        final Integer CODE75 = new Integer(75);

        // Every header read has a fallback string, so missing group codes give zero widths, zero
        // elevation and zero flags.
        double l_thick = new Double(pc.getValue(CODE39, "0")).doubleValue();
        double l_startWidth
            = new Double(pc.getValue(Dxf.CODE40, "0")).doubleValue();
        double l_endWidth
            = new Double(pc.getValue(Dxf.CODE41, "0")).doubleValue();
        double l_eleva = new Double(pc.getValue(Dxf.CODE30, "0")).doubleValue();
        int l_flags = new Integer(pc.getValue(Dxf.CODE70, "0")).intValue();
        int l_smoothFlags = new Integer(pc.getValue(CODE75, "0")).intValue();
        double x = new Double(pc.getValue(Dxf.CODE210, "0")).doubleValue();
        double y = new Double(pc.getValue(Dxf.CODE220, "0")).doubleValue();
        // The z fallback of "1" makes a missing extrusion direction (0, 0, 1).
        double z = new Double(pc.getValue(Dxf.CODE230, "1")).doubleValue();
        Point3d l_extr = new Point3d(x, y, z);

        initPolyline(l_flags, l_startWidth, l_endWidth, l_eleva,
                     l_smoothFlags, l_thick, l_extr);
    }

    private void initPolyline(final int pflags, final double pstartWidth,
                      final double pendWidth, final double pelevation,
                      final int psmoothFlags,
                      final double pthickness, final Point3d pextrusion)
    {
        m_polyFlags = pflags;
        m_width1 = pstartWidth;
        m_width2 = pendWidth;
        m_elevation = pelevation;
        m_smoothFlags = psmoothFlags;
        m_thickness = pthickness;
        m_extrusion = pextrusion;
    }


    boolean isClosed()
    {
        if ((m_polyFlags & FLAG_CLOSED) != 0)
            return true;
        return false;
    }
    
    //closed polyline whose last vertex is not linked
    //with the first vertex. 
    boolean needClose()
    {
        if ((m_polyFlags & FLAG_CLOSED) != 0)
        {
            // The first and last entries are compared; a nonzero result means they differ, so the
            // closing segment must be added explicitly. An empty list would make get(0) throw,
            // which vectorize3D avoids by requiring at least two vertices first.
            if (PolylineUtil.compare(vertices.get(0), 
                vertices.get(vertices.size() - 1)) != 0)
                
                return true;
        }
        return false;
    }
    

    /**
     * Only bit 0x08 is tested, so a polygon mesh without that bit also counts as 2D here.
     */
    public boolean isVertex2D()
    {
        if ((m_polyFlags & FLAG_3DPOLYLINE) == 0)
            return true;
        return false;
    }


    public String toString()
    {
        return "POLYLINE";
    }

    public int getVertexCount()
    {
        return vertices.size();
    }

    public void addEntity(final DxfEntity pentity)
    {
        // Any entity that is not a DxfE_Vertex throws ClassCastException here.
        final DxfE_Vertex vertex = (DxfE_Vertex) pentity;

        if (vertex.isControlPoint())
        {
        //handling of spline curve and non-uniform rational Bspline
            if (controlpoints == null) 
                controlpoints = new ArrayList(10);
                
            controlpoints.add(vertex);
        }
        else if (!vertex.isVertex2D())
        {
            vertices.add(vertex);
            ++m_vertexCount;
        }
        else
        {
            double sw = vertex.getStartWidth();
            double ew = vertex.getEndWidth();
            PolyVertex2D newvertex2; 
            // A 2D vertex keeps only x, y, its two widths and its bulge.
            newvertex2 = new PolyVertex2D(vertex.x, vertex.y, 
                                       sw, ew, vertex.getBulge());
            vertices.add(newvertex2);
            
            hasWidth = hasWidth || sw > 0 || ew > 0;
        }
    }

    public boolean vectorize3D(final GeometryContainer gc, final Matrix ptransform)
    {
        try
        {
            // Fewer than two entries in vertices (control points are not counted) gives nothing to
            // draw.
            if (getVertexCount() < 2)
                return false;

            if (!dxfDoc.getLayer(m_layer).isLayerOn())
                return false;

            if ((m_polyFlags & FLAG_3DPOLYLINE) == 0)
            {
                int i = 0;
                Point3d [] vertarray = null;
                
                //5 degree for 2d polyline 
                double grads = 5;    
                Vectorization vec = new Vectorization();
                // A 5-degree step is passed to the vectorizer, which uses it when expanding bulged
                // segments.
                vec.setGrads(grads);

                // Returns a list of Vertex objects, possibly closed back to the start when
                // needClose() reports an unlinked end.
                List vlist = PolylineUtil.vectorize(vec, vertices, needClose(), false);
                                
                // The Point3d array is only needed by LinestripSimple; the widened strip works
                // from vlist directly.
                if (! hasWidth)
                    vertarray = new Point3d[vlist.size()];
                
                Vertex nv;
                for (Iterator it = vlist.iterator(); it.hasNext(); )
                {
                    nv = (Vertex) it.next();

                    // The return value is ignored, and each coord is then placed by reference into
                    // vertarray, so both strip types see the same Point3d objects.
                    ptransform.multPoint3D_Static(nv.coord);
                    
                    if (! hasWidth)
                        vertarray[i++] = nv.coord;
                }

                final DxfLineType linetype = getLineType();
                if (hasWidth)
                {
                    final LinestripComplex linestrip 
                       = new LinestripComplex(vlist, isClosed(), 
                                              getColoring());

                    // Effective dash scale is the document scale times the entity scale, for
                    // example 2.0 * 0.5 = 1.0.
                    linestrip.setLineType(linetype, dxfDoc.getGlobalLinetypeScale()
                                   * m_linetypeScale);

                    linestrip.addGeometry(gc);
                }
                else
                {
                    final LinestripSimple linestrip 
                        = new  LinestripSimple(vertarray, getColoring());
                                    
                    linestrip.setLineType(linetype, dxfDoc.getGlobalLinetypeScale()
                                       * m_linetypeScale);
    
                    linestrip.addGeometry(gc);

                    
                }
                return true;
            }

            // One strip through all vertices in list order, plus the first vertex again when the
            // polyline needs closing; the strip count array holds a single entry equal to that count.
            final int count = vertices.size() + (needClose() ? 1 : 0);
            // For four vertices that need closing, count is 5 and the strip-count array is {5}.
            final LineStripArray lines = new LineStripArray(count,
                                                      GeometryArray.COORDINATES, 
                                                      new int[]{count});

            int i=0;
            Point3d myp3;
            DxfE_Vertex v;
            
            for (Iterator iterator = vertices.iterator();
                         iterator.hasNext(); i++)
            {
                v = (DxfE_Vertex)iterator.next();
                myp3 = ptransform.multPoint3D(v.x, v.y, v.z);
                lines.setCoordinate(i, myp3);
            }

            // i falls short of count only when an extra slot was reserved for closing, and that
            // slot repeats vertex 0.
            if (i < count)
            {
                v = (DxfE_Vertex)vertices.get(0);
                lines.setCoordinate(i, ptransform.multPoint3D(v.x, v.y, v.z));
            }

            final Appearance appear = new Appearance();
            appear.setColoringAttributes(getColoring());
            gc.addShape3D(lines, appear);
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
            return false;
        }
    }
}
