package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This processor combines two DICOM metadata trees into one.
 * The two trees' data sets are combined alphabetically with
 * the following rule:  if the VR is not SQ, then the element in tree 1
 * overrides the element in tree 2; otherwise, if an element exists only
 * in tree 1 or tree 2, then that element is added to the tree.
 */
public class DicomTreeCombiner extends Processor implements Comparator {

    private static String DESC = "Combines two DICOM data trees into one.";

    private static String INPUT_TREE1_NAME = "DICOM Tree 1";
    private static String INPUT_TREE1_DESC = "First DICOM data tree.";

    private static String INPUT_TREE2_NAME = "DICOM Tree 2";
    private static String INPUT_TREE2_DESC = "Second DICOM data tree.";

    private static String COMBINED_TREE_NAME = "Combined DICOM Tree";
    private static String COMBINED_TREE_DESC = "First and second trees combined.";


    public DicomTreeCombiner(String name) {
        super(name, DESC);

        // Both inputs and the output are typed MetadataTree, using the same lazily cached handle.
        // The second lookup, for the output, hits the cache.
        Class type = (metadataTreeClass == null) ? (metadataTreeClass = classForName("edu.ucla.loni.dataflow.MetadataTree")) : metadataTreeClass;
        _addInputNode(new InputNode(INPUT_TREE1_NAME, INPUT_TREE1_DESC, type));
        _addInputNode(new InputNode(INPUT_TREE2_NAME, INPUT_TREE2_DESC, type));

        type = (metadataTreeClass == null) ? (metadataTreeClass = classForName("edu.ucla.loni.dataflow.MetadataTree")) : metadataTreeClass;
        _addOutputNode(new OutputNode(COMBINED_TREE_NAME, COMBINED_TREE_DESC, type));
    }


    /**
     * The properties argument is ignored. This constructor behaves exactly like the
     * single-argument one.
     */
    public DicomTreeCombiner(String name, ProcessorProperty[] properties) {
        this(name);
    }


    /**
     * Does nothing and sets no output until both inputs are present, so a missing tree yields no
     * output rather than an error. Only the first module of each DICOM tree is treated as its data
     * set. A tree with no modules makes nextElement throw, which is reported as a
     * ProcessingException.
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            MetadataTree dcmTree1 = (MetadataTree)_getInputValue(INPUT_TREE1_NAME, null);
            if (dcmTree1 == null)
                return;

            MetadataTree dcmTree2 = (MetadataTree)_getInputValue(INPUT_TREE2_NAME, null);
            if (dcmTree2 == null)
                return;

            // If either tree has no modules, nextElement throws, and the error is wrapped below.
            MetadataTree dsTree1 = (MetadataTree)dcmTree1.getModules().nextElement();
            MetadataTree dsTree2 = (MetadataTree)dcmTree2.getModules().nextElement();
            MetadataTree dsTree12 = _combineDataSetTrees(dsTree1, dsTree2);

            // The result keeps tree 1's name and description, but none of tree 1's input node
            // values, and holds only the combined data set.
            MetadataTree combinedTree = _createShallowCopy(dcmTree1);
            combinedTree.addModule(dsTree12);
            _setOutputValue(COMBINED_TREE_NAME, combinedTree);

        } catch (Exception e) {
            // Every failure, including ClassCastException on inputs of the wrong type, is reported
            // as a ProcessingException naming this processor.
            String msg = "Unable to generate output values for \"" + this + "\".";
            throw new ProcessingException(msg, e);
        }
    }


    /**
     * Method of the Comparator interface.
     * It compares two metadata trees by their names.  If either
     * argument is not a metadata tree, this method returns zero.
     *
     * @return a negative value if tree1 &lt; tree2;
     *                zero if tree1 == tree2;
     *                a positive value if tree1 &gt; tree2.
     */
    public int compare(Object o1, Object o2) {
        // Mixed or non-tree arguments compare as equal, which keeps Collections.sort stable for
        // them. Tree names are assumed non-null.
        if ((o1 instanceof MetadataTree) && (o2 instanceof MetadataTree)) {
            MetadataTree m1 = (MetadataTree)o1;
            MetadataTree m2 = (MetadataTree)o2;

            return m1.getName().compareTo(m2.getName());
        }
        return 0;
    }


