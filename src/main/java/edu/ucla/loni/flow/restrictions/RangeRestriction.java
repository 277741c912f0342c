package edu.ucla.loni.flow.restrictions;

import edu.ucla.loni.flow.Restriction;

/**
 * A Restriction that allows only Numbers between a lower and an upper bound
 * (both included).
 */
public class RangeRestriction extends Restriction
{
  /** The smallest allowed value. */
  private double _lowerBound;

  /** The largest allowed value. */
  private double _upperBound;

  /**
   * Create a new RangeRestriction.
   *
   * @param  name         a human-readable name for this Restriction
   * @param  description  a human-readable description of this Restriction
   * @param  lowerBound   the smallest allowed value
   * @param  upperBound   the largest allowed value
   */
  public RangeRestriction( String name, String description,
                           double lowerBound, double upperBound )
  {
    super( name, description );
    // The bounds are not checked against each other. If the lower bound is above the upper bound,
    // no value satisfies.
    _lowerBound = lowerBound;
    _upperBound = upperBound;
  }

  /**
   * Get the smallest allowed value.
   *
   * @return the lower bound
   */
  public double getLowerBound()
  {
    return _lowerBound;
  }

  /**
   * Get the largest allowed value.
   *
   * @return the upper bound
   */
  public double getUpperBound()
  {
    return _upperBound;
  }

  /**
   * A value satisfies the Restriction if it is a Number within the bounds.
   */
  public boolean satisfiesRestriction( Object value )
  {
    if( !(value instanceof Number) )
    {
      return false;
    }

    // Every Number is compared as a double. For example, Integer 5 and Double 5.0 both satisfy the
    // bounds 0 to 10. NaN fails both comparisons and never satisfies.
    double number = ((Number)value).doubleValue();
    return( number >= _lowerBound && number <= _upperBound );
  }
}
