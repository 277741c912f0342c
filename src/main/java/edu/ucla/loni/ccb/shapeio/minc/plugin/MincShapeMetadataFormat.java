/*
 * Describes the native metadata format ccb_minc_shape_1.0 as a root element with no children.
 * getInstance lazily creates one shared instance and is synchronized, so concurrent first calls
 * get the same object. canNodeAppear accepts any element for any image type.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * The native metadata format of MNI .obj shapes: a root node
 * "ccb_minc_shape_1.0" with no children (see MincShapeConversions.toTree).
 */
public class MincShapeMetadataFormat extends IIOMetadataFormatImpl
{
    public static final String NATIVE_METADATA_FORMAT_NAME = "ccb_minc_shape_1.0";

    private static MincShapeMetadataFormat _instance;

    public MincShapeMetadataFormat()
    {
        super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
    }

    public static synchronized IIOMetadataFormat getInstance()
    {
        if (_instance == null)
        {
            _instance = new MincShapeMetadataFormat();
        }
        return _instance;
    }

    public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
    {
        return true;
    }
}
