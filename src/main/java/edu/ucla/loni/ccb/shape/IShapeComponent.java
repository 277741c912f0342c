package edu.ucla.loni.ccb.shape;

/**
 * A part of a shape (points, edges, faces, solids) that carries one
 * attribute value per element.
 */
public interface IShapeComponent
{
    /** @return the number of elements */
    public int size();
}
