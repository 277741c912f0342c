/*
 * Runs one of three searches from java.util.Collections, max, min or binary search, on a
 * collection input, with the choice held in the "search operation" property. The constructor reads
 * the property once and builds a different node layout per choice: max and min take only a
 * Collection and output the found element, while binary search takes a List plus a key and outputs
 * an Integer index. generateOutputValues reads the same property on every run and dispatches to
 * the matching Collections call, so the node layout and the run-time branch must agree.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** This class performs basic search methods on Collection objects.
  * Which operation is available is determined by the property set
  * (i.e. the user has control over the set of nodes by changing
  * property values.) */
public class CollectionsSearcher extends Processor {
    // Description Strings
    private static String DESC = "Operates search methods on a Collection.",
        COLLECTION_NAME = "collection", COLLECTION_DESC = "collection to search.",
        KEY_NAME = "key", KEY_DESC = "method argument.",
        OBJECT_NAME = "returned value";

    // Property Description Strings
    private static String OP_PROP_NAME = "search operation",
        OP_PROP_DESC = "search operation to execute.",
        MAX = "max", MIN = "min", BINARY_SEARCH = "binary search";

    public CollectionsSearcher(String name) {
        this(name, _getDefaultProperties());
    }

    public CollectionsSearcher(String name, ProcessorProperty[] props) {
        super(name, DESC);

        // Add properties
        _addProperties(_getDefaultProperties(), props);

        // Get the selected operation
        String op = (String) _getPropertyValue(OP_PROP_NAME);

        // All operations operate on a collection.
        Class type = (collectionClass == null) ? collectionClass =
            loadClass("java.util.Collection") : collectionClass;
        // This Collection-typed node is added only for max and min; binary search builds its own
        // node under the same name typed as List, since Collections.binarySearch takes a List.
        InputNode in = new InputNode(COLLECTION_NAME, COLLECTION_DESC, type);

        // Add the correct nodes to the processor.
        if (op.equals(MAX)) {
            _addInputNode(in);
            type = (objectClass == null) ? objectClass =
                loadClass("java.lang.Object") : objectClass;
            _addOutputNode(new OutputNode(OBJECT_NAME,
                        "Max value in the collection", type));
        } else if (op.equals(MIN)) {
            _addInputNode(in);
            type = (objectClass == null) ? objectClass =
                loadClass("java.lang.Object") : objectClass;
            _addOutputNode(new OutputNode(OBJECT_NAME,
                        "Min value in the collection", type));
        } else if (op.equals(BINARY_SEARCH)) {
            // The output keeps the name used by max and min, so generateOutputValues can write to
            // OBJECT_NAME without knowing the layout; only its type changes to Integer.
            type = (listClass == null) ? listClass =
                loadClass("java.util.List") : listClass;
            _addInputNode(new InputNode(COLLECTION_NAME,
                        COLLECTION_DESC, type));
            type = (objectClass == null) ? objectClass =
                loadClass("java.lang.Object") : objectClass;
            _addInputNode(new InputNode(KEY_NAME,
                        KEY_DESC, type));
            type = (integerClass == null) ? integerClass =
                loadClass("java.lang.Integer") : integerClass;
            _addOutputNode(new OutputNode(OBJECT_NAME,
                        "Index of the key in the List", type));
        }
    }

    public void generateOutputValues() throws ProcessingException {
        try {
            Object col = _getInputValue(COLLECTION_NAME, null);
            String op = (String) _getPropertyValue(OP_PROP_NAME);

            // Do the correct operation based on the selected operation.
            if (op.equals(MAX)) {
                // Collections.max and min compare elements by natural ordering, so all elements
                // must be mutually Comparable; an empty collection throws NoSuchElementException,
                // which the catch block reports as a ProcessingException.
                Object ret = Collections.max((Collection) col);
                _setOutputValue(OBJECT_NAME, ret);
            } else if (op.equals(MIN)) {
                Object ret = Collections.min((Collection) col);
                _setOutputValue(OBJECT_NAME, ret);
            } else if (op.equals(BINARY_SEARCH)) {
                // The List must already be sorted in ascending natural order for the result to be
                // meaningful. A found key gives its index; a missing one gives -(insertion point)
                // - 1, so key 4 in [1, 3, 5] gives -3.
                int ret = Collections.binarySearch((List) col,
                        _getInputValue(KEY_NAME, null));
                _setOutputValue(OBJECT_NAME, new Integer(ret));
            } else {
                // No known operation: still give the output a value.
                _setOutputValue(OBJECT_NAME, null);
            }
        } catch (Exception e) {
            String eMsg = "Unable to generate output values for \"" + this +
                "\".";
            throw new ProcessingException(eMsg, e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Helper Methods
    //////////////////////////////////////////////////////////////////////////
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty p[] = new ProcessorProperty[1];

        // Value
        String ops[] = {MAX, MIN, BINARY_SEARCH};
        Vector v = new Vector();
        for (int i=0; i<ops.length; ++i) {
            v.add(ops[i]);
        }

        // Set the restriction
        SetRestriction restriction = new SetRestriction("Allowable operations",
                "Allowable collection search operations for this processor", v);
        // Binary search is the default, so a processor made with the one-argument constructor gets
        // the List-plus-key layout.
        p[0] = new ProcessorProperty(OP_PROP_NAME, OP_PROP_DESC,
                BINARY_SEARCH, restriction);

        return p;
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Helper Methods
    //////////////////////////////////////////////////////////////////////////

    /** Loads and returns the specified class. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Static caches filled lazily on first use by any constructor and shared by all instances.
     */
    static Class collectionClass, objectClass, listClass, integerClass;
}
