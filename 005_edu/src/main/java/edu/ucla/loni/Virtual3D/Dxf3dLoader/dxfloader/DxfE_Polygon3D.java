/*
 * Turns a polygon mesh into a flat-shaded wireframe of line segments. The super constructor reads
 * the polyline header into m_polyFlags, and this constructor then reads the M and N vertex counts.
 * Vertices collected by the inherited addEntity are treated as an M by N grid, with the vertex at
 * row m and column n at index m * N + n. vectorize3D links each vertex to its neighbour down the
 * column and along the row. When a closed flag is set, it also links the last row or column back
 * to the first one.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.vecmath.Point3d;

class DxfE_Polygon3D extends DxfE_Polyline
{

    /**
     * Tested against m_polyFlags to decide whether column n's last row links back to row 0; it
     * shares bit 0x01 with FLAG_CLOSED.
     */
    static final int FLAG_MCLOSED = 0x01;
    /**
     * Tested against m_polyFlags to decide whether each row's last vertex links back to the row's
     * first vertex.
     */
    static final int FLAG_NCLOSED = 0x20;

    /**
     * Number of rows in the vertex grid; the row stride in the vertex list is m_NCount.
     */
    int m_MCount;
    int m_NCount;

    DxfE_Polygon3D(final DxfDocument pdoc, final PairContainer pc,
                           final String entityType)
    {
        super(pdoc, pc, entityType);
        // These reads give no fallback string, unlike the polyline header reads, so a value that
        // does not parse as an integer throws NumberFormatException from the constructor.
        m_MCount = new Integer(pc.getValue(Dxf.CODE71)).intValue();
        m_NCount = new Integer(pc.getValue(Dxf.CODE72)).intValue();
    }

    public String toString()
    {
        return "POLYGON3D";
    }

    public boolean vectorize3D(final GeometryContainer gc, final Matrix ptransform)
    {
        // A layer that is switched off contributes no geometry, and false is returned.
        if (!dxfDoc.getLayer(m_layer).isLayerOn())
            return false;

        // Counts the segments along each direction so the LineArray can be sized exactly. For M=3
        // and N=4 with no flags, this gives 2*4=8 column segments and 3*3=9 row segments, so 17
        // segments need 34 coordinates; with both closed flags set, it becomes 12+12=24 segments
        // and 48 coordinates.
        int mc = (m_MCount - 1) * m_NCount;
        int nc = (m_NCount - 1) * m_MCount;

        if ((m_polyFlags & FLAG_NCLOSED) != 0)
            nc += m_MCount;
        if ((m_polyFlags & FLAG_MCLOSED) != 0)
            mc += m_NCount;

        // Each segment takes two coordinates, so vix must end at exactly (mc + nc) * 2 or
        // setCoordinate overruns the array.
        final LineArray lines = new LineArray((mc + nc) * 2,
                                              GeometryArray.COORDINATES);
        int vix = 0;
        int ofst = 0;

        for (int n = 0; n < m_NCount; ++n)
        {
            int m;

            // Joins row m to row m+1 in column n; the index step of m_NCount moves down one row.
            for (m = 0; m < m_MCount - 1; ++m)
            {
                final DxfE_Vertex vert1
                    = (DxfE_Vertex) vertices.get(m_NCount * m + n);
                final DxfE_Vertex vert2
                    = (DxfE_Vertex) vertices.get(m_NCount * (m + 1) + n);
                final Point3d vp1 = ptransform.multPoint3D(vert1.getPoint());
                final Point3d vp2 = ptransform.multPoint3D(vert2.getPoint());

                lines.setCoordinate(vix++, vp1);
                lines.setCoordinate(vix++, vp2);
            }

            // After the inner loop, m equals m_MCount - 1, so this links the last row's vertex in
            // column n back to index n in row 0.
            if ((m_polyFlags & FLAG_MCLOSED) != 0)
            {
                final DxfE_Vertex vert1
                    = (DxfE_Vertex) vertices.get(m_NCount * m + n);
                final DxfE_Vertex vert2 = (DxfE_Vertex) vertices.get(n);
                final Point3d vp1 = ptransform.multPoint3D(vert1.getPoint());
                final Point3d vp2 = ptransform.multPoint3D(vert2.getPoint());

                lines.setCoordinate(vix++, vp1);
                lines.setCoordinate(vix++, vp2);
            }
        }

        // ofst advances by m_NCount per row, so it always holds the index of row m's first vertex.
        for (int m = 0, n; m < m_MCount; ++m, ofst += m_NCount)
        {
            for (n = 0; n < m_NCount - 1; ++n)
            {
                final DxfE_Vertex vert1 = (DxfE_Vertex) vertices.get(ofst + n);
                final DxfE_Vertex vert2
                    = (DxfE_Vertex) vertices.get(ofst + n + 1);
                final Point3d vp1 = ptransform.multPoint3D(vert1.getPoint());
                final Point3d vp2 = ptransform.multPoint3D(vert2.getPoint());

                lines.setCoordinate(vix++, vp1);
                lines.setCoordinate(vix++, vp2);
            }

            // After the inner loop, n equals m_NCount - 1, so this links the row's last vertex
            // back to its first at ofst.
            if ((m_polyFlags &  FLAG_NCLOSED) != 0)
            {
                final DxfE_Vertex vert1 = (DxfE_Vertex) vertices.get(ofst + n);
                final DxfE_Vertex vert2 = (DxfE_Vertex) vertices.get(ofst);
                final Point3d vp1 = ptransform.multPoint3D(vert1.getPoint());
                final Point3d vp2 = ptransform.multPoint3D(vert2.getPoint());

                lines.setCoordinate(vix++, vp1);
                lines.setCoordinate(vix++, vp2);
            }
        }

        final Appearance appear = new Appearance();
        // The entity colour is split into red, green and blue floats for a flat-shaded
        // ColoringAttributes, rather than using getColoring() as the other entities do.
        final float[] rgb = getColor().getRGBColorComponents(null);

        appear.setColoringAttributes(new ColoringAttributes(rgb[0], rgb[1],
                                                            rgb[2],
                                                            ColoringAttributes
                                                            .SHADE_FLAT));
        gc.addShape3D(lines, appear);
        return true;
    }
}
