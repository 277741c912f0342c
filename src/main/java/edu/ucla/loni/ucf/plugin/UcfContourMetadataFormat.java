/*
 * Names the native contour metadata format and allows any children under its root. It adds no
 * elements of its own, and it reports that every node can appear for any image type.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Metadata format for UCF contour data.
 */
public class UcfContourMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
    public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_ucf_contour_1.0";
    public static final String CHILD_POLICY_NAME_UNUSED_PLACEHOLDER = null;
    public static final String CONTOUR_SET_NAME = "contour_set";
    public static final String LEVEL_NUMBER_NAME = "level_number";

    public UcfContourMetadataFormat()
    {
        super(NATIVE_METADATA_FORMAT_NAME,
              CHILD_POLICY_ALL);
    }

    /**
     * Returns an instance of the format, the way metadata objects obtain their formats.
     */
    public static UcfContourMetadataFormat getInstance()
    {
        // Each call returns a new object; this is the static method the reflection in the
        // reader-writer provider looks up.
        return new UcfContourMetadataFormat();
    }

    public boolean canNodeAppear(String elementName,
                                 ImageTypeSpecifier specifier)
    {
        // Every element name is accepted, and the specifier is ignored.
        return true;
    }
}
