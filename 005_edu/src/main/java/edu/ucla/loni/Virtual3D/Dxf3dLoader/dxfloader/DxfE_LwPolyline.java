/*
 * Reads a 2D lightweight polyline from its DXF group-code pairs and turns it into line geometry.
 * The constructor passes the pairs to parse, which reads the header values and assembles a list of
 * PolyVertex2D from the vertex pairs. It also raises hasWidth when any width is positive.
 * vectorize3D later expands that list through PolylineUtil, transforms each resulting vertex with
 * the given matrix, and adds a width-aware or a plain line strip to the container.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Point3d;

//2d only
/**
 *
 * LiteWeight Polyline class
 */
class DxfE_LwPolyline extends DxfEntity{
    /**
     * Bit of the code-70 flags that marks the polyline closed; isClosed and needClose both test
     * it.
     */
    public static final int FLAG_CLOSED=1;

    ArrayList m_vertices;
    Point3d m_extrusion;
    int m_flags;
    double m_constantWidth;
    double m_elevation;
    double m_thickness;
    /**
     * True when any start, end or constant width is positive; it selects width-aware vectorization
     * and LinestripComplex instead of the plain point strip.
     */
    boolean hasWidth;

    DxfE_LwPolyline(DxfDocument pdoc, PairContainer pc, String entityType){
        super(pdoc,pc, entityType);
        parse(pc,entityType);
    }

    private void parse(PairContainer pc, String entityType) {
        final Integer CODE38 = new Integer(38);
        final Integer CODE39 = new Integer(39);
        // Code 90 only presizes the list; the vertices actually stored are counted from the
        // code-10 pairs.
        int l_numverts = new Integer(pc.getValue(Dxf.CODE90)).intValue();
        double l_thick = new Double(pc.getValue(CODE39, "0")).doubleValue();
        double l_constWidth = new Double(pc.getValue(Dxf.CODE43, "0")).doubleValue();
        double l_eleva = new Double(pc.getValue(CODE38, "0")).doubleValue();
        int l_flags = new Integer(pc.getValue(Dxf.CODE70, "0")).intValue();
        double x = new Double(pc.getValue( Dxf.CODE210, "0")).doubleValue();
        double y = new Double(pc.getValue( Dxf.CODE220, "0")).doubleValue();
        double z = new Double(pc.getValue( Dxf.CODE230, "1")).doubleValue();
        Point3d l_extr = new Point3d(x, y, z);

        ArrayList  l_verts = new ArrayList(l_numverts);

        Iterator it=pc.iterator(Dxf.CODE10);
        double xv=0;
        double yv=0;
        double width1=0;
        double width2=0;
        double bulge=0;
        // Index of the vertex being assembled, -1 until the first code 10.
        int vindex=-1;
        while( it.hasNext() ){
            Object[] pair=(Object[])it.next();
            switch( ((Integer)pair[0]).intValue() ){
                case 10:{
                    // A code 10 opens a new vertex, so the pending one is stored and the
                    // accumulators reset, or its width and bulge would carry over. For 10=0, 20=0,
                    // 10=5, 20=1, 42=0.5 the second 10 stores (0,0,bulge 0) and the loop's end
                    // leaves (5,1,bulge 0.5) pending.
                    if( vindex >= 0 ){
                        l_verts.add(vindex, new PolyVertex2D(xv, yv,
                                width1, width2,bulge));
                        xv=0;
                        yv=0;
                        width1=0;
                        width2=0;
                        bulge=0;
                    }
                    vindex++;
                    xv=(new Double((String)pair[1])).doubleValue();
                    break;
                }
                case 20:{
                    yv=(new Double((String)pair[1])).doubleValue();
                    break;
                }
                case 40:{
                    width1=(new Double((String)pair[1])).doubleValue();
                    hasWidth=hasWidth || width1 > 0;
                    break;
                }
                case 41:{
                    width2=(new Double((String)pair[1])).doubleValue();
                    hasWidth=hasWidth || width2 > 0;
                    break;
                }
                case 42:{
                    bulge=(new Double((String)pair[1])).doubleValue();
                    break;
                }
            }
            // Applied after every pair, so a positive constant width overrides per-vertex 40/41
            // values and the zeros left by a reset.
            if( l_constWidth > 0 )
                width2=width1=l_constWidth;
        }
        hasWidth=hasWidth || l_constWidth > 0;
        // A vertex is stored only when the next one starts, so the last one is added here.
        l_verts.add( vindex, new PolyVertex2D(xv, yv,
                    width1, width2, bulge) );
        initLwPolyline(l_verts, l_flags,l_constWidth, l_eleva, l_thick,
                l_extr );
    }

    private void initLwPolyline(ArrayList pverts, int pflags,
            double pconstantWidth, double pelevation,
            double pthickness, Point3d pextrusion) {
        m_thickness = pthickness;
        m_vertices = pverts;
        m_extrusion = pextrusion;
        m_flags = pflags;
        m_constantWidth=pconstantWidth;
        m_elevation=pelevation;
    }

    boolean isClosed(){
        return (m_flags & FLAG_CLOSED) != 0;
    }

    /**
     * A closing segment is needed only when the closed flag is set and PolylineUtil.compare finds
     * the first and last vertices different; a closed outline that already ends where it starts
     * needs none.
     */
    boolean needClose(){
        return ((m_flags & FLAG_CLOSED)!=0 &&
                PolylineUtil.compare(m_vertices.get(0),
                                     m_vertices.get(m_vertices.size()-1)) != 0);
    }

    public int getVertexCount(){
        return m_vertices.size();
    }

    public String toString() {
        return "LWPOLYLINE";
    }

    public boolean vectorize3D(GeometryContainer gc, Matrix ptransform) {
        try{
            // Fewer than two vertices or a switched-off layer yields no geometry and returns
            // false.
            if( getVertexCount()<2 )
                return false;
            if( dxfDoc.getLayer(m_layer).isLayerOn() == false )
                return false;
            int i=0;
            double grads=5;
            Point3d[] vertarray=null;
            Vectorization vec=new Vectorization();
            vec.setGrads(grads);
            List vlist=PolylineUtil.vectorize(vec,
                                    m_vertices,needClose(),
                                    hasWidth);
            // Only the plain strip needs a point array; the complex strip takes the vertex list
            // with its widths.
            if( !hasWidth )
                vertarray=new Point3d[vlist.size()];
            Iterator it=vlist.iterator();
            while( it.hasNext() ){
                Vertex nv=(Vertex)it.next();
                // The result is not assigned, so the matrix acts on nv.coord itself, and vertarray
                // holds those same moved points.
                ptransform.multPoint3D_Static( nv.coord );
                if( !hasWidth )
                    vertarray[i++] = nv.coord;
            }
            DxfLineType linetype=getLineType();
            if( hasWidth ){
                LinestripComplex linestrip=new LinestripComplex(vlist,
                    isClosed(),
                    getColoring());
                // Effective linetype scale is the global scale times the entity's own, e.g. 2 ×
                // 0.5 = 1.
                linestrip.setLineType(linetype,dxfDoc.getGlobalLinetypeScale()*m_linetypeScale);
                linestrip.addGeometry(gc);
            }else{
                LinestripSimple linestrip=new LinestripSimple(vertarray,getColoring());
                linestrip.setLineType(linetype,dxfDoc.getGlobalLinetypeScale()*m_linetypeScale);
                linestrip.addGeometry(gc);
            }
            return true;
        }catch(Exception ex){
            ex.printStackTrace(System.err);
            return false;
        }
    }
}
