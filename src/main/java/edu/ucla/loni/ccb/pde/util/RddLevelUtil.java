package edu.ucla.loni.ccb.pde.util;

import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleImpl;

/**
 * Utility class of level functions for {@link ISampleDescriptor}s.
 * These functions use the aforementioned definition of homogeneous level data,
 * but they also require the data set to be level based on its coordinates.
 * This is performed using a global error value, but the possibility of epsilon
 * needs to be accounted for by the user of this class.
 * <p>
 * This class uses the convention:
 * <pre>
 *   "level + 1" is finer than "level"
 *   "level - 1" is coarser than "level"
 * </pre>
 */
public class RddLevelUtil {
  /** Global error value to be used for level based tests, 1e-6. */
  private static final double EPSILON = 1e-6;

  /** Defines what it means for a sample to be level. */
  public static boolean isLevel(ISampleDescriptor sampleDescriptor) {
    // A sampling is level when every dimension is a valid level size on its own. Dimensions are
    // not compared with each other here.
    for (int i = 0; i < sampleDescriptor.getDimension(); i++) {
      if (!LevelUtil.isValidLevelSize(sampleDescriptor.getNum(i))) {
        return false;
      }
    }

    return true;
  }

  /** Returns the level of a given sampling. */
  public static int getLevel(ISampleDescriptor sampleDescriptor) {
    if (!isLevel(sampleDescriptor)) {
      throw new IllegalArgumentException("The given sampling is not level.");
    }
    // Dimension 0 sets the level, and every other dimension must have that same level.
    int level = LevelUtil.getLevelFromSize(sampleDescriptor.getNum(0));

    for (int i = 0; i < sampleDescriptor.getDimension(); i++) {
      if (LevelUtil.getLevelFromSize(sampleDescriptor.getNum(i)) != level) {
        throw new IllegalArgumentException(
            "All dimensions must have the same size for the sampling to be level.");
      }
    }


    return level;
  }

  /**
   * Tests whether the first sampling is exactly one level finer than the
   * second. Samplings that differ by more than one level will fail this test.
   */
  public static boolean isOneFinerThan(ISampleDescriptor first, ISampleDescriptor second) {
    // A difference in level returns false before any geometry is checked. With matching levels, a
    // mismatch in dimension, center or extent throws instead of returning false.
    if (getLevel(first) != getLevel(second) + 1) {
      return false;
    }

    if (first.getDimension() != second.getDimension()) {
      throw new IllegalArgumentException("The samplings must have equal dimension.");
    }

    for (int i = 0; i < first.getDimension(); i++) {
      // Centers and extents, where extent is spacing × (num − 1), must agree within EPSILON. A
      // level-3 sampling with spacing 1 has extent 8. The level-2 sampling one coarser needs
      // spacing 2 for its extent to also be 8.
      if (Math.abs(first.getCenter(i) - second.getCenter(i)) > EPSILON) {
        throw new IllegalArgumentException("The samplings must have the same center.");
      }
      if (Math.abs(
          first.getSpacing(i) * (first.getNum(i) - 1)
          - second.getSpacing(i) * (second.getNum(i) - 1)) > EPSILON) {
        throw new IllegalArgumentException("The samplings must equal lengths.");
      }
    }

    return true;
  }

  /**
   * Tests whether the first sampling is exactly one level coarser than the
   * second. Samplings that differ by more than one level will fail this test.
   */
  public static boolean isOneCoarserThan(ISampleDescriptor first, ISampleDescriptor second) {
    // This is the same test as isOneFinerThan with the two arguments swapped.
    if (getLevel(first) != getLevel(second) - 1) {
      return false;
    }

    if (first.getDimension() != second.getDimension()) {
      throw new IllegalArgumentException("The samplings must have equal dimension.");
    }

    for (int i = 0; i < first.getDimension(); i++) {
      if (Math.abs(first.getCenter(i) - second.getCenter(i)) > EPSILON) {
        throw new IllegalArgumentException("The samplings must have the same center.");
      }
      if (Math.abs(
          first.getSpacing(i) * (first.getNum(i) - 1)
          - second.getSpacing(i) * (second.getNum(i) - 1)) > EPSILON) {
        throw new IllegalArgumentException("The samplings must equal lengths.");
      }
    }

    return true;
  }

