/*
 * A path step that overwrites chosen coordinates of a point with fixed values and leaves the rest
 * untouched; a null value means that axis passes through. Every setter funnels into
 * setFixed(Integer, Integer, Integer), which notifies listeners only when a value actually
 * changes. Example: fixes (null, 5, null) turn (1, 2, 3) into (1, 5, 3).
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

public class FixedPath extends PointPath
{
    public FixedPath()
    {
        this(null, null, null);
    }

    public FixedPath(int fixedX, int fixedY, int fixedZ)
    {
        this(new Integer(fixedX), new Integer(fixedY), new Integer(fixedZ));
    }

    public FixedPath(Integer fixedX, Integer fixedY, Integer fixedZ)
    {
        super();
        setFixed(fixedX, fixedY, fixedZ);
    }

    public void setFixed(int fixedX, int fixedY, int fixedZ)
    {
        setFixed(new Integer(fixedX), new Integer(fixedY), new Integer(fixedZ));
    }

    /**
     * Comparing before notifying stops mirrored pairs from bouncing forever: when a FixedPathGroup
     * copies a change from one path to its partner, the partner's notice copies the same values
     * back, which compare equal and end the exchange.
     */
    public void setFixed(Integer fixedX, Integer fixedY, Integer fixedZ)
    {
        boolean haveNotChanged = (_areEqual(_fixedX, fixedX) &&
                        _areEqual(_fixedY, fixedY) &&
                        _areEqual(_fixedZ, fixedZ));

        _fixedX = fixedX;
        _fixedY = fixedY;
        _fixedZ = fixedZ;

        if (!haveNotChanged)
        {
            _pathHasChanged();
        }
    }

    public void setFixed(FixedPath fixedPath)
    {
        setFixed(fixedPath.getFixedX(), fixedPath.getFixedY(), fixedPath.getFixedZ());
    }

    public void setFixedX(int fixedX)
    {
        setFixedX(new Integer(fixedX));
    }

    public void setFixedX(Integer fixedX)
    {
        setFixed(fixedX, _fixedY, _fixedZ);
    }

    public Integer getFixedX()
    {
        return _fixedX;
    }

    public void setFixedY(int fixedY)
    {
        setFixedY(new Integer(fixedY));
    }

    public void setFixedY(Integer fixedY)
    {
        setFixed(_fixedX, fixedY, _fixedZ);
    }

    public Integer getFixedY()
    {
        return _fixedY;
    }

    public void setFixedZ(int fixedZ)
    {
        setFixedZ(new Integer(fixedZ));
    }

    public void setFixedZ(Integer fixedZ)
    {
        setFixed(_fixedX, _fixedY, fixedZ);
    }

    public Integer getFixedZ()
    {
        return _fixedZ;
    }

    public Point3d fixPoint(Point3d point)
    {
        // Works on a copy, so the caller's point is left unchanged.
        Point3d newPoint = (Point3d)point.clone();

        if (_fixedX != null)
        {
            newPoint.x = getFixedX().intValue();
        }
        if (_fixedY != null)
        {
            newPoint.y = getFixedY().intValue();
        }
        if (_fixedZ != null)
        {
            newPoint.z = getFixedZ().intValue();
        }

        return newPoint;
    }

    public Object clone()
    {
        // The copy carries the fixes but no listeners and no last output point.
        return new FixedPath(_fixedX, _fixedY, _fixedZ);
    }

    //
    //  Non-Public Interface
    //
    protected Point3d _advance(Point3d inputPoint, VolumeManager imageVolume)
    {
        return fixPoint(inputPoint);
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a value.
     */
    private boolean _areEqual(Integer i1, Integer i2)
    {
        if ((i1 == null) && (i2 == null))
        {
            return true;
        }

        if ((i1 == null) || (i2 == null))
        {
            return false;
        }

        return i1.equals(i2);
    }

    //
    //  Member Variables
    //
    private Integer _fixedX, _fixedY, _fixedZ;
}
