package edu.ucla.loni.ice.engine;

/**
 * A voxel position in a volume: three int coordinates, compared by value.
 */
public class Point3d implements Cloneable
  {
  /**
   * Constructor
   * @param x x coordinate
   * @param y y coordinate
   * @param z z coordinate
   */
  public Point3d(int x, int y, int z)
    {
    this.x = x;
    this.y = y;
    this.z = z;
    }
  //end---- Constructor


  /**
   * Function to copy the point
   * @return a new point with the same coordinates
   */
  public Object clone()
    {
    try
      {
      // A shallow copy is complete here, since all fields are ints.
      return super.clone();
      }
    catch (CloneNotSupportedException e)
      {
      // Unreachable, as this class implements Cloneable.
      throw new InternalError(e.toString());
      }
    }
  //end---- clone


  /**
   * Function to compare with another point
   * @param obj object to compare with
   * @return true if obj is a Point3d with the same coordinates
   */
  public boolean equals(Object obj)
    {
    if (!(obj instanceof Point3d)) return false;
    Point3d p = (Point3d)obj;
    return p.x == x && p.y == y && p.z == z;
    }
  //end---- equals


  public int hashCode()
    {
    // Equal points hash equally; e.g. (1, 2, 3) gives (31 + 2) * 31 + 3 = 1026.
    return (x * 31 + y) * 31 + z;
    }
  //end---- hashCode


  public String toString()
    {
    return "(" + x + ", " + y + ", " + z + ")";
    }
  //end---- toString


  // data members
  public int x;
  public int y;
  public int z;
  }
//end==== Point3d
