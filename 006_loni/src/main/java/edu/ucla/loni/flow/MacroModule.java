package edu.ucla.loni.flow;

import edu.ucla.loni.flow.exceptions.DuplicateConnectionException;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;
import edu.ucla.loni.flow.exceptions.IllegalConnectionException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A general <code>Module</code> that contains other <code>Module</code>s and
 * their <code>Connections</code> to other <code>Module</code>s in the same
 * <code>MacroModule</code>. To compute the values of its output nodes, a
 * <code>MacroModule</code> must coordinate the execution of its contained
 * <code>Module</code>s.
 */
public class MacroModule extends Module {
  /**
   * The <code>Module</code>s and their <code>Input Nodes</code> and
   * <code>Output Nodes</code>.  These <code>Module</code>s and their
   * <code>Nodes</code> may be<UL>
   * <LI>added via <code>addModule(...)</code> and
   * <LI>removed via <code>removeModule(...)</code>.</UL>
   */
  private Vector _modules = new Vector(10, 10);
  
  /**
   * The <code>Connection</code>s between the <code>MacroModule</code>'s 
   * contained <code>Module</code>s.
   */
  private Vector _connections = new Vector(100, 100);
  
  /**
   * The <code>Output Nodes</code> for which the <code>MacroModule</code>
   * will generate results.  If this value is <code>null</code>, then the
   * <code>Output Nodes</code> will be determined automatically.
   * @see #getOutputNodes()
   */
  private Vector _designatedOutputNodes;
  
  /**
   * Constructor.
   * @param name The name for the <code>MacroModule</code>.
   * @param description The description/help message for the 
   * <code>MacroModule</code>.
   */
  public MacroModule(String name, String description) {
    super(name, description);
  }
  
  /**
   * Makes the inherited description setter public, so a MacroModule's help text can be changed
   * after construction.
   */
  public void setDescription(String description) {
    _setDescription(description);
  }
  
  /**
   * Returns an <code>Enumeration</code> of the <code>MacroModule</code>'s 
   * <code>Input Nodes</code> that are not part of a <code>Connection</code>.
   */
  public Enumeration getInputNodes() {
    // create a Vector to store the input nodes that are not part of a
    // connection
    Vector unconnectedInputNodes = new Vector(2,2);
    
    // iterate through each module's input nodes
    Enumeration enumMod = getModules();
    // This costs modules × input nodes × connections comparisons on every call. An empty
    // MacroModule yields an empty Enumeration.
    while (enumMod.hasMoreElements()) {
      Module module = (Module)enumMod.nextElement();
      Enumeration enumIn = module.getInputNodes();
      while (enumIn.hasMoreElements()) {
        InputNode inputNode = (InputNode)enumIn.nextElement();
        
        // iterate through each connection to determine if
        // the connection is connected to this input node
        boolean isPartOfConnection = false;
        Enumeration enumConn = getConnections();
        while (enumConn.hasMoreElements()) {
          ModuleConnection conn = (ModuleConnection)enumConn.nextElement();
          // Nodes are compared by identity, not equals(). An input node counts as connected only
          // if a contained connection holds that exact object.
          if (inputNode == conn.getInputNode()) {
            isPartOfConnection = true;
            break;
          }
        }
        
        // add the InputNode if it is not part of a Connection
        if (!isPartOfConnection)
          unconnectedInputNodes.addElement(inputNode);
      }
    }
    
    // return the results
    return unconnectedInputNodes.elements();
  }
  
