package edu.ucla.loni.flow;

import edu.ucla.loni.flow.exceptions.IllegalConnectionException;

import java.util.Enumeration;

/**
 * A &quot;link&quot; from an <code>OutputNode</code> of one <code>Module</code> to
 * an <code>InputNode</code> of another <code>Module</code>.  The 
 * <code>Module</code> of the <code>Output Node</code> must generate values for
 * the <code>Output Node</code> and the <code>Module</code> of the
 * <code>Input Node</code> must read values from the <code>Input Node</code>.
 * Otherwise, no data can be transferred from one to the other.
 */
public class ModuleConnection extends Connection {
  /**
   * Modules are kept alongside the nodes so MacroModule can find connections by module without
   * searching the nodes.
   */
  private Module _outputNodeModule;
  private Module _inputNodeModule;
  
  /**
   * Constructor.
   * @param name The name of the <code>Connection</code> object.
   * @param description A description/help message for the 
   * <code>Connection</code>.
   * @param outputNode The <code>Output Node</code> that records values for the 
   * <code>Input Node</code>.
   * @param outputNodeModule The <code>Module</code> corresponding to the specified
   * <code>Output Node</code>.
   * @param inputNode The <code>Input Node</code> that will read values from the 
   * <code>Output Node</code>.
   * @param inputNodeModule The <code>Module</code> corresponding to the specified
   * <code>Input Node</code>.
   */
  public ModuleConnection(String name, String description, 
    OutputNode outputNode, Module outputNodeModule, InputNode inputNode, 
    Module inputNodeModule) 
  {
    // The superclass call must come first, so validation happens only after the nodes are handed
    // to the superclass. A failed check throws, and no connection object is returned.
    super(name, description, outputNode, inputNode);
    
    // make sure the Module produces values for the Output Node
    boolean foundNode = false;
    // Comparison is by identity, and the scan does not stop at the first match.
    Enumeration outputNodes = outputNodeModule.getOutputNodes();
    while (outputNodes.hasMoreElements()) {
      if (outputNode == outputNodes.nextElement())
        foundNode = true;
    }
    if (!foundNode) {
      String msg = "The Module \"" + outputNodeModule;
      msg += "\" does not ";
      msg += "generate values for the Output Node \"" 
        + outputNode + "\".";
      throw new IllegalConnectionException(msg);
    }
    
    // make sure the Module reads values from the Input Node
    foundNode = false;
    // The variable is reused here to hold the input module's input nodes.
    outputNodes = inputNodeModule.getInputNodes();
    while (outputNodes.hasMoreElements()) {
        if (inputNode == outputNodes.nextElement())
        foundNode = true;
    }
    if (!foundNode) {
      String msg = "The Module \"" + inputNodeModule;
      msg += "\" does not read ";
      msg += "values from the Input Node \"" 
        + inputNode + "\".";
      throw new IllegalConnectionException(msg);
    }
    
    _outputNodeModule = outputNodeModule;
    _inputNodeModule = inputNodeModule;
  }
  
  /**
   * Returns the <code>OutputNode</code> providing values for this 
   * <code>ModuleConnection</code>.
   * @return The <code>OutputNode</code>.
   */
  public OutputNode getOutputNode() {
    // This cast relies on the output node having been passed to the superclass as the supplier
    // node.
    return (OutputNode)_supplierNode;
  }
  
  /**
   * Returns the <code>Module</code> corresponding to the <code>OutputNode</code>.
   * @return The <code>Module</code>.
   */
  public Module getOutputNodeModule() {
    return _outputNodeModule;
  }
  
  /**
   * Returns the <code>InputNode</code> receiving values for this 
   * <code>ModuleConnection</code>.
   * @return The <code>InputNode</code>.
   */
  public InputNode getInputNode() {
    return (InputNode)_receiverNode;
  }
  
  /**
   * Returns the <code>Module</code> corresponding to the <code>InputNode</code>.
   * @return The <code>Module</code>.
   */
  public Module getInputNodeModule() {
    return _inputNodeModule;
  }
}
