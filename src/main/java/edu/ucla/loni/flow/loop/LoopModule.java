package edu.ucla.loni.flow.loop;

import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.OutputNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>Module</code> that loops over its inner <code>Modules</code>.
 * A <code>LoopModule</code> contains a <code>LoopCounter</code> and other
 * <code>Modules</code>.  The <code>LoopCounter</code> may not be removed, and
 * resetting the <code>LoopModule</code> also reinitializes all
 * <code>Stateful</code> <code>Modules</code>.
 * @see Stateful
 */
public class LoopModule extends MacroModule implements Stateful {
  /**
   * The <code>LoopCounter</code> that determines when to stop looping.
   */
  private LoopCounter _loopCounter;
  
  /**
   * Constructor, creating a default <code>LoopCounter</code> automatically.
   * @param name The name of the <code>LoopModule</code>.
   * @param description A description/help message for the <code>LoopModule</code>.
   * @see #LoopModule(java.lang.String, java.lang.String, LoopCounter)
   */
  public LoopModule(String name, String description) {
    // The default counter is created here and added as a contained module.
    this(name, description, new LoopCounter());
  }
  
  /**
   * Constructor.
   * @param name The name of the <code>LoopModule</code>.
   * @param description A description/help message for the <code>LoopModule</code>.
   * @param loopCounter The <code>LoopCounter</code> that determines when to stop
   * looping.
   * @throws NullPointerException If a null <code>LoopCounter</code> is passed.
   */
  public LoopModule(String name, String description, LoopCounter loopCounter) {
    super(name, description);
    
    // make sure that the LoopCounter is non-null
    if (loopCounter == null) {
      String msg = "Must specify a non-null Loop Counter.";
      // The null check comes after super() because Java requires the superclass constructor to run
      // first.
      throw new NullPointerException(msg);
    }
    _loopCounter = loopCounter;
    
    // add the LoopCounter to the LoopModule
    try {
      // The module list is still empty and the counter is non-null, so addModule cannot fail here.
      // Any exception is treated as impossible.
      addModule(_loopCounter);
    } catch (Exception e) {
      // this should never occur
      throw new InternalError();
    }
    
    // put the LoopModule into the default initialized state
    reset();
  }
  
  /**
   * Obtains a value that indicates if the <code>LoopModule</code> should loop 
   * again.
   * @return <code>True</code> if more loops are to be executed; 
   * <code>false</code> if the last loop has been performed.
   * @see edu.ucla.loni.flow.loop.LoopCounter#hasMoreLoops()
   */
  public boolean hasMoreLoops() {
    return _loopCounter.hasMoreLoops();
  }

  /**
   * Returns the current <code>LoopCounter</code>.
   * @return The <code>LoopCounter</code>.
   */
  public LoopCounter getLoopCounter() {
    return _loopCounter;
  }
  
  /**
   * Only contained Stateful modules are reinitialized. Nested LoopModules reinitialize their own
   * contents in turn.
   */
  public void reinitializeState() {
    // iterate through Modules, resetting any that are Stateful
    Enumeration modules = getModules();
    while (modules.hasMoreElements()) {
      Module module = (Module)modules.nextElement();
      if (module instanceof Stateful) {
        Stateful statefulModule = (Stateful)module;
        statefulModule.reinitializeState();
      }
    }
  }
  
  /**
   * Get all of the output nodes in the <code>LoopModule</code>, excluding the
   * <code>Output Node</code> of the <code>LoopCounter</code>.
   * @return An <code>Enumeration</code> of <code>Output Nodes</code>.
   */
  public Enumeration getOutputNodes() {
    // get the Loop Counter's Output Node
    Vector outputNodes = new Vector();
    // This assumes the counter has at least one output node, or nextElement throws
    // NoSuchElementException. Only that first node is excluded.
    Enumeration outputNodes1 = _loopCounter.getOutputNodes();
    OutputNode loopCounterOutputNode = (OutputNode)outputNodes1.nextElement();
    
    // get the MacroModule's Output Nodes
    outputNodes1 = super.getOutputNodes();
    while (outputNodes1.hasMoreElements()) {
      OutputNode outputNode = (OutputNode)outputNodes1.nextElement();
      // The filter applies to designated outputs too, so the counter's node is never reported as
      // an output.
      if (outputNode != loopCounterOutputNode)
        outputNodes.addElement(outputNode);
    }
    return outputNodes.elements();
  }
  
  /**
   * Put the <code>LoopModule</code> and its internal state back into its default
   * initialized state.  This is accomplished by calling<UL>
   * <LI><code>reset()</code> on the contained <code>Modules</code> and
   * <LI><code>reinitializeState()</code> on this <code>LoopModule</code>.</UL>
   */
  public void reset() {
    // Contained modules are reset first, and then Stateful state is reinitialized.
    super.reset();
    reinitializeState();
  }
  
  /**
   * Removes a <code>Module</code> from the <code>LoopModule</code>.
   * The <code>LoopCounter</code> may not be removed.
   * @see edu.ucla.loni.flow.MacroModule#getModules()
   */
  public boolean removeModule(Module module) {
    // Returns false instead of throwing, so callers cannot tell the counter apart from a module
    // that was never contained. The counter's connections are kept.
    if (module == _loopCounter) {
      return false;
    } else {
      return super.removeModule(module);
    }
  }
  
}