  /**
   * Returns an <code>Enumeration</code> of the <code>MacroModule</code>'s 
   * <code>Output Nodes</code> that are not part of a <code>Connection</code> 
   * and are designated as producing the <code>MacroModule</code>'s outputs.
   * If specific <code>Output Nodes</code> have been designated, those 
   * <code>Output Nodes</code> will be returned regardless of whether or not they
   * are part of a <code>Connection</code>.
   * @see #setOutputNodes(java.util.Vector)
   * @see #_designatedOutputNodes
   */
  public Enumeration getOutputNodes() {
    // create a Vector to store the output nodes that are not part of a
    // connection
    Vector outputNodes = new Vector(2,2);
    // A designation, even an empty Vector, replaces automatic detection completely. An empty
    // designation yields no outputs at all.
    if (_designatedOutputNodes != null) {
      // if output nodes have been designated, return these
      // as long as they haven't been removed (this is assumed
      // when the corresponding Module is missing)
      Enumeration enumeration = _designatedOutputNodes.elements();
      while (enumeration.hasMoreElements()) {
        OutputNode outputNode = (OutputNode)enumeration.nextElement();
        // getModule scans every node of every contained module. Nodes whose module was removed are
        // skipped but stay in the designation, so they reappear if that module is added back.
        if (getModule(outputNode) != null)
          outputNodes.addElement(outputNode);
      }
      
    } else {
      // iterate through each module's output nodes
      Enumeration enumMod = getModules();
      while (enumMod.hasMoreElements()) {
        Module module = (Module)enumMod.nextElement();
        Enumeration enumOut = module.getOutputNodes();
        while (enumOut.hasMoreElements()) {
          OutputNode outputNode = (OutputNode)enumOut.nextElement();
          
          // iterate through each connection to determine if
          // the connection is connected to this output node
          boolean isPartOfConnection = false;
          Enumeration enumConn = getConnections();
          while (enumConn.hasMoreElements()) {
            ModuleConnection conn = (ModuleConnection)enumConn.nextElement();
            // An output node may feed several connections. Feeding any one of them is enough to
            // exclude it.
            if (outputNode == conn.getOutputNode()) {
              isPartOfConnection = true;
              break;
            }
          }
          
          // add the OutputNode if it is not part of a Connection
          if (!isPartOfConnection)
            outputNodes.addElement(outputNode);
        }
      }
    }
    
    // return the results
    return outputNodes.elements();
  }
  
  /**
   * Specifies which <code>Output Nodes</code> of the <code>MacroModule</code>
   * generate the <code>MacroModule</code>'s outputs. If the <code>Output 
    * Nodes</code> are specified, then any attached <code>Nodes</code> will
    * not be considered outputs.<P>
   * The designation of <code>Output Nodes</code> allows a GUI-based tool to
   * draw <code>Nodes</code> as if they were directly connected to the outputs.
   * Otherwise, it would be impossible to tell <code>Nodes</code> that are 
   * attached to other <code>MacroModule</code>s from those that represent
   * <code>MacroModule</code> outputs.<P>
    * To remove the <code>Output Node</code> designation and return to the automatic 
    * determination of <code>Output Nodes</code>, pass <code>null</code> as the 
    * input to this method.
    * @param outputNodes The <code>OutputNodes</code> to be used as the 
    * <code>MacroModule</code>'s outputs.  If specific <code>Output Nodes</code> 
    * are specified, those <code>Output Nodes</code> will be returned regardless 
    * of whether or not they are part of a <code>Connection</code>.<P>
   * <b>Note:</b> <code>Output Nodes</code> that have been removed from the 
   * <code>MacroModule</code> (meaning that they can't be found in the 
   * <code>MacroModules</code> records of the specified <code>Module</code>s) 
   * are ignored when supplying the <code>MacroModule</code>'s outputs.
   */
  public void setOutputNodes(Vector outputNodes) {
    // Passing null returns to automatic detection. It is not the same as passing an empty Vector.
    if (outputNodes == null) {
      _designatedOutputNodes = null;
    } else {
      // Vector.clone is shallow. Later changes to the caller's Vector do not alter the
      // designation, but the OutputNode objects are shared.
      _designatedOutputNodes = (Vector)outputNodes.clone();
    }
  }
  
  /**
   * Indicates whether or not <code>Output Nodes</code> have been specified as
   * generating the <code>MacroModule</code>'s outputs.
   * @return <code>True</code> if <code>Output Nodes</code> have been specified;
   * <code>false</code> if they have not
   * @see #setOutputNodes(Vector)
   * @see #getOutputNodes()
   */
  public boolean hasDesignatedOutputNodes() {
    // This is true even for an empty designation.
    return (_designatedOutputNodes != null);
  }
  
