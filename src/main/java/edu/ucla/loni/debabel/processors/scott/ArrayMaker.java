/*
 * Grows an array one element at a time across repeated runs, keeping the elements received so far
 * in a Vector. Each call to generateOutputValues appends the current input and emits a fresh array
 * of the configured "type" holding every element so far, so inputs a, b, c give [a], [a, b] and
 * [a, b, c]. reinitializeState empties the Vector, and the constructor calls it so the Vector
 * exists before the first run.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Make arrays from single values.
 */
public
class ArrayMaker
  extends Processor
  implements Stateful
{
  /**
   * Constructs an ArrayMaker.
   */
  public
  ArrayMaker(String name)
  {
    this(name, ArrayMaker._getDefaultProperties());
  }

  /**
   * @see #ArrayMaker(String)
   */
  public
  ArrayMaker(String name, ProcessorProperty propertys[])
  {
    super(name, DESC);

    this._addProperties(ArrayMaker._getDefaultProperties(), propertys);

    Class elementType =
       (Class)this._getPropertyValue(PROP_NAME);

    this._addInputNode(
      new InputNode(ELEMENT_NAME, ELEMENT_DESC, elementType));

    Object sampleArray = Array.newInstance(elementType, 0);
    Class arrayType = sampleArray.getClass();

    this._addOutputNode(
      new OutputNode(ARRAY_NAME, ARRAY_DESC, arrayType));

    this.reinitializeState();
  } // constructor(String, ProcessorProperty[])

  public void
  generateOutputValues()
    throws ProcessingException
  {
    try
    {
      Object input = this._getInputValue(ELEMENT_NAME, null);

      // A null input is appended too; for a primitive element type, Array.set then throws and the
      // failure becomes a ProcessingException.
      this._elements.add(input);

      Class elementType = (Class)this._getPropertyValue(PROP_NAME);
      // A new array is built on each call, so arrays emitted earlier are not changed by later
      // appends.
      Object array = Array.newInstance(elementType, this._elements.size());

      for (int ii = 0; ii < this._elements.size(); ii++)
      {
        Array.set(array, ii, this._elements.elementAt(ii));
      } // for (ii)

      this._setOutputValue(ARRAY_NAME, array);
    }
    catch (Exception e)
    {
      String msg =
        "Unable to generate output values for \"" + this + "\".";

      throw (new ProcessingException(msg, e));
    } // catch (Exception)
  } // generateOutputValues()

  public void
  reinitializeState()
  {
    this._elements = new Vector();
  }

  private static
  ProcessorProperty[]
  _getDefaultProperties()
  {
    ProcessorProperty[] properties = new ProcessorProperty[1];

    properties[0] = new ProcessorProperty(
      PROP_NAME,
      PROP_DESC,
      String.class,
      Utilities.getClassRestriction());

    return (properties);
  } // _getDefaultProperties()

  /**
   * Holds the elements in arrival order; reinitializeState replaces it with a new Vector instead
   * of clearing it.
   */
  private Vector _elements;

  private static String DESC = "Adds elements to the end of an array.";

  private static String ELEMENT_NAME = "Array Element";
  private static String ELEMENT_DESC = "Element that added to the end of the array.";

  private static String ARRAY_NAME = "Array";
  private static String ARRAY_DESC = "Array of elements.";

  private static String PROP_NAME = "type";
  private static String PROP_DESC = "Type of array to make.";
} // class ArrayMaker
