package edu.ucla.loni.afni.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Metadata format of AFNI headers, "edu_ucla_loni_afni_1.0".  The root
 * holds one child per header attribute, named as the attribute, with a
 * "type" attribute (string-attribute, integer-attribute or float-attribute)
 * and one VALUE child per value (a string attribute has one), whose "value"
 * attribute holds the value.  Attribute names vary by file and are not
 * declared.
 */
public class AFNIMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
    public static final String NATIVE_METADATA_FORMAT_NAME =
        "edu_ucla_loni_afni_1.0";
    public static final String TYPE = "type";
    public static final String VALUE = "VALUE";
    public static final String VALUE_ATTR = "value";
    public static final String STRING_TYPE = "string-attribute";
    public static final String INTEGER_TYPE = "integer-attribute";
    public static final String FLOAT_TYPE = "float-attribute";

    /**
     * This single instance is created when the class loads, and the constructor is private.
     */
    private static AFNIMetadataFormat _format = new AFNIMetadataFormat();

    private AFNIMetadataFormat( ) {
        // No elements are declared, because attribute names vary from file to file.
        super( NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY );
    }

    /** Returns the single instance of the format. */
    public static AFNIMetadataFormat getInstance( ) {
        return _format;
    }

    public boolean canNodeAppear( String elementName,
                                  ImageTypeSpecifier imageType ) {
        // Any element is allowed because element names are not declared.
        return true;
    }
}
