/*
 * Returns the element at a given index of an array whose element class is set by the "type"
 * property. The constructor derives the array class from that property to type the array input
 * node, adds an Integer index node, and types the output node with the element class.
 * generateOutputValues reads both inputs and writes one element, or null.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * Gets a particular element of an array.
 */
public
class ArrayIndexer
  extends Processor
{
  /**
   * Constructs an ArrayIndexer.
   */
  public
  ArrayIndexer(String name)
  {
    this(name, ArrayIndexer._getDefaultProperties());
  }

  /**
   * @see #ArrayIndexer(String)
   */
  public
  ArrayIndexer(
    String            name,
    ProcessorProperty propertys[])
  {
    super(name, DESC);

    this._addProperties(ArrayIndexer._getDefaultProperties(), propertys);

    Class elementType =
      (Class)this._getPropertyValue(PROP_NAME);

    // Only the class of this empty array is used, for example Integer[] for Integer.
    Object sampleArray = Array.newInstance(elementType, 0);
    Class arrayType = sampleArray.getClass();

    this._addInputNode(
      new InputNode(ARRAY_NAME, ARRAY_DESC, arrayType));

    this._addInputNode(
      new InputNode(INDEX_NAME, INDEX_DESC, Integer.class));

    this._addOutputNode(
      new OutputNode(ELEMENT_NAME, ELEMENT_DESC, elementType));
  }

  public void
  generateOutputValues()
    throws ProcessingException
  {
    try
    {
      Object array = null;

      Object input = this._getInputValue(ARRAY_NAME, null);

      // Anything that is not an array is treated like a missing array.
      if ((input != null) && input.getClass().isArray())
      {
        array = input;
      }

      // -1 is the fallback index, and any negative index yields a null element instead of a
      // lookup.
      Integer defaultIndex = new Integer(-1);
      int index =
        ((Integer)this._getInputValue(
          INDEX_NAME, defaultIndex)).intValue();

      Object element = null;

      if ((array != null) && (index >= 0))
      {
        // Array.get wraps primitive values, so an int[] at index 2 gives an Integer; an index past
        // the end throws and becomes a ProcessingException.
        element = Array.get(array, index);
      }

      // The output is set even when the element is null.
      this._setOutputValue(ELEMENT_NAME, element);
    }
    catch (Exception e)
    {
      String msg =
        "Unable to generate output values for \"" + this + "\".";

      throw (new ProcessingException(msg, e));
    }
  }

  private static
  ProcessorProperty[]
  _getDefaultProperties()
  {
    ProcessorProperty[] properties = new ProcessorProperty[1];

    // The type property defaults to String.class and is checked by the class restriction.
    properties[0] = new ProcessorProperty(
      PROP_NAME,
      PROP_DESC,
      String.class,
      Utilities.getClassRestriction());

    return (properties);
  }

  private static String DESC = "Indexes an element of an array.";

  private static String ARRAY_NAME = "Array";
  private static String ARRAY_DESC = "Array of elements.";

  private static String INDEX_NAME = "Array Index.";
  private static String INDEX_DESC = "Index of the array element.";

  private static String ELEMENT_NAME = "Indexed Array Element";
  private static String ELEMENT_DESC = "Element that is indexed in the array.";

  private static String PROP_NAME = "type";
  private static String PROP_DESC = "Type of array to index.";
}
