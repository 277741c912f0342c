/*
 * Describes the MedX bitmap native metadata format for Image I/O: a root element named by
 * NATIVE_METADATA_FORMAT_NAME holds one volume element, whose width, height and depth are required
 * integers. One shared instance is built when the class loads and is returned by getInstance. The
 * element and attribute names declared here are the same constants the conversion code reads and
 * writes.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

public class MedxBitmapMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
    public static final String NATIVE_METADATA_FORMAT_NAME =
        "edu_ucla_loni_medx_bitmap_1.0";
    public static final String MAGIC_STRING = "%!VEST-ROITemplate";
    public static final String VOLUME_NODE_NAME = "volume";
    public static final String VOLUME_WIDTH_NAME = "width";
    public static final String VOLUME_HEIGHT_NAME = "height";
    public static final String VOLUME_DEPTH_NAME = "depth";

    /**
     * Created eagerly, so getInstance never returns null and every caller shares one description.
     */
    private static MedxBitmapMetadataFormat _format =
        new MedxBitmapMetadataFormat();

    private MedxBitmapMetadataFormat()
    {
        // CHILD_POLICY_ALL makes the root require its declared children, which here is only
        // volume.
        super(MedxBitmapMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
            CHILD_POLICY_ALL);
        // CHILD_POLICY_EMPTY means volume carries only attributes and never child elements.
        addElement(MedxBitmapMetadataFormat.VOLUME_NODE_NAME,
            MedxBitmapMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
            CHILD_POLICY_EMPTY);
        // Each dimension is required, has no default, and must lie in the inclusive range -32768
        // to 32767. The conversion code parses any int without applying this range.
        addAttribute(MedxBitmapMetadataFormat.VOLUME_NODE_NAME,
            MedxBitmapMetadataFormat.VOLUME_WIDTH_NAME,
            DATATYPE_INTEGER, true, null, "-32768", "32767", true, true);
        addAttribute(MedxBitmapMetadataFormat.VOLUME_NODE_NAME,
            MedxBitmapMetadataFormat.VOLUME_HEIGHT_NAME,
            DATATYPE_INTEGER, true, null, "-32768", "32767", true, true);
        addAttribute(MedxBitmapMetadataFormat.VOLUME_NODE_NAME,
            MedxBitmapMetadataFormat.VOLUME_DEPTH_NAME,
            DATATYPE_INTEGER, true, null, "-32768", "32767", true, true);
    }

    public static MedxBitmapMetadataFormat getInstance()
    {
        return (MedxBitmapMetadataFormat._format);
    }

    /**
     * Reports every element as allowed for any image type, including a null imageType, since
     * neither parameter is consulted.
     */
    public boolean canNodeAppear(String elementName,
        ImageTypeSpecifier imageType)
    {
        return (true);
    }
}
