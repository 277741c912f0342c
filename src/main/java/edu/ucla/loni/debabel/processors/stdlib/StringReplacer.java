package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * <p>I/O: String Replacer</p>
 * <p>Description: This Processor replaces a String with another with respect to
 *  the operation specified. The operations supported by this Processor are the
 *  following:
 *  <ol>
 *    <li>substring - returns a substring of the original String</li>
 *    <li>replace [character] - returns the original String with all occurences
 *                              of one character replaced with another</li>
 *    <li>replace all [expession] - replace one expession with another. The
 *                                  first expression is treated as a regular
 *                                  expression.</li>
 *    <li>replace first [expession] - replace one expession with another. The
 *                                    first expression is treated as a regular
 *                                    expression.</li>
 *    <li>to lower case - converts the whole String to lowercase letters.</li>
 *    <li>to upper case - converts the whole String to uppercase letters.</li>
 *    <li>truncate - cuts the String down to a maximum number of characters.</li>
 *  </ol>
 *</p>
 */
public class StringReplacer extends Processor {
  /**
   * Option values below are compared with case-sensitive equals(), so a property value must match
   * one of these strings exactly.
   */
  private static String DESC = "Replaces a String with another with respect" +
      "to the user specified criteria.";

  private static String STRING_NAME = "string";
  private static String STRING_DESC = "string to operate on";
  private static String ARG1_NAME = "arg1";
  private static String ARG1_DESC = "argument.";
  private static String ARG2_NAME = "arg2";
  private static String ARG2_DESC = "argument.";
  private static String REP_STRING_NAME = "result";
  private static String REP_STRING_DESC = "string returned.";

  private static String OP_PROP_NAME = "operation";
  private static String OP_PROP_DESC = "String operation to execute.";

  private static String SUBSTRING = "substring";
  private static String REPLACE = "replace";
  private static String REPLACE_ALL = "replace all";
  private static String REPLACE_FIRST = "replace first";
  private static String TO_LOWER = "to lower case";
  private static String TO_UPPER = "to upper case";
  private static String TRUNCATE = "truncate";

  /**
   * Class caches filled on first use by the constructor and shared by every instance of this
   * class.
   */
  static Class stringClass;
  static Class integerClass;
  static Class characterClass;

  /**
   * Creates a Processor for string replacement.
   *
   * @param name the name of this Processor.
   */
  public StringReplacer(String name) {
    this(name, _getDefaultProperties());
  }

  /**
   * Constructs a working instance of this class.
   *
   * @param name the name of this Processor.
   * @param properties the String operation for this Processor to use, e.g.
   *   Substring. If this property is omitted, "Replace All" is used.
   */
  public StringReplacer(String name, ProcessorProperty[] properties) {
    super(name, DESC);

    // Defaults go in first, so the operation property has a value even when the caller's array
    // leaves it out.
    _addProperties(_getDefaultProperties(), properties);

    String operation = (String)_getPropertyValue(OP_PROP_NAME);

    // The string input exists for every operation. Which argument nodes follow depends on the
    // operation.
    Class stringType = (
        stringClass == null ?
        (stringClass = _loadClass("java.lang.String")) :
        stringClass);
    _addInputNode(new InputNode(STRING_NAME, STRING_DESC, stringType));

    // The node set is fixed here from the operation chosen at construction. generateOutputValues
    // reads the property again and expects these nodes to match it.
    if ( operation.equals(SUBSTRING) ) {
      Class integerType = (
          integerClass == null ?
          (integerClass = _loadClass("java.lang.Integer")) :
          integerClass);

      String restrictionName = "Positive Numbers";
      String restrictionDescription = "Only non negative Integers are allowed.";
      // The restriction bounds each index to 0..Integer.MAX_VALUE only. Whether begin <= end <=
      // length holds is known only at run time, and String.substring checks it.
      RangeRestriction restriction = new RangeRestriction(restrictionName,
          restrictionDescription, 0, Integer.MAX_VALUE);

      InputNode node = new InputNode(ARG1_NAME, "Begin index", integerType);
      node.setRestriction(restriction);
      _addInputNode(node);

      // The end index is exclusive. For "abcdef", begin 1 and end 4 give "bcd".
      node = new InputNode(ARG2_NAME, "End index (not including)",
                           integerType);
      node.setRestriction(new RangeRestriction(restrictionName,
          restrictionDescription, 0, Integer.MAX_VALUE));
      _addInputNode(node);

    } else if ( operation.equals(TRUNCATE) ) {
      Class integerType = (
          integerClass == null ?
          (integerClass = _loadClass("java.lang.Integer")) :
          integerClass);

      RangeRestriction restriction = new RangeRestriction("Max number of characters",
          "Only non negative Integers are allowed.", 0, Integer.MAX_VALUE);

      InputNode node = new InputNode(ARG1_NAME, "Max number of characters",
                                     integerType);
      node.setRestriction(restriction);
      _addInputNode(node);

    } else if ( operation.equals(REPLACE) ) {
      Class characterType = (
          characterClass == null ?
          (characterClass = _loadClass("java.lang.Character")) :
          characterClass);
      _addInputNode(new InputNode(ARG1_NAME, "Character to replace",
                                  characterType));
      _addInputNode(new InputNode(ARG2_NAME, "Replacement Character",
                                  characterType));

    } else if ( ((operation.equals(REPLACE_ALL)) || (operation.equals(REPLACE_FIRST))) ) {
      Class expressionType = (
          stringClass == null ?
          (stringClass = _loadClass("java.lang.String")) :
          stringClass);
      _addInputNode(new InputNode(ARG1_NAME, "Expression to replace",
                                  expressionType));
      _addInputNode(new InputNode(ARG2_NAME, "Replacement Expression",
                                  expressionType));

    } else if ( ((operation.equals(TO_LOWER)) || (operation.equals(TO_UPPER))) ) {

    }

    // Every operation produces a single String output under the same name.
    Class resultType = (
        stringClass == null ?
        (stringClass = _loadClass("java.lang.String")) :
        stringClass);
    _addOutputNode(new OutputNode(REP_STRING_NAME, REP_STRING_DESC,
                                  resultType));

  }