  /**
   * Instructs all of the contained <code>Modules</code> to reset themselves.
   */
  public void reset() {
    // Modules are reset in insertion order. Connections and designated outputs are left untouched.
    Enumeration modules = getModules();
    while (modules.hasMoreElements()) {
      Module module = (Module)modules.nextElement();
      module.reset();
    }
  }
  
  /**
   * Adds a <code>Module</code> to the <code>MacroModule</code>.
   * @param module The <code>Module</code> to be added to the 
   * <code>MacroModule</code>.
   * @throws DuplicateElementException If the 
   * <code>Module</code> is already contained within the 
   * <code>MacroModule</code>.
   * @see #removeModule(Module)
   */
  public void addModule(Module module) throws DuplicateElementException {
    // make sure Module was specified
    if (module == null) {
      // A null module is reported with an unchecked exception, not DuplicateElementException.
      String msg = "Cannot add a null Module to the Macro Module \"" 
        + this + "\".";
      throw new IllegalArgumentException(msg);
    }
    
    // make sure Module is not already contained within
    // MacroModule
    if (_modules.contains(module)) {
      // Vector.contains uses equals(), so a distinct module that is equal to one already added is
      // also rejected.
      String msg = "The Module \"" + module;
      msg += "\" has already ";
      msg += "been added to the Module \"" + getName() + "\".";
      throw new DuplicateElementException(msg);
    }
    
    // add the Module
    _modules.addElement(module);
  }
  
  /**
   * Removes the specified <code>Module</code> from the <code>MacroModule</code>.
   * @param module The <code>Module</code> to be removed.
   * @return <code>True</code> if the <code>Module</code> was part of the 
   * <code>MacroModule</code>.
   * @see #addModule(Module)
   */
  public boolean removeModule(Module module) {
    // remove any connections associated with the Module
    Iterator iter = _connections.iterator();
    // Connections touching the module are dropped first, through Iterator.remove. Calling
    // _connections.remove inside this loop would make the iterator throw
    // ConcurrentModificationException. Designated output nodes of the module are not cleared;
    // getOutputNodes filters them out.
    while (iter.hasNext()) {
      ModuleConnection connection = (ModuleConnection)iter.next();
      if ((module == connection.getInputNodeModule()) ||
        (module == connection.getOutputNodeModule())) {
        iter.remove();
      }
    }
    
    // Returns false when the module was never contained. Only the first equal element is removed.
    return _modules.removeElement(module);
  }
  
  /**
   * Returns an <code>Enumeration</code> of the <code>Module</code>s contained
   * in this <code>MacroModule</code>.
   * @return An <code>Enumeration</code> of the <code>Module</code>s contained
   * in this <code>MacroModule</code>.
   * @see #addModule(Module)
   */
  public Enumeration getModules() {
    // The Enumeration walks the live Vector. Adding or removing modules while it is in use can
    // skip or repeat elements.
    return _modules.elements();
  }
  
