/*
 * Describes the NIfTI-1 header as a flat set of root attributes by handing the FIELDS table to
 * AnalyzeMetadataFormat, which builds the format from it. NiftiMetadata and NiftiImageReader use
 * the same table, so the order of its rows is the order of the fields in the file. A single
 * instance is created when the class loads and is shared through getInstance.
 */
package edu.ucla.loni.nifti.plugin;

import edu.ucla.loni.analyze.plugin.AnalyzeMetadataFormat;

/**
 * Metadata format of NIfTI-1 headers, "edu_ucla_loni_nifti_1.0": the
 * header fields are the attributes of the root (array fields such as
 * pixdim[8] as pixdim_0 ... pixdim_7).
 */
public class NiftiMetadataFormat extends AnalyzeMetadataFormat
{
  /**
   * The reader and writer providers and NiftiMetadata all give this name for the native stream
   * metadata.
   */
  public static final String NATIVE_METADATA_FORMAT_NAME =
    "edu_ucla_loni_nifti_1.0";

  /**
   * The header fields in file order: element ("" for the root), name, type,
   * count and default value (see AnalyzeMetadataFormat.FIELDS).
   */
  public static final String[][] FIELDS = {
    {"", "sizeof_hdr", "int", "1", "348"},
    {"", "data_type", "char", "10", ""},
    {"", "db_name", "char", "18", ""},
    {"", "extents", "int", "1", "0"},
    {"", "session_error", "short", "1", "0"},
    {"", "regular", "char", "1", "r"},
    {"", "dim_info", "byte", "1", "0"},
    {"", "dim", "short", "8", "0"},
    {"", "intent_p1", "float", "1", "0"},
    {"", "intent_p2", "float", "1", "0"},
    {"", "intent_p3", "float", "1", "0"},
    {"", "intent_code", "short", "1", "0"},
    {"", "datatype", "short", "1", "0"},
    {"", "bitpix", "short", "1", "0"},
    {"", "slice_start", "short", "1", "0"},
    {"", "pixdim", "float", "8", "0"},
    {"", "vox_offset", "float", "1", "352"},
    {"", "scl_slope", "float", "1", "0"},
    {"", "scl_inter", "float", "1", "0"},
    {"", "slice_end", "short", "1", "0"},
    {"", "slice_code", "byte", "1", "0"},
    {"", "xyzt_units", "byte", "1", "0"},
    {"", "cal_max", "float", "1", "0"},
    {"", "cal_min", "float", "1", "0"},
    {"", "slice_duration", "float", "1", "0"},
    {"", "toffset", "float", "1", "0"},
    {"", "glmax", "int", "1", "0"},
    {"", "glmin", "int", "1", "0"},
    {"", "descrip", "char", "80", ""},
    {"", "aux_file", "char", "24", ""},
    {"", "qform_code", "short", "1", "0"},
    {"", "sform_code", "short", "1", "0"},
    {"", "quatern_b", "float", "1", "0"},
    {"", "quatern_c", "float", "1", "0"},
    {"", "quatern_d", "float", "1", "0"},
    {"", "qoffset_x", "float", "1", "0"},
    {"", "qoffset_y", "float", "1", "0"},
    {"", "qoffset_z", "float", "1", "0"},
    {"", "srow_x", "float", "4", "0"},
    {"", "srow_y", "float", "4", "0"},
    {"", "srow_z", "float", "4", "0"},
    {"", "intent_name", "char", "16", ""},
    {"", "magic", "char", "4", "n+1"}
  };

  /**
   * Created once, when the class loads, and shared by every caller of getInstance.
   */
  private static NiftiMetadataFormat _format = new NiftiMetadataFormat();

  /**
   * Private, so getInstance is the only way to reach the format.
   */
  private NiftiMetadataFormat()
  {
    // With 4-byte int and float, 2-byte short and 1-byte char and byte, the FIELDS counts add up
    // to 348 bytes, which puts magic at byte 344, where the reader provider looks for it. The
    // default vox_offset of 352 therefore leaves 4 bytes between the header and the data. Every
    // row has "" as its element, and the root takes CHILD_POLICY_EMPTY and an empty list, so each
    // field becomes a root attribute.
    super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY, new String[0],
          FIELDS);
  }

  /** Returns the single instance of the format. */
  public static AnalyzeMetadataFormat getInstance()
  {
    // The return type is the Analyze format type, so code written for that type can use this
    // format unchanged.
    return _format;
  }
}
