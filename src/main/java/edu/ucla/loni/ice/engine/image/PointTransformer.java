/*
 * Converts integer points between a voxel grid and a larger ICE coordinate space. On each axis,
 * voxel coordinates are scaled by that axis's spacing and shifted so the scaled voxel extent sits
 * centered within the ICE dimension. toVoxelSpace inverts toIceSpace, and both round results to
 * whole coordinates.
 */
package edu.ucla.loni.ice.engine.image;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;

public class PointTransformer {
  
  private Dimension3d _iceDim;
  private Dimension3d _voxelDim;
  private double _xSpacing, _ySpacing, _zSpacing;
  
  public PointTransformer (Dimension3d iceDim, Dimension3d voxelDim,
                           double xSpacing, double ySpacing, double zSpacing) {
    _iceDim = (Dimension3d) iceDim.clone();
    _voxelDim = (Dimension3d) voxelDim.clone();
    _xSpacing = xSpacing;
    _ySpacing = ySpacing;
    _zSpacing = zSpacing;
  } // PointTransformer ()
  
  
  public Point3d toIceSpace (Point3d point) {
    // With ICE width 256, voxel width 100 and spacing 2, the offset is (256 - 200) / 2 = 28, so
    // voxel x 10 maps to 28 + 20 = 48.
    double xIce = ((_iceDim.width - (_xSpacing * _voxelDim.width)) / 2.0) + 
      (_xSpacing * point.x);
    double yIce = ((_iceDim.height - (_ySpacing * _voxelDim.height)) / 2.0) + 
      (_ySpacing * point.y);
    double zIce = ((_iceDim.length - (_zSpacing * _voxelDim.length)) / 2.0) + 
      (_zSpacing * point.z);
    return new Point3d((int) Math.round(xIce), (int) Math.round(yIce), 
                       (int) Math.round(zIce));
  } // toIceSpace ()


  public Point3d toVoxelSpace (Point3d point) {
    // Undoes the centering offset, then the spacing: ice x 48 gives (-28 + 48) / 2 = 10.
    double xVoxel = ((((_xSpacing * _voxelDim.width) - _iceDim.width) / 2.0 +
                      point.x) / _xSpacing);
    double yVoxel = ((((_ySpacing * _voxelDim.height) - _iceDim.height) / 2.0 + 
                      point.y) / _ySpacing);
    double zVoxel = ((((_zSpacing * _voxelDim.length) - _iceDim.length) / 2.0 + 
                      point.z) / _zSpacing);
    return new Point3d((int) Math.round(xVoxel), (int) Math.round(yVoxel), 
                       (int) Math.round(zVoxel));
  } // toVoxelSpace ()

} // class PointTransformer
