/*
 * Base for trainable network units, each holding an input grid, a sample grid, a fixed id and a
 * settable cardinal id, with listeners told synchronously, in registration order, whenever the
 * cardinal id is set. Static helpers walk a tree of point paths to collect the units it contains,
 * and flatten a sampled volume into an array of doubles scaled into a chosen range.
 */
package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.util.Iterator;
import java.util.Vector;

public abstract class Networker
{
    public abstract boolean isTrained();

    public Grid getInputGrid()
    {
        return _inputGrid;
    }

    public Grid getSampleGrid()
    {
        return _sampleGrid;
    }

    public long getId()
    {
        return _id;
    }

    /**
     * Notifies listeners on every call, even when the value is unchanged.
     */
    public void setCardinalId(int cardinalId)
    {
        _cardinalId = cardinalId;
        _updateListeners();
    }

    public int getCardinalId()
    {
        return _cardinalId;
    }

    public void addNetworkerListener(NetworkerListener listener)
    {
        // Duplicates are judged with equals, so registering twice still yields one notice per
        // change.
        if (!_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    public void removeNetworkerListener(NetworkerListener listener)
    {
        _listeners.remove(listener);
    }

    /**
     * Maps each path from getNetworkerPaths to the unit it carries, in the same order, so the two
     * arrays line up index by index. Example: a chain of advancer path A then classifier path C
     * whose selected branch is advancer path B gives A's advancer, C's classifier, B's advancer.
     */
    public static Networker[] getNetworkers(InOutPath inOutPath)
    {
        InOutPath[] inOutPaths = getNetworkerPaths(inOutPath);

        Networker[] networkers = new Networker[inOutPaths.length];
        for (int i = 0; i < networkers.length; i++)
        {
            // A path that is neither an AdvancerPath nor a ClassifierPath leaves its slot null.
            if (inOutPaths[i] instanceof AdvancerPath)
            {
                networkers[i] = ((AdvancerPath)inOutPaths[i]).getAdvancer();
            }
			
            if (inOutPaths[i] instanceof ClassifierPath)
            {
                ClassifierPath classifyPath = (ClassifierPath)inOutPaths[i];
                networkers[i] = classifyPath.getClassifier();
            }
        }
		
        return networkers;
    }

    /**
     * Flattens the tree depth first into the AdvancerPath and ClassifierPath nodes it reaches;
     * other leaves such as IdentityPath or FixedPath add nothing, so a tree without such nodes
     * gives an empty array.
     */
    public static InOutPath[] getNetworkerPaths(InOutPath inOutPath)
    {
        if (inOutPath instanceof AdvancerPath)
        {
            InOutPath[] paths = new InOutPath[1];
            paths[0] = inOutPath;
            return paths;
        }
		
        // The main path itself is not listed; only its central path is searched.
        if (inOutPath instanceof MainPath)
        {
            MainPath mainPath = (MainPath)inOutPath;
            return getNetworkerPaths(mainPath.getCentralPath());
        }
		
        Vector paths = new Vector();
		
        if (inOutPath instanceof ChainedPath)
        {
            ChainedPath chainedPath = (ChainedPath)inOutPath;
			
            for (int i = 0; i < chainedPath.getNumberOfPaths(); i++)
            {
                InOutPath[] subpaths = getNetworkerPaths(chainedPath.getPath(i));
                for (int j = 0; j < subpaths.length; j++)
                {
                    paths.add(subpaths[j]);
                }
            }
        }
		
        // The classifier is listed before its units, and only its currently selected branch is
        // searched, so the result changes when the selection changes.
        if (inOutPath instanceof ClassifierPath)
        {
            ClassifierPath classifyPath = (ClassifierPath)inOutPath;
            paths.add(classifyPath);
			
            InOutPath[] subpaths = getNetworkerPaths(classifyPath.getSelectedPath());
			
            for (int i = 0; i < subpaths.length; i++)
            {
                paths.add(subpaths[i]);
            }
        }
		
        if (inOutPath instanceof SplitPath)
        {
            SplitPath splitPath = (SplitPath)inOutPath;
			
            for (int i = 0; i < splitPath.getNumberOfPaths(); i++)
            {
                InOutPath[] subpaths = getNetworkerPaths(splitPath.getPath(i));
                for (int j = 0; j < subpaths.length; j++)
                {
                    paths.add(subpaths[j]);
                }
            }
        }
		
        return (InOutPath[])paths.toArray(new InOutPath[0]);
    }

    /**
     * Reads x fastest, then y, then z, so voxel (i, j, k) lands at index i + width * (j + height *
     * k), then divides by the largest value so the peak becomes 1.0. Example: voxels 0, 100 and
     * 200 give 0.0, 0.5 and 1.0.
     */
    public static double[] normalizeData(SampledVolume sample)
    {
        double max = 0;
        int count = 0;
        Point3d pt = new Point3d(0, 0, 0);

        int width = sample.getVolumeWidth();
        int height = sample.getVolumeHeight();
        int length = sample.getVolumeLength();
        double[] data = new double[width * height * length];

        // get the i/o data
        for (int k = 0; k < length; k++)
        {
            pt.z = k;
            for (int j = 0; j < height; j++)
            {
                pt.y = j;
                for (int i = 0; i < width; i++)
                {
                    pt.x = i;
                    // Only the low eight bits are kept, so a byte of -1 becomes 255.
                    data[count] = sample.getVolumeData(pt) & 0xFF; //it's unsigned byte
                    if (data[count] > max)
                    {
                        max = data[count];
                    }
                    count++;
                }
            }
        }

        // An all-zero or empty volume leaves max at 0, so the division is skipped and the zeros
        // stay.
        if (max > 0)
        {
            for (int i = 0; i < data.length; i++)
            {
                data[i] /= max;
            }
        }

        return data;
    }

    /**
     * Same layout, but divides by the given magnitude rather than the sample's own peak. Example:
     * with mag 255 a voxel of 51 becomes 0.2; a mag of zero or less leaves the raw 0..255 values.
     */
    public static double[] normalizeData(SampledVolume sample, double mag)
    {
        int count = 0;
        Point3d pt = new Point3d(0, 0, 0);

        int width = sample.getVolumeWidth();
        int height = sample.getVolumeHeight();
        int length = sample.getVolumeLength();
        double[] data = new double[width * height * length];

        // get the i/o data
        for (int k = 0; k < length; k++)
        {
            pt.z = k;
            for (int j = 0; j < height; j++)
            {
                pt.y = j;
                for (int i = 0; i < width; i++)
                {
                    pt.x = i;
                    data[count] = sample.getVolumeData(pt) & 0xFF; //it's unsigned byte
                    count++;
                }
            }
        }

        if (mag > 0)
        {
            for (int i = 0; i < data.length; i++)
            {
                data[i] /= mag;
            }
        }

        return data;
    }

    //
    //  Non-Public Interface
    //
    protected Networker(Grid inputGrid, Grid sampleGrid, long id)
    {
        if ((inputGrid == null) || (sampleGrid == null))
        {
            throw new NullPointerException("Null Grid.");
        }

        _inputGrid = inputGrid;
        _sampleGrid = sampleGrid;
        _id = id;
        _cardinalId = 0;
        _listeners = new Vector();
    }

    protected void _updateListeners()
    {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext())
        {
            NetworkerListener listener = (NetworkerListener)iter.next();
            listener.networkerIsModified(this);
        }
    }

    //
    //  Member Variables
    //
    private Grid _inputGrid, _sampleGrid;
	private long _id;
    private int _cardinalId;
    private Vector _listeners;
}
