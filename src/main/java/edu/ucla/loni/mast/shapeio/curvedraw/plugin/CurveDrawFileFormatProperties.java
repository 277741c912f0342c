package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 *
 * <p>CurveDrawFileFormatProperties makes the properties available for a CurveDraw file. 
 * Valid and required properties are:
 * <ul>
 *   <li>asciiFile</li>
 *   <li>polylineStartsAndEnds</li>
 *   <li>hasVertexColors</li><br>
 * </ul>
 * 
 *
 */
public class CurveDrawFileFormatProperties extends FileFormatProperties {
	public CurveDrawFileFormatProperties() {
		// The file type ID must already be registered with FileType, which the registrar's static
		// initializer does when the class is loaded.
		_shapeToolsfileType = CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_ID;
		
		// The meaning of the numeric arguments is defined by FileFormatProperties; they are passed
		// through unchanged.
		setPropertyAttribute("hasVertexColors", 1, 2, CurveDrawFileTypeRegistrar.VERTEX_COLOR_ATTRIBUTE_ID);
		setProperty("asciiFile", 1);
		setPropertyAttribute("polylineStartsAndEnds", 1, 1, CurveDrawFileTypeRegistrar.POLYLINE_STARTS_AND_ENDS, true);
	}
}
