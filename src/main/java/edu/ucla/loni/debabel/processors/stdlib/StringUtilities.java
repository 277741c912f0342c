package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>I/O: String Utilities</p>
 * <p>Description: This Processor allows String utility methods to be
 *  invoked. There are several methods that be used via this Processor. The first
 *  argument of each of the following methods is always called
 *  <code>ARG_NAME</code> while the second is <code>ARG2_NAME</code>.<br>
 *  The supported operations are the following:
 *  <ol>
 *    <li>index where expression first occurs - finds the index of the first
 *               occurence of <code>ARG_NAME</code></li>
 *    <li>string length - returns the length of this String</li>
 *    <li>tokenize - Takes on input of the String to tokenize (<code>STRING_NAME</code>),
 *                   a String of delimiters (e.g. ",;#" would separate the
 *                   String into tokens delimited by the ','.  ';'and '#' characters)
 *                   (<code>ARG_NAME</code>) and a boolean flag indicating whether
 *                   delimiters are tokens (<code>ARG2_NAME</code>). This flag
 *                   indicates whether or not to return the delimiters as part
 *                   the output tokens.
 *                   (Returns an array of String tokens.)</li>
 *  </ol>
 * </p>
 */
public class StringUtilities extends Processor {
  /**
   * String inputs default to empty. Each operation publishes only the output node its constructor
   * created.
   */
  private static String DESC = "Operates on the given a String with the user" +
      " specified utility methods.";

  private static String STRING_NAME = "string";
  private static String STRING_DESC = "String to operate on.";
  private static String ARG_NAME = "arg";
  private static String ARG_DESC = "String argument.";
  private static String ARG2_NAME = "arg 2";
  private static String INT_NAME = "returned value";
  private static String INT_DESC = "Integer returned according to the method.";
  private static String TOKENS_NAME = "returned tokens";
  private static String TOKENS_DESC = "Tokens of the String returned.";

  private static String OP_PROP_NAME = "operation";
  private static String OP_PROP_DESC = "String operation to execute.";

  private static String INDEX_OF = "index where expression first occurs";
  private static String LENGTH = "string length";
  private static String TOKENIZE = "tokenize";

  static Class stringClass;
  static Class integerClass;
  static Class booleanClass;
  static Class stringArrayClass;

  /**
   * Creates a Processor which can operate with the given text. For example,
   *  this Processor can perform a string search, returning the index of a
   *  particular expression.
   *
   * @param name the name of this Processor.
   */
  public StringUtilities(String name) {
    this(name, _getDefaultProperties());
  }

  /**
   * Constructs a working instance of this class.
   *
   * @param name the name of this Processor.
   * @param properties the String operation for this Processor to use, e.g.
   *   tokenize. If this property is omitted, "Index Of" is used.
   */
  public StringUtilities(String name, ProcessorProperty[] properties) {
    super(name, DESC);

    _addProperties(_getDefaultProperties(), properties);

    String operation = (String)_getPropertyValue(OP_PROP_NAME);
    Class stringType = (
        stringClass == null ?
        (stringClass = _loadClass("java.lang.String")) :
        stringClass);
    _addInputNode(new InputNode(STRING_NAME, STRING_DESC, stringType));

    // Length needs no argument, only an Integer output. This test is separate from the chain
    // below, which never matches LENGTH.
    if ( operation.equals(LENGTH) ) {
      Class integerType = (
          integerClass == null ?
          (integerClass = _loadClass("java.lang.Integer")) :
          integerClass);
      _addOutputNode(new OutputNode(INT_NAME, INT_DESC, integerType));
    }

    // The output node is named after the result of indexOf, not after the argument.
    if ( operation.equals(INDEX_OF) ) {
      Class argType = (
          stringClass == null ?
          (stringClass = _loadClass("java.lang.String")) :
          stringClass);
      _addInputNode(new InputNode(ARG_NAME, ARG_DESC, argType));

      Class resultType = (
          integerClass == null ?
          (integerClass = _loadClass("java.lang.Integer")) :
          integerClass);
      _addOutputNode(new OutputNode(INT_NAME, INT_DESC, resultType));

    } else if ( operation.equals(TOKENIZE) ) {
      Class delimiterType = (
          stringClass == null ?
          (stringClass = _loadClass("java.lang.String")) :
          stringClass);
      _addInputNode(new InputNode(ARG_NAME, "Token delimiters", delimiterType));

      Class booleanType = (
          booleanClass == null ?
          (booleanClass = _loadClass("java.lang.Boolean")) :
          booleanClass);
      _addInputNode(new InputNode(ARG2_NAME, "Return delimiters as tokens?",
                                  booleanType));

      // "[Ljava.lang.String;" is the JVM binary name Class.forName needs for String[].
      Class tokensType = (
          stringArrayClass == null ?
          (stringArrayClass = _loadClass("[Ljava.lang.String;")) :
          stringArrayClass);
      _addOutputNode(new OutputNode(TOKENS_NAME, TOKENS_DESC, tokensType));

    }

  }