  /**
   * Adds a new <code>Connection</code> in the <code>MacroModule</code>.
   * @param connection The <code>Connection</code> to be added.
   * @throws DuplicateConnectionException 
   * If the specified <code>Connection</code> has already been added.
   * @throws IllegalConnectionException If the specified <code>Connection</code>
   * does not connect two contained <code>Modules</code> or would connect an
   * <code>Input Node</code> twice.
   */
  public void addConnection(ModuleConnection connection) 
    throws DuplicateConnectionException 
  {
    // make sure that the Connection actually connects two Modules that are in
    // the MacroModule
    if (_modules.contains(connection.getInputNodeModule()) &&
      _modules.contains(connection.getOutputNodeModule())) 
    {
      // make sure the Connection does not already exist
      if (_connections.contains(connection)) {
        // IllegalConnectionException is thrown below without being declared, so it must be
        // unchecked. This duplicate check runs before the input-node check, so an identical
        // connection is reported as a duplicate rather than as a second use of its input node.
        String msg = "Unable to add the Connection \"" + connection;
        msg += "\" to the MacroModule \"" + getName();
        msg += "\" because it already exists.";
        throw new DuplicateConnectionException(msg);
      }
      
      // make sure the Connection does not connect the same InputNode twice
      Enumeration connections = getConnections();
      // Each input node may have at most one incoming connection. Output nodes may fan out to any
      // number of connections.
      while (connections.hasMoreElements()) {
        ModuleConnection c = (ModuleConnection)connections.nextElement();
        if (c.getInputNode() == connection.getInputNode()) {
          String msg = "Unable to add the Connection \"" + connection;
          msg += "\" to the MacroModule \"" + getName();
          msg += "\" because it would connect the Input Node \"";
          msg += c.getInputNode();
          msg += "\" twice.";
          throw new IllegalConnectionException(msg);
        }
      }
      
      // add the Connection
      _connections.add(connection);
      
    } else {
      // Reached when either end's module is not contained, for example after removeModule.
      String msg = "Unable to add the Connection \"" + connection;
      msg += "\" to the MacroModule \"" + getName();
      msg += "\" because the Connection does not connect two ";
      msg += "Modules in the MacroModule.";
      throw new IllegalConnectionException(msg);
    }
  }
  
  /**
   * Creates a <code>ModuleConnection</code> between two of the 
   * <code>MacroModule</code>'s contained <code>Modules</code>.
   * @param name The name for the <code>ModuleConnection</code>.
   * @param description A description/help message for the 
   * <code>ModuleConnection</code>.
   * @param inputNode The <code>Input Node</code> for the <code>Connection</code>.
   * @param outputNode The <code>Output Node</code> for the <code>Connection</code>.
   * @return The new <code>Connection</code>.
   * @see #addConnection(ModuleConnection)
   * @throws IllegalConnectionException 
   * If the <code>Input Node</code> and <code>Output Node</code> are not
   * part of the <code>MacroModule</code>.
   */
  public ModuleConnection makeConnection(String name, String description,
    InputNode inputNode, OutputNode outputNode) 
    throws DuplicateConnectionException 
  {
    // find the Modules corresponding to the two Nodes
    Module inputNodeModule = getModule(inputNode);
    // Each lookup is a full scan, and the first module owning the node wins. A node of an
    // uncontained module gives null here.
    Module outputNodeModule = getModule(outputNode);
    
    // create the ModuleConnection, if possible
    if ((inputNodeModule == null) || (outputNodeModule == null)) {
      String msg = "The MacroModule \"" + getName();
      msg += "\" does not ";
      msg += "contain one or both Modules for the Input Node \"";
      msg += inputNode + "\" and the Output Node \"" + outputNode + "\".";
      throw new IllegalConnectionException(msg);
    }
    // The constructor takes the output side first, the reverse of this method's parameters. It
    // also checks again that each module owns its node.
    ModuleConnection connection = new ModuleConnection(name, description, 
      outputNode, outputNodeModule, inputNode, inputNodeModule);
    
    // add the connection to the MacroModule
    addConnection(connection);
    
    // The connection is returned only after addConnection accepted it. If that check fails, the
    // exception leaves no trace in the MacroModule.
    return connection;
  }
  
  /**
   * Removes the specified <code>Connection</code> from this <code>MacroModule</code>.
   * @param connection The <code>Connection</code> to be removed.
   * @return <code>True</code> if the <code>Connection</code> was part of this
   * <code>MacroModule</code>.
   * @see #addConnection(ModuleConnection)
   */
  public boolean removeConnection(ModuleConnection connection) {
    // Only the connection is dropped. Both modules stay contained.
    return _connections.removeElement(connection);
  }
  
  /**
   * Returns an <code>Enumeration</code> of the <code>Connections</code> in this
   * <code>MacroModule</code>.
   * @return An <code>Enumeration</code> of the <code>Connections</code>.
   * @see #addConnection(ModuleConnection)
   * @see #removeConnection(ModuleConnection)
   */
  public Enumeration getConnections() {
    // This is a live view, like getModules. Do not add or remove connections while enumerating it.
    return _connections.elements();
  }
  
