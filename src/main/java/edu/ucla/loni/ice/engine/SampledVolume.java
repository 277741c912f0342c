/*
 * Pairs a resampled image volume with the grid that produced it: the sampling point, the grid size
 * in cells and the size of each cell. Each value is cloned when it is stored and again by each
 * getter, so callers never hold the stored objects.
 */
package edu.ucla.loni.ice.engine;

import edu.ucla.loni.ice.engine.image.ImageVolume;

public class SampledVolume extends VolumeProtector
{
    private Point3d _samplingPoint;
    private Dimension3d _sampleGridSize;
    private Dimension3d _sampleGridCellSize;
    
    public SampledVolume(ImageVolume imageVolume, Point3d samplingPoint, Dimension3d sampleGridSize,
    Dimension3d sampleGridCellSize)
    {
        super(imageVolume);
        
        // All three arguments must be non-null, since clone is called on each.
        _samplingPoint = (Point3d)samplingPoint.clone();
        _sampleGridSize = (Dimension3d)sampleGridSize.clone();
        _sampleGridCellSize = (Dimension3d)sampleGridCellSize.clone();
    }
    
    public Point3d getSamplingPoint()
    {
        return (Point3d)_samplingPoint.clone();
    }
    
    public Dimension3d getSampleGridSize()
    {
        return (Dimension3d)_sampleGridSize.clone();
    }
    
    public Dimension3d getSampleGridCellSize()
    {
        return (Dimension3d)_sampleGridCellSize.clone();
    }
}
