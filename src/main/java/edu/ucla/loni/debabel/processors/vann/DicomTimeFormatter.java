package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Builds a HHMMSS string from integer hour, minute and second inputs.
 */
public class DicomTimeFormatter extends Processor {
    private static String DESC = "Converts time elements to dicom format.";

    private static String HOUR_NAME = "Hour";
    private static String HOUR_DESC = "Hour part of the time";

    private static String MINUTE_NAME = "Minute";
    private static String MINUTE_DESC = "Minute part of the time";

    private static String SECOND_NAME = "Second";
    private static String SECOND_DESC = "Second part of the time";

    private static String FORMATTED_NAME = "Dicom time";
    private static String FORMATTED_DESC = "Dicom time formatted string.";

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public DicomTimeFormatter(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public DicomTimeFormatter(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        _addInputNode(new InputNode(HOUR_NAME, HOUR_DESC, Integer.class));
        _addInputNode(new InputNode(MINUTE_NAME, MINUTE_DESC, Integer.class));
        _addInputNode(new InputNode(SECOND_NAME, SECOND_DESC, Integer.class));
        _addOutputNode(new OutputNode(FORMATTED_NAME, FORMATTED_DESC,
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
            // Missing inputs default to 0, as in DicomDateFormatter.
            Integer hour = (Integer) _getInputValue(HOUR_NAME, new Integer(0));
            Integer minute = (Integer) _getInputValue(MINUTE_NAME,
                                                      new Integer(0));
            Integer second = (Integer) _getInputValue(SECOND_NAME,
                                                      new Integer(0));

            // Example: hour 9, minute 5 and second 30 give "090530".
            _setOutputValue(FORMATTED_NAME, _pad(hour) + _pad(minute) +
                            _pad(second));
        } catch(Exception ex) {
            String message = "Unable to generate output values for \""+this+
                    "\".";
            throw new ProcessingException(message, ex);
        }
    }

    /**
     * Left-pads a value with zeros to two digits and keeps the first two.
     */
    private static String _pad(Integer value) {
        // No range check is made. 123 is cut to "12", and a negative single digit such as -5 stays
        // "-5".
        String s = value.toString();
        while(s.length() < 2) {
            s = "0"+s;
        }
        return s.substring(0, 2);
    }

    /**
     * Returns an array of the <code>ProcessorProperty</code> s for this
     * processor with sensible default values
     *
     * @return an array of <code>ProcessorProperty</code> 's
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        // There are no properties, so the output depends only on the three inputs.
        return new ProcessorProperty[0];
    }
}
