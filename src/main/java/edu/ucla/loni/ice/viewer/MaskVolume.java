package edu.ucla.loni.ice.viewer;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

/**
 * A boolean flag per voxel, with the same dimensions and coordinates as the volume it is used
 * with.
 */
public class MaskVolume {

  /** The volume mask data. The index is interpreted as follows:
   * index = x + width * y + width * height * z */
  private boolean[] _mask;

  /** The 3D dimensions of the mask volume. */
  private Dimension3d _dims;

  /**
   * Creates a new <code>MaskVolume</code> with the specified dimensions.
   *
   * @param dims - the 3D dimensions of the mask.
   */
  public MaskVolume(Dimension3d dims) {
    // save the 3D dimensions
    _dims = (Dimension3d)dims.clone();
    // create the boolean array, set all elements to false;
    _mask = new boolean[dims.width * dims.height * dims.length];
  }

  /**
   * Creates a mask that stores data for all non-zero volume data points.
   *
   * @param volumeManager - the source of the 3D volume data.
   * @return a mask that stores data for every volume point with a non-zero
   * value.
   */
  public static MaskVolume createMask(VolumeManager volumeManager) {

    Dimension3d dims = volumeManager.getVolumeDimensions();
    MaskVolume mask = new MaskVolume(dims);
    Point3d point = new Point3d(0, 0, 0);
    int dy, dz;

    // The loop order follows the index layout, so the array is filled in order; dz and dy are
    // worked out once per plane and row.
    for (point.z = 0; point.z < dims.length; point.z++) {
      dz = point.z * (dims.width * dims.height);
      for (point.y = 0; point.y < dims.height; point.y++) {
        dy = point.y * dims.width;
        for (point.x = 0; point.x < dims.width; point.x++) {
          // Every non-zero voxel is masked, including negative byte values.
          if (volumeManager.getVolumeData(point) != 0) {
            mask._mask[point.x + dy + dz] = true;
          }
        }
      }
    }
    return mask;
  }

  /**
   * Returns the dimensions of this mask volume.
   *
   * @return the dimensions of this mask volume.
   */
  public Dimension3d getDimensions() {
    // A copy is returned, so callers cannot change the stored dimensions.
    return (Dimension3d)_dims.clone();
  }

  /**
   * Determines if a point in the mask is set to true.
   *
   * @return <code>true</code> if the mask point is true, and
   * <code>false</code> otherwise.
   */
  public boolean isMaskPoint(Point3d point) {
    // There is no bounds check. A point outside the dimensions may read another voxel or throw
    // ArrayIndexOutOfBoundsException.
    return _mask[point.x + (point.y * _dims.width) +
      (point.z * (_dims.width * _dims.height))];
  }
}
