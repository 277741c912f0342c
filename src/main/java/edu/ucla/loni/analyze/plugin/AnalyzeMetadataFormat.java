package edu.ucla.loni.analyze.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Metadata format of ANALYZE 7.5 headers, "edu_ucla_loni_analyze_1.0".  The
 * root holds the HEADER_KEY, IMAGE_DIMENSION and DATA_HISTORY elements, in
 * this order, whose attributes are the header fields of those parts of the
 * header (array fields such as dim[8] as dim_0 ... dim_7).
 */
public class AnalyzeMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
  /**
   * The exact string used as the root element name of this format, and so the name callers pass to
   * look up the native metadata tree.
   */
  public static final String NATIVE_METADATA_FORMAT_NAME =
    "edu_ucla_loni_analyze_1.0";
  public static final String HEADER_KEY = "HEADER_KEY";
  public static final String IMAGE_DIMENSION = "IMAGE_DIMENSION";
  public static final String DATA_HISTORY = "DATA_HISTORY";

  /**
   * The header fields in file order: element, name, type (int, short,
   * float, byte or char; char fields are strings of count bytes), count and
   * default value.
   */
  public static final String[][] FIELDS = {
    {HEADER_KEY, "sizeof_hdr", "int", "1", "348"},
    {HEADER_KEY, "data_type", "char", "10", ""},
    {HEADER_KEY, "db_name", "char", "18", ""},
    {HEADER_KEY, "extents", "int", "1", "16384"},
    {HEADER_KEY, "session_error", "short", "1", "0"},
    {HEADER_KEY, "regular", "char", "1", "r"},
    {HEADER_KEY, "hkey_un0", "char", "1", ""},
    {IMAGE_DIMENSION, "dim", "short", "8", "0"},
    {IMAGE_DIMENSION, "vox_units", "char", "4", ""},
    {IMAGE_DIMENSION, "cal_units", "char", "8", ""},
    {IMAGE_DIMENSION, "unused1", "short", "1", "0"},
    {IMAGE_DIMENSION, "datatype", "short", "1", "0"},
    {IMAGE_DIMENSION, "bitpix", "short", "1", "0"},
    {IMAGE_DIMENSION, "dim_un0", "short", "1", "0"},
    {IMAGE_DIMENSION, "pixdim", "float", "8", "0"},
    {IMAGE_DIMENSION, "vox_offset", "float", "1", "0"},
    {IMAGE_DIMENSION, "funused1", "float", "1", "0"},
    {IMAGE_DIMENSION, "funused2", "float", "1", "0"},
    {IMAGE_DIMENSION, "funused3", "float", "1", "0"},
    {IMAGE_DIMENSION, "cal_max", "float", "1", "0"},
    {IMAGE_DIMENSION, "cal_min", "float", "1", "0"},
    {IMAGE_DIMENSION, "compressed", "float", "1", "0"},
    {IMAGE_DIMENSION, "verified", "float", "1", "0"},
    {IMAGE_DIMENSION, "glmax", "int", "1", "0"},
    {IMAGE_DIMENSION, "glmin", "int", "1", "0"},
    {DATA_HISTORY, "descrip", "char", "80", ""},
    {DATA_HISTORY, "aux_file", "char", "24", ""},
    {DATA_HISTORY, "orient", "byte", "1", "0"},
    {DATA_HISTORY, "originator", "char", "10", ""},
    {DATA_HISTORY, "generated", "char", "10", ""},
    {DATA_HISTORY, "scannum", "char", "10", ""},
    {DATA_HISTORY, "patient_id", "char", "10", ""},
    {DATA_HISTORY, "exp_date", "char", "10", ""},
    {DATA_HISTORY, "exp_time", "char", "10", ""},
    {DATA_HISTORY, "hist_un0", "char", "3", ""},
    {DATA_HISTORY, "views", "int", "1", "0"},
    {DATA_HISTORY, "vols_added", "int", "1", "0"},
    {DATA_HISTORY, "start_field", "int", "1", "0"},
    {DATA_HISTORY, "field_skip", "int", "1", "0"},
    {DATA_HISTORY, "omax", "int", "1", "0"},
    {DATA_HISTORY, "omin", "int", "1", "0"},
    {DATA_HISTORY, "smax", "int", "1", "0"},
    {DATA_HISTORY, "smin", "int", "1", "0"}
  };

  /**
   * Created during class initialization. It must stay below FIELDS: static fields initialize in
   * textual order, and the constructor would otherwise read a null FIELDS.
   */
  private static AnalyzeMetadataFormat _format = new AnalyzeMetadataFormat();

  private AnalyzeMetadataFormat()
  {
    // With CHILD_POLICY_SEQUENCE, each of the three elements appears exactly once, in the listed
    // order.
    this(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_SEQUENCE,
         new String[] {HEADER_KEY, IMAGE_DIMENSION, DATA_HISTORY}, FIELDS);
  }

  /**
   * Constructs a format of a header laid out as a field table.
   *
   * @param rootName  name of the root element
   * @param childPolicy  child policy of the root
   * @param elementNames  child elements of the root (without children)
   * @param fields  the field table (see FIELDS); an empty element name
   *                stands for the root
   */
  protected AnalyzeMetadataFormat(String rootName, int childPolicy,
                                  String[] elementNames, String[][] fields)
  {
    super(rootName, childPolicy);
    for (int i = 0; i < elementNames.length; i++) {
      // The elements take CHILD_POLICY_EMPTY because they carry only attributes and never child
      // nodes.
      addElement(elementNames[i], rootName, CHILD_POLICY_EMPTY);
    }
    for (int i = 0; i < fields.length; i++) {
      // FIELDS itself never uses an empty element name. That case exists for subclasses passing
      // their own tables.
      String element = (fields[i][0].length() == 0 ? rootName : fields[i][0]);
      String type = fields[i][2];
      // A non-numeric count throws NumberFormatException from the constructor, which here means
      // from class initialization.
      int count = Integer.parseInt(fields[i][3]);
      // Types "int", "short" and "byte", and any type name not listed, all map to
      // DATATYPE_INTEGER.
      int dataType = DATATYPE_INTEGER;
      if ("float".equals(type)) dataType = DATATYPE_FLOAT;
      if ("char".equals(type)) dataType = DATATYPE_STRING;
      // A char field is a single string attribute whatever its count, so descrip (count 80) is one
      // attribute. Other arrays are split, so dim (count 8) becomes dim_0 through dim_7.
      if (count == 1 || "char".equals(type)) {
        // Attributes are optional with a null default. The default column of FIELDS is not passed
        // here.
        addAttribute(element, fields[i][1], dataType, false, null);
      }
      else {
        for (int j = 0; j < count; j++) {
          addAttribute(element, fields[i][1] + "_" + j, dataType, false,
                       null);
        }
      }
    }
  }

  /** Returns the single instance of the format. */
  public static AnalyzeMetadataFormat getInstance()
  {
    return _format;
  }

  /**
   * Every element is allowed for any image type, including a null one.
   */
  public boolean canNodeAppear(String elementName,
                               ImageTypeSpecifier imageType)
  {
    return true;
  }
}
