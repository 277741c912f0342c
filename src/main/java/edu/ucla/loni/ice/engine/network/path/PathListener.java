/*
 * Callbacks for a path's structural or fix changes and for each advanced point.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;

public interface PathListener
{
    void pathHasChanged(PointPath path);

    void pointIsAdvanced(PointPath path, Point3d inputPoint, Point3d outputPoint);
}
