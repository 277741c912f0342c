package edu.ucla.loni.ccb.pde.util;

/**
 * Utility class to check for level data. For our definition, homogeneous level
 * data has a size of 2^n + 1 for some integer n >= 1 in each dimension. These
 * functions should be used any time an object is created with "level data"
 * assumptions.
 */
public class LevelUtil {

  /**
   * Gets the size appropriate for a given homogeneous level.
   * 
   * @param level
   *     Level to use. Must be a positive integer.
   * @return
   *     2^level + 1
   * @throws IllegalArgumentException
   *     If the given level is not a positive integer.
   */
  public static int getSizeFromLevel(int level) {
    if (level < 1) {
      throw new IllegalArgumentException("Level must be positive.");
    }

    // For level 3 this gives 8 + 1 = 9. Levels of 31 and above overflow the int shift.
    int size = 1 << level; // 2^level
    return size + 1;
  }

  /**
   * Returns whether or not a given integer size is a valid homogeneous level.
   * 
   * @param size
   *     Size to use.
   * @return
   *     True if the size represents a valid level, false otherwise.
   */
  public static boolean isValidLevelSize(int size) {
    // 3 is the smallest valid size, which is level 1.
    if (size < 3) {
      return false;
    }

    // Size minus one must be a power of two, so odd sizes such as 7 are not accepted.
    if (((size - 1) & (size - 2)) != 0) {
      return false;
    }

    return true;
  }

  /**
   * Given the size of a homogeneous level data set, returns the appropriate
   * level number.
   * 
   * @param size
   *     Size to use.
   * @return
   *     Level appropriate for the given size, as a positive integer.
   * @throws IllegalArgumentException
   *     If the given size is not a valid level.
   */
  public static int getLevelFromSize(int size) {
    if (!isValidLevelSize(size)) {
      throw new IllegalArgumentException("The given size '" + size + "' is not a valid level.");
    }

    // Count how many times size - 1 can be halved.
    size -= 1; // 2^level
    int level = 0;
    // Counts how many times size minus one can be halved down to 1. For size 9: 8 → 4 → 2 → 1
    // gives level 3. Sizes such as 7 are rejected above, so the halving is always exact.
    while (size > 1) {
      size /= 2;
      ++level;
    }

    return level;
  }
}