  /** Creates a 1 level coarser sampling. */
  public static ISampleDescriptor createCoarserSampling(ISampleDescriptor sampleDescriptor) {
    if (!isLevel(sampleDescriptor)) {
      throw new IllegalArgumentException("The given sampling is not level.");
    }

    int[] num = new int[sampleDescriptor.getDimension()];
    double[] spacing = new double[sampleDescriptor.getDimension()];
    double[] center = new double[sampleDescriptor.getDimension()];
    for (int i = 0; i < sampleDescriptor.getDimension(); i++) {
      // Getting below level 1 throws from getSizeFromLevel. This check is repeated for each
      // dimension.
      num[i] = LevelUtil.getSizeFromLevel(getLevel(sampleDescriptor) - 1);
      // Spacing is doubled when the level drops by one, so the center and overall extent stay the
      // same.
      spacing[i] = sampleDescriptor.getSpacing(i) * 2;
      center[i] = sampleDescriptor.getCenter(i);
    }

    return SampleDescriptorFactory.create(center, spacing, num);
  }

  /** Creates a 1 level finer sampling. */
  public static ISampleDescriptor createFinerSampling(ISampleDescriptor sampleDescriptor) {
    if (!isLevel(sampleDescriptor)) {
      throw new IllegalArgumentException("The given sampling is not level.");
    }

    int[] num = new int[sampleDescriptor.getDimension()];
    double[] spacing = new double[sampleDescriptor.getDimension()];
    double[] center = new double[sampleDescriptor.getDimension()];
    for (int i = 0; i < sampleDescriptor.getDimension(); i++) {
      num[i] = LevelUtil.getSizeFromLevel(getLevel(sampleDescriptor) + 1);
      // Spacing is halved when the level rises by one. For example, size 5 with spacing 1 becomes
      // size 9 with spacing 0.5.
      spacing[i] = sampleDescriptor.getSpacing(i) / 2;
      center[i] = sampleDescriptor.getCenter(i);
    }

    return SampleDescriptorFactory.create(center, spacing, num);
  }

  /**
   * Given an {@link ISample} in a coarse, level sampling, returns the {@link ISample}
   * position in its associated fine, level sampling.
   */
  public static ISample createFinerSample(ISample sampleDescriptor) {
    int[] position = new int[sampleDescriptor.getDimension()];
    for (int i = 0; i < sampleDescriptor.getDimension(); i++) {
      // A coarse index i lines up with fine index 2i, because both grids share their endpoints.
      position[i] = sampleDescriptor.get(i) * 2;
    }

    return new SampleImpl(position);
  }

  /**
   * Given an {@link ISample}, determines if that {@link ISample} has a
   * corresponding position in its associated coarser sampling. This function
   * is analogous to determining if the given descriptor has a "doubled" position.
   * If this function returns true, then
   * {@link #createCoarserSample(ISample)} will return a valid {@link ISample}.
   * If it's false then it won't.
   */
  public static boolean hasCoarserSample(ISample sampleDescriptor) {
    for (int i = 0; i < sampleDescriptor.getDimension(); i++) {
      // Only fine indices that are even in every dimension fall on a coarse grid point.
      if (sampleDescriptor.get(i) % 2 != 0) {
        return false;
      }
    }

    return true;
  }

  /**
   * Given an {@link ISample} in a fine, level sampling, returns the {@link ISample}
   * position in its associated coarse, level sampling. This method will return an invalid
   * {@link ISample} if an exactly coarser position does not exist. Be careful.
   *
   * @see #hasCoarserSample(ISample)
   */
  public static ISample createCoarserSample(ISample sampleDescriptor) {
    int[] position = new int[sampleDescriptor.getDimension()];
    for (int i = 0; i < sampleDescriptor.getDimension(); i++) {
      // Integer division rounds down, so an odd index maps to the coarse point below it instead of
      // failing.
      position[i] = sampleDescriptor.get(i) / 2;
    }

    return new SampleImpl(position);
  }
}
