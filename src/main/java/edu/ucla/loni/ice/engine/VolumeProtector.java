/*
 * Holds a required ImageVolume and exposes its dimensions, its point transformer, single voxel
 * values and resampling around a centre point. The field is private, so subclasses reach the
 * volume only through these methods.
 */
package edu.ucla.loni.ice.engine;

import edu.ucla.loni.ice.engine.image.ImageVolume;
import edu.ucla.loni.ice.engine.image.PointTransformer;
import edu.ucla.loni.ice.engine.network.Grid;

public class VolumeProtector
{
    private ImageVolume _imageVolume;

    public VolumeProtector(ImageVolume imageVolume)
    {
        if(imageVolume == null)
        {
            throw new NullPointerException("Null volume");
        }
        
        _imageVolume = imageVolume;
    }
    
    public int getVolumeWidth()
    {
        return _imageVolume.getWidth();
    }
    
    public int getVolumeHeight()
    {
        return _imageVolume.getHeight();
    }
    
    public int getVolumeLength()
    {
        return _imageVolume.getLength(); 
    }
    
    public Dimension3d getVolumeDimensions()
    {
        return new Dimension3d(getVolumeWidth(), getVolumeHeight(), getVolumeLength()); 
    }
    
    public PointTransformer getPointTransformer()
    {
        return _imageVolume.getPointTransformer();
    }

    public byte getVolumeData(Point3d point)
    {
        // The whole XY slice at z is fetched, then indexed row-major as y*width + x. With a width
        // of 256, point (3, 2) maps to 515.
        byte[] xyData = _imageVolume.getXYslice(point.z);
        return xyData[point.y*getVolumeWidth() + point.x];
    }
    
    public SampledVolume createSampledVolume(Grid grid, Point3d ctrPt)
    {
        Dimension3d newSize = grid.getGridSize();
        Dimension3d newVoxelSize = grid.getGridCellSize();
        
        Point3d origin = (Point3d)ctrPt.clone();
        // The origin is the resampled grid's corner: the centre minus half the grid's extent,
        // which is the cell count times the cell size over two, using integer division. A centre x
        // of 100 with 20 cells of size 2 gives 80.
        origin.x -= newSize.width*newVoxelSize.width/2;
        origin.y -= newSize.height*newVoxelSize.height/2;
        origin.z -= newSize.length*newVoxelSize.length/2;

        ImageVolume newVolume =
            _imageVolume.createResampledVolume(newSize, newVoxelSize, origin);

        // The SampledVolume records ctrPt, not the computed corner.
        return new SampledVolume(newVolume, ctrPt, newSize, newVoxelSize);
    }
}
