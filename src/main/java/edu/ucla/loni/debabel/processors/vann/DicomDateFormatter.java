/*
 * Combines integer year, month and day inputs into one eight-character date string of the form
 * YYYYMMDD. Each part is turned into decimal text, left-padded with zeros to its width, then cut
 * to that width. The three pieces are joined in year, month, day order and placed on the "Dicom
 * date" output. Values are used as given, with no range checks.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class DicomDateFormatter extends Processor {
    private static String DESC = "Converts date elements to dicom format.";

    private static String YEAR_NAME = "Year";
    private static String YEAR_DESC = "Year part of the date";

    private static String MONTH_NAME = "Month";
    private static String MONTH_DESC = "Month part of the date";

    private static String DATE_NAME = "Date";
    private static String DATE_DESC = "Date part of the date";

    private static String FORMATTED_NAME = "Dicom date";
    private static String FORMATTED_DESC = "Dicom date formatted string.";

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public DicomDateFormatter(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public DicomDateFormatter(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        InputNode inputNode = null;
        OutputNode outputNode = null;

        String name1 = YEAR_NAME;
        String description = YEAR_DESC;
        // The Integer class is loaded once here and reused from the cache by the month and date
        // nodes below.
        Class type = integerClass == null ? (integerClass = 
                classForName("java.lang.Integer"))
                : integerClass;
        inputNode = new InputNode(name1, description, type);
        _addInputNode(inputNode);

        String name2 = MONTH_NAME;
        String description2 = MONTH_DESC;
        Class type2 = integerClass == null ? (integerClass = 
                classForName("java.lang.Integer"))
                : integerClass;
        inputNode = new InputNode(name2, description2, type2);
        _addInputNode(inputNode);

        String name3 = DATE_NAME;
        String description3 = DATE_DESC;
        Class type3 = integerClass == null ? (integerClass = 
                classForName("java.lang.Integer"))
                : integerClass;
        inputNode = new InputNode(name3, description3, type3);
        _addInputNode(inputNode);

        String name4 = FORMATTED_NAME;
        String description4 = FORMATTED_DESC;
        Class type4 = stringClass == null ? (stringClass = 
                classForName("java.lang.String"))
                : stringClass;
        outputNode = new OutputNode(name4, description4, type4);
        _addOutputNode(outputNode);
    }

    /**
     * Method which generates all of the values for the output nodes of this
     * processor based upon the current input and property values.
     *
     * @see edu.ucla.loni.flow.process.Processor#generateOutputValues()
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            // 0 is passed as the fallback for each part; if all three fallbacks are used, the
            // result is "00000000".
            Integer year = (Integer) _getInputValue(YEAR_NAME, new Integer("0"
                    ));
            Integer month = (Integer) _getInputValue(MONTH_NAME, new Integer(
                    "0"));
            Integer date = (Integer) _getInputValue(DATE_NAME, new Integer("0"
                    ));
            String syear = year.toString();
            String smonth = month.toString();
            String sdate = date.toString();

            // Padding runs only while the text is shorter than the width; year 7 becomes "0007".
            while(syear.length() < 4) {
                syear = "0"+syear;
            }
            // substring keeps the leftmost characters, so an oversized value loses its trailing
            // digits: 12345 gives "1234" and month 123 gives "12"; a negative such as -5 keeps its
            // sign, giving "00-5" as a year or "-5" as a month.
            syear = syear.substring(0, 4);
            while(smonth.length() < 2) {
                smonth = "0"+smonth;
            }
            smonth = smonth.substring(0, 2);
            while(sdate.length() < 2) {
                sdate = "0"+sdate;
            }
            sdate = sdate.substring(0, 2);

            // Example: year 987, month 3 and date 14 give "0987" + "03" + "14" = "09870314".
            _setOutputValue(FORMATTED_NAME, (syear+smonth+sdate));
        } catch(Exception ex) {
            // Any failure, for instance an input that is not an Integer and fails the cast, is
            // rethrown as ProcessingException with the cause attached.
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
        // No properties, so the output depends on the three inputs alone.
        return new ProcessorProperty[0];
    }

    /**
     * Wraps the checked lookup failure in NoClassDefFoundError so the constructor's type lookups
     * need no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static Class integerClass = null;
    private static Class stringClass = null;
}
