/*
 * Supplies the description text for the ASCII curv format's two attributes, each keyed as root
 * name, a slash, then attribute name.
 */
package edu.ucla.loni.freesurfer.plugin;

import java.util.ListResourceBundle;

public class AsciiCurvFormatResources
    extends ListResourceBundle
{

    /**
     * A new array is built on each call.
     */
    public Object[][] getContents()
    {
        String rootName = AsciiCurvFormat.NATIVE_METADATA_FORMAT_NAME;

        Object[][] contents =
        {
            {rootName + "/" + AsciiCurvFormat.COMMENT,
                "Comment."},
            {rootName + "/" + AsciiCurvFormat.VERTEX_COUNT,
                "Count of vertices."}
        };

        return contents;
    }
}
