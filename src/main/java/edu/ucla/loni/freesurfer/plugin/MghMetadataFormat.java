/*
 * Describes the shape of the native MGH metadata tree that MghMetadata builds and merges. The root
 * element's attributes carry the volume header fields. The root may have an ACQUISITION child and
 * TAG children, and these hold data only in attributes. One instance is built when the class
 * initializes, and getInstance hands it out. The name constants here are shared with MghMetadata
 * and with the descriptions in MghMetadataFormatResources.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * An IIOMetadataFormat class used to describe MGH image metadata.
 *
 * @see   MghMetadata
 */
public class MghMetadataFormat extends AppletFriendlyIIOMetadataFormat {
  /**
   * Private, so the shared instance in _format is the only one and callers must use getInstance.
   */
  private MghMetadataFormat() {
    // CHILD_POLICY_SOME lets the root hold any mix of its declared children, ACQUISITION and TAG,
    // including none at all.
    super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_SOME);

    String rootName = NATIVE_METADATA_FORMAT_NAME;
    // Every root attribute is marked required with no default value, so a tree missing width, for
    // example, does not conform to this format.
    addAttribute(rootName, VERSION, DATATYPE_INTEGER, true, null);
    addAttribute(rootName, WIDTH, DATATYPE_INTEGER, true, null);
    addAttribute(rootName, HEIGHT, DATATYPE_INTEGER, true, null);
    addAttribute(rootName, DEPTH, DATATYPE_INTEGER, true, null);
    addAttribute(rootName, NFRAMES, DATATYPE_INTEGER, true, null);
    addAttribute(rootName, TYPE, DATATYPE_INTEGER, true, null);
    addAttribute(rootName, DOF, DATATYPE_INTEGER, true, null);
    addAttribute(rootName, SPACING_X, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, SPACING_Y, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, SPACING_Z, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, XR, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, XA, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, XS, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, YR, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, YA, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, YS, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, ZR, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, ZA, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, ZS, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, CR, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, CA, DATATYPE_FLOAT, true, null);
    addAttribute(rootName, CS, DATATYPE_FLOAT, true, null);
    // CHILD_POLICY_EMPTY means ACQUISITION may have no child elements and carries its values only
    // in attributes.
    addElement(ACQUISITION, rootName, CHILD_POLICY_EMPTY);
    // Acquisition attribute names are written as literals rather than constants, and
    // MghMetadataFormatResources repeats the same strings in its keys, so a rename must be made in
    // both places.
    addAttribute(ACQUISITION, "tr", DATATYPE_FLOAT, false, null);
    addAttribute(ACQUISITION, "flipAngle", DATATYPE_FLOAT, false, null);
    addAttribute(ACQUISITION, "te", DATATYPE_FLOAT, false, null);
    addAttribute(ACQUISITION, "ti", DATATYPE_FLOAT, false, null);
    addAttribute(ACQUISITION, "fov", DATATYPE_FLOAT, false, null);
    // Unlike the optional acquisition parameters, a TAG must have both its code and its value.
    addElement(TAG, rootName, CHILD_POLICY_EMPTY);
    addAttribute(TAG, TAG_CODE, DATATYPE_INTEGER, true, null);
    addAttribute(TAG, TAG_VALUE, DATATYPE_STRING, true, null);
  }

  /**
   * Returns an instance of this class.
   *
   * @return   An instance of this class.
   */
  public static MghMetadataFormat getInstance() {
    // Returns the same object on every call, created during class initialization.
    return _format;
  }

  /**
   * Accepts every element for any image type, so no element is ever excluded on that ground.
   */
  public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType) {
    return true;
  }

  /**
   * The native MGH metadata format name of this plugin.
   */
  public static final String NATIVE_METADATA_FORMAT_NAME =
    "edu_ucla_loni_mgh_1.0";
  /**
   * MghMetadata.mergeTree compares child node names with these element names, so changing them
   * changes which children a merge keeps.
   */
  public static final String ACQUISITION = "ACQUISITION";
  public static final String TAG = "TAG";
  public static final String VERSION = "version";
  public static final String WIDTH = "width";
  public static final String HEIGHT = "height";
  public static final String DEPTH = "depth";
  public static final String NFRAMES = "nframes";
  public static final String TYPE = "type";
  public static final String DOF = "dof";
  public static final String SPACING_X = "spacingX";
  public static final String SPACING_Y = "spacingY";
  public static final String SPACING_Z = "spacingZ";
  public static final String XR = "xR";
  public static final String XA = "xA";
  public static final String XS = "xS";
  public static final String YR = "yR";
  public static final String YA = "yA";
  public static final String YS = "yS";
  public static final String ZR = "zR";
  public static final String ZA = "zA";
  public static final String ZS = "zS";
  public static final String CR = "cR";
  public static final String CA = "cA";
  public static final String CS = "cS";
  public static final String TAG_CODE = "code";
  public static final String TAG_VALUE = "value";

  /**
   * Declared after the constants, but those are compile-time constants, so they already hold their
   * values when this initializer runs the constructor.
   */
  private static MghMetadataFormat _format = new MghMetadataFormat();
}
