package edu.ucla.loni.ccb.shape;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.geometry.Geometry;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.ISolidSet;

/**
 * A geometric shape: vertices, and optionally edges, faces and solids
 * built on them, with attributes for the whole shape and child shapes
 * (e.g. the contours of a contour stack).
 */
public interface Shape
{
    public String getId();

    public void setId(String id);

    /**
     * Faces and edges refer to vertices by index into this point set.
     */
    public IPointSet getVertices();

    public void setVertices(IPointSet vertices);

    public IEdgeSet getEdges();

    public void setEdges(IEdgeSet edges);

    public IFaceSet getFaces();

    /**
     * RoiMeshOps.cgalify calls setEdges right after this, so the edges match the new faces.
     */
    public void setFaces(IFaceSet faces);

    public ISolidSet getSolids();

    public void setSolids(ISolidSet solids);

    /** @return the grid layout of the vertices, or null */
    public Geometry getGeometry();

    public void setGeometry(Geometry geometry);

    /** @return the attributes of the whole shape */
    public AttributeSet getAttributeSet();

    public void setAttributeSet(AttributeSet attributes);

    public boolean hasChildren();

    public Shape[] getChildren();

    public void addChild(Shape child);
}