  /**
   * See super.generateOutputValues() for details.
   *
   * @throws ProcessingException
   */
  public void generateOutputValues() throws ProcessingException {
    try {
      Object obj = null;

      String input = (String)_getInputValue(STRING_NAME, "");
      String operation = (String)_getPropertyValue(OP_PROP_NAME);
      if ( operation.equals(INDEX_OF) ) {
        String argument = (String)_getInputValue(ARG_NAME, "");
        // indexOf gives -1 when the argument is absent and 0 for an empty argument. For "hello"
        // and "ll" it gives 2.
        Integer integer = new Integer(input.indexOf(argument));
        _setOutputValue(INT_NAME, integer);

      } else if ( operation.equals(LENGTH) ) {
        Integer integer = new Integer(input.length());
        _setOutputValue(INT_NAME, integer);

      } else if ( operation.equals(TOKENIZE) ) {
        Vector tokenList = new Vector();

        // With no delimiter input the text splits into lines. An empty delimiter string yields the
        // whole non-empty input as one token.
        String delimiters = (String)_getInputValue(ARG_NAME, "\n");
        Boolean returnDelimiters = (Boolean)_getInputValue(ARG2_NAME, new Boolean(false));
        // Adjacent delimiters never produce empty tokens. "a,b;;c" with ",;" gives [a, b, c]. With
        // the flag set, each delimiter character is its own token: [a, ",", b, ";", ";", c].
        StringTokenizer tokenizer = new StringTokenizer(input, delimiters, returnDelimiters.booleanValue());

        while ( tokenizer.hasMoreTokens() ) {
          tokenList.add(tokenizer.nextToken());
        }

        // Copied into a String[] to match the output node's declared String[] type.
        String[] tokens = new String[tokenList.size()];
        for ( int i = 0; i < tokens.length; i++ ) {
          tokens[i] = (String)tokenList.elementAt(i);
        }

        _setOutputValue(TOKENS_NAME, tokens);
      }

    } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this +
                       "\".";
      throw new ProcessingException(message, e);
    }

  }

  /**
   * Returns the default properties for this Processor. The method "Index Of"
   *  is used.
   *
   * @return the default properties for this Processor.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    ProcessorProperty[] properties = new ProcessorProperty[1];

    String name = OP_PROP_NAME;
    String description = OP_PROP_DESC;
    // Must stay among the options below so the default passes its own SetRestriction.
    String defaultValue = INDEX_OF;
    Vector options = new Vector();
    options.add(INDEX_OF);
    options.add(LENGTH);
    options.add(TOKENIZE);
    SetRestriction restriction = new SetRestriction("Allowable operations",
        "Allowable String operations for this processor", options);
    properties[0] = new ProcessorProperty(name, description, defaultValue,
                                          restriction);

    return properties;
  }

  /**
   * Returns a Class object for the specified class name.
   *
   * @param className name of the class.
   * @return a Class object for the specified class name.
   */
  static Class _loadClass(String className) {
    try {
      return Class.forName(className);

    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
