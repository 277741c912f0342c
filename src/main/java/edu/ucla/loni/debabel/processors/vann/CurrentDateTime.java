/*
 * Samples the system clock on each run and outputs it either as seven calendar fields or as a
 * single millisecond count, as chosen by the "Output Format" property. The constructor reads that
 * property once to decide which output nodes exist: seven Integer nodes for "Year/Month/Day/..."
 * or one Long node otherwise. generateOutputValues reads the property again and takes the matching
 * branch, so the outputs it fills depend on the same string comparison. There are no input nodes.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class CurrentDateTime extends Processor {
    private static String DESC = "Returns the current date and time.";

    private static String YEAR_NAME = "Year";
    private static String YEAR_DESC = "Year part of the date";

    private static String MONTH_NAME = "Month";
    private static String MONTH_DESC = "Month part of the date";

    private static String DATE_NAME = "Date";
    private static String DATE_DESC = "Date part of the date";

    private static String HOUR_NAME = "Hour";
    private static String HOUR_DESC = "Hour part of the date";

    private static String MINUTE_NAME = "Minute";
    private static String MINUTE_DESC = "Minute part of the date";

    private static String SECOND_NAME = "Second";
    private static String SECOND_DESC = "Second part of the date";

    private static String MILLISECOND_NAME = "Millisecond";
    private static String MILLISECOND_DESC = "Millisecond part of the date";

    private static String TIME_NAME = "Time";
    private static String TIME_DESC = "Number of milliseconds since January 1"+
            ", 1970.";

    private static String PROP_NAME = "Output Format";
    private static String PROP_DESC = "Format for the parsed output.";

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public CurrentDateTime(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public CurrentDateTime(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        // The property is read right after _addProperties, so the node layout is fixed by its
        // value at construction; this class adds nodes nowhere else.
        String selection = (String) _getPropertyValue(PROP_NAME);

        // Only the exact string "Year/Month/Day/..." selects the calendar fields; "Time" or any
        // other value falls through to the single Long node.
        if(selection.equals("Year/Month/Day/...")) {
            // One Integer Class object serves as the type for all seven field nodes.
            Class type = integerClass == null ? (integerClass = 
                    classForName("java.lang.Integer"))
                    : integerClass;
            _addOutputNode(new OutputNode(YEAR_NAME, YEAR_DESC, type));
            _addOutputNode(new OutputNode(MONTH_NAME, MONTH_DESC, type));
            _addOutputNode(new OutputNode(DATE_NAME, DATE_DESC, type));
            _addOutputNode(new OutputNode(HOUR_NAME, HOUR_DESC, type));
            _addOutputNode(new OutputNode(MINUTE_NAME, MINUTE_DESC, type));
            _addOutputNode(new OutputNode(SECOND_NAME, SECOND_DESC, type));
            _addOutputNode(new OutputNode(MILLISECOND_NAME, MILLISECOND_DESC, 
                    type));
        } else {
            Class type = longClass == null ? (longClass = 
                                    classForName("java.lang.Long"))
                                    : longClass;
            _addOutputNode(new OutputNode(TIME_NAME, TIME_DESC, type));
        }
    }

    /**
     * Method which generates all of the values for the output nodes of this
     * processor based upon the current input and property values.
     *
     * @see edu.ucla.loni.flow.process.Processor#generateOutputValues()
     */
    public void generateOutputValues() throws ProcessingException {
        try {
                    GregorianCalendar cal = new GregorianCalendar();
                    // The clock is read once and the calendar is set from that same instant, so
                    // the fields or the Time output describe one moment.
                    long time = System.currentTimeMillis();
                    cal.setTime(new Date(time));
                    String choice = (String) _getPropertyValue(PROP_NAME);
                    if(choice.equals("Year/Month/Day/...")) {
                        int year = cal.get(cal.YEAR);
                        // Calendar.MONTH is zero-based, so January gives 0 and December 11, and
                        // the value is passed on without adjustment.
                        int month = cal.get(cal.MONTH);
                        int date = cal.get(cal.DATE);
                        // HOUR_OF_DAY is the 24-hour field, 0 to 23; all fields are in the default
                        // time zone, because the GregorianCalendar was created with no arguments.
                        int hr = cal.get(cal.HOUR_OF_DAY);
                        int min = cal.get(cal.MINUTE);
                        int sec = cal.get(cal.SECOND);
                        int msec = cal.get(cal.MILLISECOND);

                        _setOutputValue(YEAR_NAME, new Integer(year));
                        _setOutputValue(MONTH_NAME, new Integer(month));
                        _setOutputValue(DATE_NAME, new Integer(date));
                        _setOutputValue(HOUR_NAME, new Integer(hr));
                        _setOutputValue(MINUTE_NAME, new Integer(min));
                        _setOutputValue(SECOND_NAME, new Integer(sec));
                        _setOutputValue(MILLISECOND_NAME, new Integer(msec));
                    } else {
                        // Time is the raw millisecond count from System.currentTimeMillis and does
                        // not depend on the time zone.
                        _setOutputValue(TIME_NAME, new Long(time));
                    }
                } catch(Exception ex) {
                    // Any failure is wrapped in ProcessingException with this processor's string
                    // form; unlike the image processors, no stack trace is printed here.
                    String message = "Unable to generate output values for \""+
                            this+"\".";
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
        // Builds the single Output Format property, limited by a SetRestriction to its two
        // choices, with "Year/Month/Day/..." as its initial value, so the one-argument constructor
        // produces the seven field nodes.
        ProcessorProperty[] properties = new ProcessorProperty[1];
        String name = PROP_NAME;

        String desc = PROP_DESC;
        Vector availChoices = new Vector();
        availChoices.add("Year/Month/Day/...");
        availChoices.add("Time");
        String initvalue = "Year/Month/Day/...";
        SetRestriction restrict = new SetRestriction(name, desc, availChoices);

        properties[0] =
                new ProcessorProperty(name, desc, initvalue, restrict);
        return properties;
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so class lookups need no checked
     * exception handling at the call sites.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Lazily filled caches for the Integer and Long node types, each set on its first use in a
     * constructor.
     */
    private static Class integerClass = null;
    private static Class longClass = null;
}
