/*
 * Holds two or more branch paths and sends each point through only the selected branch, which
 * starts as branch 0; the other branches are kept but not run.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

import java.util.Iterator;

public class MultiPath extends ForkedPath
{
    public MultiPath(int numberOfPaths)
    {
        super(numberOfPaths);
    }

    public InOutPath getSelectedPath()
    {
        return (InOutPath)_paths.get(_selectedPathIndex);
    }

    public int getSelectedPathIndex()
    {
        return _selectedPathIndex;
    }

    /**
     * Not checked against the branch count and sends no change notice; a bad index throws only
     * when getSelectedPath is next called.
     */
    public void setSelectedPath(int selectedPathIndex)
    {
        _selectedPathIndex = selectedPathIndex;
    }

    public void addPath()
    {
        _addDefaultPath();
        _pathHasChanged();
    }

    public boolean removePath(InOutPath path)
    {
        if (_paths.size() == 2)
        {
            return false;
        }

        Iterator iter = _paths.iterator();
        while (iter.hasNext())
        {
            if (iter.next() == path)
            {
                iter.remove();
                // Selection returns to branch 0 after any removal, whichever branch was removed.
                _selectedPathIndex = 0;
                _pathHasChanged();

                return true;
            }
        }

        return false;
    }

    public Object clone()
    {
        // The new copy starts with identity branches, each then replaced by a clone of the
        // matching branch here.
        MultiPath multiPath = new MultiPath(getNumberOfPaths());
        for (int i = 0; i < getNumberOfPaths(); i++)
        {
            multiPath.setPath((InOutPath)getPath(i).clone(), i);
        }

        multiPath.setSelectedPath(_selectedPathIndex);

        multiPath.getInputPath().setFixed(getInputPath());
        multiPath.getOutputPath().setFixed(getOutputPath());

        return multiPath;
    }

    //
    //  Non-Public Interface
    //
    protected Point3d _inOutAdvance(Point3d inputPoint, VolumeManager imageVolume)
    {
        return getSelectedPath().advance(inputPoint, imageVolume);
    }

    //
    //  Member Variables
    //
    private int _selectedPathIndex;
}
