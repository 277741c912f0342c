/*
 * Splits a DICOM metadata tree into two trees by value representation, using the SPLIT_BY_VR mode
 * passed to the superclass. The constructor declares a tree input, a String[] input of VR names
 * and the two tree outputs. Each run passes both inputs to the inherited _splitDataSetTree. It
 * sends the first result to the included output and the second to the excluded output.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Splits a DICOM tree into the tags of the value representations named and the other tags.
 * Sequences go into both trees, split item by item.
 */
public class DicomTreeVrSplitter extends DicomTreeSplitter
{
  private static String DESC = "Splits a DICOM tree into the tags of the value representations named and the other tags.";
  private static String TREE_NAME = "DICOM Tree";
  private static String TREE_DESC = "DICOM data tree to split.";
  private static String VALUES_NAME = "VRs";
  private static String VALUES_DESC = "Value representations whose tags go into the included tree.";
  private static String INCLUDED_NAME = "Included DICOM Tree";
  private static String INCLUDED_DESC = "Tags that are named.";
  private static String EXCLUDED_NAME = "Excluded DICOM Tree";
  private static String EXCLUDED_DESC = "Tags that are not named.";

  public DicomTreeVrSplitter(String name)
  {
    super(name, DESC, SPLIT_BY_VR);
    _addInputNode(new InputNode(TREE_NAME, TREE_DESC, MetadataTree.class));
    _addInputNode(new InputNode(VALUES_NAME, VALUES_DESC, String[].class));
    _addOutputNode(new OutputNode(INCLUDED_NAME, INCLUDED_DESC,
                                  MetadataTree.class));
    _addOutputNode(new OutputNode(EXCLUDED_NAME, EXCLUDED_DESC,
                                  MetadataTree.class));
  }

  /**
   * The properties are ignored, so this form is the same processor as the name-only constructor.
   */
  public DicomTreeVrSplitter(String name, ProcessorProperty[] properties)
  {
    this(name);
  }

  public void generateOutputValues() throws ProcessingException
  {
    try {
      MetadataTree tree = (MetadataTree)_getInputValue(TREE_NAME, null);
      // An empty array, not null, is passed as the fallback for the VR names before they reach the
      // split.
      String[] values = (String[])_getInputValue(VALUES_NAME, new String[0]);
      // Both slots start null, so with no input tree each output is set to null and the indexing
      // below still works.
      MetadataTree[] trees = new MetadataTree[2];
      if (tree != null) trees = _splitDataSetTree(tree, values);
      _setOutputValue(INCLUDED_NAME, trees[0]);
      _setOutputValue(EXCLUDED_NAME, trees[1]);
    }
    catch (Exception e) {
      // Any failure in the casts or the split is rethrown as a ProcessingException that names this
      // processor.
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }
}
