/*
 * Base of every path step: advance is the fixed entry point that runs the subclass step, remembers
 * a copy of the output, and tells listeners about the input and output. Structural or fix changes
 * are announced separately through _pathHasChanged.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

import java.util.Iterator;
import java.util.Vector;

public abstract class PointPath implements Cloneable
{
    public void addPathListener(PathListener listener)
    {
        if (!_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    public void removePathListener(PathListener listener)
    {
        _listeners.remove(listener);
    }

    public final Point3d advance(Point3d inputPoint, VolumeManager imageVolume)
    {
        // The input is copied before the step runs, so listeners see the point as it was handed
        // in.
        Point3d inputPt = (Point3d)inputPoint.clone();
        Point3d outputPt = _advance(inputPoint, imageVolume);
        _lastOutputPoint = (Point3d)outputPt.clone();

        Iterator iter = _listeners.iterator();
        while (iter.hasNext())
        {
            PathListener listener = (PathListener)iter.next();
            // Each listener gets its own copies, so none can alter another's view or the returned
            // point.
            listener.pointIsAdvanced(this, (Point3d)inputPt.clone(),
                            (Point3d)outputPt.clone());
        }
        return outputPt;
    }

    public void clear()
    {
        _lastOutputPoint = null;
    }

    public Point3d getLastOutputPoint()
    {
        if (_lastOutputPoint == null)
        {
            return null;
        }

        return (Point3d)_lastOutputPoint.clone();
    }

    public abstract Object clone();

    //
    //  Non-Public Interface
    //
    protected abstract Point3d _advance(Point3d inputPoint, VolumeManager imageVolume);

    protected void _pathHasChanged()
    {
        // Notifying from a snapshot lets a listener add or remove listeners while the notice is
        // running.
        PathListener[] listeners = (PathListener[])_listeners.toArray(new PathListener[0]);
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].pathHasChanged(this);
        }
    }

    //
    //  Member Variables
    //
    private Vector _listeners = new Vector();
    private Point3d _lastOutputPoint;
}
