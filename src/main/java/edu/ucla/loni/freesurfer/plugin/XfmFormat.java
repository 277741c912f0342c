/*
 * Declares the metadata layout for transform files and shares one instance built when the class
 * loads. The root carries a required Transform_Type string. It may hold a Comment element, whose
 * Text attribute holds the comment, and a Linear_Transform element with twelve string attributes,
 * one per entry of a three-row, four-column matrix. Every value is a string, so matrix entries
 * keep their written form.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

public class
    XfmFormat extends AppletFriendlyIIOMetadataFormat {
    
    public static final String NATIVE_METADATA_FORMAT_NAME =
        "edu_ucla_loni_freesurfer_xfm_1.0";
    
    // Element/attribute names
    public static final String TRANSFORM_TYPE = "Transform_Type";
    
    public static final String COMMENT = "Comment";
    
    public static final String COMMENT_TEXT = "Text";
    
    public static final String LINEAR_TRANSFORM = "Linear_Transform";
    
    /**
     * Attribute names give the row and then the column, so elem_2_4 is row 2, column 4.
     */
    public static final String ELEM_1_1 = "elem_1_1";
    public static final String ELEM_1_2 = "elem_1_2";
    public static final String ELEM_1_3 = "elem_1_3";
    public static final String ELEM_1_4 = "elem_1_4";
    public static final String ELEM_2_1 = "elem_2_1";
    public static final String ELEM_2_2 = "elem_2_2";
    public static final String ELEM_2_3 = "elem_2_3";
    public static final String ELEM_2_4 = "elem_2_4";
    public static final String ELEM_3_1 = "elem_3_1";
    public static final String ELEM_3_2 = "elem_3_2";
    public static final String ELEM_3_3 = "elem_3_3";
    public static final String ELEM_3_4 = "elem_3_4";
    
    
    private static XfmFormat _format = new XfmFormat();
    
    
    private
        XfmFormat() {
        
        // CHILD_POLICY_SOME makes each root child optional, in the order they are added below.
        // Both children use CHILD_POLICY_EMPTY and carry only attributes.
        super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_SOME);
        
        addAttribute(
            NATIVE_METADATA_FORMAT_NAME,
            TRANSFORM_TYPE, DATATYPE_STRING, true, null);
        
        addElement(COMMENT, NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
        addAttribute(COMMENT, COMMENT_TEXT, DATATYPE_STRING, true, null);
        
        addElement(
            LINEAR_TRANSFORM, NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
        // All twelve entries are required and have no default, so a Linear_Transform node must
        // carry the full matrix.
        addAttribute(LINEAR_TRANSFORM, ELEM_1_1, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_1_2, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_1_3, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_1_4, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_2_1, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_2_2, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_2_3, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_2_4, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_3_1, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_3_2, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_3_3, DATATYPE_STRING, true, null);
        addAttribute(LINEAR_TRANSFORM, ELEM_3_4, DATATYPE_STRING, true, null);
    }
    
    public static XfmFormat
        getInstance() {
        
        return _format;
    }
    /**
     * Returns true for every element and image type.
     */
    public boolean
        canNodeAppear(String elementName, ImageTypeSpecifier imageType) {
        
        return true;
    }
}
