package edu.ucla.loni.flow;

import edu.ucla.loni.flow.exceptions.RestrictedNodeValueException;

/**
 * This class is a Node that is read in by one or more Module instances in
 * the same Data Flow Graph.  Most of the behavior is inherited from the
 * variable Node parent class, though this child class clears its value when
 * a new Restriction is set, and checks restrictions when a new Node value is
 * set.
 */
public class InputNode extends Node
{
  // ------------------------------------------------------ Member Variables

  /** A Restriction that might get applied to the Node's value. */
  private Restriction _restriction;

  // ----------------------------------------------------------- Constructor

  /**
   * Create a new InputNode with a name and a description.
   * InputNodes are segregated from OutputNode instances by enforcing the
   * restriction that a Connection is not allowed between two InputNodes.
   * <p>
   * The component classes have to be accessible via the current CLASSPATH
   *
   * @param  name           a human-readable name for this InputNode
   * @param  description    a human-readable description of this InputNode
   * @param  valueClassName the name of the class of values that this
   *                        InputNode can read; must be accessible via the
   *                        current CLASSPATH
   * @exception  ClassNotFoundException if the class isn't accessible via the
   *                                    CLASSPATH.
   */
  public InputNode( String name, String description, String valueClassName )
    throws ClassNotFoundException
  {
    // Class.forName runs before any name check and uses the loader of this class, so the value
    // class must be visible to it.
    this( name, description, Class.forName(valueClassName) );
  }

  /**
   * Create a new InputNode with a name and a description.
   * InputNodes are segregated from OutputNode instances by enforcing the
   * restriction that a Connection is not allowed between two InputNodes.
   *
   * @param  name         a human-readable name for this InputNode
   * @param  description  a human-readable description of this InputNode
   * @param  valueClass   the class of values that this InputNode can read
   */
  public InputNode( String name, String description, Class valueClass )
  {
    super( name, description, valueClass );
  }

  // ---------------------------------------------------------- Public Methods

  /**
   * Set the input Restriction for an InputNode instance.
   *
   * @param  restriction  the input Restriction
   */
  public void setRestriction( Restriction restriction )
  {
    // Clear the current value of the InputNode, since the InputNode's new
    // setting might conflict with the old value.
    super.setValue(EMPTY_VALUE);

    // Save the new Restriction.
    _restriction = restriction;
  }

  /**
   * Get the input Restriction that is currently associated with this
   * InputNode instance.
   *
   * @return the InputNode's current Restriction
   */
  public Restriction getRestriction()
  {
    // Null until setRestriction is called; each call also clears the node's value, even when the
    // same Restriction is set again.
    return _restriction;
  }

  /**
   * Set the value of an InputNode instance.
   *
   * @param  value  the new InputNode value
   * @exception RestrictedNodeValueException
   *            if the value does not pass through the Restriction specified
   *            by the InputNode
   */
  public void setValue( Object value ) throws RestrictedNodeValueException
  {
    // Check that either there is not a Restriction or that the input value
    // satisfies the Restriction.  The check for EMPTY_VALUE is there to allow
    // users to reset the value of InputNode objects.
    if( value != EMPTY_VALUE && _restriction != null &&
        !_restriction.satisfiesRestriction(value) )
    {
      // EMPTY_VALUE is compared by identity, so only that exact object bypasses the Restriction;
      // with no Restriction every value is stored.
      String msg = "The value \"" + value + "\" does not satisfy the " +
          "restriction \"" + _restriction + "\".";
      // The rejected value is not stored, so the node keeps its previous value.
      throw new RestrictedNodeValueException( msg );
    }

    // Store the new value.
    super.setValue(value);
  }

  /**
   * Test two InputNode objects for equality, based on their names
   *
   * @param  object  the other object to test for equality
   */
  public boolean equals( Object object )
  {
    if( object instanceof InputNode )
    {
      InputNode inputNode = (InputNode)object;

      // Check that the two nodes have the same name.
      if( inputNode.getName().equals(getName()) )
      {
        // Equality is by name only, so InputNodes with the same name in different modules compare
        // equal; MacroModule matches nodes with == instead.
        return true;
      }
    }

    return false;
  }
}
