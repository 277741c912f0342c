/*
 * Holds the string keys under which FileFormatProperties stores each format's property values,
 * attribute names and components, so every lookup must use exactly these spellings.
 */
package edu.ucla.loni.ccb.shapeio.spi;

public class FileFormatPropertyNames
{
	/**
	 * Same value as FileFormatProperties.HAS_PROPERTY.
	 */
	public static final int HAS_PROPERTY = 1;

	/**
	 * Written by setNumVertexAttributes, which stores negative counts as zero; read through
	 * getProperty, which checks the mandatory table first.
	 */
	public static final String NUM_VERTEX_ATTRIBUTES = "numPerVertexAttributes";
	public static final String NUM_FACE_ATTRIBUTES = "numPerFaceAttributes";
	public static final String HAS_VERTEX_NORMALS = "hasVertexNormals";
	public static final String HAS_TRIANGULAR_FACES = "hasTriangularFaces";
	public static final String HAS_RECTANGULAR_FACES = "hasRectangularFaces";
	public static final String HAS_FACE_NORMALS = "hasFaceNormals";
	public static final String HAS_FACE_COLORS = "hasFaceColors";
	public static final String HAS_VERTEX_COLORS = "hasVertexColors";
	public static final String HAS_VERTEX_UV_COORDINATES = "hasVertexUVCoordinates";
	public static final String HAS_FACE_UV_COORDINATES = "hasFaceUVCoordinates";
	public static final String ASCII_FILE = "asciiFile";
	/**
	 * Maps to the attribute name returned by getPolyLineStartsAndEnds.
	 */
	public static final String POLYLINE_STARTS_AND_ENDS = "polylineStartsAndEnds";
	public static final String HAS_VERTEX_VECTORS = "hasVertexVectors";
	public static final String HAS_VERTEX_SCALARS = "hasVertexScalars";
	public static final String HAS_FACE_VECTORS = "hasFaceVectors";
	public static final String HAS_FACE_SCALARS = "hasFaceScalars";

}
