package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.source.SourceSet;

import java.util.Vector;

/**
 * A thread that works on sets of source files and tells its operables when it
 * starts (no input accepted) and ends (input accepted again).
 */
public abstract class DeidentifyEngine implements Runnable
{
  /**
   * The Vector is held by reference, not copied. InputEngine fills it and OutputEngine reads it.
   */
  protected Vector _validSets;
  protected TreeMappingRegistry _registry;
  protected TypeListener _typeListener;
  /**
   * It starts empty, so the loops see no sets before setSourceSets is called.
   */
  protected SourceSet[] _sourceSets = new SourceSet[0];
  /**
   * It is volatile because stopEngine is called from a thread other than the one running run().
   */
  protected volatile boolean _requestStop = false;
  private Vector _operables = new Vector();

  /**
   * Constructs an engine that shares the given sets of valid source files and
   * uses the given tree mappings.
   *
   * @param validSets  the sets of valid source files
   * @param registry   the tree mapping list
   */
  public DeidentifyEngine(Vector validSets, TreeMappingRegistry registry)
  {
    _validSets = validSets;
    _registry = registry;
  }//end constructor(Vector, TreeMappingRegistry)

  /**
   * Adds an object to disable while this engine runs.
   *
   * @param operable  the object
   */
  public void addOperable(Operable operable)
  {
    _operables.add(operable);
  }//end addOperable(Operable)

  /**
   * Sets the listener told of valid and erroneous files.
   *
   * @param typeListener  the listener
   */
  public void setTypeListener(TypeListener typeListener)
  {
    _typeListener = typeListener;
  }//end setTypeListener(TypeListener)

  /**
   * Sets the source sets to work on.
   *
   * @param sourceSets  the source sets
   */
  public void setSourceSets(SourceSet[] sourceSets)
  {
    _sourceSets = sourceSets;
  }//end setSourceSets(SourceSet[])

  /**
   * Asks the running engine to stop after the current set.
   */
  public void stopEngine()
  {
    _requestStop = true;
  }//end stopEngine()

  /**
   * Runs the engine; the operables accept no input until it is done.
   */
  public void run()
  {
    // The flag is cleared here, so a stop asked for before this run starts is lost.
    _requestStop = false;
    _setAcceptInput(false);
    try
    {
      _run();
    }//end try
    finally
    {
      // The finally block gives input back to the operables even if _run throws.
      _setAcceptInput(true);
    }//end finally
  }//end run()

  /**
   * Does the main processing.
   */
  protected abstract void _run();

  private void _setAcceptInput(boolean acceptInput)
  {
    for (int i = 0; i < _operables.size(); i++)
    {
      ((Operable) _operables.elementAt(i)).setAcceptInput(acceptInput);
    }//end for
  }//end _setAcceptInput(boolean)
}//end class DeidentifyEngine
