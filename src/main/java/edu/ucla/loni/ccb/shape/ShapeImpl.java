/*
 * Holds each part of a shape in a plain field with direct getters and setters. Parts start out
 * null and the id starts empty until they are set. A setter keeps the object it is given rather
 * than a copy. Children build up in a Vector in the order they are added.
 */
package edu.ucla.loni.ccb.shape;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.geometry.Geometry;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.ISolidSet;

import java.util.Vector;

/**
 * The Shape that holds its parts in fields.
 */
public class ShapeImpl implements Shape
{
    protected String _id = "";
    protected IPointSet _vertices;
    protected IEdgeSet _edges;
    protected IFaceSet _faces;
    protected ISolidSet _solids;
    protected Geometry _geometry;
    /**
     * Each new shape starts with its own empty attribute set; setAttributeSet may later replace
     * it, including with null.
     */
    protected AttributeSet _attributeSet = new AttributeSet();
    protected Vector<Shape> _children = new Vector<Shape>();

    public ShapeImpl()
    {
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public IPointSet getVertices()
    {
        return _vertices;
    }

    public void setVertices(IPointSet vertices)
    {
        _vertices = vertices;
    }

    public IEdgeSet getEdges()
    {
        return _edges;
    }

    public void setEdges(IEdgeSet edges)
    {
        _edges = edges;
    }

    public IFaceSet getFaces()
    {
        return _faces;
    }

    public void setFaces(IFaceSet faces)
    {
        _faces = faces;
    }

    public ISolidSet getSolids()
    {
        return _solids;
    }

    public void setSolids(ISolidSet solids)
    {
        _solids = solids;
    }

    public Geometry getGeometry()
    {
        return _geometry;
    }

    public void setGeometry(Geometry geometry)
    {
        _geometry = geometry;
    }

    public AttributeSet getAttributeSet()
    {
        return _attributeSet;
    }

    public void setAttributeSet(AttributeSet attributes)
    {
        _attributeSet = attributes;
    }

    public boolean hasChildren()
    {
        return !_children.isEmpty();
    }

    public Shape[] getChildren()
    {
        // A fresh array is built on each call, so changing the array does not change the shape,
        // though the child shapes themselves are shared.
        return _children.toArray(new Shape[_children.size()]);
    }

    public void addChild(Shape child)
    {
        // Duplicates and null are stored as given; hasChildren returns true after the first call.
        _children.add(child);
    }

    @Override
    public String toString()
    {
        // Parts that are null count as zero, e.g. an id a with 4 vertices and no edges or faces
        // gives "Shape a: 4 vertices, 0 edges, 0 faces, 0 children".
        return "Shape " + _id + ": " + (_vertices == null ? 0 : _vertices.size()) + " vertices, "
            + (_edges == null ? 0 : _edges.size()) + " edges, "
            + (_faces == null ? 0 : _faces.size()) + " faces, "
            + _children.size() + " children";
    }
}
