/*
 * A single callback that gives the voxel point whose cross sections have changed.
 */
package edu.ucla.loni.ice.engine;

public interface CrossSectionListener
{
  void crossSectionsHaveChanged( Point3d voxelPoint );
}
