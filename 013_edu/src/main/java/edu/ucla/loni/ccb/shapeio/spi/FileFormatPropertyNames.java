/*
 * String constants naming per-vertex and per-face format features, usable as keys in a
 * FileFormatProperties table, plus an int flag equal to FileFormatProperties.HAS_PROPERTY.
 */
package edu.ucla.loni.ccb.shapeio.spi;

public class FileFormatPropertyNames
{
	public static final int HAS_PROPERTY = 1;
	public static final String NUM_VERTEX_ATTRIBUTES  = "numPerVertexAttributes";
	public static final String NUM_FACE_ATTRIBUTES = "numPerFaceAttributes";
	public static final String HAS_VERTEX_NORMALS = "hasVertexNormals";
	public static final String HAS_FACE_NORMALS = "hasFaceNormals";
	public static final String HAS_FACE_COLORS = "hasFaceColors";
	public static final String HAS_VERTEX_COLORS = "hasVertexColors";
	public static final String ASCII_FILE = "asciiFile";
}
