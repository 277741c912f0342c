package edu.ucla.loni.flow.process;

import edu.ucla.loni.flow.Restriction;

/**
 * A named setting of a Processor, such as the operation of an arithmetic
 * Processor or the number of its inputs.  A value that is given to a
 * Processor must satisfy the Restriction of the property, if there is one.
 */
public class ProcessorProperty
{
  // ------------------------------------------------------ Member Variables

  /** The name of the property. */
  private String _name;

  /** A human-readable description of the property. */
  private String _description;

  /** The value of the property. */
  private Object _value;

  /** The Restriction that the value must satisfy, or null. */
  private Restriction _restriction;

  // ----------------------------------------------------------- Constructors

  /**
   * Create a new ProcessorProperty without a Restriction.
   *
   * @param  name         the name of the property
   * @param  description  a human-readable description of the property
   * @param  value        the value of the property
   */
  public ProcessorProperty( String name, String description, Object value )
  {
    this( name, description, value, null );
  }

  /**
   * Create a new ProcessorProperty.
   *
   * @param  name         the name of the property
   * @param  description  a human-readable description of the property
   * @param  value        the value of the property
   * @param  restriction  the Restriction that values must satisfy, or null
   */
  public ProcessorProperty( String name, String description, Object value,
                            Restriction restriction )
  {
    _name = name;
    _description = description;
    // The Restriction must be set before setValue runs. Otherwise the initial value would be
    // checked against null and always accepted.
    _restriction = restriction;
    // A value that breaks the Restriction makes the constructor throw IllegalArgumentException.
    setValue( value );
  }

  // --------------------------------------------------------- Public Methods

  /**
   * Get the name of the property.
   *
   * @return the name of the property
   */
  public String getName()
  {
    return _name;
  }

  /**
   * Get the description of the property.
   *
   * @return the description of the property
   */
  public String getDescription()
  {
    return _description;
  }

  /**
   * Get the value of the property.
   *
   * @return the value of the property
   */
  public Object getValue()
  {
    return _value;
  }

  /**
   * Set the value of the property.
   *
   * @param  value  the new value
   * @exception  IllegalArgumentException  if the value does not satisfy the
   *             Restriction of the property
   */
  public void setValue( Object value )
  {
    // Without a Restriction every value is accepted, null included.
    if( _restriction != null && !_restriction.satisfiesRestriction(value) )
    {
      String msg = "The value \"" + value + "\" of the property \"" + _name +
        "\" does not satisfy the restriction \"" + _restriction + "\".";
      throw new IllegalArgumentException( msg );
    }

    // The value is stored only after the check passes, so a rejected value leaves the old one in
    // place.
    _value = value;
  }

  /**
   * Get the Restriction that the values of the property must satisfy.
   *
   * @return the Restriction, or null if there is none
   */
  public Restriction getRestriction()
  {
    return _restriction;
  }

  /**
   * Return the name of the property.
   *
   * @return the name of the property
   */
  public String toString()
  {
    // Only the name is returned, so lists and menus show just the name.
    return _name;
  }
}