  /**
   * Returns an <code>Enumeration</code> of the <code>Connections</code> whose
   * <code>Input Nodes</code> belong to the specified <code>Module</code>.
   * @return An <code>Enumeration</code> of the <code>Connections</code>.
   * @see #getConnections()
   */
  public Enumeration getConnectionsToInputNodes(Module module) {
    // create a Vector for storing the Connections
    Vector connections = new Vector(10,5);
    
    // iterate through all Connection, adding those that are
    // connected to the specified Module
    Enumeration connections1 = getConnections();
    // Matching is by module identity. The results are copied into a new Vector, so callers may
    // remove these connections while enumerating the result.
    while (connections1.hasMoreElements()) {
      ModuleConnection connection = (ModuleConnection)connections1.nextElement();
      if (module == connection.getInputNodeModule())
        connections.addElement(connection);
    }
    
    // return the results
    return connections.elements();
  }
  
  /**
   * Returns an <code>Enumeration</code> of the <code>Connections</code> whose
   * <code>Output Nodes</code> belong to the specified <code>Module</code>.
   * @return An <code>Enumeration</code> of the <code>Connections</code>.
   * @see #getConnections()
   */
  public Enumeration getConnectionsToOutputNodes(Module module) {
    // create a Vector for storing the Connections
    Vector connections = new Vector(10,5);
    
    // iterate through all Connections, adding those that are
    // connected to the specified Module
    Enumeration connections1 = getConnections();
    // Like getConnectionsToInputNodes, this returns a snapshot, and one module may appear on the
    // output side of many connections.
    while (connections1.hasMoreElements()) {
      ModuleConnection connection = (ModuleConnection)connections1.nextElement();
      if (module == connection.getOutputNodeModule())
        connections.addElement(connection);
    }
    
    // return the results
    return connections.elements();
  }
  
  /**
   * Returns the <code>Module</code> to which the specified <code>Node</code> 
   * belongs.  This mapping is based on the <code>MacroModule's</code> records 
   * of <code>Modules</code> and their <code>Nodes</code>.
   * @param node the <code>Node</code> whose corresponding <code>Module</code>
   * is desired.
   * @return A <code>Module</code> if the specified <code>Node</code> belongs
   * to a contained <code>Module</code>; <code>null</code> if no corresponding
   * <code>Module</code> can be found.
   */
  public Module getModule(Node node) {
    // Input nodes are searched before output nodes, module by module in insertion order, comparing
    // by identity.
    Enumeration enumMod = getModules();
    while (enumMod.hasMoreElements()) {
      Module module = (Module)enumMod.nextElement();
      Enumeration enumIn = module.getInputNodes();
      while (enumIn.hasMoreElements()) {
        Node inputNode = (Node)enumIn.nextElement();
        if (inputNode == node)
          return module;
      }
      Enumeration enumOut = module.getOutputNodes();
      while (enumOut.hasMoreElements()) {
        Node outputNode = (Node)enumOut.nextElement();
        if (outputNode == node)
          return module;
      }
    }
    
    // the node was not found
    return null;
  }
  
  /**
   * Creates a unique module name for adding a <code>Module</code>
   * to the <code>MacroModule</code>'s set of <code>Modules</code>.  The name is
   * of the format &quot;Module <i>n</i>&quot; where <i>n</i> is a positive integer.
   * @return A new name for a <code>Module</code>.
   * @see #addModule(Module)
   */
  public String getUniqueModuleName() {
    // Tries "Module 1", "Module 2" and so on, returning the first name no contained module uses.
    // With modules named "Module 1" and "Module 3", the result is "Module 2". The name is not
    // reserved, so two calls without an addModule in between return the same name. The comparison
    // is case-sensitive.
    final String prefix = "Module ";
    boolean foundUniqueName = false;
    int index = 0;
    while (!foundUniqueName) {
      index ++;
      
      foundUniqueName = true;
      Enumeration modules = getModules();
      while (modules.hasMoreElements()) {
        Module module = (Module)modules.nextElement();
        String name = prefix + index;
        if (module.getName().equals(name))
          foundUniqueName = false;
      }
    }
    return prefix + index;
  }
}
