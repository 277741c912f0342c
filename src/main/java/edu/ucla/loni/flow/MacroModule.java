package edu.ucla.loni.flow;

import edu.ucla.loni.flow.exceptions.DuplicateConnectionException;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;
import edu.ucla.loni.flow.exceptions.IllegalConnectionException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Macro Module handles collections of Module instances.  Connections can
 * occur between modules within a Macro Module.  A Macro Module also
 * implements the Module interface.
 */
public class MacroModule extends Module
{
  // ------------------------------------------------------ Member Variables

  /** Vector of Modules that comprise the MacroModule. */
  private Vector _modules;

  /** Vector of Connections between Modules in the MacroModule. */
  private Vector _connections;

  /** A chosen subset of the OutputNodes of all of the component Module's.
      These OutputNodes appear as the outputs of the MacroModule. */
  private Vector _designatedOutputNodes;

  // ----------------------------------------------------------- Constructor

  /**
   * Create a new MacroModule with no component Modules.
   *
   * @param  name         a human-readable name for this Module
   * @param  description  a human-readable description of this Module
   */
  public MacroModule( String name, String description )
  {
    super( name, description );

    // _designatedOutputNodes starts as null, which selects the unconnected-outputs rule in
    // getOutputNodes.
    _modules = new Vector( 10, 10 );
    _connections = new Vector( 100, 100 );
  }

  // --------------------------------------------------------- Public Methods
  //
  // NOTE:  Inherits documentation from the parent class.
  // --------------------------------------------------------------------------

  /**
   * Set the description of this MacroModule.  The description will be
   * checked to ensure that it is valid.
   *
   * @param  description  the description of the MacroModule
   */
  public void setDescription( String description )
  {
    _setDescription( description );
  }

  /**
   * The result is rebuilt on every call from the current modules and connections, so it follows
   * later additions and removals.
   */
  public Enumeration getInputNodes()
  {
    // All unconnected Input Nodes are Input Nodes of the MacroModule.
    Vector unconnectedInputNodes = new Vector( 2, 2 );

    // Loop over modules.
    Enumeration enumMod = getModules();
    while( enumMod.hasMoreElements() )
    {
      Module module = (Module)enumMod.nextElement();

      // Check all of the Input Nodes in the Module.
      Enumeration enumIn = module.getInputNodes();
      while( enumIn.hasMoreElements() )
      {
        InputNode inputNode = (InputNode)enumIn.nextElement();

        // Check to see if the Input Node appears in any connections.
        boolean isPartOfConnection = false;

        // Nodes are matched by identity. The scan costs modules times nodes times connections on
        // every call.
        Enumeration enumConn = getConnections();
        while( enumConn.hasMoreElements() )
        {
          ModuleConnection conn = (ModuleConnection)enumConn.nextElement();
          if( inputNode == conn.getInputNode() )
          {
            isPartOfConnection = true;
            break;
          }
        }

        // If the Input Node doesn't appear in any connections then it is an
        // InputNode of the MacroModule.
        if( !isPartOfConnection )
        {
          unconnectedInputNodes.addElement( inputNode );
        }
      }
    }

    return unconnectedInputNodes.elements();
  }

