package edu.ucla.loni.ccb.roidraw;

/**
 * The class used to represent a curve point that can be selected
 * by simulating a mouse pick.
 */
public class PointPick {
  double x = 0, y = 0, z = 0;
  int i = 0;

  /**
   * Constructor 1.  Creates an instance of PointPick, specifying
   * the location of the point and its index.
   * 
   * @param i		access index
   * @param x		x-coordinate
   * @param y		y-coordinate
   * @param z		z-coordinate
   */
  public PointPick(int i, double x, double y, double z) {
    this.i = i;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** Constructor 2.  Private constructor. */
  private PointPick() {}

  /**
   * Retrieves the distance from this PointPick to another.
   * 
   * @param p
   * @return the euclidean distance measure
   */
  double distance(PointPick p) {
    double dx = p.x-x;
    double dy = p.y-y;
    double dz = p.z-z;

    // Example: from (0,0,0) to (1,2,2) gives sqrt(1+4+4) = 3.
    return Math.sqrt((dx*dx)+(dy*dy)+(dz*dz));
  }

  /**
   * The standard Object equality.  Compares the coordinates
   * and index.
   * 
   * @param obj
   * @return true if point locations and indexes are equal
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PointPick)) {
      return false;
    } else {
      PointPick p = (PointPick) obj;

      // The index must match exactly; each coordinate may differ by less than RoiConstants.DELTA
      // (1e-6).
      return
        this.i == p.i &&
        Math.abs(this.x - p.x) < RoiConstants.DELTA &&
        Math.abs(this.y - p.y) < RoiConstants.DELTA &&
        Math.abs(this.z - p.z) < RoiConstants.DELTA;
    }
  }

  /**
   * The standard Object hash code.  Hashes the sum
   * of the coordinates and the access index.
   * 
   * @return a hash code
   */
  @Override
  public int hashCode() {
    // Example: x=1, y=2, z=3, i=4 hashes Double 10.0. Points with permuted coordinates and the
    // same index, such as (3,2,1), give the same sum and so the same hash.
    return (new Double(x+y+z+i)).hashCode();
  }

  @Override
  public String toString() {
    return String.format("[PointPick i: %d, x: %f, y: %f, z:%f", i, x, y, z);
  }
}
