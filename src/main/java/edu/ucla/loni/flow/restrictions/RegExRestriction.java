package edu.ucla.loni.flow.restrictions;

import edu.ucla.loni.flow.Restriction;

/**
 * A Restriction that allows only Strings that match a regular expression.
 */
public class RegExRestriction extends Restriction
{
  /** The regular expression that values must match. */
  private String _expression;

  /**
   * Create a new RegExRestriction.
   *
   * @param  name         a human-readable name for this Restriction
   * @param  description  a human-readable description of this Restriction
   * @param  expression   the regular expression that values must match
   */
  public RegExRestriction( String name, String description,
                           String expression )
  {
    super( name, description );
    _expression = expression;
  }

  /**
   * Get the regular expression that values must match.
   *
   * @return the regular expression
   */
  public String getRegularExpression()
  {
    return _expression;
  }

  /**
   * A value satisfies the Restriction if it is a String matching the
   * regular expression as a whole.
   */
  public boolean satisfiesRestriction( Object value )
  {
    if( !(value instanceof String) )
    {
      return false;
    }

    // String.matches must match the whole String. With "[0-9]+", "42" satisfies but "42a" does
    // not. An invalid expression throws PatternSyntaxException here, not in the constructor.
    return ((String)value).matches( _expression );
  }
}