  public Enumeration getOutputNodes()
  {
    Vector outputNodes = new Vector( 2, 2 );

    // If there are designated output nodes, just return them.
    if( _designatedOutputNodes != null )
    {
      // An empty designated Vector yields no outputs at all; only null falls back to the
      // unconnected rule.
      Enumeration enu = _designatedOutputNodes.elements();
      while( enu.hasMoreElements() )
      {
        OutputNode outputNode = (OutputNode)enu.nextElement();

        // Designated nodes whose Module has been removed are skipped, so removing a Module needs
        // no update to this list.
        if( getModule( outputNode ) != null )
        {
          outputNodes.addElement( outputNode );
        }
      }
    }
    else
    {
      // Loop over modules.
      Enumeration enumMod = getModules();
      while( enumMod.hasMoreElements() )
      {
        Module module = (Module)enumMod.nextElement();

        // Check all of the Output Nodes in the Module.
        Enumeration enumOut = module.getOutputNodes();
        while( enumOut.hasMoreElements() )
        {
          OutputNode outputNode = (OutputNode)enumOut.nextElement();
  
          // Check to see if the Output Node appears in any connections.
          boolean isPartOfConnection = false;
  
          // An output counts for the MacroModule only if it feeds no connection; one that fans out
          // to several inputs is excluded just the same.
          Enumeration enumConn = getConnections();
          while( enumConn.hasMoreElements() )
          {
            ModuleConnection conn = (ModuleConnection)enumConn.nextElement();
            if( outputNode == conn.getOutputNode() )
            {
              isPartOfConnection = true;
              break;
            }
          }
  
          // If the Output Node doesn't appear in any connections then it is an
          // OutputNode of the MacroModule.
          if( !isPartOfConnection )
          {
            outputNodes.addElement( outputNode );
          }
        }
      }
    }

    return outputNodes.elements();
  }

  /**
   * Set the subset of OutputNode objects that appear at the MacroModule
   * level.
   *
   * @param  outputNodes  a vector of OutputNodes to appear at the MacroModule
   *                      level
   */
  public void setOutputNodes( Vector outputNodes )
  {
    // Vector.clone is a shallow copy: later changes to the caller's Vector do not alter the
    // designation, but the node objects are shared.
    if( outputNodes == null )
    {
      // Restore the OutputNode display using heuristics.
      _designatedOutputNodes = null;
    }
    else
    {
      // Setup the Vector with designated output nodes.
      _designatedOutputNodes = (Vector)outputNodes.clone();
    }
  }

  /**
   * Returns a flag for the availability of designated output nodes.
   *
   * @return true, if there are designated output nodes
   */
  public boolean hasDesignatedOutputNodes()
  {
    return( _designatedOutputNodes != null );
  }

  public void reset()
  {
    // Reset all contained modules.
    Enumeration enu = getModules();
    while( enu.hasMoreElements() )
    {
      Module module = (Module)enu.nextElement();
      // Each module clears its own nodes; a nested MacroModule recurses through this method.
      module.reset();
    }
  }

  // --------------------------------------------------------- Public Methods

  /**
   * Add the specified Module to the MacroModule.  If the MacroModule already
   * has a Module with the same name then the new Module is not added to
   * the MacroModule.
   *
   * @param  module  the Module to add to the MacroModule
   * @exception  DuplicateElementException  if the Module has already been
   *             added to the MacroModule
   */
  public void addModule( Module module ) throws DuplicateElementException
  {
    // A null module cannot be added.
    if( module == null )
    {
      String msg = "Cannot add a null Module to the Macro Module \"" + this +
        "\".";
      // Rejected here because every loop in this class casts and calls methods on each element.
      throw new IllegalArgumentException( msg );
    }

    // Check if the input module has already been added to the Macro Module.
    if( _modules.contains( module ) )
    {
      // contains uses Module.equals, which compares names, so a different Module with an existing
      // name counts as a duplicate.
      String msg = "The Module \"" + module + "\" has already been added to " +
          "the Module \"" + getName() + "\".";
      throw new DuplicateElementException( msg );
    }

    _modules.addElement( module );
  }

  /**
   * Remove a Module from the MacroModule if it was previously added.
   *
   * @param  module  the Module to be removed from the MacroModule
   * @return true, if the Module was successfully removed
   */
  public boolean removeModule( Module module )
  {
    // First remove all connections to that module.
    Iterator iter = _connections.iterator();
    // Removal goes through the iterator, since removing from the Vector directly while iterating
    // would throw ConcurrentModificationException. Modules are matched by identity.
    while( iter.hasNext() )
    {
      ModuleConnection connection = (ModuleConnection)iter.next();
      if( module == connection.getInputNodeModule() ||
          module == connection.getOutputNodeModule() )
      {
        iter.remove();
      }
    }

    // Remove the module.
    return _modules.removeElement(module);
  }

