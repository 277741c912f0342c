/*
 * Keeps a static registry of FileType2 entries, each pairing a type id string with a description,
 * and tags shapes with a file type through a StringAttribute named ShapeToolsFileType in the
 * shape's AttributeSet. The static block fills the registry with one entry per id constant, and
 * add lets callers register more while rejecting a repeated id. getType(Shape) reads the tag,
 * falling back to Untyped; getType(String) maps that id to a registered entry; and getProperties
 * maps it to the first matching FileFormatProperties from ShapePluginIO. setType writes the tag
 * without checking it against the registry.
 */
package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

import java.util.Iterator;
import java.util.Vector;

/**
 * File types supported by the shape import and export classes
 */

public class FileType2 {
	/**
	 * Attribute name under which setType stores the id and getType(Shape) reads it back.
	 */
	public static final String FileTypeAttributeID = "ShapeToolsFileType";
	/**
	 * Returned by getType(Shape) when the attribute is absent; it is also registered first in the
	 * static block, so getType(NONE_ID) finds an entry.
	 */
	public static final String NONE_ID = "Untyped";
	
	/**
	 * Ids of the formats registered by the static block; they are matched against the shape
	 * attribute and against each FileFormatProperties file type.
	 */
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
	
	public static String LONI_CONTOUR_UCF = "LoniContourUCF";
	public static String LONI_SURFACE_UCF = "LoniSurfaceUCF";
	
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
	public static String VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED = "VTKLittleEndianXmlPolyDataAppended";
	public static String VTK_XML_POLYDATA_LITTLE_ENDIAN_INLINE = "VTKLittleEndianXmlPolyDataInline";
	public static String VTK_XML_POLYDATA_ASCII = "VTKAsciiXmlPolyData";
	public static String VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED = "VTKBigEndianXmlPolyDataAppended";
	public static String VTK_XML_POLYDATA_BIG_ENDIAN_INLINE = "VTKBigEndianXmlPolyDataInline";
	
	private String _typeID = "";
	private String _description;
	/**
	 * Registry searched linearly in insertion order; it must stay declared above the static block,
	 * because static initializers run in textual order and the block adds to it.
	 */
	private static Vector<FileType2> _fileTypes = new Vector<FileType2>();
	
	/**
	 * Rejects a repeated id by way of getType(String): adding another "CCBBM" throws
	 * IllegalArgumentException and leaves the registry unchanged.
	 */
	public static void add(FileType2 fileType) {
		if (containsID(fileType.id())) {
			throw new IllegalArgumentException("file type id \"" + fileType.id() + "\" duplicates an existing id.");
		}
		_fileTypes.add(fileType);
	}
	
	public static boolean containsID(String id) {
		FileType2 fileType = getType(id);
		return fileType != null;
	}
	
	public static FileFormatProperties getProperties(Shape shape) {
		String shapeFileType = getType(shape);
		return getProperties(shapeFileType);
	}
	
	/**
	 * Returns the first FileFormatProperties from ShapePluginIO whose file type equals this id, or
	 * null when none does; a null id throws NullPointerException at the equals call.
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
	 * Returns the raw stored id without checking it against the registry, or Untyped when the
	 * attribute is absent; an attribute under this name that is not a StringAttribute throws
	 * ClassCastException.
	 */
	public static String getType(Shape shape) {
		String format = NONE_ID;
		String formatAttributeName = FileTypeAttributeID;
		AttributeSet attrSet = shape.getAttributeSet();
		if (attrSet.hasAttribute(formatAttributeName)) {
			StringAttribute formatAttr = (StringAttribute) attrSet.getAttribute(formatAttributeName);
			format = (String) formatAttr.get();
		}
		return format;
	}
	
	/**
	 * Exact, case-sensitive match where the first hit wins and null means no match: "ccbbm" finds
	 * nothing, "CCBBM" finds the static entry, and a null id never matches.
	 */
	public static FileType2 getType(String typeID) {
		FileType2 type = null;
		Iterator<FileType2> fileTypeIterator = _fileTypes.iterator();
		while (fileTypeIterator.hasNext()) {
			FileType2 t = fileTypeIterator.next();
			if (t.id().equals(typeID)) {
				type = t;
				break;
			}
		}
		return type;
	}
	
	/**
	 * FileType2 does not override equals, so only the registered instance matches: a shape tagged
	 * "CCBBM" gives true against getType("CCBBM") but false against a new FileType2("CCBBM", ...).
	 */
	public static boolean isType(Shape shape, FileType2 type) {
		String stringType = getType(shape);
		FileType2 shapeType = getType(stringType);
		// an unregistered type id yields no FileType2
		return shapeType != null && shapeType.equals(type);
	}
	
	/**
	 * Removing first keeps a single attribute under this name; any string is stored, registered or
	 * not.
	 */
	public static void setType(Shape shape, String type) {
		String formatAttributeName = FileTypeAttributeID;
		AttributeSet attrSet = shape.getAttributeSet();
		if (attrSet.hasAttribute(formatAttributeName)) {
			attrSet.removeAttribute(formatAttributeName);
		}
		StringAttribute formatAttr = new StringAttribute(formatAttributeName, type);
		attrSet.addAttribute(formatAttr);
	}
	
