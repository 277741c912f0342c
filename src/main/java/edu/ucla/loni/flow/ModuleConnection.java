package edu.ucla.loni.flow;

import edu.ucla.loni.flow.exceptions.IllegalConnectionException;

import java.util.Enumeration;

/**
 * This class is a connection between two Module instances in in the same Data
 * Flow Graph.  If supplies data from the supplier Node (the Output Node)
 * within the supplier Module to the receiver Node (the Input Node) within
 * the receiver Module.
 *
 * @see Connection
 */
public class ModuleConnection extends Connection
{
  // ------------------------------------------------------ Member Variables

  /** The Module that the SupplierNode belongs to. */
  private Module _outputNodeModule;

  /** The Module that the ReceiverNode belongs to. */
  private Module _inputNodeModule;

  // ------------------------------------------------------------- Constructor

  /**
   * Create a new ModuleConnection from the specified OutputNode to the
   * indicated InputNode.
   *
   * @param  name             a name for this ModuleConnection
   * @param  description      a human-readable description for this
   *                          ModuleConnection
   * @param  outputNode       the Node sending values to this ModuleConnection
   * @param  outputNodeModule the Module sending values to this
   *                          ModuleConnection
   * @param  inputNode        the Node receiving values from this
   *                          ModuleConnection
   * @param  inputNodeModule  the Module receiving values from this
   *                          ModuleConnection
   * @exception  IllegalConnectionException  if there is a type mismatch
   *             between the InputNode and the OutputNode, or if a Module
   *             does not contain its Node
   */
  public ModuleConnection( String name, String description,
      OutputNode outputNode, Module outputNodeModule,
      InputNode inputNode, Module inputNodeModule )
  {
    // The type check in Connection runs first, so a type mismatch is reported before module
    // membership is checked.
    super( name, description, outputNode, inputNode );

    // Check that the Module objects contain the Node types.
    boolean foundNode = false;
    // A null module throws NullPointerException here, after the type check has already passed.
    Enumeration enu = outputNodeModule.getOutputNodes();
    while( enu.hasMoreElements() )
    {
      // Membership is by identity, and the loop scans every node without stopping at a match.
      if( outputNode == enu.nextElement() )
      {
        foundNode = true;
      }
    }

    if( !foundNode )
    {
      String msg = "The Module \"" + outputNodeModule + "\" does not " +
        "generate values for the Output Node \"" + outputNode + "\".";
      throw new IllegalConnectionException( msg );
    }

    foundNode = false;
    enu = inputNodeModule.getInputNodes();
    while( enu.hasMoreElements() )
    {
      if( inputNode == enu.nextElement() )
      {
        foundNode = true;
      }
    }

    if( !foundNode )
    {
      String msg = "The Module \"" + inputNodeModule + "\" does not read " +
        "values from the Input Node \"" + inputNode + "\".";
      throw new IllegalConnectionException( msg );
    }

    // The modules are stored only after both nodes were found, so each node was inside its module
    // when the connection was built.
    _outputNodeModule = outputNodeModule;
    _inputNodeModule = inputNodeModule;
  }

  // ---------------------------------------------------------- Public Methods

  /**
   * Get the OutputNode that supplies values for this connection.
   *
   * @return the OutputNode that supplies values to this connection.
   */
  public OutputNode getOutputNode()
  {
    // The constructor passes an OutputNode as supplier, so this cast holds while the field is not
    // reassigned.
    return( (OutputNode)_supplierNode );
  }

  /**
   * Get the Module containing the OutputNode that supplies values for this
   * connection.
   *
   * @return the Module containing the OutputNode.
   */
  public Module getOutputNodeModule()
  {
    return _outputNodeModule;
  }

  /**
   * Get the InputNode that receives values from this connection.
   *
   * @return the InputNode that receives values from this connection.
   */
  public InputNode getInputNode()
  {
    // The constructor passes an InputNode as receiver, so this cast holds while the field is not
    // reassigned.
    return( (InputNode)_receiverNode );
  }

  /**
   * Get the Module containing the InputNode that receives values from this
   * connection.
   *
   * @return the Module containing the InputNode.
   */
  public Module getInputNodeModule()
  {
    return _inputNodeModule;
  }
}
