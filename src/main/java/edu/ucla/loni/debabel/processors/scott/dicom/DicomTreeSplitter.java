package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;
import edu.ucla.loni.flow.process.Processor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits a DICOM tree.
 * <p/>
 * This class provides some basic functionality for splitting a DICOM tree.
 * A DICOM tree has at least one dataset.  A data set is split by tag value or
 * VR, depending on its <I>split criteria</I> value.  The tree is split into
 * two trees: inclusive and exclusive.  The inclusive tree contains all tags
 * whose name or VR is one of the <I>split values</I>, the exclusive tree
 * contains all other tags.  Sequences (VR of SQ) are split recursively and
 * appear in both trees.
 * <p/>
 * For example,
 * <p/>
 * 0008 0060 US Modality
 * 0008 0070 LO Manufacturer
 * 0008 0080 LO Institution Name
 * 0008 0081 ST Institution Address
 * <p/>
 * When split on Modality (the <I>split values</I>), the first tree will
 * contain the Modality tag, the second tree will contain all other tags
 * (Manufacturer, Institution Name, Institution Address).
 * <p/>
 * Splitting by VR works the same way.
 *
 * @see MetadataTree
 */
public abstract class DicomTreeSplitter extends Processor
  {
  /* Split criteria. */
  protected static int SPLIT_BY_VR = 0;
  /**
   * Compared with == against the constructor's value. Any other value leaves every non-sequence
   * tag in the exclusive tree.
   */
  protected static int SPLIT_BY_TAG = 1;
  private int _splitCriteria;

  /**
   * Constructor.
   */
  protected DicomTreeSplitter(String name, String desc, int splitCriteria)
    {
    super(name, desc);
    _splitCriteria = splitCriteria;
    }

  /**
   * Splits the given dataset, which is represented by a MetadataTree.
   *
   * @return A array of MetadataTrees, where the first tree is the
   * dataset with the split values and the second tree contains all
   * non-split values.
   */
  protected MetadataTree[] _splitDataSetTree(MetadataTree dataSetTree,
                                             String[] splitValues)
    throws DuplicateElementException
    {
    // Instantiate trees.
    MetadataTree dsIncTree = _createShallowCopy(dataSetTree);
    // Shallow copies keep only name and description, so both result trees start with no tags or
    // input nodes.
    MetadataTree dsExcTree = _createShallowCopy(dataSetTree);

    // Foreach tag, put into the correct tree.
    Enumeration modules = dataSetTree.getModules();
    while(modules.hasMoreElements())
      {
      MetadataTree tagTree = (MetadataTree)modules.nextElement();

      /* Get VR and check if it is 'SQ'. */
      MetadataTreeInputNode vrNode;
      vrNode = (MetadataTreeInputNode)tagTree.getPrimaryInputNode("vr");
      Object vr = vrNode.getValue();
      // Sequence tags go into both trees, and only their nested items are split. Calling equals on
      // the literal sends a null VR down the non-sequence path.
      if ("SQ".equals(vr))
        {
        MetadataTree tagIncTree = _createShallowCopy(tagTree);
        // The shallow copy dropped the VR node, so each side gets its own clone with the value set
        // to SQ.
        tagIncTree.addInputNode(_createCopy(vrNode, "SQ"));
        MetadataTree tagExcTree = _createShallowCopy(tagTree);
        tagExcTree.addInputNode(_createCopy(vrNode, "SQ"));

        // Recurse.
        Enumeration modEnum = tagTree.getModules();
        Object element = null;
        // Only the first module of a sequence is examined. A sequence with no modules is added to
        // both trees without nested items.
        if (modEnum.hasMoreElements())
          element = modEnum.nextElement();
        if (element instanceof MetadataTree)
          {
          MetadataTree nstTree = (MetadataTree)element;
          MetadataTree[] splitTrees = _splitDataSetTree(nstTree, splitValues);
          tagIncTree.addModule(splitTrees[0]);
          tagExcTree.addModule(splitTrees[1]);
          }
        else if (element instanceof MetadataTreeArray)
          {
          MetadataTreeArray nstArray = (MetadataTreeArray)element;
          MetadataTree[] nstTrees = nstArray.getArrayValue(0);

          // Need to break it into two arrays.
          Vector nstIncTrees = new Vector();
          Vector nstExcTrees = new Vector();
          for (int i=0; i<nstTrees.length; i++)
            {
            MetadataTree[] splitTrees = _splitDataSetTree(nstTrees[i],
                                                          splitValues);
            nstIncTrees.add(splitTrees[0]);
            nstExcTrees.add(splitTrees[1]);
            }

          MetadataTree[] trees = (MetadataTree[])nstIncTrees.toArray(
            new MetadataTree[0]);
          // Each split array is built around its first tree, so an item array must hold at least
          // one tree.
          MetadataTreeArray nstIncAy = new MetadataTreeArray(trees[0]);
          nstIncAy.setArrayValue(trees);
          tagIncTree.addModule(nstIncAy);

          trees = (MetadataTree[])nstExcTrees.toArray(new MetadataTree[0]);
          MetadataTreeArray nstExcAy = new MetadataTreeArray(trees[0]);
          nstExcAy.setArrayValue(trees);
          tagExcTree.addModule(nstExcAy);
          }

        // Add trees.
        dsIncTree.addModule(tagIncTree);
        dsExcTree.addModule(tagExcTree);
        }
      else
        {
        boolean isInclusive = false;

        /* Determine if inclusive or not. */
        if (_splitCriteria == SPLIT_BY_TAG)
          {
          String tag = tagTree.getName();
          // Tag mode matches the tag tree's name, so split values must spell it exactly, for
          // example Modality.
          isInclusive = _contains(tag, splitValues);
          }
        else if (_splitCriteria == SPLIT_BY_VR)
          {
          isInclusive = _contains(vr, splitValues);
          }

      // Set new trees.
      MetadataTree cloneTree = _createFullCopy(tagTree);
      if (isInclusive)
        dsIncTree.addModule(cloneTree);
      else
        dsExcTree.addModule(cloneTree);
        }
    }

    // Set return value.
    MetadataTree[] trees = new MetadataTree[2];
    // Index 0 is inclusive and index 1 is exclusive. The recursion above depends on this order.
    trees[0] = dsIncTree;
    trees[1] = dsExcTree;

    return trees;
    }

  /**
   * Creates a shallow copy of the given tree.  Only the name and description
   * are copied.  All else is ignored.
   */
  protected MetadataTree _createShallowCopy(MetadataTree tree)
    {
    String name = tree.getName();
    String desc = tree.getDescription();
    return new MetadataTree(name, desc);
    }

  /**
   * Returns a full clone of the given tree.  All trees, nodes, and values
   * are copied as well.
   */
  private MetadataTree _createFullCopy(MetadataTree tree)
    {
    MetadataTree cloneTree = (MetadataTree)tree.clone();
    cloneTree.setTreeInputNodeValues(tree);
    return cloneTree;
    }

  /**
   * Returns a deep copy of the given input node, replacing its value with
   * the one given.
   */
  private MetadataTreeInputNode _createCopy(MetadataTreeInputNode inputNode,
                                            Object value)
    {
    MetadataTreeInputNode cloneNode;
    cloneNode = (MetadataTreeInputNode)inputNode.clone();
    cloneNode.setValue(value);

    return cloneNode;
    }


  /**
   * Returns "true" if the string form of the given object is equal to any
   * of the members of the given array.  "False" otherwise.
   */
  private boolean _contains(Object o, String[] array)
    {
    /* Empty condition. */
    if (o == null)
      return false;

    /* Empty condition. */
    if (o == MetadataTreeInputNode.EMPTY_VALUE)
      return false;

    /* Compare to all members of the array. */
    String s = o.toString();
    // A null or empty value never matches. Otherwise its string form must equal a split value
    // exactly, case included, and an empty array matches nothing.
    for (int i=0; i<array.length; i++)
      {
      if (array[i].equals(s))
        return true;
      }

    return false;
    }

  }
