package edu.ucla.loni.flow;

/**
 * A named and typed value holder of a Module.  Connections move values from
 * the OutputNode of one Module to the InputNode of another.
 */
public abstract class Node extends FlowElement
{
  // ------------------------------------------------------ Static Variables

  /** The value of a Node that has not been given a value. */
  public static final Object EMPTY_VALUE = new Object()
    {
      // The sentinel is compared by identity; this text only makes it readable when printed.
      public String toString()
      {
        return "EMPTY_VALUE";
      }
    };

  // ------------------------------------------------------ Member Variables

  /** The class of values that this Node holds. */
  private Class _type;

  /** The current value of the Node. */
  private Object _value;

  // ----------------------------------------------------------- Constructor

  /**
   * Create a new Node with a name, a description and a value type.
   *
   * @param  name         a human-readable name for this Node
   * @param  description  a human-readable description of this Node
   * @param  type         the class of values that this Node holds
   */
  protected Node( String name, String description, Class type )
  {
    super( name, description );

    // Every Node must have a value type; without one, the constructor fails before any state is
    // set.
    if( type == null )
    {
      String msg = "The Node \"" + name + "\" must have a value type.";
      throw new IllegalArgumentException( msg );
    }

    _type = type;
    // Nodes start at the EMPTY_VALUE sentinel rather than null, so a stored null stays distinct
    // from "no value yet".
    _value = EMPTY_VALUE;
  }

  // ---------------------------------------------------------- Public Methods

  /**
   * Get the class of values that this Node holds.
   *
   * @return the value class of the Node
   */
  public Class getType()
  {
    return _type;
  }

  /**
   * Get the current value of the Node.
   *
   * @return the value of the Node, or EMPTY_VALUE if it has none
   */
  public Object getValue()
  {
    return _value;
  }

  /**
   * Set the value of the Node.
   *
   * @param  value  the new value of the Node
   */
  public void setValue( Object value )
  {
    // Setting EMPTY_VALUE again marks the Node as unset, so Processor._getInputValue returns its
    // default.
    _value = value;
  }
}
