/*
 * Declares the metadata layout used by the triangle surface writer: one root element with no child
 * elements and four required attributes. These are a creator string, integer vertex and face
 * counts, and a footer string. One shared instance is built when the class loads and is returned
 * by getInstance.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

public class
    TriangleSurfaceFormat extends AppletFriendlyIIOMetadataFormat {
        
    public static final String NATIVE_METADATA_FORMAT_NAME =
        "edu_ucla_loni_freesurfer_triangle_surface_1.0";
    
    // Element/attribute names
    public static final String CREATOR_USER = "Creator_User";
    public static final String VERTEX_COUNT = "VertexCount";
    public static final String FACE_COUNT = "FaceCount";
    public static final String FOOTER = "Footer";
    
    
    private static TriangleSurfaceFormat _format = new TriangleSurfaceFormat();
    
    
    private
        TriangleSurfaceFormat() {
        
        // The root element is named by the format name and uses CHILD_POLICY_EMPTY, so all data
        // lives in the attributes added below. Each attribute is required and has no default.
        super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
        
        addAttribute(NATIVE_METADATA_FORMAT_NAME,
            CREATOR_USER, DATATYPE_STRING, true, null);
        addAttribute(NATIVE_METADATA_FORMAT_NAME,
            VERTEX_COUNT, DATATYPE_INTEGER, true, null);
        addAttribute(NATIVE_METADATA_FORMAT_NAME,
            FACE_COUNT, DATATYPE_INTEGER, true, null);
        addAttribute(NATIVE_METADATA_FORMAT_NAME,
            FOOTER, DATATYPE_STRING, true, null);
    }
    
    public static TriangleSurfaceFormat
        getInstance() {
        
        return _format;
    }
    /**
     * Returns true for every element and image type, so no node is ever excluded.
     */
    public boolean
        canNodeAppear(String elementName, ImageTypeSpecifier imageType) {
        
        return true;
    }
}
