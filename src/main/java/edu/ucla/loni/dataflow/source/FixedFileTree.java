package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;

import java.net.URI;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * This class is a specialized version of file or directory tree that allows the
 * user to directly specify individual files rather than a directory with a
 * collective set of files.
 */
public class FixedFileTree extends FileTree {

    /**
     * Constructs an <code>FixedFileTree</code> with no inputs. Inputs can be
     * added to the directory tree with the <code>_addInputNode</code> method
     * or one of the specialized <code>addFileName</code> methods.
     * 
     * @param sourceName The name of the source this tree represents. Each
     *            source must have a unique name. Only a limited set of
     *            characters are allowed to be in this name. See the
     *            <code>SourceSet</code> class for a description of these
     *            limitations.
     * @param sourceDescription A description of the source this tree represents
     *            (the source description normally displays in tool tips).
     * @param name The name of this modulelink node. This name is used within
     *            the command line. Only characters that are valid within the
     *            command line and XML can be used.
     * @param description A description of this tree.
     */
    public FixedFileTree(String sourceName, String sourceDescription,
            String name, String description) {
        super(sourceName, sourceDescription, name, description);
    }

    /**
     * Adds an input node that specifies a file name.
     * 
     * @param label A short descriptive label of this input.
     * @param description A detailed description of this input.
     * 
     * @exception DuplicateElementException if the label is already being used.
     */
    public void addFileName(String label, String description)
            throws DuplicateElementException {
        // The String class is looked up once and cached in stringClass. A repeated lookup returns
        // the same Class, so the unsynchronized cache can at most cause a redundant lookup. Every
        // node added here holds a String value, and getFileNames filters on that type.
        TreeInputNode node = new TreeInputNode(label, description, (stringClass == null ? (stringClass = classForName("java.lang.String"))
                : stringClass));
        // _addInputNode returns false when the label clashes, and this becomes the checked
        // exception that callers see.
        if (!_addInputNode(node, null)) {
            String msg = "The label \"" + label + "\" is already being used.";
            throw new DuplicateElementException(msg);
        }
    }

    /**
     * Sets the specified uri paths as the file names. This method will
     * overwrite any data that was previously added and will be applied to the
     * input nodes based on their order. If too few uri paths are provided, then
     * any remaining input nodes will be unassigned. If too many uri paths are
     * provided, then the remaining paths will be ignored.
     * 
     * @param uris An array of uri paths.
     */
    public void setFileNames(URI[] uris) {
        Enumeration inputNodes = getInputNodes();

        int i = 0;
        // Nodes are matched to uris by position: the first node gets uris[0], the second gets
        // uris[1], and so on.
        while (inputNodes.hasMoreElements()) {
            TreeInputNode node = (TreeInputNode) inputNodes.nextElement();

            // Nodes beyond uris.length are cleared so they become unassigned. Extra
            // uris are never read.
            if (i < uris.length) {
                // Only the decoded path is stored, so scheme, host and query are dropped. A null
                // array or a null element throws NullPointerException.
                node.setValue(uris[i].getPath());
            } else {
                node.setValue(null);
            }

            i++;
        }
    }

    /**
     * Gets a list of the file names associated with this tree.
     * 
     * @return The File names of this tree. The list is ordered based on the
     * order of the input nodes within this node. Unassigned input nodes are
     * ignored.
     */
    public String[] getFileNames() {
        Vector fileNames = new Vector();

        Enumeration inputNodes = getInputNodes();

        while (inputNodes.hasMoreElements()) {
            TreeInputNode node = (TreeInputNode) inputNodes.nextElement();

            Object nodeValue = node.getValue();

            // Null and non-String values are skipped, so the result can be shorter than the node
            // count, and its indices need not match node positions.
            if (nodeValue instanceof String) {
                fileNames.addElement(nodeValue);
            }
        }

        return (String[]) fileNames.toArray(new String[0]);
    }

    /**
     * Creates a copy of this tree.
     * 
     * @param sourceName The name of the source this tree represents. Each
     *            source must have a unique name. Only a limited set of
     *            characters are allowed to be in this name. See the
     *            <code>SourceSet</code> class for a description of these
     *            limitations.
     * @param sourceDescription A description of the source this tree represents
     *            (the source description normally displays in tool tips)
     * 
     * @return The new tree.
     */
    public SourceTree clone(String sourceName, String sourceDescription) {
        String name = getName();
        String dsc = getDescription();

        FixedFileTree tree = new FixedFileTree(sourceName, sourceDescription,
                name, dsc);

        Enumeration inputNodes = getInputNodes();

        while (inputNodes.hasMoreElements()) {
            TreeInputNode node = (TreeInputNode) inputNodes.nextElement();

            // Each node is cloned so the copy does not share nodes with this tree. The result of
            // _addInputNode is ignored, so a node it rejects is simply absent from the copy.
            tree._addInputNode((TreeInputNode) node.clone(), null);
        }

        return tree;
    }

    /**
     * Creates a copy of this tree.
     * 
     * @return The new tree.
     */
    public Object clone() {
        // The copy keeps this tree's source name and description.
        return clone(getSourceName(), getSourceDescription());
    }
    
    static Class stringClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The exception is rethrown as an unchecked error so the cached class lookups need no
            // throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
