package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts a date string from one <code>SimpleDateFormat</code> pattern to
 * another, for example from "yyyyMMdd" (DICOM) to "MM/dd/yyyy".
 */
public class DateConverter extends Processor {
    private static String DESC = "Converts a date string to another format.";

    private static String DATE_NAME = "Date";
    private static String DATE_DESC = "Date string to convert.";

    private static String CONVERTED_NAME = "Converted date";
    private static String CONVERTED_DESC = "Date string in the output format.";

    private static String PROP_IN_NAME = "input format";
    private static String PROP_IN_DESC =
        "SimpleDateFormat pattern of the input date.";

    private static String PROP_OUT_NAME = "output format";
    private static String PROP_OUT_DESC =
        "SimpleDateFormat pattern of the output date.";

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public DateConverter(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public DateConverter(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        _addInputNode(new InputNode(DATE_NAME, DATE_DESC, String.class));
        _addOutputNode(new OutputNode(CONVERTED_NAME, CONVERTED_DESC,
                                      String.class));
    }

    /**
     * Method which generates all of the values for the output nodes of this
     * processor based upon the current input and property values.
     *
     * @see edu.ucla.loni.flow.process.Processor#generateOutputValues()
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            // A missing date gives a null output rather than an error.
            String date = (String) _getInputValue(DATE_NAME, null);
            if (date == null) {
                _setOutputValue(CONVERTED_NAME, null);
                return;
            }

            // Formats are built per call from the current properties. SimpleDateFormat is not
            // thread-safe, so instances are not shared.
            SimpleDateFormat in = new SimpleDateFormat(
                (String) _getPropertyValue(PROP_IN_NAME));
            // Out-of-range fields such as month 13 or day 32 throw instead of rolling over into a
            // later date. The failure is wrapped below.
            in.setLenient(false);
            SimpleDateFormat out = new SimpleDateFormat(
                (String) _getPropertyValue(PROP_OUT_NAME));

            // Only surrounding whitespace is removed. Parsing reads from the start and may leave
            // trailing text after the pattern unread.
            Date parsed = in.parse(date.trim());
            _setOutputValue(CONVERTED_NAME, out.format(parsed));
        } catch(Exception ex) {
            String message = "Unable to generate output values for \""+this+
                    "\".";
            throw new ProcessingException(message, ex);
        }
    }

    /**
     * Returns an array of the <code>ProcessorProperty</code> s for this
     * processor with sensible default values
     *
     * @return an array of <code>ProcessorProperty</code> 's
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] properties = new ProcessorProperty[2];
        // These properties carry no restriction. An invalid pattern fails only when the formatter
        // is built, and is then wrapped as a ProcessingException.
        properties[0] = new ProcessorProperty(PROP_IN_NAME, PROP_IN_DESC,
                                              "yyyyMMdd");
        properties[1] = new ProcessorProperty(PROP_OUT_NAME, PROP_OUT_DESC,
                                              "MM/dd/yyyy");
        return properties;
    }
}