  /**
   * See super.generateOutputValues() for details.
   *
   * @throws ProcessingException
   */
  public void generateOutputValues() throws ProcessingException {

    try {
      String operation = (String)_getPropertyValue(OP_PROP_NAME);
      // A missing string input is treated as the empty string.
      String input = (String)_getInputValue(STRING_NAME, "");
      // Stays empty if the operation matches none of the branches below.
      String replacement = "";

      if ( operation.equals(SUBSTRING) ) {
        Integer beginIndex = (Integer)_getInputValue(ARG1_NAME, new Integer(0));
        // Without an end index the substring runs to the end of the input. Indices out of order or
        // past the length make substring throw, and the catch below reports that.
        Integer endIndex = (Integer)_getInputValue(ARG2_NAME, new Integer(input.length()));
        replacement = input.substring(beginIndex.intValue(), endIndex.intValue());

      } else if ( operation.equals(TRUNCATE) ) {
        int maxLength = ((Integer)_getInputValue(ARG1_NAME, new Integer(0))).intValue();

        // Clamping lets a limit larger than the input return it whole. For "abc", 2 gives "ab" and
        // 10 gives "abc". A negative limit is not clamped, so substring throws.
        if ( maxLength > input.length() ) {
          maxLength = input.length();
        }
        replacement = input.substring(0, maxLength);

      } else if ( operation.equals(REPLACE) ) {
        Character character = (Character)_getInputValue(ARG1_NAME, new Character('\0'));
        // The replacement defaults to the character being replaced, so a missing second argument
        // leaves the input unchanged.
        Character replacementCharacter = (Character)_getInputValue(ARG2_NAME, new Character(character.charValue()));
        replacement = input.replace(character.charValue(),
                                   replacementCharacter.charValue());

      } else if ( operation.equals(REPLACE_ALL) ) {
        String expression = (String)_getInputValue(ARG1_NAME, "");
        String replacementExpression = (String)_getInputValue(ARG2_NAME, "");
        // The expression is a regular expression, and '$' and '\' in the replacement are special
        // as in Matcher.replaceAll. An empty expression matches between every character: "ab"
        // becomes "-a-b-" with "-".
        replacement = input.replaceAll(expression, replacementExpression);

      } else if ( operation.equals(REPLACE_FIRST) ) {
        String expression = (String)_getInputValue(ARG1_NAME, "");
        String replacementExpression = (String)_getInputValue(ARG2_NAME, "");
        // Same regex rules as replace all, but only the leftmost match is replaced.
        replacement = input.replaceFirst(expression, replacementExpression);

      } else if ( operation.equals(TO_LOWER) ) {
        // Uses the JVM default locale, so results for some letters depend on where it runs.
        replacement = input.toLowerCase();

      } else if ( operation.equals(TO_UPPER) ) {
        replacement = input.toUpperCase();
      }

      _setOutputValue(REP_STRING_NAME, replacement);

    } catch (Exception e) {
      // Any failure, including bad indices or an invalid regex, is wrapped so the flow sees one
      // exception type.
      String message = "Unable to generate output values for \"" + this +
                       "\".";
      throw new ProcessingException(message, e);
    }

  }

  /**
   * Returns the default properties for this Processor. The method "Replace All"
   *  is used.
   *
   * @return the default properties for this Processor.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    ProcessorProperty[] properties = new ProcessorProperty[1];

    String name = OP_PROP_NAME;
    String description = OP_PROP_DESC;
    // Used when no operation is given. Its option must remain in the list below, or the default
    // would break its own restriction.
    String defaultValue = REPLACE_ALL;
    Vector options = new Vector();
    options.add(SUBSTRING);
    options.add(REPLACE);
    options.add(REPLACE_ALL);
    options.add(REPLACE_FIRST);
    options.add(TO_LOWER);
    options.add(TO_UPPER);
    options.add(TRUNCATE);
    SetRestriction restriction = new SetRestriction(
        "Allowable String replacements",
        "Allowable  String replacements for this processor", options);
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
      // A class missing from java.lang means a broken runtime, so an Error is thrown rather than a
      // checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
