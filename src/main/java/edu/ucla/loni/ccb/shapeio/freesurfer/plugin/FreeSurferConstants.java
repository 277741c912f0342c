/*
 * Holds the shared strings for the FreeSurfer plugins: attribute names, the path-header keywords
 * and the comment marker used by the ASCII header factory.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

public interface FreeSurferConstants {

    public static final String FILE_COMMENT_ATTRIBUTE = "Comment";
    public static final Character FILE_NEWLINE = '\n';
    public static final String VERTEX_NORMAL_ATTRIBUTE_NAME = "VertexNormals";
    public static final String VERSION = "VERSION";
    /**
     * The header factory matches PATH_START by prefix, while VERSION and NUMBER_OF_POINTS must
     * match a whole first token.
     */
    public static final String PATH_START = "BEGINPATH";
    public static final String PATH_END = "ENDPATH";
    public static final String NUMBER_OF_POINTS = "NUMPOINTS";
    public static final String COMMENT = "#";
    public static final String VERTEX_INDEX_ID = "vertexIndices";
}
