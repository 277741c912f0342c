package edu.ucla.loni.flow;

/**
 * A rule that the values of an InputNode or of a ProcessorProperty must
 * satisfy.
 */
public abstract class Restriction extends FlowElement
{
  /**
   * Protected constructor for an abstract parent Restriction.
   *
   * @param  name         a human-readable name for this Restriction
   * @param  description  a human-readable description of this Restriction
   */
  protected Restriction( String name, String description )
  {
    // The rule itself lives in satisfiesRestriction; this constructor only passes the name and
    // description on to FlowElement.
    super( name, description );
  }

  /**
   * Test whether a value satisfies the Restriction.
   *
   * @param  value  the value to test
   * @return true, if the value satisfies the Restriction
   */
  public abstract boolean satisfiesRestriction( Object value );
}
