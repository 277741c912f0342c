package edu.ucla.loni.flow.util;

import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.ModuleConnection;
import edu.ucla.loni.flow.exceptions.FlowException;
import edu.ucla.loni.flow.loop.LoopModule;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs the Modules of a MacroModule in the order of their Connections.  Each
 * Module runs after the Modules that supply its InputNodes: the values of
 * its incoming Connections are transferred, then a Processor generates its
 * output values, a MacroModule runs its own Modules the same way, and a
 * LoopModule runs its Modules as long as its LoopCounter has more loops.
 * <p>
 * Call init() before giving values to the unconnected InputNodes of the
 * MacroModule, then run().
 */
public class FlowEngine
{
  /** The MacroModule to run. */
  private MacroModule _macroModule;

  /**
   * Create a new FlowEngine.
   *
   * @param  macroModule  the MacroModule to run
   */
  public FlowEngine( MacroModule macroModule )
  {
    _macroModule = macroModule;
  }

  /**
   * Prepare the MacroModule for a new run: clear the values of all Nodes and
   * put all Stateful Modules back into their initial state.
   */
  public void init()
  {
    // Node values are cleared first, then the Stateful Modules are put back into their initial
    // state.
    _macroModule.reset();
    _reinitialize( _macroModule );
  }

  /**
   * Run the MacroModule.
   *
   * @exception  CycleException  if Modules depend on each other in a cycle
   * @exception  FlowException  if a Processor cannot generate its outputs
   */
  public void run() throws FlowException
  {
    _run( _macroModule );
  }

  /**
   * Run the Modules of a MacroModule once, in the order of their
   * Connections.
   *
   * @param  macro  the MacroModule to run
   * @exception  FlowException  if a Module cannot be run
   */
  private void _run( MacroModule macro ) throws FlowException
  {
    // The order is computed again on every call, including every pass of a loop. A cycle throws
    // CycleException before any Module of this MacroModule runs.
    Enumeration enu = _getOrder( macro ).elements();
    while( enu.hasMoreElements() )
    {
      Module module = (Module)enu.nextElement();

      // Give the Module the values of its suppliers.
      Enumeration connections = macro.getConnectionsToInputNodes( module );
      // Suppliers come earlier in the order, so their output values are already there to transfer.
      while( connections.hasMoreElements() )
      {
        ((ModuleConnection)connections.nextElement()).transferValue();
      }

      // LoopModule is tested before MacroModule because a LoopModule is also a MacroModule. In the
      // other order its Modules would run only once.
      if( module instanceof LoopModule )
      {
        LoopModule loop = (LoopModule)module;
        // The counter is reinitialized each time the loop is reached, so an enclosing loop
        // restarts its counting. If hasMoreLoops is false at once, the inner Modules never run.
        loop.getLoopCounter().reinitializeState();
        while( loop.hasMoreLoops() )
        {
          _run( loop );
        }
      }
      else if( module instanceof MacroModule )
      {
        _run( (MacroModule)module );
      }
      else if( module instanceof Processor )
      {
        ((Processor)module).generateOutputValues();
      }
    }
  }

  /**
   * Order the Modules of a MacroModule so that each Module comes after the
   * Modules that supply it.  Modules that do not depend on each other keep
   * the order in which they were added.
   *
   * @param  macro  the MacroModule
   * @return the ordered Modules
   * @exception  CycleException  if Modules depend on each other in a cycle
   */
  private static Vector _getOrder( MacroModule macro ) throws CycleException
  {
    Vector remaining = new Vector();
    Enumeration enu = macro.getModules();
    while( enu.hasMoreElements() )
    {
      remaining.addElement( enu.nextElement() );
    }

    Vector order = new Vector();
    boolean added = true;
    // The search stops when a pass adds nothing, otherwise it would never end. Each pass adds the
    // first ready Module and starts again from the front. For A->B added as B, A: pass 1 orders A,
    // pass 2 orders B.
    while( !remaining.isEmpty() && added )
    {
      added = false;
      for( int i = 0; i < remaining.size(); i++ )
      {
        Module module = (Module)remaining.elementAt(i);

        // A Module is ready when all of its suppliers are ordered.
        boolean ready = true;
        Enumeration connections = macro.getConnectionsToInputNodes( module );
        while( connections.hasMoreElements() )
        {
          ModuleConnection c = (ModuleConnection)connections.nextElement();
          // Suppliers are looked up by identity, not equals.
          if( !_containsModule(order, c.getOutputNodeModule()) )
          {
            ready = false;
          }
        }

        if( ready )
        {
          order.addElement( module );
          remaining.removeElementAt( i );
          added = true;
          break;
        }
      }
    }

    // Every Module still remaining waits on another remaining Module.
    if( !remaining.isEmpty() )
    {
      String msg = "Detected a cycle in the Module \"" + macro + "\".";
      throw new CycleException( msg, new CycleDetector(macro).getCycle() );
    }

    return order;
  }

  /**
   * Test whether a Vector holds a Module object.
   *
   * @param  modules  the Modules
   * @param  module   the Module to look for
   * @return true, if the Vector holds the Module object
   */
  private static boolean _containsModule( Vector modules, Module module )
  {
    for( int i = 0; i < modules.size(); i++ )
    {
      // Identity is used, so distinct Modules that are equal are told apart.
      if( modules.elementAt(i) == module )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Put the Stateful Modules of a MacroModule and of its nested MacroModules
   * back into their initial state.
   *
   * @param  macro  the MacroModule
   */
  private static void _reinitialize( MacroModule macro )
  {
    Enumeration enu = macro.getModules();
    while( enu.hasMoreElements() )
    {
      Module module = (Module)enu.nextElement();
      // Both tests apply, not either one. A Stateful MacroModule is reinitialized and then
      // searched.
      if( module instanceof Stateful )
      {
        ((Stateful)module).reinitializeState();
      }
      if( module instanceof MacroModule )
      {
        _reinitialize( (MacroModule)module );
      }
    }
  }
}
