/*
 * Joins the elements of a fixed number of arrays, in input order, into one new array of a
 * configured element type. Two properties drive it: "type" gives the element class and "size"
 * gives the number of input nodes. The constructor turns these into nodes "Array #0", "Array #1"
 * and so on, each typed as an array of that class. generateOutputValues reads the same properties
 * again, gathers every element into a Vector, then copies them into the output array.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Concatenates multiple arrays into a single array.
 */
public
class ArrayConcatenator
  extends Processor
{
  /**
   * Constructs an ArrayConcatenator.
   */
  public
  ArrayConcatenator(String name)
  {
    this(name, ArrayConcatenator._getDefaultProperties());
  }

  /**
   * @see #ArrayConcatenator(String)
   */
  public
  ArrayConcatenator(
    String            name,
    ProcessorProperty propertys[])
  {
    super(name, DESC);

    // The node types below come from these properties, so the properties must be added before the
    // reads that follow.
    this._addProperties(ArrayConcatenator._getDefaultProperties(), propertys);

    Class singleType =
      (Class)this._getPropertyValue(PROP_TYPE_NAME);

    // A zero-length array is built only to learn the array class, for example String[] for String.
    Object sample = Array.newInstance(singleType, 0);

    Class arrayType = sample.getClass();

    int arraySize =
      ((Integer)this._getPropertyValue(PROP_SIZE_NAME)).intValue();

    for (int ii = 0; ii < arraySize; ii++)
    {
      String nodeName = BASE_ARRAY_NAME + ii;

      this._addInputNode(
        new InputNode(nodeName, BASE_ARRAY_DESC, arrayType));
    }

    this._addOutputNode(
      new OutputNode(ARRAY_NAME, ARRAY_DESC, arrayType));
  }

  public void
  generateOutputValues()
    throws ProcessingException
  {
    try
    {
      Class singleType =
        (Class)this._getPropertyValue(PROP_TYPE_NAME);

      int arraySize =
        ((Integer)this._getPropertyValue(PROP_SIZE_NAME)).intValue();

      Vector elementVec = new Vector();

      for (int ii = 0; ii < arraySize; ii++)
      {
        String nodeName = BASE_ARRAY_NAME + ii;

        Object singleArray =
          this._getInputValue(nodeName, null);

        // An unconnected or null input adds nothing, so inputs {1, 2}, null and {3} give an output
        // of three elements.
        if (singleArray != null)
        {
          int elementCount = Array.getLength(singleArray);

          for (int jj = 0; jj < elementCount; jj++)
          {
            Object element = Array.get(singleArray, jj);

            elementVec.add(element);
          }
        }
      }

      int vecSize = elementVec.size();

      // Generate the array.

      Object array = Array.newInstance(singleType, vecSize);

      for (int ii = 0; ii < vecSize; ii++)
      {
        Object element = elementVec.elementAt(ii);

        Array.set(array, ii, element);
      }

      this._setOutputValue(ARRAY_NAME, array);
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
    ProcessorProperty[] properties = new ProcessorProperty[2];

    properties[0] = new ProcessorProperty(
      PROP_TYPE_NAME,
      PROP_TYPE_DESC,
      String.class,
      Utilities.getClassRestriction());

    // The size defaults to 2 and is checked by the positive restriction; the type defaults to
    // String.class.
    properties[1] = new ProcessorProperty(
      PROP_SIZE_NAME,
      PROP_SIZE_DESC,
      new Integer(2),
      Utilities.getPositiveRestriction());

    return (properties);
  }

  private static String DESC =
    "Combines the elements of two or more arrays.";

  private static String BASE_ARRAY_NAME = "Array #";
  private static String BASE_ARRAY_DESC = "Array of elements to concatenate.";
  
  private static String ARRAY_NAME = "Array";
  private static String ARRAY_DESC = "Array containing all the elements.";

  private static String PROP_TYPE_NAME = "type";
  private static String PROP_TYPE_DESC = "Type of array.";

  private static String PROP_SIZE_NAME = "size";
  private static String PROP_SIZE_DESC = "Number of arrays.";
}
