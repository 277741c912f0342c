package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;

import java.util.Vector;

/**
 * A set of solids, each given by the indices of the faces bounding it. Built
 * on a face set, it holds one solid of all the faces until solids are added.
 */
public class IrregularSolidSet extends ShapeComponent implements ISolidSet
{
    private IFaceSet _faces;
    private Vector<int[]> _solids = new Vector<int[]>();

    public IrregularSolidSet(IFaceSet faces)
    {
        super();
        _faces = faces;
    }

    public IFaceSet getFaces()
    {
        return _faces;
    }

    /** Adds a solid bounded by the given faces. @return its index */
    public int addSolid(int[] faceIndices)
    {
        _solids.add(faceIndices.clone());
        return _solids.size() - 1;
    }

    /** @return the faces bounding a solid */
    public int[] getFaceIndices(int solidIndex)
    {
        // While no solid has been added, solid 0 is every face. A six-faced set gives {0, 1, 2, 3,
        // 4, 5}.
        if (_solids.isEmpty() && solidIndex == 0)
        {
            int[] all = new int[_faces.size()];
            for (int i = 0; i < all.length; i++)
            {
                all[i] = i;
            }
            return all;
        }
        return _solids.get(solidIndex).clone();
    }

    public int size()
    {
        // One implicit solid exists while none are added, provided there is a face. Once a solid
        // is added, the implicit one is gone and only added solids count.
        return _solids.isEmpty() ? (_faces.size() > 0 ? 1 : 0) : _solids.size();
    }
}