	/**
	 * Construction does not register the type; pass it to add so that getType(String) and isType
	 * can find it.
	 */
	public FileType2(String id, String description) {
		_typeID = id;
		_description = description;
	}
	
	/**
	 * Returns a copy; a null description throws NullPointerException here.
	 */
	public String getDescription() {
		return new String(_description);
	}
	
	/**
	 * Returns a new String on each call, so compare ids with equals, not ==.
	 */
	public String id() {
		return new String(_typeID);
	}
	
	public String toString() {
		return new String(_typeID);
	}
	
	static {
		// Adds straight to the vector and bypasses the duplicate check in add, so a repeated id
		// here would not be rejected and getType would return only the first of them.
		_fileTypes.add(new FileType2(NONE_ID, "An unspecified file format."));
		_fileTypes.add(new FileType2(BRAIN_VISA_ASCII_MESH, "A BrainVisa Mesh Ascii encoded file"));
		_fileTypes.add(new FileType2(BRAIN_VISA_BIG_ENDIAN_BINARY_MESH, "A BrainVisa Mesh Ascii surface file encoded as Big Endian binary data"));
		_fileTypes.add(new FileType2(BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH, "A BrainVisa Mesh Ascii surface file encoded as Little Endian binary data"));
		_fileTypes.add(new FileType2(CCBBM, "A CCB BM surface mesh file."));
		_fileTypes.add(new FileType2(DFS1, "A Duff DFS surface file, version 1."));
		_fileTypes.add(new FileType2(DFS2, "A Duff DFS surface file, version 2."));
		_fileTypes.add(new FileType2(FREESURF_ASCII_TRIANGLE, "A FreeSurfer ascii endcoded triangle mesh surface file."));
		_fileTypes.add(new FileType2(FREESURF_BINARY_TRIANGLE, "A FreeSurfer binary endcoded triangle mesh surface file."));
		_fileTypes.add(new FileType2(FREESURF_BINARY_QUAD, "A FreeSurfer binary endcoded quadrangle mesh surface file."));
		_fileTypes.add(new FileType2(FREESURF_ASCII_PATH, "A FreeSurfer Ascii endcoded path file."));
		_fileTypes.add(new FileType2(GEOMVIEW_OFF, "A GeomView OFF geometry surface file."));
		_fileTypes.add(new FileType2(LightWaveObjectV5, "A LightWave surface file, version 5.0"));
		_fileTypes.add(new FileType2(LONI_RGB_UIF, "a LONI RGB_UIF encoded surface file."));
		_fileTypes.add(new FileType2(LONI_TRI, "A LONI Triangle Model surface file."));
		
		_fileTypes.add(new FileType2(LONI_CONTOUR_UCF, "A LONI Universal Contour File"));
		_fileTypes.add(new FileType2(LONI_SURFACE_UCF, "A LONI UCF file whose contours are connected into a grid surface."));
		_fileTypes.add(new FileType2(LONI_UCF, "A LONI Universal Contour File"));
		
		_fileTypes.add(new FileType2(MINC_ASCII_OBJ, "A MINC ascii encoded polygon surface file."));
		_fileTypes.add(new FileType2(MINC_BINARY_OBJ, "A MINC binary encoded polygon surface file."));
		_fileTypes.add(new FileType2(MINC_LINES_OBJ, "A MINC ascii encoded line file."));
		_fileTypes.add(new FileType2(OPENDX_NATIVE, "An OpenDX general format file."));
		_fileTypes.add(new FileType2(PLY_ASCII_MESH, "A PLY ascii encoded surface file."));
		_fileTypes.add(new FileType2(PLY_BIG_ENDIAN_BINARY_MESH, "A PLY Big Endian binary encoded surface file."));
		_fileTypes.add(new FileType2(PLY_LITTLE_ENDIAN_BINARY_MESH, "A PLY Little Endian binary encoded surface file."));
		_fileTypes.add(new FileType2(VTK_ASCII_UNSTRUCTURED_GRID, "A VTK Ascii encoded Unstructured Grid file"));
		_fileTypes.add(new FileType2(VTK_ASCII_POLYGON, "A VTK Ascii encoded Polygon file"));
		_fileTypes.add(new FileType2(VTK_BIG_ENDIAN_BINARY_POLYGON, "A VTK BigEndian binary encoded Polygon file"));
		_fileTypes.add(new FileType2(VTK_XML_POLYDATA_ASCII, "A VTK XML ascii encoded PolyData file"));
		_fileTypes.add(new FileType2(VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED, "A VTK XML PolyData file storing data in a Little Endian binary AppendedData element."));
		_fileTypes.add(new FileType2(VTK_XML_POLYDATA_LITTLE_ENDIAN_INLINE, "A VTK XML PolyData file storing data in inline Little Endian binary elements."));
		_fileTypes.add(new FileType2(VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED, "A VTK XML PolyData file storing data in a Big Endian binary AppendedData element."));
		_fileTypes.add(new FileType2(VTK_XML_POLYDATA_BIG_ENDIAN_INLINE, "A VTK XML PolyData file storing data in inline Big Endian binary elements."));
	}
}
