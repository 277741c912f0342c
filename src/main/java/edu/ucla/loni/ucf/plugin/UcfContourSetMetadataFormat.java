/*
 * Defines the native contour-set metadata format. The root allows any children, and it has a
 * childless contour_set element with a required integer level_number attribute. getInstance gives
 * a new format object each time, and canNodeAppear accepts every element.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

public class UcfContourSetMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
    public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_ucf_contour_set_1.0";
    public static final String CONTOUR_SET_NAME = "contour_set";
    public static final String LEVEL_NUMBER_NAME = "level_number";

    public UcfContourSetMetadataFormat()
    {
        super(NATIVE_METADATA_FORMAT_NAME,
              CHILD_POLICY_ALL);

        // contour_set is declared as a child of the root, and CHILD_POLICY_EMPTY means it may have
        // no children of its own.
        addElement
            (
            CONTOUR_SET_NAME,
            NATIVE_METADATA_FORMAT_NAME,
            CHILD_POLICY_EMPTY
             );

        // The attribute is required (true) and has no default value (null).
        addAttribute(
            CONTOUR_SET_NAME,
            LEVEL_NUMBER_NAME,
            DATATYPE_INTEGER,
            true,
            null);
    }


    /**
     * Returns an instance of the format, the way metadata objects obtain their formats.
     */
    public static UcfContourSetMetadataFormat getInstance()
    {
        // Returns a new format each time, built with the same element and attribute setup.
        return new UcfContourSetMetadataFormat();
    }

    public boolean canNodeAppear(String elementName,
                                 ImageTypeSpecifier specifier)
    {
        return true;
    }
}
