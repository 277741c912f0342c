/*
 * Supplies English descriptions for the four triangle surface attributes. Each key is the root
 * format name, a '/', and the attribute name, which is the element/attribute key shape used for
 * metadata format descriptions.
 */
package edu.ucla.loni.freesurfer.plugin;

import java.util.ListResourceBundle;

public class
    TriangleSurfaceFormatResources extends ListResourceBundle {
        
    public Object[][]
        getContents() {
        
        String rootName = TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME;
        
        // Only the attributes have entries; the root element itself has no description here.
        Object[][] contents = new Object[][] {
            
            {rootName + "/" + TriangleSurfaceFormat.CREATOR_USER,
                "Text in the form:  'created by %s on %s\n', user, time_str."},
            {rootName + "/" + TriangleSurfaceFormat.VERTEX_COUNT,
                "Count of vertices."},
            {rootName + "/" + TriangleSurfaceFormat.FACE_COUNT,
                "Count of triangles."},
            {rootName + "/" + TriangleSurfaceFormat.FOOTER,
                "Text appended after the surface data."}
        };
        
        return contents;
    }
}
