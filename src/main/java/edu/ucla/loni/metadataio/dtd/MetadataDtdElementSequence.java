package edu.ucla.loni.metadataio.dtd;

import java.util.Vector;

/**
 * The child structures of a metadata DTD element: elements and nested
 * sequences, in order (or, for a choice, one of them), occurring as often
 * as the sequence allows.
 */
public class MetadataDtdElementSequence
{
  /** The sequence occurs once. */
  public static final int ONE_OCCURRENCE = 0;

  /** The sequence may be left out. */
  public static final int ZERO_OR_ONE_OCCURRENCES = 1;

  /** The sequence occurs once or more. */
  public static final int MIN_ONE_OCCURRENCE = 2;

  /**
   * These values do not line up with MetadataDtdAttribute's constants of the same names
   * (ONE_OCCURRENCE is 0 here, 1 there). The two sets must not be mixed.
   */
  private int _occurrence;

  /** True if one of the structures occurs, not all in order. */
  private boolean _isChoice;

  /** MetadataDtdElements and MetadataDtdElementSequences. */
  private Vector _structures = new Vector();

  public MetadataDtdElementSequence(MetadataDtdElement element)
  {
    this(ONE_OCCURRENCE, false, element);
  }

  public MetadataDtdElementSequence(MetadataDtdElementSequence sequence)
  {
    this(ONE_OCCURRENCE, false, sequence);
  }

  public MetadataDtdElementSequence(int occurrence, MetadataDtdElement element)
  {
    this(occurrence, false, element);
  }

  /** A sequence that is a choice (isChoice) of its structures, or not. */
  public MetadataDtdElementSequence(boolean isChoice, MetadataDtdElement element)
  {
    this(ONE_OCCURRENCE, isChoice, element);
  }

  /**
   * Every sequence starts with one structure. addStructure appends more after it, in order.
   */
  private MetadataDtdElementSequence(int occurrence, boolean isChoice,
                                     Object structure)
  {
    _occurrence = occurrence;
    _isChoice = isChoice;
    _structures.add(structure);
  }

  public void addStructure(MetadataDtdElement element)
  {
    _structures.add(element);
  }

  public void addStructure(MetadataDtdElementSequence sequence)
  {
    _structures.add(sequence);
  }
}
