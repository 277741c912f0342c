/*
 * Supplies English descriptions for the transform metadata nodes. The root's Transform_Type
 * attribute is keyed under the root format name. The Comment and Linear_Transform elements are
 * keyed by their bare names, with '/' joining an element name to an attribute name.
 */
package edu.ucla.loni.freesurfer.plugin;

import java.util.ListResourceBundle;

public class
    XfmFormatResources extends ListResourceBundle {
        
    public Object[][]
        getContents() {
        
        String rootName = XfmFormat.NATIVE_METADATA_FORMAT_NAME;

        // There are sixteen entries: the root attribute, the two child elements, the comment text,
        // and twelve matrix attributes. Element (r,c) means row r, column c of a matrix of three
        // rows of four. Keys are built from the XfmFormat constants, so renaming a node there
        // carries through here.
        Object[][] contents = new Object[][] {
            
            {rootName + "/" + XfmFormat.TRANSFORM_TYPE,
                "Transform type."},
            {XfmFormat.COMMENT,
                "Comment."},
            {XfmFormat.COMMENT+ "/" + XfmFormat.COMMENT_TEXT,
                "Text of the comment."},
            {XfmFormat.LINEAR_TRANSFORM,
                "Linear transform matrix."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_1_1,
                "Element (1,1) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_1_2,
                "Element (1,2) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_1_3,
                "Element (1,3) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_1_4,
                "Element (1,4) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_2_1,
                "Element (2,1) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_2_2,
                "Element (2,2) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_2_3,
                "Element (2,3) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_2_4,
                "Element (2,4) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_3_1,
                "Element (3,1) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_3_2,
                "Element (3,2) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_3_3,
                "Element (3,3) of the linear transform."},
            {XfmFormat.LINEAR_TRANSFORM+ "/" + XfmFormat.ELEM_3_4,
                "Element (3,4) of the linear transform."}
        };
        
        return contents;
    }
}
