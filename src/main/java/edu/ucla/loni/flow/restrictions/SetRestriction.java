package edu.ucla.loni.flow.restrictions;

import edu.ucla.loni.flow.Restriction;

import java.util.Vector;

/**
 * A Restriction that allows only the values of a set of options.
 */
public class SetRestriction extends Restriction
{
  /** The allowed values. */
  private Vector _options;

  /**
   * Create a new SetRestriction.
   *
   * @param  name         a human-readable name for this Restriction
   * @param  description  a human-readable description of this Restriction
   * @param  options      the allowed values
   */
  public SetRestriction( String name, String description, Vector options )
  {
    super( name, description );
    // The options are copied so later changes to the caller's Vector do not change them. A null
    // Vector gives no options, and then nothing satisfies.
    _options = (options == null) ? new Vector() : (Vector)options.clone();
  }

  /**
   * Get the allowed values.
   *
   * @return a copy of the Vector of allowed values
   */
  public Vector getOptions()
  {
    return (Vector)_options.clone();
  }

  /**
   * A value satisfies the Restriction if it equals one of the options.
   */
  public boolean satisfiesRestriction( Object value )
  {
    // Matching uses equals, so Integer 1 does not satisfy a set holding Long 1.
    return _options.contains( value );
  }
}
