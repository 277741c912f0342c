/*
 * Singleton metadata format for ASCII curv metadata: one root element that takes no children and
 * carries two required attributes, a string Comment and an integer VertexCount, neither with a
 * default value. Every element is accepted for any image type.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

public class AsciiCurvFormat extends AppletFriendlyIIOMetadataFormat {

    /**
	 * The name of the native format.
	 */
	public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_freesurfer_ascii_curv_1.0";

	/**
	 * The name of the comment attribute.
	 */
	public static final String COMMENT = "Comment";

	public static final String VERTEX_COUNT = "VertexCount";


    private AsciiCurvFormat()
    {
        super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);

        addAttribute(NATIVE_METADATA_FORMAT_NAME, COMMENT,
            DATATYPE_STRING, true, null);

        addAttribute(NATIVE_METADATA_FORMAT_NAME, VERTEX_COUNT,
            DATATYPE_INTEGER, true, null);
    }



    public static AsciiCurvFormat getInstance()
    {
        return _format;
    }

    /**
     * Created once when the class loads; getInstance returns this same object on every call.
     */
    private static AsciiCurvFormat _format = new AsciiCurvFormat();

    public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
    {
        return true;
    }
}
