/*
 * Describes the native Ucf stream metadata format. Its root, named NATIVE_METADATA_FORMAT_NAME,
 * holds one empty header element, whose required attributes are the integer width, height and
 * levels and the float minimum and maximum for x, y and z. UcfMetadataConversions writes and reads
 * these same attribute-name constants. One instance is created when the class loads, and
 * getInstance returns it.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

public class UcfMetadataFormat
extends AppletFriendlyIIOMetadataFormat
{
    public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_ucf_1.0";

    public static final String UCF_HEADER_NAME = "ucf";

    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String LEVELS = "levels";

    public static final String XMIN = "xmin";
    public static final String YMIN = "ymin";
    public static final String ZMIN = "zmin";
    public static final String XMAX = "xmax";
    public static final String YMAX = "ymax";
    public static final String ZMAX = "zmax";

    /**
     * Created once when the class loads; because the constructor is private, getInstance is the
     * only way to obtain it.
     */
    private static UcfMetadataFormat _format = new UcfMetadataFormat();

    private UcfMetadataFormat()
    {
        // CHILD_POLICY_ALL requires the root to hold each of its legal children once; here that is
        // the single header element.
        super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_ALL);
        // The header element is a child of the root and holds attributes only, no child elements.
        addElement(UCF_HEADER_NAME, NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
        // The true argument marks the attribute as required, and null gives it no default value.
        addAttribute(UCF_HEADER_NAME, WIDTH,
                     DATATYPE_INTEGER, true, null);
        addAttribute(UCF_HEADER_NAME, HEIGHT,
                     DATATYPE_INTEGER, true, null);
        addAttribute(UCF_HEADER_NAME, HEIGHT,
                     DATATYPE_INTEGER, true, null);
        addAttribute(UCF_HEADER_NAME, LEVELS,
                     DATATYPE_INTEGER, true, null);
        addAttribute(UCF_HEADER_NAME, XMIN,
                     DATATYPE_FLOAT, true, null);
        addAttribute(UCF_HEADER_NAME, XMAX,
                     DATATYPE_FLOAT, true, null);
        addAttribute(UCF_HEADER_NAME, YMIN,
                     DATATYPE_FLOAT, true, null);
        addAttribute(UCF_HEADER_NAME, YMAX,
                     DATATYPE_FLOAT, true, null);
        addAttribute(UCF_HEADER_NAME, ZMIN,
                     DATATYPE_FLOAT, true, null);
        addAttribute(UCF_HEADER_NAME, ZMAX,
                     DATATYPE_FLOAT, true, null);
    }

    public static UcfMetadataFormat getInstance()
    {
        return _format;
    }

    /**
     * Accepts every element name for any image type.
     */
    public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
    {
        return true;
    }
}
