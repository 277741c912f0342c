package edu.ucla.loni.flow;

import edu.ucla.loni.flow.exceptions.IllegalConnectionException;

/**
 * This class is a connection between two Node objects within the same Data
 * Flow Graph.  If supplies data from the supplier Node (the Output Node)
 * to the receiver Node (the Input Node).
 */
public abstract class Connection extends FlowElement
{
  // ------------------------------------------------------- Member Variables

  /** The Node that supplies values to this Connection. */
  protected Node _supplierNode;

  /** The Node that receives values from this Connection. */
  protected Node _receiverNode;

  // ------------------------------------------------------------- Constructor

  /**
   * Protected constructor for abstract parent class.
   *
   * @param  name          a human-readable name for this Connection
   * @param  description   a human-readable description for this Connection
   * @param  supplierNode  the Node that supplies values to this Connection
   * @param  receiverNode  the Node that receives values from this Connection
   */
  protected Connection( String name, String description, Node supplierNode,
      Node receiverNode )
  {
    // Name and description are validated first, so an illegal name throws before the node types
    // are compared.
    super( name, description );

    // Check that a connection is allowed between the two specified nodes.
    Class supplierClass = supplierNode.getType();
    // A null node throws NullPointerException here, before any field is set.
    Class receiverClass = receiverNode.getType();

    // The receiver type must equal the supplier type or be a supertype of it: Integer into Number
    // is allowed, Number into Integer is rejected.
    if( !receiverClass.isAssignableFrom( supplierClass ) )
    {
      String msg = "A connection is not allowed between the Node \"" +
        supplierNode + "\" of type \"" + supplierClass.getName() + "\" and " +
        "the Node \"" + receiverNode + "\" of type \"" +
        receiverClass.getName() + "\".";
      throw new IllegalConnectionException( msg );
    }

    // Store the nodes.
    _supplierNode = supplierNode;
    _receiverNode = receiverNode;
  }

  // ------------------------------------------------------------ Public Methods

  /**
   * Transfer the value of the supplier Node to the receiver Node.
   */
  public void transferValue()
  {
    // The value is passed as is; when the receiver is an InputNode, its Restriction check can
    // throw here.
    _receiverNode.setValue( _supplierNode.getValue() );
  }

  /**
   * Test two Connection objects for equality, based on the identity of their
   * supplier and receiver Nodes.
   *
   * @param  object  the other object to test for equality
   */
  public boolean equals( Object object )
  {
    if( object instanceof Connection )
    {
      Connection connection = (Connection)object;

      // Check that the two nodes are identical objects.
      if( connection._supplierNode == this._supplierNode &&
          connection._receiverNode == this._receiverNode )
      {
        return true;
      }
    }

    return false;
  }
}
