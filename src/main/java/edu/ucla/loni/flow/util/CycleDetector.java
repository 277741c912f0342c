package edu.ucla.loni.flow.util;

import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.ModuleConnection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds Modules of a MacroModule that depend on each other in a cycle, that
 * is, Modules whose Connections lead from a Module back to itself.  A
 * MacroModule with a cycle cannot be run by the FlowEngine.  The Modules of
 * nested MacroModules are searched as well.
 */
public class CycleDetector
{
  /** The MacroModule to search. */
  private MacroModule _macroModule;

  /**
   * Create a new CycleDetector.
   *
   * @param  macroModule  the MacroModule to search for a cycle
   */
  public CycleDetector( MacroModule macroModule )
  {
    _macroModule = macroModule;
  }

  /**
   * Get the first cycle of the MacroModule.
   *
   * @return a MacroModule holding the Modules of the cycle and the
   *         Connections between them; it holds no Modules if there is no
   *         cycle
   */
  public MacroModule getCycle()
  {
    MacroModule cycle = _getCycle( _macroModule );
    if( cycle == null )
    {
      // An empty MacroModule is returned instead of null, so callers test for having no Modules.
      cycle = new MacroModule( _macroModule.getName(),
                               "No cycle was found." );
    }
    return cycle;
  }

  /**
   * Find the first cycle of a MacroModule and of its nested MacroModules.
   *
   * @param  macro  the MacroModule to search
   * @return the cycle, or null if there is none
   */
  private static MacroModule _getCycle( MacroModule macro )
  {
    // Depth-first search over the Modules; a Module met again while it is
    // on the current path closes a cycle.
    Hashtable states = new Hashtable();
    // The states are shared by all start Modules. A fully searched Module is never searched again,
    // so each Module and Connection is visited at most once.
    Enumeration enu = macro.getModules();
    while( enu.hasMoreElements() )
    {
      Module module = (Module)enu.nextElement();
      // A fresh path for each start Module. A failed search leaves it empty anyway by
      // backtracking.
      Vector path = new Vector();
      if( _search(macro, module, states, path) )
      {
        return _createCycle( macro, path );
      }
    }

    // Search the nested MacroModules.
    enu = macro.getModules();
    // Nested MacroModules are searched only when this level has no cycle. Each one gets its own
    // states.
    while( enu.hasMoreElements() )
    {
      Module module = (Module)enu.nextElement();
      if( module instanceof MacroModule )
      {
        MacroModule cycle = _getCycle( (MacroModule)module );
        if( cycle != null )
        {
          return cycle;
        }
      }
    }

    return null;
  }

  /**
   * Search the Modules that depend on a Module.
   *
   * @param  macro   the MacroModule holding the Modules
   * @param  module  the Module to start from
   * @param  states  Boolean.TRUE for Modules on the current path,
   *                 Boolean.FALSE for Modules that are fully searched
   * @param  path    the current path; on a cycle, it ends with the Modules
   *                 of the cycle, from its first Module on
   * @return true, if a cycle was found
   */
  private static boolean _search( MacroModule macro, Module module,
                                  Hashtable states, Vector path )
  {
    Object state = states.get( module );
    // Comparing by identity works because only Boolean.TRUE and Boolean.FALSE are stored.
    if( state == Boolean.FALSE )
    {
      return false;
    }
    if( state == Boolean.TRUE )
    {
      // Keep only the Modules of the cycle on the path.
      int start = path.indexOf( module );
      for( int i = 0; i < start; i++ )
      {
        path.removeElementAt( 0 );
      }
      return true;
    }

    states.put( module, Boolean.TRUE );
    path.addElement( module );

    // The search follows each Connection from this Module's outputs to the Module that reads it.
    // Recursion depth can reach the number of Modules.
    Enumeration enu = macro.getConnectionsToOutputNodes( module );
    while( enu.hasMoreElements() )
    {
      ModuleConnection connection = (ModuleConnection)enu.nextElement();
      if( _search(macro, connection.getInputNodeModule(), states, path) )
      {
        return true;
      }
    }

    // Backtrack: the Module leaves the path and is marked fully searched.
    path.removeElementAt( path.size() - 1 );
    states.put( module, Boolean.FALSE );
    return false;
  }

  /**
   * Create a MacroModule with the Modules of a cycle and the Connections
   * between them.
   *
   * @param  macro    the MacroModule holding the Modules
   * @param  modules  the Modules of the cycle
   * @return the cycle
   */
  private static MacroModule _createCycle( MacroModule macro, Vector modules )
  {
    MacroModule cycle = new MacroModule( macro.getName(),
      "Modules that depend on each other in a cycle." );

    try
    {
      for( int i = 0; i < modules.size(); i++ )
      {
        cycle.addModule( (Module)modules.elementAt(i) );
      }

      Enumeration enu = macro.getConnections();
      while( enu.hasMoreElements() )
      {
        ModuleConnection connection = (ModuleConnection)enu.nextElement();
        // Every Connection with both ends in the cycle is kept, including ones that only shortcut
        // it.
        if( modules.contains(connection.getOutputNodeModule()) &&
            modules.contains(connection.getInputNodeModule()) )
        {
          cycle.addConnection( connection );
        }
      }
    }
    catch( Exception e )
    {
      // The Modules and Connections come from a valid MacroModule.
      throw new IllegalStateException( e.getMessage() );
    }

    return cycle;
  }
}
