/*
 * Gives an image volume a name, tracks one cross-section point, and hands box storage and box
 * listeners to a BoxGroup. The point starts at the volume's centre. setCrossSections clamps a new
 * point into the volume's voxel index range, then passes a separate clone of it to each registered
 * cross-section listener.
 */
package edu.ucla.loni.ice.engine;

import edu.ucla.loni.ice.engine.image.ImageVolume;

import java.util.Iterator;
import java.util.Vector;

public class VolumeManager extends VolumeProtector
{
    private String _name;
    private BoxGroup _boxGroup;
    private Point3d _crossSectionPt;
    private Vector _crossSectionListeners;
    
    public VolumeManager(String name, ImageVolume imageVolume)
    {
        super(imageVolume);
        // The name is checked after super, so a null volume is reported before a null name.
        if(name == null)
        {
            throw new NullPointerException("Null name.");
        }
        
        _name = name;
        _boxGroup = new BoxGroup();
        _crossSectionListeners = new Vector();
        
        // Integer division picks the lower middle voxel: a width of 255 gives x = 127.
        int x = this.getVolumeWidth()/2;
        int y = this.getVolumeHeight()/2;
        int z = this.getVolumeLength()/2;
        
        _crossSectionPt = new Point3d(x, y, z);
    }

    public String getName()
    {
        return _name;
    }
    
    public void addCrossSectionListener(CrossSectionListener listener)
    {
        // Vector.contains uses equals, so a listener added twice is kept and notified once.
        if(!_crossSectionListeners.contains(listener))
        {
            _crossSectionListeners.add(listener);
        }
    }
    
    public void addBoxListener(BoxListener listener)
    {
        _boxGroup.addBoxListener(listener);
    }
    
    public void removeBoxListener(BoxListener listener)
    {
        _boxGroup.removeBoxListener(listener);
    }
    
    public void setCrossSections(Point3d point)
    {
        // Each coordinate is clamped to [0, size - 1]. For a width of 256, x = 300 becomes 255 and
        // x = -4 becomes 0.
        _crossSectionPt = (Point3d)point.clone();
        
        if(_crossSectionPt.x < 0) _crossSectionPt.x = 0;
        if(_crossSectionPt.y < 0) _crossSectionPt.y = 0;
        if(_crossSectionPt.z < 0) _crossSectionPt.z = 0;
        if(_crossSectionPt.x >= this.getVolumeWidth())
        {
            _crossSectionPt.x = this.getVolumeWidth()-1;
        }
        if(_crossSectionPt.y >= this.getVolumeHeight())
        {
            _crossSectionPt.y = this.getVolumeHeight()-1;
        }
        if(_crossSectionPt.z >= this.getVolumeLength())
        {
            _crossSectionPt.z = this.getVolumeLength()-1;
        }
        
        // Listeners are notified in the order they were added. Each one receives its own clone
        // rather than the stored point.
        Iterator iter = _crossSectionListeners.iterator();
        while(iter.hasNext())
        {
            CrossSectionListener l = (CrossSectionListener)iter.next();
            l.crossSectionsHaveChanged((Point3d)_crossSectionPt.clone());
        }
    }
    
    public Point3d getCrossSectionPoint()
    {
        return (Point3d)_crossSectionPt.clone();
    }
    
    public int getNumberOfBoxes()
    {
        return _boxGroup.getNumberOfBoxes();
    }
    
    /**
     * Index checking and ordering are left to BoxGroup.
     */
    public Box getBox(int index)
    {
        return _boxGroup.getBox(index);
    }
    
    public void removeBox(int index)
    {
        _boxGroup.removeBox(index);
    }
    
    public boolean addBox(final Box box)
    {
        return _boxGroup.addBox(box);
    }
}
