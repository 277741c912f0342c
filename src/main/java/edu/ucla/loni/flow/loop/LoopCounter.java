package edu.ucla.loni.flow.loop;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;

/**
 * The Processor of a LoopModule that counts its loops.  Each run outputs the
 * index of the current loop, starting at 0; there are more loops while the
 * index is below the number of loops read from its InputNode (1 when the
 * InputNode has no value).
 */
public class LoopCounter extends Processor implements Stateful
{
  /** The name of the Loop Counter. */
  private static String NAME = "Loop Counter";

  /** The description of the Loop Counter. */
  private static String DESC = "Counts the loops of a Loop Module.";

  /** The name of the OutputNode with the loop index. */
  private static String INDEX_NAME = "Loop Index";

  /** The description of the OutputNode with the loop index. */
  private static String INDEX_DESC = "Index of the current loop, from 0.";

  /** The name of the InputNode with the number of loops. */
  private static String LOOPS_NAME = "Number of Loops";

  /** The description of the InputNode with the number of loops. */
  private static String LOOPS_DESC = "Number of times to loop.";

  /** The index of the next loop. */
  private int _index;

  /**
   * Create a new LoopCounter.
   */
  public LoopCounter()
  {
    super( NAME, DESC );

    // The loop index is the first (and only) OutputNode.
    _addOutputNode( new OutputNode(INDEX_NAME, INDEX_DESC, Integer.class) );
    _addInputNode( new InputNode(LOOPS_NAME, LOOPS_DESC, Integer.class) );
  }

  /**
   * Test whether there are more loops to run.
   *
   * @return true, if the index of the next loop is below the number of loops
   */
  public boolean hasMoreLoops()
  {
    // An unset InputNode counts as 1 loop. A null stored explicitly comes back as null, and then
    // no loops run.
    Integer loops = (Integer)_getInputValue( LOOPS_NAME, new Integer(1) );
    return( loops != null && _index < loops.intValue() );
  }

  /**
   * Output the index of the current loop and count it.
   */
  public void generateOutputValues() throws ProcessingException
  {
    _setOutputValue( INDEX_NAME, new Integer(_index) );
    // The index is incremented after it is output, so 3 loops output 0, 1 and 2; afterwards _index
    // is 3 and hasMoreLoops is false.
    _index++;
  }

  /**
   * Start counting from the first loop again.
   */
  public void reinitializeState()
  {
    // Without this call before a new run of the loop, hasMoreLoops stays false.
    _index = 0;
  }
}
