/*
 * Base for paths that hold two or more branch paths, each starting as an IdentityPath, with
 * subclasses deciding how a point is routed among them.
 */
package edu.ucla.loni.ice.engine.network.path;

import java.util.Vector;

public abstract class ForkedPath extends InOutPath
{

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
        _pathHasChanged();
    }

    /**
     * Resets the remembered last output of this path, of its input and output fix paths, and of
     * every branch; the fix values themselves are kept.
     */
    public void clear()
    {
        super.clear();

        for (int i = 0; i < getNumberOfPaths(); i++)
        {
            getPath(i).clear();
        }
    }

    //
    //  Non-Public Interface
    //
    protected ForkedPath(int numberOfPaths)
    {
        super();

        if (numberOfPaths < 2)
        {
            throw new IllegalArgumentException("Less than 2 paths.");
        }

        _paths = new Vector(numberOfPaths);
        for (int i = 0; i < numberOfPaths; i++)
        {
            _addDefaultPath();
        }
    }

    protected void _addDefaultPath()
    {
        _paths.add(new IdentityPath());
    }

    //
    //  Member Variables
    //
    protected Vector _paths;
}
