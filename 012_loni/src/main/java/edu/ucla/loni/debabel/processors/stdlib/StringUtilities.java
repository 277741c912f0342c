/*
 * Wraps three string operations as a flow processor, chosen by the single "operation" property:
 * finding where an argument first occurs, measuring length, or splitting into tokens. The
 * constructor reads that property once and declares the input and output nodes the chosen
 * operation needs, so the node layout is fixed when the processor is built. generateOutputValues
 * reads the same property again, pulls the node inputs and publishes one result to the output node
 * declared for that branch.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtilities
  extends Processor
{
  // Constructs a processor for operating on Strings.
  public StringUtilities(String name)
  {
    // Passes the default property set as the supplied properties too, so the operation ends up as
    // the index-of default.
    this(name, _getDefaultProperties());
    return;
  }

  public StringUtilities(String name, ProcessorProperty[] properties)
  {
    super(name, DESC);
    // Properties must be registered before the operation is read just below, since the node layout
    // depends on its value.
    this._addProperties(_getDefaultProperties(), properties);
    // The string operation to execute
    String stringOperation = (String)_getPropertyValue(OP_PROP_NAME);
    // Add the input parameters
    if (stringClassCache == null)
    {
      // Class objects are looked up on first use and kept in static fields shared by every
      // instance.
      stringClassCache = StringUtilities.classForName("java.lang.String");
    }
    this._addInputNode(new InputNode
      (STRING_NAME, STRING_DESC, stringClassCache));
    // Length needs only the string input and reports an Integer.
    if (stringOperation.equals(StringUtilities.LENGTH))
    {
      if (integerClassCache == null)
      {
        integerClassCache = StringUtilities.classForName
          ("java.lang.Integer");
      }
      this._addOutputNode(new OutputNode
        (INT_NAME, INT_DESC, integerClassCache));
    }
    // This starts a separate if/else chain, so the length operation matches neither of its
    // branches and gets no further nodes.
    if (stringOperation.equals(StringUtilities.INDEX_OF))
    {
      if (stringClassCache == null)
      {
        stringClassCache = StringUtilities.classForName
          ("java.lang.String");
      }
      this._addInputNode(new InputNode
        (ARG_NAME, ARG_DESC, stringClassCache));
      if (integerClassCache == null)
      {
        integerClassCache = StringUtilities.classForName
          ("java.lang.Integer");
      }
      this._addOutputNode(new OutputNode
        (INT_NAME, INT_DESC, integerClassCache));
    }
    else if (stringOperation.equals(StringUtilities.TOKENIZE))
    {
      // Get the delimiters.
      if (stringClassCache == null)
      {
        stringClassCache = StringUtilities.classForName
          ("java.lang.String");
      }
      // The arg node is reused here to carry the delimiter set, with its own description.
      this._addInputNode(new InputNode
        (ARG_NAME, "Token delimiters", stringClassCache));
      // Get whether to return delimiters as tokens.
      if (booleanClassCache == null)
      {
        booleanClassCache = StringUtilities.classForName
          ("java.lang.Boolean");
      }
      this._addInputNode(new InputNode
        (ARG2_NAME, "Return delimiters as tokens?", booleanClassCache));
      // Add the results as output.
      if (stringArrayClassCache == null)
      {
        // "[Ljava.lang.String;" is the JVM binary name of String[], the type of the tokens output.
        stringArrayClassCache = StringUtilities.classForName
          ("[Ljava.lang.String;");
      }
      this._addOutputNode(new OutputNode
        (TOKENS_NAME, TOKENS_DESC, stringArrayClassCache));
    }
    return;
  }

  public void generateOutputValues()
    throws ProcessingException
  {
    try
    {
      // The input String to operate on.
      Object object = null;
      // "" is passed as the fallback value for the string input.
      String theString = (String)this._getInputValue(STRING_NAME, "");
      // The String operation.
      String stringOperation = (String)this._getPropertyValue(OP_PROP_NAME);
      // Operate the String.
      if (stringOperation.equals(StringUtilities.INDEX_OF))
      {
        // The input String to search for.
        String argument = (String)this._getInputValue(ARG_NAME, "");
        // Perform.
        object = new Integer(theString.indexOf(argument));
        // For "banana" searched for "na" the output is 2; an argument that does not occur gives -1
        // and an empty argument gives 0.
        this._setOutputValue(INT_NAME, object);
      }
      else if (stringOperation.equals(StringUtilities.LENGTH))
      {
        // Perform.
        object = new Integer(theString.length());
        this._setOutputValue(INT_NAME, object);
      }
      else if (stringOperation.equals(StringUtilities.TOKENIZE))
      {
        // The resultant tokens from the given tokenizer arguments.
        Vector tokenList = new Vector();
        // The tokenizer arguments.
        String delimiters = (String)this._getInputValue(ARG_NAME, "\n");
        // Delimiters fall back to a newline, and returning delimiters falls back to false.
        Boolean dashes = (Boolean)this._getInputValue(ARG2_NAME,
          new Boolean(false));
        // Tokenize the given String and add each token resultant.
        StringTokenizer tokenizer = new StringTokenizer
          (theString, delimiters, dashes.booleanValue());
        // For "a,b" with delimiter "," the tokens are "a" and "b", or "a", "," and "b" when
        // delimiters are returned; consecutive delimiters produce no empty tokens.
        while (tokenizer.hasMoreTokens())
        {
          tokenList.add(tokenizer.nextToken());
        }
        // Map the tokenized results from a Vector to an array.
        String[] tokens = new String[tokenList.size()];
        // Copied into a String[] to match the output node's declared type; a string with no tokens
        // gives a zero-length array.
        for (int i = 0; i < tokens.length; i++)
        {
          tokens[i] = (String)tokenList.elementAt(i);
        }
        // Set the result as the output for this processor.
        this._setOutputValue(TOKENS_NAME, tokens);
      }
    }
    catch (Exception exception)

    {
      // Any failure, such as a failed cast or a null operation value, is wrapped with this
      // processor's string form in the message.
      String message = "Unable to generate output values for \"" + this
        + "\".";
      throw new ProcessingException(message, exception);
    }
    return;
  }

  private static ProcessorProperty[] _getDefaultProperties()
  {
    // One property, "operation", defaulting to the index-of operation and limited to the three
    // values added below; the constructor and generateOutputValues compare against these same
    // strings.
    ProcessorProperty[] defaultProperties = new ProcessorProperty[1];
    String operationPropName = StringUtilities.OP_PROP_NAME;
    String operationPropDesc = StringUtilities.OP_PROP_DESC;
    String operationPropDef = StringUtilities.INDEX_OF;
    Vector operations = new Vector();
    operations.add(StringUtilities.INDEX_OF);
    operations.add(StringUtilities.LENGTH);
    operations.add(StringUtilities.TOKENIZE);
    SetRestriction operationRestriction = new SetRestriction
      ("Allowable " + StringUtilities.OP_PROP_NAME + "s",
      "Allowable String " + StringUtilities.OP_PROP_NAME
      + "s for this processor", operations);
    defaultProperties[0] = new ProcessorProperty(operationPropName,
      operationPropDesc, operationPropDef, operationRestriction);
    return defaultProperties;
  }

  private static String DESC
    = "Operates on the given a String with the user specified utility methods.";
  private static String STRING_NAME
    = "string";
  private static String STRING_DESC
    = "String to operate on.";
  private static String ARG_NAME
    = "arg";
  private static String ARG_DESC
    = "String argument.";
  private static String ARG2_NAME
    = "arg 2";
  private static String INT_NAME
    = "returned value";
  private static String INT_DESC
    = "Integer returned according to the method.";
  private static String TOKENS_NAME
    = "returned tokens";
  private static String TOKENS_DESC
    = "Tokens of the String returned.";
  private static String OP_PROP_NAME
    = "operation";
  private static String OP_PROP_DESC
    = "String operation to execute.";
  /**
   * These three strings are the property values matched with equals, so changing one changes which
   * value selects that operation.
   */
  private static String INDEX_OF
    = "index where expression first occurs";
  private static String LENGTH
    = "string length";
  private static String TOKENIZE
    = "tokenize";

  // Lazily loaded classes of the node types.
  static Class stringClassCache;
  static Class integerClassCache;
  static Class booleanClassCache;
  static Class stringArrayClassCache;

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
   * need no throws clause.
   */
  static Class classForName(String name)

  {
  try { return Class.forName(name); }
  catch (ClassNotFoundException exception)
  { throw new NoClassDefFoundError(exception.getMessage()); }
  }


}
