/*
 * Keeps two FixedPaths holding the same fixes in both directions by listening to each and copying
 * any change onto the other, until ungroup detaches it.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;

public class FixedPathGroup implements PathListener
{

    public FixedPathGroup(FixedPath path1, FixedPath path2)
    {
        super();

        if ((path1 == null) || (path2 == null))
        {
            throw new NullPointerException("Null path not allowed");
        }

        _path1 = path1;
        _path2 = path2;

        _path1.addPathListener(this);
        _path2.addPathListener(this);
        // Brings path2 in line with path1 at once, so path1's fixes win.
        pathHasChanged(_path1);
    }

    public void ungroup()
    {
        _path1.removePathListener(this);
        _path2.removePathListener(this);
    }

    // PathListener
    public void pathHasChanged(PointPath path)
    {
        FixedPath srcPath = _path1;
        FixedPath tgtPath = _path2;
        // Any notice not from path2 is treated as coming from path1.
        if (path == _path2)
        {
            srcPath = _path2;
            tgtPath = _path1;
        }

        tgtPath.setFixed(srcPath.getFixedX(),
                        srcPath.getFixedY(),
                        srcPath.getFixedZ());
    }

    public void pointIsAdvanced(PointPath path, Point3d inputPoint, Point3d outputPoint)
    {
    }

    //
    // Member Variables
    //
    private FixedPath _path1, _path2;
}
