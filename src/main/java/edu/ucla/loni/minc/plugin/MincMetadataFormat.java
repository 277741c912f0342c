package edu.ucla.loni.minc.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Metadata format of MINC (NetCDF) files, "edu_ucla_loni_minc_1.0".  The
 * root holds, in this order, DIMENSIONS (one attribute per dimension: name =
 * length), ATTRIBUTES (one child per global attribute, named as the
 * attribute, with a "type" attribute and one VALUE child per value) and
 * VARIABLES (one child per variable, named as the variable, with a
 * "dimensions" attribute listing its dimension names, an ATTRIBUTES child
 * laid out as the global one, and a DATA child with a "type" attribute and
 * the values as ELEMENT children, nested in ARRAY children for each index of
 * the outer dimensions).  The data of the "image" variable is left out.
 * Attribute, variable and dimension names vary by file and are not declared.
 */
public class MincMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
  public static final String NATIVE_METADATA_FORMAT_NAME =
    "edu_ucla_loni_minc_1.0";
  public static final String DIMENSIONS = "DIMENSIONS";
  public static final String ATTRIBUTES = "ATTRIBUTES";
  public static final String VARIABLES = "VARIABLES";
  public static final String VALUE = "VALUE";
  public static final String DATA = "DATA";
  public static final String ARRAY = "ARRAY";
  public static final String ELEMENT = "ELEMENT";
  public static final String TYPE = "type";
  public static final String VALUE_ATTR = "value";
  public static final String VAR_DIMENSIONS = "dimensions";
  public static final String ARRAY_DIMENSION = "dimension";

  /**
   * Built once when the class loads; the private constructor keeps this the only instance.
   */
  private static MincMetadataFormat _format = new MincMetadataFormat();

  private MincMetadataFormat()
  {
    // SEQUENCE: the root's children must be DIMENSIONS, ATTRIBUTES and VARIABLES, in that order.
    super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_SEQUENCE);

    String root = NATIVE_METADATA_FORMAT_NAME;
    // DIMENSIONS carries only attributes, whose names vary by file, so it has no children.
    addElement(DIMENSIONS, root, CHILD_POLICY_EMPTY);
    // SOME, because the child names are attribute and variable names and cannot be declared.
    addElement(ATTRIBUTES, root, CHILD_POLICY_SOME);
    addElement(VARIABLES, root, CHILD_POLICY_SOME);
  }

  /** Returns the single instance of the format. */
  public static MincMetadataFormat getInstance()
  {
    return _format;
  }

  public boolean canNodeAppear(String elementName,
                               ImageTypeSpecifier imageType)
  {
    // No node depends on the image type.
    return true;
  }
}
