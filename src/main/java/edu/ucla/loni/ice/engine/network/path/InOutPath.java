/*
 * Wraps a subclass step between an input FixedPath and an output FixedPath: advancing applies the
 * input fixes, then the subclass step, then the output fixes, each stage notifying its own
 * listeners. Both fix paths start empty, so a bare subclass step runs unchanged.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

public abstract class InOutPath extends PointPath
{
    public FixedPath getInputPath()
    {
        return _inputPath;
    }

    public FixedPath getOutputPath()
    {
        return _outputPath;
    }

    public void clear()
    {
        super.clear();
        _inputPath.clear();
        _outputPath.clear();
    }

    //
    //  Non-Public Interface
    //
    protected InOutPath()
    {
        super();
    }

    /**
     * Field initializers run before this body, so the input fix path already exists here.
     */
    protected InOutPath(int fixedX, int fixedY, int fixedZ)
    {
        this();
        _inputPath.setFixed(fixedX, fixedY, fixedZ);
    }

    protected Point3d _advance(Point3d inputPoint, VolumeManager imageVolume)
    {
        Point3d point = _inputPath.advance(inputPoint, imageVolume);
        point = _inOutAdvance(point, imageVolume);
        return _outputPath.advance(point, imageVolume);
    }

    protected abstract Point3d _inOutAdvance(Point3d inputPoint, VolumeManager imageVolume);

    //
    //  Member Variables
    //
    private FixedPath _inputPath = new FixedPath();
    private FixedPath _outputPath = new FixedPath();
}
