package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
 * Singleton describing a root element with no children. Its three integer attributes hold the
 * binary curv header.
 */
public class CurvFormat extends AppletFriendlyIIOMetadataFormat
{
    /**
     * The name of the native format.
     **/
    public static final String NATIVE_METADATA_FORMAT_NAME =
        "edu_ucla_loni_freesurfer_curv_1.0";


    /**
     * The name of the count of vertices attribute.
     **/
    public static final String VERTEX_COUNT = "VertexCount";


    /**
     * The name of the count of faces attribute.
     **/
    public static final String FACE_COUNT = "FaceCount";


    /**
     * The name of the count of vals per vertex attribute.
     **/
    public static final String VALS_PER_VERTEX = "ValsPerVertex";


    private CurvFormat()
    {
        super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);

        // All three attributes are required and have no default value.
        addAttribute(NATIVE_METADATA_FORMAT_NAME, VERTEX_COUNT,
            DATATYPE_INTEGER, true, null);

        addAttribute(NATIVE_METADATA_FORMAT_NAME, FACE_COUNT,
            DATATYPE_INTEGER, true, null);

        addAttribute(NATIVE_METADATA_FORMAT_NAME, VALS_PER_VERTEX,
            DATATYPE_INTEGER, true, null);
    }



    public static CurvFormat getInstance()
    {
        return _format;
    }

    private static CurvFormat _format = new CurvFormat();

    /**
     * Every element may appear with any image type.
     */
    public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
    {
        return true;
    }
}
