package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * This processor manipulates a List.
 */

public class ListManipulator extends Processor {

    /** The description of this processor. */
    private static String DESC = "Manipulates a List.";

    /** The name of list specification. */
    private static String LIST_NAME = "list";

    /** The description of the the list. */
    private static String LIST_DESC = "List to Manipulate.";

    /** The name of the list copy target. */
    private static String LIST_COPY_TARGET_NAME = "list target";

    /** The description of the the list copy target. */
    private static String LIST_COPY_TARGET_DESC = "List to copy into.";

    /** The name of first index. */
    private static String INDEX1_NAME = "index 1";

    /** The name of second index. */
    private static String INDEX2_NAME = "index 2";

    /** The description of an index. */
    private static String INDEX_DESC = "index to swap.";

    /** The name of the output. */
    private static String OBJECT_NAME = "manipulated list";

    /** The property for the list manipulation operation. */
    private static String OP_PROP_NAME = "list manipulation";

    /** The description of list manipulation operation. */
    private static String OP_PROP_DESC = "list manipulation to execute.";

    /** The reverse method. */
    private static String REVERSE = "reverse";

    /** The sort method. */
    private static String SORT = "sort";

    /** The swap method. */
    private static String SWAP = "swap";

    /** The copy method. */
    private static String COPY = "copy";

    /**
     * Create a new <tt>ListManipulator</tt> object.
     * @param name the name of the <tt>ListManipulator</tt>
     */
    public ListManipulator(String name) {
        // Uses the default properties, where the operation is sort.
        this(name, _getDefaultProperties());
    }


    /**
     * Create a new <tt>ListManipulator</tt> object.
     * @param name the name of the <tt>ListManipulator</tt>
     * @param propertys properties specific to the ListManipulator instance.
     */
    public ListManipulator(String name, ProcessorProperty[] propertys) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), propertys);
        // The operation decides which extra input nodes exist, so it is fixed once the processor
        // has been built.
        String op = (String) _getPropertyValue(OP_PROP_NAME);

        _addInputNode(new InputNode(LIST_NAME, LIST_DESC, List.class));

        // Swap needs two index inputs; copy needs a target list; reverse and sort need only the
        // list.
        if (op.equals(SWAP)) {
            InputNode index1 = new InputNode(INDEX1_NAME, INDEX_DESC,
                                             Integer.class);
            String restrictionName = "Positive integer";
            String restrictionDescription = "INteger must be non negative.";
            // Indexes are restricted to the range from 0 to Integer.MAX_VALUE; indexes past the
            // list's end are not caught here and fail at run time.
            index1.setRestriction(new RangeRestriction(restrictionName,
                                                       restrictionDescription,
                                                       0.0, Integer.MAX_VALUE));
            _addInputNode(index1);
            InputNode index2 = new InputNode(INDEX2_NAME, INDEX_DESC,
                                             Integer.class);
            index2.setRestriction(new RangeRestriction(restrictionName,
                                                       restrictionDescription,
                                                       0.0, Integer.MAX_VALUE));
            _addInputNode(index2);
        } else if (op.equals(COPY)) {
            _addInputNode(new InputNode(LIST_COPY_TARGET_NAME,
                                        LIST_COPY_TARGET_DESC, List.class));
        }

        _addOutputNode(new OutputNode(OBJECT_NAME, "Manipulated list", List.class));
    }


    /**
     * Generates the output values for this processor.
     * @throws ProcessingException if an error occurs while generating the
     *         output values of this processor
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            // Reverse, sort and swap change this input list in place, and the same list object is
            // then the output.
            List list = (List) _getInputValue(LIST_NAME, null);
            String op = (String) _getPropertyValue(OP_PROP_NAME);
            if (op.equals(REVERSE)) {
                Collections.reverse(list);
            } else if (op.equals(SORT)) {
                // Sorting requires mutually comparable elements; otherwise the exception is
                // wrapped in a ProcessingException.
                Collections.sort(list);
            } else if (op.equals(SWAP)) {
                Integer i1 = (Integer) _getInputValue(INDEX1_NAME, null);
                Integer i2 = (Integer) _getInputValue(INDEX2_NAME, null);
                // Collections.swap throws if either index is not less than the list size.
                Collections.swap(list, i1.intValue(), i2.intValue());
            } else if (op.equals(COPY)) {
                List target = (List) _getInputValue(LIST_COPY_TARGET_NAME, null);
                // Collections.copy needs the target to be at least as long as the source; it
                // overwrites the first elements and leaves any later ones untouched.
                Collections.copy(target, list);
                // For copy the output is the target list, not the input list.
                list = target;
            }
            // Any other operation leaves the list unchanged, though the set restriction permits
            // only the four names.
            _setOutputValue(OBJECT_NAME, list);
        } catch (Exception e) {
            throw new ProcessingException("Unable to generate output values "
                                          + "for \"" + this + "\".", e);
        }
    }

    /**
     * Get the default properties for the <tt>ListManipulator</tt>.
     * @return the default properties for the <tt>ListManipulator</tt>.
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] propertys = new ProcessorProperty[1];
        String name = OP_PROP_NAME;
        String desc = OP_PROP_DESC;
        String value = SORT;
        Vector manipulationVector = new Vector();
        manipulationVector.add(REVERSE);
        manipulationVector.add(SORT);
        manipulationVector.add(SWAP);
        manipulationVector.add(COPY);
        // The set restriction limits the operation to reverse, sort, swap and copy.
        SetRestriction restriction = new SetRestriction("Allowable list manipulations",
                "Allowable list manipulations for this processor",
                manipulationVector);
        propertys[0] = new ProcessorProperty(name, desc, value, restriction);
        return propertys;
    }
}
