/*
 * Holds shared string and size constants for the TrackVis plugin: identification text, the option
 * prefixes that the parser looks for in an option string, color scheme names, the id of the vertex
 * color attribute, and the sizes of the header name slots.
 */
package edu.ucla.loni.mast.shapeio.trackvis;

public interface TrackVisIOPluginConstants {
    
    public static final String Title = "TrackVis ShapeIO Plugin";
    
    public static final String ID = "TrackVis_Plugin_v1.0";
    
    public static final String VERSION = "1.1";
    
    public static final String TRACK_VIS_MAGIC_NUMBER = "TRACK";
    
    /**
     * Each option prefix ends in '=' so the value follows it directly: in
     * "TrackVis::MinVertices=3" the text after the prefix, "3", is the value.
     */
    public static final String TRACK_VIS_OPTION_MIN_VERTICES = "TrackVis::MinVertices=";
    
    public static final String TRACK_VIS_OPTION_MIN_LENGTH = "TrackVis::MinLength=";
    
    public static final String TRACK_VIS_OPTION_COLOR_SCHEME = "TrackVis::ColorScheme=";
    
    public static final String TRACK_VIS_GRAY_COLOR_SCHEME = "Gray";
    public static final String TRACK_VIS_RANDOM_COLOR_SCHEME = "Random";
    public static final String TRACK_VIS_VECTOR_DIRECTION_END_POINTS_COLOR_SCHEME = "EndPoints";
    public static final String TRACK_VIS_VECTOR_DIRECTION_MIDDLE_SEGMENT_COLOR_SCHEME = "MiddleSegment";
    
    public static final String VERTEX_COLOR_ATTRIBUTE_ID = "vertexColors";

    /** the number of scalar and property name slots in the TrackVis header */
    static final int MAX_NUM_SCALARS = 10;
    
    /** the length of scalar names defined in the TrackVis header */
    static final int SCALAR_NAME_LENGTH = 20;
}
