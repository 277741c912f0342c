package edu.ucla.loni.metadataio.dtd;

/**
 * An attribute of a metadata DTD element: its name, description, value
 * type and how often it may occur.
 */
public class MetadataDtdAttribute
{
  /** Value type of integer values. */
  public static final int INTEGER_VALUE_TYPE = 4;

  /** Value type of string values. */
  public static final int STRING_VALUE_TYPE = 7;

  /** The attribute may be left out. */
  public static final int ZERO_OR_ONE_OCCURRENCES = 0;

  /** The attribute occurs once. */
  public static final int ONE_OCCURRENCE = 1;

  /** Any number of attributes of the kind of name may occur. */
  public static final int ZERO_OR_MORE_OCCURRENCES = 2;

  private MetadataDtdName _name;
  private String _description;
  private int _valueType;
  private int _occurrence;

  /**
   * Both ints are stored without checks and should be constants of this class. The occurrence
   * numbers here differ from MetadataDtdElementSequence's: ZERO_OR_ONE_OCCURRENCES is 0 here but 1
   * there.
   */
  public MetadataDtdAttribute(MetadataDtdName name, String description,
                              int valueType, int occurrence)
  {
    _name = name;
    _description = description;
    _valueType = valueType;
    _occurrence = occurrence;
  }

  /** An attribute that must occur (isRequired) or may be left out. */
  public MetadataDtdAttribute(MetadataDtdName name, String description,
                              int valueType, boolean isRequired)
  {
    // Required maps to ONE_OCCURRENCE and optional to ZERO_OR_ONE_OCCURRENCES.
    // ZERO_OR_MORE_OCCURRENCES can only be set through the int constructor.
    this(name, description, valueType,
         isRequired ? ONE_OCCURRENCE : ZERO_OR_ONE_OCCURRENCES);
  }

  public MetadataDtdName getName()
  {
    return _name;
  }

  public String getDescription()
  {
    return _description;
  }

  public int getValueType()
  {
    return _valueType;
  }
}
