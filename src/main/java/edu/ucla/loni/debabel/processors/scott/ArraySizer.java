/*
 * Reports the length of whatever array arrives on its single input. The input accepts any Object,
 * so arrays of every element type, primitive ones included, can be connected.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * Gets the size of an array.
 */
public
class ArraySizer
  extends Processor
{
  /**
   * Constructs an ArraySizer.
   */
  public
  ArraySizer(String name)
  {
    super(name, DESC);

    this._addInputNode(
      new InputNode(ARRAY_NAME, ARRAY_DESC, Object.class));

    this._addOutputNode(
      new OutputNode(SIZE_NAME, SIZE_DESC, Integer.class));
  }

  /**
   * @see #ArraySizer(String)
   */
  public
  ArraySizer(String name, ProcessorProperty propertys[])
  {
    // Properties are ignored; this processor has none.
    this(name);
  }

  public void
  generateOutputValues()
    throws ProcessingException
  {
    try
    {
      Object input = this._getInputValue(ARRAY_NAME, null);

      // The size stays 0 for a null or non-array input, and is 5 for an int[5].
      Integer result = new Integer(0);

      if ((input != null) && input.getClass().isArray())
      {
        // Array.getLength works for primitive and object arrays alike, so no element type is
        // needed.
        result = new Integer(Array.getLength(input));
      }

      this._setOutputValue(SIZE_NAME, result);
    }
    catch (Exception e)
    {
      String msg =
        "Unable to generate output values for \"" + this + "\".";

      throw (new ProcessingException(msg, e));
    }
  }

  private static String DESC = "Computes the size of an array.";

  private static String ARRAY_NAME = "Array";
  private static String ARRAY_DESC = "Array to get the size of.";

  private static String SIZE_NAME = "Size";
  private static String SIZE_DESC = "Size of the array.";
}
