/*
 * Shared names and values for the CurveDraw format. It holds the plugin identity strings, the
 * attribute IDs the parser attaches to the shape, and the header keywords and comment marker it
 * matches. It also holds the alpha given to every parsed curve color.
 */
package edu.ucla.loni.mast.shapeio.curvedraw;

public interface CurveDrawIOPluginConstants
{
	public static final 	String 	Title = "CurveDraw ShapeIO Plugin";
	
	public static final 	String 	ID = "CurveDrawShapeIO_Plugin_v1.0";
	
	public static final 	String 	VERSION = "1.0";
	
	public static final 	String	SPACE = 									" ";
	
	public static final 	String	VERTEX_COLOR_ATTRIBUTE_ID = 			"curveDrawVertexColors";
	
	public static final 	String	CURVE_NAME_ATTRIBUTE_ID = 				"curveNames";
	
	public static final 	String	VERTEX_ORIGINAL_MESH_POINT_INDEX =		"meshPointIndices";
	
	/**
	 * Compared with the whole first token, so a line starting with "#text" and no space is not a
	 * comment.
	 */
	public static final 	String 	COMMENT = 						 		"#";
	
	public static final 	String	NAME_HEADER = 							"name";
	
	public static final 	String	CURVE_NAME_TEXT = 						"curve";
	
	public static final 	String	CURVE_NAME_DEFAULT_TEXT = 				"curve";
	
	public static final 	String	CURVE_COLOR_TEXT =						"color";
	
	/**
	 * Headers give only red, green and blue, so the parser fills alpha with this.
	 */
	public static final 	float 	COLOR_ALPHA =							1.0f;
}
