package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * <code>FileNameReplacer</code> is a processor that takes an input filename and
 * extensions and returns a new filename with the old extension replaced,
 * optionally matching the case of the old extension depending on the property
 * settings. if the input filename does not have the original extension it
 * returns the new extension appended to the input filename.
 **/
public class FileNameReplacer extends Processor {
    private static String DESC = 
                                 "Replaces a Filename with another with respect to the user specified criteria.";


    private static String FILENAME_NAME = "filename";
    private static String FILENAME_DESC = "filename to operate on";

    private static String ARG1_NAME = "old extension";
    private static String ARG1_DESC = "File extension on input node.";

    private static String ARG2_NAME = "new extension";
    private static String ARG2_DESC = "File extension to replace old with.";

    private static String REP_STRING_NAME = "result";
    private static String REP_STRING_DESC = "string returned.";

    private static String MATCH_PROP_NAME = "match case";
    private static String MATCH_PROP_DESC = "Specifies matching extension case.";

    /**
     * Property values are stored as the strings "true" and "false" and are parsed with Boolean
     * when used.
     */
    private static String TRUE = "true";

    private static String FALSE = "false";

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public FileNameReplacer(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public FileNameReplacer(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        InputNode inputNode = null;
        OutputNode outputNode = null;

        String name1 = FILENAME_NAME;
        String description = FILENAME_DESC;
        Class type = stringClass == null ? (stringClass = 
                classForName("java.lang.String"))
                : stringClass;
        inputNode = new InputNode(name1, description, type);
        _addInputNode(inputNode);

        String name2 = ARG1_NAME;
        String description2 = ARG1_DESC;
        Class type2 = stringClass == null ? (stringClass = 
                classForName("java.lang.String"))
                : stringClass;
        inputNode = new InputNode(name2, description2, type2);
        _addInputNode(inputNode);

        String name3 = ARG2_NAME;
        String description3 = ARG2_DESC;
        Class type3 = stringClass == null ? (stringClass = 
                classForName("java.lang.String"))
                : stringClass;
        inputNode = new InputNode(name3, description3, type3);
        _addInputNode(inputNode);

        String name4 = REP_STRING_NAME;
        String description4 = REP_STRING_DESC;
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
            String case_option = (String) _getPropertyValue(MATCH_PROP_NAME);
            
            // Any string other than "true", ignoring case, parses as false.
            boolean match_ext_case = 
                    new Boolean(case_option).booleanValue();
            // Missing inputs default to the empty string and surrounding whitespace is trimmed.
            String file = ((String) _getInputValue(FILENAME_NAME, "")).trim();
            String oldExt = ((String) _getInputValue(ARG1_NAME, "")).trim();
            String newExt = ((String) _getInputValue(ARG2_NAME, "")).trim();
            
            String new_file_name = "";
            
            // does extension match the old extension
            if (file.endsWith(oldExt) || file.endsWith(oldExt.toUpperCase())){
                //if yes, chop the oldExt and append newExt to the chopped string.
                String temp = 
                        file.substring(0, (file.length()-oldExt.length()));
                // With case matching on, an upper-case old extension gives an upper-case new one,
                // so "A.TXT" with ".txt" to ".csv" becomes "A.CSV".
                if(match_ext_case) {
                    //upper case old extension gives upper case new extension
                    if(file.endsWith(oldExt.toUpperCase()))
                            new_file_name = 
                                    temp+newExt.toUpperCase();
                    else
                        new_file_name = 
                            temp+newExt.toLowerCase();
                }
                else
                    new_file_name = 
                            temp+newExt;
                    
            }
            else {
                //if no, the append newExt.
                if(newExt.startsWith("."))
                    new_file_name = file+newExt;
                else
                    new_file_name = file+"."+newExt;
            }
            _setOutputValue(REP_STRING_NAME, new_file_name);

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
        // Case matching defaults to true and is restricted to the two string values.
        ProcessorProperty[] properties = new ProcessorProperty[1];
        String name = MATCH_PROP_NAME;
        String desc = MATCH_PROP_DESC;
        String defaultValue = TRUE;
        Vector availChoices = new Vector();
        availChoices.add(TRUE);
        availChoices.add(FALSE);
        String title = "Allowable case matching";
        
        String extra = "Allowable boolean value for case matching";
        
        SetRestriction restrict = new SetRestriction(title, extra, availChoices);

        properties[0] = new ProcessorProperty(name, desc, defaultValue, 
                restrict);
        return properties;
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static Class stringClass = null;
}
