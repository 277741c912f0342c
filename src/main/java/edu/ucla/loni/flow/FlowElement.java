package edu.ucla.loni.flow;

import edu.ucla.loni.flow.exceptions.IllegalStringException;

/**
 * This abstract class is a parent class for all of the different types of
 * elements that can appear within a Framework.
 * <p>
 * Framework elements have both identifiers and descriptions.  Identifiers
 * are required to be a string of letters, numbers, and/or some special
 * characters, all specified by the parent class.  Identifiers are allowed to
 * be of any length.
 */
public abstract class FlowElement
{
  // ------------------------------------------------- Member Variables

  /** A descriptive name for this element. */
  private String _name;

  /** A human-readable description of the element. */
  private String _description;

  // --------------------------------------------------------- Constructor

  /**
   * Create a new FlowElement with a name and a description.
   *
   * @param  name         a human-readable name for this FlowElement
   * @param  description  a human-readable description of this FlowElement
   */
  protected FlowElement( String name, String description )
  {
    // Check the name's format.
    if( !isValidName(name) )
    {
      String msg = "The name \"" + name + "\" contains illegal characters.";
      throw new IllegalStringException( msg );
    }

    // Store the name.
    _name = name;

    // Store the description.
    _setDescription( description );
  }

  // --------------------------------------------------------- Public Methods

  /**
   * Get the name of the FlowElement.
   *
   * @return the FlowElement's name
   */
  public String getName()
  {
    // There is no setter, so the name is fixed after construction; Module and InputNode equality
    // depend on it.
    return _name;
  }

  /**
   * Get the description of the FlowElement.
   *
   * @return the FlowElement's description
   */
  public String getDescription()
  {
    return _description;
  }

  /**
   * Return a string representation of this FlowElement.  Simply returns the
   * name of the FlowElement.
   *
   * @return the FlowElement name
   */
  public String toString()
  {
    // Error messages in the flow classes print elements through this, so they show only the name.
    return getName();
  }

  /**
   * Test whether the input string is a valid FlowElement name.  Valid names
   * are alphanumeric plus most common punctuation symbols.
   *
   * @param  name  the FlowElement name to be tested
   * @return true, if the name is valid
   */
  public static final boolean isValidName( String name )
  {
    // Names may not contain line breaks; descriptions accept this same set plus '\n'. Double
    // quotes and backslashes are in neither set.
    String allowedCharacters = " _$-.=<>?!@#%^&*()+|`~{[}]':;/,";
    return( _isValidString( name, allowedCharacters ) );
  }

  /**
   * Test whether the input string is a valid FlowElement description.
   * Valid descriptions are alphanumeric plus most common punctuation symbols
   * as well as line breaks.
   *
   * @param  description  the FlowElement description to be tested
   * @return true, if the description is valid
   */
  public static final boolean isValidDescription( String description )
  {
    // Only '\n' is added, so text containing '\r' or tabs is rejected as an illegal description.
    String allowedCharacters = " _$-.=<>?!@#%^&*()+|`~{[}]':;/,\n";
    return( _isValidString( description, allowedCharacters ) );
  }

  // --------------------------------------------------------- Protected Methods

  /**
   * Store the input description.  The description is checked to make sure
   * that all of its characters are valid, as defined by isValidDescription().
   *
   * @param  description  a human-readable description of this FlowElement
   * @exception  IllegalStringException  if the description is invalid
   */
  protected void _setDescription( String description )
  {
    // Check the description's format.
    if( !isValidDescription(description) )
    {
      String msg = "The description \"" + description + "\" contains " +
        "illegal characters.";
      throw new IllegalStringException( msg );
    }

    // Save the description.
    _description = description;
  }

  // --------------------------------------------------------- Private Methods

  /**
   * Test whether the a string is valid, based on English alphanumeric
   * characters and an input set of special characters.  Valid characters
   * include all numbers 0 through 9, upper and lowercase English letters,
   * plus any characters included in the input set.
   *
   * @param  string  the string to test
   * @param  characterSet  a set of format characters supplied by subclasses
   * @return true, if the string is valid
   */
  private static boolean _isValidString( String string, String characterSet )
  {
    // An empty string passes because the loop never runs; a null string throws
    // NullPointerException.
    for( int i = 0; i < string.length(); i++ )
    {
      char character = string.charAt(i);

      // Letters and digits are accepted only in their ASCII ranges, so accented and other Unicode
      // letters must appear in characterSet to pass.
      if( (character < '0' || character > '9') &&
          (character < 'A' || character > 'Z') &&
          (character < 'a' || character > 'z') &&
          characterSet.indexOf(character) == -1 )
      {
        return false;
      }
    }

    return true;
  }
}
