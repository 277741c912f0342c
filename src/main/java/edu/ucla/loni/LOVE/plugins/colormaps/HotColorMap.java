package edu.ucla.loni.LOVE.plugins.colormaps;

import edu.ucla.loni.LOVE.colormap.ColorMap;

/**
 * Hot colour map: red ramps up first, then green, then blue, so low values go black through red
 * and yellow to white at the upper limit.
 */
public class HotColorMap extends ColorMap
{
  // --------------------------------------------------------------------------
  // CONSTRUCTORS
  // --------------------------------------------------------------------------

  public HotColorMap() {
    super();
  }

  public HotColorMap(int size, int bits) {
    super(size, bits);
  }

  // --------------------------------------------------------------------------
  // PUBLIC METHODS
  // --------------------------------------------------------------------------

  /** returns the name of this colormap
   *
   * @return the name of this colormap
   */
  public String getName() {
    return "Hot Colormap";
  }

	// --------------------------------------------------------------------------
  // PROTECTED METHODS
  // --------------------------------------------------------------------------

  protected void _setColorMap()
  {
   //  The red ramp covers the first 3/8 of the range between lower and upper,
  // the green ramp the next 3/8, and the blue ramp the rest.  The three
  // lookup tables, r_map, g_map, and b_map, are computed independently.

  double window = 3 * (_upperLimit - _lowerLimit + 1) / 8;
  // Integer division happens before the assignment, so window is already truncated; for limits 0
  // and 255 it is 3*256/8 = 96, giving red 0..96, green 96..192 and blue 192..255.
  int    red_start  = _lowerLimit;
  int    red_end    = _lowerLimit + (int)window;
  // Each ramp starts where the previous one ends, so the boundary entry is first written 255 by
  // the earlier ramp's tail and then overwritten by the next ramp's own values.
  int    green_start= _lowerLimit + (int)window;
  int    green_end  = _lowerLimit + (int)(2.0 * window);
  int    blue_start = _lowerLimit + (int)(2.0 * window);
  int    blue_end   = _upperLimit;

  // Every ramp writes indices from the lower limit through the upper limit, so each table must
  // hold at least upper limit + 1 entries.
  _compute_linear_ramp(_lowerLimit, _upperLimit, red_start, red_end,_rMap);
  _compute_linear_ramp(_lowerLimit, _upperLimit, green_start, green_end, _gMap);
  _compute_linear_ramp(_lowerLimit, _upperLimit, blue_start, blue_end, _bMap);

  } // _setColorMap ()


  /**
   * Compute a linear ramp (from 0 to 255).
   *
   * @param range_min minimum value of the lookup table.
   * @param range_max maximum value of the lookup table.
   * @param start the ramp will start from this value.
   * @param end the ramp ends here.
   * @param destination the array that will hold the ramp.
   */
  private static final void _compute_linear_ramp(int range_min, int range_max,
                                                 int start, int end,
                                                 byte[] destination)
  {
    // The final loop starts at end, not end + 1, so destination[end] is rewritten as 255; with
    // start == end that index therefore ends up 255, not 0.
    int i;

    // Start the ramp at 0.
    for (i = range_min; i < start; i++)
      destination[i] = 0;

    // Ramp the values in the appropriate range. Special handling if the
    // range has no width.
    if (start == end)
      destination[start] = 0;
    else
      {
        // Values run from 0 at start to 255 at end; 255 does not fit a signed byte, so it is
        // stored as -1 and must be read back as unsigned.
        int end_minus_start = end - start;
        for (i = start; i <= end; i++)
          destination[i] = (byte)((255 * (i - start)) / end_minus_start);
      }

    // Finish the ramp at 255.
    for (i = end; i <= range_max; i++)
      destination[i] = (byte)255;

  } // compute_linear_ramp ()

} // HotColorMap