    /**
     * Overrides equals only to delegate to the superclass, which is allowed for a Comparator.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }


    /**
     * Takes two data sets and combines them into a third.
     * SQ data sets are handled recursively.  Recursion is
     * not used in the high-level data set elements.
     *
     * @return a combined data set tree.
     */
    private MetadataTree _combineDataSetTrees(MetadataTree dataSetTree1, MetadataTree dataSetTree2) throws DuplicateElementException {
        // Both sides are sorted copies, so the merge below can walk them in a single ascending
        // pass. This also leaves the input trees unmodified by the merge.
        MetadataTree dsTree1 = _createFullSortedCopy(dataSetTree1);
        MetadataTree dsTree2 = _createFullSortedCopy(dataSetTree2);

        Enumeration enum1 = dsTree1.getModules();
        Enumeration enum2 = dsTree2.getModules();

        // If one side is empty, the other side's sorted copy is returned as is, keeping its own
        // name and input nodes rather than tree 1's shallow copy.
        if (! enum1.hasMoreElements())
            return dsTree2;
        else if (! enum2.hasMoreElements())
            return dsTree1;

        MetadataTree combinedTree = _createShallowCopy(dataSetTree1);

        MetadataTree tree1 = (MetadataTree)enum1.nextElement();
        MetadataTree tree2 = (MetadataTree)enum2.nextElement();

        // This loop concerns itself with high-level data set elements
        // (not sequences).  Sequence elements (trees whose "vr" input
        // node is "SQ") are handled recursively.
        while ((tree1 != null) && (tree2 != null)) {
            // A standard sorted merge by element name. The smaller name is emitted and only that
            // side advances; on equal names both sides advance. Example: names A,C against B,C
            // give A, B, then one merged C.
            int compare = compare(tree1, tree2);

            if (compare < 0) {
                combinedTree.addModule(tree1);
                tree1 = null;

            } else if (compare == 0) {
                // Assumes every element has a "vr" input node; a missing one causes a
                // NullPointerException.
                InputNode vrNode = tree1.getPrimaryInputNode("vr");
                Object vr = vrNode.getValue();

                // For equal names, tree 1 wins unless both are sequences (VR "SQ"), which are
                // merged recursively. Only tree 1's VR is checked.
                if ("SQ".equals(vr))
                    combinedTree.addModule(_combineSqTrees(tree1, tree2));
                else
                    combinedTree.addModule(tree1);

                tree1 = null;
                tree2 = null;
            } else {
                combinedTree.addModule(tree2);
                tree2 = null;
            }

            // Refill only the side that was consumed, so the unconsumed element is compared again
            // in the next round.
            if ((tree1 == null) && (enum1.hasMoreElements()))
                tree1 = (MetadataTree)enum1.nextElement();
            if ((tree2 == null) && (enum2.hasMoreElements()))
                tree2 = (MetadataTree)enum2.nextElement();
        }

        // Since there can only be at most one leftover tree,
        // the following if statements do this.
        if (tree1 != null)
            combinedTree.addModule(tree1);

        // At most one of tree1 and tree2 is non-null here, because the loop only ends when one
        // side runs dry.
        if (tree2 != null)
            combinedTree.addModule(tree2);

        // Any leftover modules need to be directly added to the combined tree.
        while (enum1.hasMoreElements())
            combinedTree.addModule((MetadataTree)enum1.nextElement());
        // Only one of these enumerations can still have elements; the other was exhausted by the
        // loop.
        while (enum2.hasMoreElements())
            combinedTree.addModule((MetadataTree)enum2.nextElement());

        return combinedTree;
    }


    /**
     * Combines an SQ tree from each of the DICOM trees by first
     * determining if the SQ tree contains a MetadataTree or a
     * MetadataTreeArray.  In the former case, the two data sets
     * are combined; in the latter case, the data set array elements
     * are combined pairwise, and the remaining elements of the longer
     * array are kept as they are.  Otherwise the first tree is returned.
     *
     * @return a combined SQ tree.
     */
    private MetadataTree _combineSqTrees(MetadataTree tree1, MetadataTree tree2) throws DuplicateElementException {
        // The combined sequence keeps tree 1's name and a copy of its "vr" node forced to "SQ".
        // Other input nodes of tree 1 are not carried over.
        MetadataTreeInputNode vrNode = (MetadataTreeInputNode)tree1.getPrimaryInputNode("vr");
        MetadataTree combinedTree = _createShallowCopy(tree1);
        combinedTree.addInputNode(_createCopy(vrNode, "SQ"));

        Enumeration enum1 = tree1.getModules();
        Object dataSetTree1 = null;
        if (enum1.hasMoreElements())
            dataSetTree1 = enum1.nextElement();
        Enumeration enum2 = tree2.getModules();
        Object dataSetTree2 = null;
        if (enum2.hasMoreElements())
            dataSetTree2 = enum2.nextElement();

        // Only the first module of each sequence is considered.
        if ((dataSetTree1 instanceof MetadataTree) && (dataSetTree2 instanceof MetadataTree)) {
            MetadataTree newDataSetTree = _combineDataSetTrees((MetadataTree)dataSetTree1, (MetadataTree)dataSetTree2);
            combinedTree.addModule(newDataSetTree);

        } else if ((dataSetTree1 instanceof MetadataTreeArray) && (dataSetTree2 instanceof MetadataTreeArray)) {
            // Reached only when both sides are arrays.
            MetadataTreeArray dataSetTreeArray1 = (MetadataTreeArray)dataSetTree1;
            MetadataTree[] dsTrees1 = dataSetTreeArray1.getArrayValue(0);
            MetadataTreeArray dataSetTreeArray2 = (MetadataTreeArray)dataSetTree2;
            MetadataTree[] dsTrees2 = dataSetTreeArray2.getArrayValue(0);

            MetadataTree[] dsMoreTrees = dsTrees1;
            MetadataTree[] dsLessTrees = dsTrees2;
            if (dsLessTrees.length > dsMoreTrees.length) {
                dsMoreTrees = dsTrees2;
                dsLessTrees = dsTrees1;
            }

            // Combines pairwise by index, and the result is written into the longer array in
            // place. Example: lengths 3 and 1 give the combined element 0 followed by the longer
            // array's elements 1 and 2. Tree 1's item is passed as the first argument, so on name
            // conflicts it wins, as at the top level.
            for (int i=0; i<dsLessTrees.length; i++)
                dsMoreTrees[i] = _combineDataSetTrees(dsTrees1[i], dsTrees2[i]);

            // Two empty arrays produce a sequence with no module at all.
            if (dsMoreTrees.length > 0) {
                MetadataTreeArray newArray = new MetadataTreeArray(dsMoreTrees[0]);
                newArray.setArrayValue(dsMoreTrees);
                combinedTree.addModule(newArray);
            }
        } else {
            // The sides do not both hold a tree or both an array (one may be empty), so tree 1 is
            // returned unchanged.
            return tree1;
        }
        return combinedTree;
    }


