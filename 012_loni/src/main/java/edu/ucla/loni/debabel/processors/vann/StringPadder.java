/*
 * Pads or cuts a string to an exact length as a flow processor. Two properties steer it: Size, a
 * number held as text, and Side, which picks front or back. The constructor declares fixed String
 * nodes for the text and the padding plus one String output. generateOutputValues repeats the
 * padding to fill the shortfall, or trims the input when it is already long enough.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class StringPadder
  extends Processor
{
  // Constructs a processor that pads a string to a given size.
  public StringPadder(String key)
  {
    this(key, _getDefaultProperties());
    return;
  }

  public StringPadder(String name, ProcessorProperty[] properties)
  {
    super(name, DESC);
    this._addProperties(_getDefaultProperties(), properties);
    // All three nodes share the String Class cached in the static field, looked up on first use.
    this._addInputNode(new InputNode
      (STRING_NAME, STRING_DESC, stringClassCache == null
        ? (stringClassCache = StringPadder.classForName("java.lang.String"))
        : stringClassCache));
    this._addInputNode(new InputNode
      (PADDING_NAME, PADDING_DESC, stringClassCache == null
        ? (stringClassCache = StringPadder.classForName("java.lang.String"))
        : stringClassCache));
    this._addOutputNode(new OutputNode
      (RETURNED_NAME, RETURNED_DESC, stringClassCache == null
        ? (stringClassCache = StringPadder.classForName("java.lang.String"))
        : stringClassCache));
    return;
  }

  public void generateOutputValues()
    throws ProcessingException
  {
    try
    {
      // Any Side value other than Front, Back included, takes the back-padding branch.
      String side = (String)this._getPropertyValue(SIDE_NAME);
      // Size is stored as text and parsed here; a non-numeric value throws, and a negative one
      // later fails in substring, both reported as a ProcessingException.
      Integer size = new Integer
        ((String)this._getPropertyValue(SIZE_NAME));
      if (side.equals(StringPadder.FRONT_NAME))
      {
        String inStr = (String)this._getInputValue(STRING_NAME, "");
        // Inputs of length size or more keep their last size characters instead, so "123456" with
        // size 4 gives "3456"; with the default size 0 the result is empty.
        if (inStr.length() < size.intValue())
        {
          String padding = (String)this._getInputValue
            (PADDING_NAME, " ");
          // An empty padding would never grow, so the doubling loop below could not end.
          if (padding.length() == 0) throw new IllegalArgumentException("Padding string is empty.");
          // Doubles the padding until it covers the shortfall; for "42", size 5 and padding "0" it
          // grows to "0000" and the first 3 characters are used, giving "00042".
          for (; padding.length()
            < (size.intValue() - inStr.length());
            padding += padding);
          // The padding is cut from its start, so "ab" with padding "xy" and size 5 gives "xyxab".
          String toReturn2 = new StringBuffer().append(padding.substring(0,
            size.intValue() - inStr.length())).append(inStr).toString();
          this._setOutputValue(RETURNED_NAME, toReturn2);
        }
        else
        {
          // Keep the last characters up to the size.
          this._setOutputValue(RETURNED_NAME,
            inStr.substring(inStr.length() - size.intValue()));
        }
      }
      else
      {
        String inStr = (String)this._getInputValue(STRING_NAME, "");
        // Inputs of length size or more keep their first size characters, so "123456" with size 4
        // gives "1234".
        if (inStr.length() < size.intValue())
        {
          String padding = (String)this._getInputValue
            (PADDING_NAME, " ");
          if (padding.length() == 0) throw new IllegalArgumentException("Padding string is empty.");
          // Same doubling as the front branch; "ab" with size 5 and padding "xy" gives "abxyx".
          while (padding.length()
            < (size.intValue() - inStr.length()))
          {
            padding += padding;
          }
          String toReturn3 = new StringBuffer().append(inStr)
            .append(padding.substring(0, size.intValue() - inStr.length()))
            .toString();
          this._setOutputValue(RETURNED_NAME, toReturn3);
        }
        else
        {
          // Keep the first characters up to the size.
          this._setOutputValue(RETURNED_NAME,
            inStr.substring(0, size.intValue()));
        }
      }
    }
    catch (Exception exception)

    {
      String message = "Unable to generate output values for \"" + this
        + "\".";
      throw new ProcessingException(message, exception);
    }
    return;
  }

  private static ProcessorProperty[] _getDefaultProperties()
  {
    // Size defaults to "0" with no restriction; Side defaults to Back and is limited to Front and
    // Back.
    ProcessorProperty[] pads = new ProcessorProperty[2];
    String sizePropName = SIZE_NAME;
    String sizePropDesc = SIZE_DESC;
    pads[0] = new ProcessorProperty(sizePropName,
      sizePropDesc, "0");
    String sidePropName = SIDE_NAME;
    String sidePropDesc = SIDE_DESC;
    String sidePropDef = BACK_NAME;
    Vector sides = new Vector();
    sides.add(FRONT_NAME);
    sides.add(BACK_NAME);
    SetRestriction sidesRestriction = new SetRestriction
      ("Allowable padding sides",
      "Allowable sides to pad for this processor", sides);
    pads[1] = new ProcessorProperty(sidePropName, sidePropDesc,
      sidePropDef, sidesRestriction);
    return pads;
  }

  private static String DESC
    = "Pads a String with specified string.";
  private static String STRING_NAME
    = "String";
  private static String STRING_DESC
    = "String to pad.";
  private static String RETURNED_NAME
    = "Returned String";
  private static String RETURNED_DESC
    = "Padded String.";
  private static String SIZE_NAME
    = "Size";
  private static String SIZE_DESC
    = "Size of the output string";
  private static String SIDE_NAME
    = "Side";
  private static String SIDE_DESC
    = "Side of string to change";
  private static String FRONT_NAME
    = "Front";
  private static String BACK_NAME
    = "Back";
  private static String PADDING_NAME
    = "Padding";
  private static String PADDING_DESC
    = "String to be used to pad input string";

  // Lazily loaded class of the node type.
  static Class stringClassCache;

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
   * constructor needs no throws clause.
   */
  static Class classForName(String name)

  {
  try { return Class.forName(name); }
  catch (ClassNotFoundException exception)
  { throw new NoClassDefFoundError(exception.getMessage()); }
  }


}
