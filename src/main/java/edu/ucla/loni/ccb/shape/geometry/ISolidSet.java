package edu.ucla.loni.ccb.shape.geometry;

/**
 * A set of solids bounded by the faces of a face set. size() is the number
 * of solids.
 */
public interface ISolidSet extends IComponentSet
{
    /**
     * The face set whose indices the solids refer to.
     */
    public IFaceSet getFaces();
}