  /**
   * Get all of the Module objects within the MacroModule.
   *
   * @return an Enumeration of the Module objects of the MacroModule
   */
  public Enumeration getModules()
  {
    return _modules.elements();
  }

  /**
   * Add a Module-level Connection that supplies values from an OutputNode
   * to an InputNode.
   *
   * @param  connection  the Module-level Connection to add
   * @exception  DuplicateConnectionException  if the Connection has already
   *             been added to the Module
   */
  public void addConnection( ModuleConnection connection )
      throws DuplicateConnectionException
  {
    // Make sure that the connection involves two modules from the set of
    // component modules.
    if( !_modules.contains( connection.getInputNodeModule() ) ||
        !_modules.contains( connection.getOutputNodeModule() ) )
    {
      String msg = "Unable to add the Connection \"" + connection + "\" to " +
          "the MacroModule \"" + getName() + "\" because the Connection " +
          "does not connect two Modules in the MacroModule.";
      throw new IllegalConnectionException( msg );
    }

    // Check if the connection already exists.
    if( _connections.contains(connection) )
    {
      // Duplicates are found by Connection.equals, meaning the same supplier and receiver node
      // objects. This runs before the single-input rule, so an exact repeat reports
      // DuplicateConnectionException.
      String msg = "Unable to add the Connection \"" + connection + "\" to " +
          "the MacroModule \"" + getName() + "\" because it already " +
          "exists.";
      throw new DuplicateConnectionException( msg );
    }

    // Check if the InputNode has already been connected.
    Enumeration enu = getConnections();
    while( enu.hasMoreElements() )
    {
      ModuleConnection c = (ModuleConnection)enu.nextElement();
      // Each InputNode may have at most one incoming Connection; an OutputNode may feed any
      // number.
      if( c.getInputNode() == connection.getInputNode() )
      {
        String msg = "Unable to add the Connection \"" + connection + "\" " +
            "to the MacroModule \"" + getName() + "\" because it would " +
            "connect the Input Node \"" + c.getInputNode() +"\" twice.";
        throw new IllegalConnectionException( msg );
      }
    }

    _connections.add( connection );
  }

  /**
   * Create a Module-level Connection between the indicated Input and Output
   * Nodes and add it to the MacroModule.
   *
   * @param  name         the name of the new Connection
   * @param  description  the description of the new Connection
   * @param  inputNode    the InputNode of the new Connection
   * @param  outputNode   the OutputNode of the new Connection
   * @return the ModuleConnection that was created.
   * @exception  DuplicateConnectionException  if the Connection has already
   *             been added to the MacroModule
   */
  public ModuleConnection makeConnection( String name, String description,
      InputNode inputNode, OutputNode outputNode )
      throws DuplicateConnectionException
  {
    // Search for the Modules containing the endpoints.
    Module inputNodeModule = getModule( inputNode );
    // getModule searches only the node lists of direct members, by identity; a nested MacroModule
    // exposes only its unconnected inputs and its outputs.
    Module outputNodeModule = getModule( outputNode );

    // If the Modules were not found, then the Module-level Connection cannot
    // be created.
    if( inputNodeModule == null || outputNodeModule == null )
    {
      String msg = "The MacroModule \"" + getName() + "\" does not contain " +
          "one or both Modules for the Input Node \"" +
          inputNode + "\" and the Output Node \"" + outputNode + "\".";
      throw new IllegalConnectionException( msg );
    }

    // Create and add the Connection.
    ModuleConnection connection = new ModuleConnection( name, description,
        outputNode, outputNodeModule, inputNode, inputNodeModule );
    // The ModuleConnection constructor throws first on a type mismatch; addConnection then applies
    // the membership, duplicate and single-input rules.
    addConnection( connection );

    return connection;
  }

