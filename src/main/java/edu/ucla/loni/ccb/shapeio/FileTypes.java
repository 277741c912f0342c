/*
 * Holds the same file type id strings and attribute name as FileType2, but without a registry of
 * entries, and reads and writes a shape's type tag through the ShapeToolsFileType StringAttribute.
 * Because the attribute name and the Untyped default match FileType2, a tag set through either
 * class is read by the other. The VTK XML ids here are spelled differently, for example
 * VTKXmlPolyDataAscii against VTKAsciiXmlPolyData, so FileType2.getType(String) finds no entry for
 * them.
 */
package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

import java.util.Iterator;

/**
 * File types supported by the shape import and export classes
 */
public class FileTypes {
	public static String BRAIN_VISA_ASCII_MESH = "BrainVisaAsciiMesh";
	public static String BRAIN_VISA_BIG_ENDIAN_BINARY_MESH = "BrainVisaBigEndianBinaryMesh";
	public static String BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH = "BrainVisaLittleEndianBinaryMesh";
	public static String CCBBM = "CCBBM";
	public static String DFS1 = "DFS1";
	public static String DFS2 = "DFS2";
	public static String FREESURF_ASCII_TRIANGLE = "FreeSurferAsciiTriangle";
	public static String FREESURF_BINARY_TRIANGLE = "FreeSurferBinaryTriangle";
	public static String FREESURF_BINARY_QUAD = "FreeSurferBinaryQuadrangle";
	public static String FREESURF_ASCII_PATH = "FreeSurferAsciiPath";
	public static String GEOMVIEW_OFF = "GeomviewOFF";
	public static String LightWaveObjectV5 = "LwoV5";
	public static String LONI_RGB_UIF = "Loni_RGB_UIF";
	public static String LONI_TRI = "LoniTM";
	public static String LONI_UCF = "LoniUCF";
	public static String MINC_ASCII_OBJ = "MincAsciiObj";
	public static String MINC_BINARY_OBJ = "MincBinaryObj";
	public static String MINC_LINES_OBJ = "MincLinesObj";
	public static String OPENDX_NATIVE = "OpenDxNative";
	public static String PLY_ASCII_MESH = "PlyAsciiMesh";
	public static String PLY_BIG_ENDIAN_BINARY_MESH = "PlyBigEndianBinaryMesh";
	public static String PLY_LITTLE_ENDIAN_BINARY_MESH = "PlyLittleEndianBinaryMesh";
	public static String VTK_ASCII_UNSTRUCTURED_GRID = "VTKUnstructuredGrid";
	public static String VTK_ASCII_POLYGON = "VTKAsciiPolygon";
	public static String VTK_BIG_ENDIAN_BINARY_POLYGON = "VTKBigEndianBinaryPolygon";
	/**
	 * This id has no counterpart in FileType2.
	 */
	public static String VTK_XML_POLYDATA = "VTKXmlPolyData";
	public static String VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED = "VTKXmlPolyDataLittleEndianAppended";
	public static String VTK_XML_POLYDATA_LITTLE_ENDIAN_INLINE = "VTKXmlPolyDataLittleEndianInline";
	public static String VTK_XML_POLYDATA_ASCII = "VTKXmlPolyDataAscii";
	public static String VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED = "VTKXmlPolyDataBigEndianAppended";
	public static String VTK_XML_POLYDATA_BIG_ENDIAN_INLINE = "VTKXmlPolyDataBigEndianInline";
	
	public static final String FileTypeAttributeID = "ShapeToolsFileType";
	/**
	 * Default returned by getType when the shape has no type attribute.
	 */
	public static final String NONE = "Untyped";
	
	public static FileFormatProperties getProperties(Shape shape) {
		String shapeFileType = getType(shape);
		return getProperties(shapeFileType);
	}
	
	/**
	 * Returns the first FileFormatProperties from ShapePluginIO whose file type equals the given
	 * id, or null when none matches; a null id throws NullPointerException.
	 */
	public static FileFormatProperties getProperties(String shapeFileType) {
		Iterator<FileFormatProperties> propIter = ShapePluginIO.getFileFormatProperties();
		while (propIter.hasNext()) {
			FileFormatProperties props = propIter.next();
			if (shapeFileType.equals(props.getShapeToolsFileType())) {
				return props;
			}
		}
		return null;
	}
	
	/**
	 * Removes any existing type attribute before adding the new one, so the shape holds a single
	 * tag; the id is stored as given, without validation.
	 */
	public static void setType(Shape shape, String type) {
		String format = NONE;
		String formatAttributeName = FileTypeAttributeID;
		AttributeSet attrSet = shape.getAttributeSet();
		if (attrSet.hasAttribute(formatAttributeName)) {
			attrSet.removeAttribute(formatAttributeName);
		}
		StringAttribute formatAttr = new StringAttribute(formatAttributeName, type);
		attrSet.addAttribute(formatAttr);
	}
	
	/**
	 * Returns the stored id, or NONE when the attribute is absent; an attribute under this name
	 * that is not a StringAttribute throws ClassCastException.
	 */
	public static String getType(Shape shape) {
		String format = NONE;
		String formatAttributeName = FileTypeAttributeID;
		AttributeSet attrSet = shape.getAttributeSet();
		if (attrSet.hasAttribute(formatAttributeName)) {
			StringAttribute formatAttr = (StringAttribute) attrSet.getAttribute(formatAttributeName);
			format = (String) formatAttr.get();
		}
		return format;
	}
}
