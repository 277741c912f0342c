/*
 * Holds the fixed strings the PLY header model builds its lines from: keywords joined by a space,
 * lines ended by NL, and the standard names of the vertex and face elements and of their
 * coordinate, normal and index properties.
 */
package edu.ucla.loni.ccb.shapeio.ply.model;

/**
 * Keywords and standard element and property names of the PLY format.
 */
public class PlyCommon
{
    public static final String NL = "\n";
    public static final String ASCII_DELIMITER = " ";
    public static final String COMMENT_STRING = "comment";
    public static final String OBJ_INFO = "obj_info";
    public static final String ELEMENT_STRING = "element";
    public static final String PROPERTY_STRING = "property";
    public static final String LIST_STRING = "list";
    public static final String END_HEADER_STRING = "end_header";
    public static final String VERTEX_STRING = "vertex";
    public static final String FACE_STRING = "face";
    public static final String VERTEX_INDICES = "vertex_indices";
    public static final String X_COORD_PROPERTY_NAME = "x";
    public static final String Y_COORD_PROPERTY_NAME = "y";
    public static final String Z_COORD_PROPERTY_NAME = "z";
    public static final String NX_COORD_PROPERTY_NAME = "nx";
    public static final String NY_COORD_PROPERTY_NAME = "ny";
    public static final String NZ_COORD_PROPERTY_NAME = "nz";
    /**
     * Number of coordinates per vertex, matching the x, y and z properties.
     */
    public static final int VERTEX_DIMENSION = 3;
}