  /**
   * Remove a Module-level Connection from the MacroModule.
   *
   * @param  connection  the Module-level Connection to remove
   * @return true, if the connection was removed
   */
  public boolean removeConnection( ModuleConnection connection )
  {
    // Module membership is not checked here; removal uses equals, so any Connection with the same
    // two node objects is removed.
    return _connections.removeElement( connection );
  }

  /**
   * Get the Module-level Connections that currently exist between Modules
   * within the MacroModule.
   *
   * @return the Module-level Connections between Modules of the MacroModule
   */
  public Enumeration getConnections()
  {
    return _connections.elements();
  }

  /**
   * Get the Module-level Connections that have InputNode objects of the given
   * Module as endpoints.
   *
   * @param  module  the sink Module for the Connections
   * @return the Connections ending at the input Module
   */
  public Enumeration getConnectionsToInputNodes( Module module )
  {
    // Get all connections with the given module as the receiver Module.
    Vector connections = new Vector( 10, 5 );

    Enumeration enu = getConnections();
    while( enu.hasMoreElements() )
    {
      ModuleConnection connection = (ModuleConnection)enu.nextElement();
      if( module == connection.getInputNodeModule() )
      {
        connections.addElement( connection );
      }
    }

    // Results keep the order in which the connections were added.
    return connections.elements();
  }

  /**
   * Get the Module-level Connections that have OutputNode objects of the
   * given Module as endpoints
   *
   * @param  module  the source Module for the Connections
   * @return the Connections starting at the input Module
   */
  public Enumeration getConnectionsToOutputNodes( Module module )
  {
    // Get all connections with the given module as the supplier Module.
    Vector connections = new Vector( 10, 5 );

    Enumeration enu = getConnections();
    while( enu.hasMoreElements() )
    {
      ModuleConnection connection = (ModuleConnection)enu.nextElement();
      if( module == connection.getOutputNodeModule() )
      {
        connections.addElement( connection );
      }
    }

    return connections.elements();
  }

  /**
   * Get the Module that contains the input Node.
   *
   * @return the Module that contains the input Node.
   */
  public Module getModule( Node node )
  {
    // Check the Input and Output Nodes of every Module.
    Enumeration enumMod = getModules();
    while( enumMod.hasMoreElements() )
    {
      Module module = (Module)enumMod.nextElement();

      Enumeration enumIn = module.getInputNodes();
      while( enumIn.hasMoreElements() )
      {
        Node inputNode = (Node)enumIn.nextElement();

        // Inputs are searched before outputs, and the first module holding the node object wins;
        // null means no direct member holds it.
        if( inputNode == node )
        {
          return module;
        }
      }

      Enumeration enumOut = module.getOutputNodes();
      while( enumOut.hasMoreElements() )
      {
        Node outputNode = (Node)enumOut.nextElement();

        if( outputNode == node )
        {
          return module;
        }
      }
    }

    // Unable to find the Module that contains the query Node.
    return null;
  }

  /**
   * Get a unique suggested name for a Module added to this MacroModule.
   *
   * @return an integer-based Module name that is unique
   */
  public String getUniqueModuleName()
  {
    String prefix = "Module ";

    // Continue looping until all of the integers in the name are unique.
    boolean foundUniqueName = false;
    int index = 0;
    while( !foundUniqueName )
    {
      // Counting starts at 1 and takes the first free number: with "Module 1" and "Module 3"
      // present, "Module 2" is returned.
      index++;

      foundUniqueName = true;

      Enumeration enu = getModules();
      while( enu.hasMoreElements() )
      {
        Module module = (Module)enu.nextElement();

        String name = prefix + index;
        // Only names of direct members are checked, case-sensitively; names inside nested
        // MacroModules are not compared.
        if( module.getName().equals(name) )
        {
          foundUniqueName = false;
        }
      }
    }

    return prefix + index;
  }
}
