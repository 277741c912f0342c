/*
 * Runs a point through two or more paths in sequence, each path's output feeding the next, between
 * the chain's own input and output fixes. The chain's input FixedPath is bound to the first
 * child's input through a FixedPathGroup, so a fix set on either is mirrored to the other; the
 * group is rebuilt whenever the first or last slot changes.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

import java.util.Iterator;
import java.util.Vector;

public class ChainedPath extends InOutPath
{
    /**
     * Binding the group copies the chain's still-empty input fix onto the first child's input, so
     * any input fix that child had is cleared.
     */
    public ChainedPath(InOutPath[] paths)
    {
        super();

        if (paths.length < 2)
        {
            throw new IllegalArgumentException("Less than 2 paths.");
        }

        _paths = new Vector(paths.length);
        for (int i = 0; i < paths.length; i++)
        {
            _paths.add(paths[i]);
        }

        _resetInputsAndOutputs();
    }

    public int getNumberOfPaths()
    {
        return _paths.size();
    }

    public InOutPath getPath(int index)
    {
        return (InOutPath)_paths.get(index);
    }

    public void setPath(InOutPath path, int index)
    {
        if (path == null)
        {
            throw new NullPointerException("Null path.");
        }

        _paths.set(index, path);

        if ((index == 0) || (index == (_paths.size() - 1)))
        {
            _resetInputsAndOutputs();
        }

        _pathHasChanged();
    }

    public void addPath(InOutPath path, int index)
    {
        if (path == null)
        {
            throw new NullPointerException("Null path.");
        }

        // An index equal to the current size appends; after insertion, an index of size - 1 means
        // the path went last.
        _paths.add(index, path);

        if ((index == 0) || (index == (_paths.size() - 1)))
        {
            _resetInputsAndOutputs();
        }

        _pathHasChanged();
    }

    public boolean removePath(InOutPath path)
    {
        // A chain never drops below two paths; removal is refused and false returned.
        if (_paths.size() == 2)
        {
            return false;
        }

        for (int i = 0; i < _paths.size(); i++)
        {
            // Matched by identity, so only the first occurrence of that exact object is removed.
            if (path == _paths.get(i))
            {
                _paths.remove(i);

                // After removal, i equal to the new size means the last path went.
                if ((i == 0) || (i == _paths.size()))
                {
                    _resetInputsAndOutputs();
                }

                _pathHasChanged();

                return true;
            }
        }

        return false;
    }

    public void clear()
    {
        super.clear();

        for (int i = 0; i < getNumberOfPaths(); i++)
        {
            getPath(i).clear();
        }
    }

    public Object clone()
    {
        InOutPath[] clonedPaths = new InOutPath[_paths.size()];
        for (int i = 0; i < clonedPaths.length; i++)
        {
            clonedPaths[i] = (InOutPath)((InOutPath)_paths.get(i)).clone();
        }

        ChainedPath path = new ChainedPath(clonedPaths);
        // The new chain's group first copied its empty input fix onto the cloned first child;
        // setting the original's fix here restores it, and the group mirrors it back to that
        // child.
        path.getInputPath().setFixed(getInputPath());
        path.getOutputPath().setFixed(getOutputPath());

        return path;
    }

    //
    //  Non-Public Interface
    //
    protected Point3d _inOutAdvance(Point3d inputPoint, VolumeManager imageVolume)
    {
        Point3d outputPoint = inputPoint;

        Iterator iter = _paths.iterator();
        while (iter.hasNext())
        {
            InOutPath path = (InOutPath)iter.next();
            outputPoint = path.advance(outputPoint, imageVolume);
        }

        return outputPoint;
    }

    private void _resetInputsAndOutputs()
    {
        if (_inputGroup != null)
        {
            _inputGroup.ungroup();
        }

        //keep the first path coupled with ChainPath
        _inputGroup = new FixedPathGroup(getInputPath(),
                        getPath(0).getInputPath());
    }

    //
    //  Member Variables
    //
    protected Vector _paths;
    private FixedPathGroup _inputGroup;
}