    /**
     * Creates and returns a copy of a complete metadata tag input node.
     * A "complete" tag has a name (dicom code) and a value.
     */
    private MetadataTreeInputNode _createCopy(MetadataTreeInputNode inputNode, Object value) {
        // Clone first so the source node's value is not overwritten.
        MetadataTreeInputNode cloneNode = (MetadataTreeInputNode)inputNode.clone();
        cloneNode.setValue(value);
        return cloneNode;
    }


    /**
     * Creates and returns a new MetadataTree that has the same
     * name and description as the argument tree; absolutely everything
     * else is new and initialized.  Hence, inputNode values would have
     * to be copied.
     */
    private MetadataTree _createShallowCopy(MetadataTree tree) {
        String name = tree.getName();
        String desc = tree.getDescription();
        return new MetadataTree(name, desc);
    }


    /**
     * Creates and returns a new copy of a metadata tree;
     * the new tree's top-level sub-trees are in alphabetical order.
     */
    private MetadataTree _createFullSortedCopy(MetadataTree tree) throws DuplicateElementException {
        // The clone's input node values are copied from the original separately by
        // setTreeInputNodeValues.
        MetadataTree cloneTree = (MetadataTree)tree.clone();
        cloneTree.setTreeInputNodeValues(tree);

        Enumeration modules = cloneTree.getModules();
        if (! modules.hasMoreElements())
            return cloneTree;

        MetadataTree lastTree = (MetadataTree)modules.nextElement();
        // Sorting only happens if an out-of-order pair is found. An already-sorted tree is
        // returned as the clone, which avoids rebuilding it.
        while (modules.hasMoreElements()) {
            MetadataTree thisTree = (MetadataTree)modules.nextElement();
            if (thisTree.getName().compareTo(lastTree.getName()) < 0)
                return _getSortedTree(cloneTree);
            lastTree = thisTree;
        }
        return cloneTree;
    }


    /**
     * Creates a copy of the argument metadata tree whose trees are in
     * alphabetical order.
     *
     * @returns a copy of the argument tree so that the first level trees
     *          are ordered alphabetically; sub-trees are ignored.
     */
    private MetadataTree _getSortedTree(MetadataTree tree) throws DuplicateElementException {
        MetadataTree sortedTree = _createShallowCopy(tree);

        Enumeration primaryInputNodes = tree.getPrimaryInputNodes();
        while (primaryInputNodes.hasMoreElements()) {
            // Input nodes are moved as they are, not copied, so they are shared with the source
            // tree.
            sortedTree.addInputNode((MetadataTreeInputNode)primaryInputNodes.nextElement());
        }

        Vector trees = new Vector();
        primaryInputNodes = tree.getModules();
        while (primaryInputNodes.hasMoreElements())
            trees.add(primaryInputNodes.nextElement());

        // Uses this processor's compare, which orders by name. Collections.sort is stable, so
        // elements with duplicate names keep their original order.
        Collections.sort(trees, this);
        primaryInputNodes = trees.elements();
        while (primaryInputNodes.hasMoreElements())
            sortedTree.addModule((MetadataTree)primaryInputNodes.nextElement());

        return sortedTree;
    }


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Handles on class types.
    static Class metadataTreeClass;
}
