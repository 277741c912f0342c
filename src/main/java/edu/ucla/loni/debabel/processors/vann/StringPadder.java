/*
 * Pads or truncates a string input to an exact length set by the Size property, working on the
 * front or back according to the Side property. The constructor registers two String inputs, the
 * text and the padding, and one String output. It caches the String class in a static field on
 * first use. _getDefaultProperties supplies Size "0" and Side "Back", with Side limited to Front
 * or Back. generateOutputValues reads the inputs with fallbacks of "" and " ", parses Size, then
 * either cuts the text to Size characters or repeats the padding to fill the gap, and publishes
 * the result.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class StringPadder extends Processor {

    private static String DESC = "Pads a String with specified string.";

    private static String STRING_NAME = "String";
    private static String STRING_DESC = "String to pad.";

    private static String RETURNED_NAME = "Returned String";
    private static String RETURNED_DESC = "Padded String.";

    private static String SIZE_NAME = "Size";
    private static String SIZE_DESC = "Size of the output string";

    private static String SIDE_NAME = "Side";
    private static String SIDE_DESC = "Side of string to change";
    private static String FRONT_NAME = "Front";
    private static String BACK_NAME = "Back";

    private static String PADDING_NAME = "Padding";
    private static String PADDING_DESC = "String to be used to pad input string";

    public StringPadder(String processorName) {
        this(processorName, _getDefaultProperties());
    }

    public StringPadder(String processorName, ProcessorProperty[] properties) {
        super(processorName, DESC);

        // Size and Side are properties rather than input nodes, so their values come from this
        // merged property list, not from upstream connections.
        _addProperties(_getDefaultProperties(), properties);

        Class clazz = stringClass == null?
            stringClass = _class("java.lang.String"):
            stringClass;

        InputNode inputNode = new InputNode(STRING_NAME, STRING_DESC, clazz);
        _addInputNode(inputNode);

        // The String class is already cached by the first lookup, so this and the output node
        // reuse the same Class.
        clazz = stringClass == null?
            stringClass = _class("java.lang.String"):
            stringClass;
        inputNode = new InputNode(PADDING_NAME, PADDING_DESC, clazz);
        _addInputNode(inputNode);

        OutputNode outputNode =
            new OutputNode(RETURNED_NAME, RETURNED_DESC, stringClass == null?
                stringClass = _class("java.lang.String"): stringClass);
        _addOutputNode(outputNode);
    }

    public void generateOutputValues() throws ProcessingException {
        try {
            String string = (String) _getInputValue(STRING_NAME, "");
            String padding = (String) _getInputValue(PADDING_NAME, " ");
            String side = (String) _getPropertyValue(SIDE_NAME);

            // Size is held as a string property and parsed here; a non-numeric value throws
            // NumberFormatException, which is wrapped below.
            Integer integer = new Integer((String) _getPropertyValue(SIZE_NAME));
            // Empty padding is only an error when the text is shorter than Size, because the
            // repeat loop below could then never grow padString.
            if(padding.length()==0 && string.length()<integer.intValue()) {
                throw new IllegalArgumentException("Padding must not be empty.");
            }

            // Any Side other than exactly "Front" takes the back branch.
            if(side.equals(FRONT_NAME)) {
                // Front keeps the last Size characters when the text is already long enough.
                // Example: "12345" with Size 3 gives "345"; Size 0 gives "".
                if(string.length()>=integer.intValue()) {
                    _setOutputValue(RETURNED_NAME,
                        string.substring(string.length()-integer.intValue()));
                } else {
                    String padString = padding;
                    // The padding is repeated until it covers the gap, then cut to fit. Example:
                    // "7", Size 4, padding "0" gives "0007". An empty padding string is rejected
                    // above when padding is needed.
                    while(padString.length()<integer.intValue()-string.length()) {
                        padString += padding;
                    }
                    _setOutputValue(RETURNED_NAME,
                        padString.substring(0, integer.intValue() - string.length())
                        + string);
                }
            } else {
                // Back keeps the first Size characters instead: "12345" with Size 3 gives "123". A
                // negative Size makes substring throw in either branch, and that exception is
                // wrapped below.
                if(string.length()>=integer.intValue()) {
                    _setOutputValue(RETURNED_NAME,
                        string.substring(0, integer.intValue()));
                } else {
                    // Example: "x", Size 4, padding "ab": the gap is 3, padString grows to "abab"
                    // and is cut to "aba", giving "xaba".
                    String padString = padding;
                    while(padString.length()<integer.intValue()-string.length()) {
                        padString += padding;
                    }
                    _setOutputValue(RETURNED_NAME, string +
                        padString.substring(0, integer.intValue()
                        - string.length()));
                }
            }
        } catch (Exception e) {
            // Any failure is rethrown as a ProcessingException that names this processor and keeps
            // the cause.
            String string =
                "Unable to generate output values for \"" + this + "\".";
            throw new ProcessingException(string, e);
        }
    }

    /**
     * Builds the two defaults: Size as the string "0", and Side as "Back", limited by a
     * SetRestriction to Front or Back.
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] properties = new ProcessorProperty[2];
        ProcessorProperty property = new ProcessorProperty(SIZE_NAME, SIZE_DESC,
                                                           "0");
        properties[0] = property;

        String name = SIDE_NAME,
               desc = SIDE_DESC,
               value = BACK_NAME;
        Vector allowables = new Vector();
        allowables.add(FRONT_NAME);
        allowables.add(BACK_NAME);
        SetRestriction restriction =
            new SetRestriction("Allowable padding sides",
                               "Allowable sides to pad for this processor",
                               allowables);
        property = new ProcessorProperty(name, desc, value, restriction);
        properties[1] = property;

        return properties;
    }

    /**
     * Cached class lookup.
     */
    private static Class stringClass;

    /**
     * Looks up a class by name.
     */
    static Class _class(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
