/*
 * Supplies description text for the curv format's three attributes, each keyed as root name, a
 * slash, then attribute name. The vertex count text notes that it must match the surface file the
 * data belongs to, and the values-per-vertex text notes that only 1 is supported.
 */
package edu.ucla.loni.freesurfer.plugin;

import java.util.ListResourceBundle;

public class CurvFormatResources
    extends ListResourceBundle
{

    public Object[][] getContents()
    {
        String rootName = CurvFormat.NATIVE_METADATA_FORMAT_NAME;

        Object[][] contents =
        {
            {rootName + "/" + CurvFormat.VERTEX_COUNT,
                "Count of vertices (must match that of surface file to " +
                "which this data is being associated.)"
            },
            {rootName + "/" + CurvFormat.FACE_COUNT,
                "Count of faces."
            },
            {rootName + "/" + CurvFormat.VALS_PER_VERTEX,
                "Number of values supplied per vertex (currently only 1 is " +
                "supported)."
            }
        };

        return contents;
    }
}
