/*
 * Passes a point through unchanged, so only its input and output fixes alter it.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

public class IdentityPath extends InOutPath
{

    /**
     * The copy carries both fixes but none of the listeners.
     */
    public Object clone()
    {
        IdentityPath path = new IdentityPath();
        path.getInputPath().setFixed(getInputPath());
        path.getOutputPath().setFixed(getOutputPath());

        return path;
    }

    //
    //  Non-Public Interface
    //
    protected Point3d _inOutAdvance(Point3d inputPoint, VolumeManager imageVolume)
    {
        return inputPoint;
    }
}
