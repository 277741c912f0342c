/*
 * Keeps a process-wide registry of shape file types, each an id with a description, and links
 * shapes and plug-ins to it. The static block fills the registry with the built-in ids when the
 * class loads, and add() and addType() extend it later, both under the class lock. A shape stores
 * only an id string in its attribute set, so getType(Shape), isType() and getProperties(Shape)
 * resolve that id through the registry or through the plug-in properties of ShapePluginIO. The id
 * alone is a type's identity: equality, hashing and printing all use it.
 */
package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

import java.util.Iterator;
import java.util.Vector;

/**
 * A shape file type: an id (e.g. "DFS2") and a description. The known types
 * are kept in a registry, built from the ids of FileType2; plug-ins add
 * theirs with addType(). A shape records the type it was read from in its
 * attribute FileTypeAttributeID. Two FileTypes are equal when their ids are.
 */
public class FileType
{
    /**
     * Name of the string attribute in which setType() stores a shape's type id and where
     * getType(Shape) looks for it.
     */
    public static final String FileTypeAttributeID = FileType2.FileTypeAttributeID;
    /**
     * Id that getType(Shape) returns when a shape records no type; the static block registers it
     * like any other id.
     */
    public static final String NONE_ID = FileType2.NONE_ID;

    /**
     * These id constants copy the values of the constants of the same names in FileType2 or
     * FileTypes, and the static block registers each of them with a description.
     */
    public static final String BRAIN_VISA_ASCII_MESH = FileType2.BRAIN_VISA_ASCII_MESH;
    public static final String BRAIN_VISA_BIG_ENDIAN_BINARY_MESH = FileType2.BRAIN_VISA_BIG_ENDIAN_BINARY_MESH;
    public static final String BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH = FileType2.BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH;
    public static final String CCBBM = FileType2.CCBBM;
    public static final String DFS1 = FileType2.DFS1;
    public static final String DFS2 = FileType2.DFS2;
    public static final String FREESURF_ASCII_TRIANGLE = FileType2.FREESURF_ASCII_TRIANGLE;
    public static final String FREESURF_BINARY_TRIANGLE = FileType2.FREESURF_BINARY_TRIANGLE;
    public static final String FREESURF_BINARY_QUAD = FileType2.FREESURF_BINARY_QUAD;
    public static final String FREESURF_ASCII_PATH = FileType2.FREESURF_ASCII_PATH;
    public static final String GEOMVIEW_OFF = FileType2.GEOMVIEW_OFF;
    public static final String LightWaveObjectV5 = FileType2.LightWaveObjectV5;
    public static final String LONI_RGB_UIF = FileType2.LONI_RGB_UIF;
    public static final String LONI_TRI = FileType2.LONI_TRI;
    public static final String LONI_UCF = FileType2.LONI_UCF;
    public static final String LONI_CONTOUR_UCF = FileType2.LONI_CONTOUR_UCF;
    public static final String LONI_SURFACE_UCF = FileType2.LONI_SURFACE_UCF;
    public static final String MINC_ASCII_OBJ = FileType2.MINC_ASCII_OBJ;
    public static final String MINC_BINARY_OBJ = FileType2.MINC_BINARY_OBJ;
    public static final String MINC_LINES_OBJ = FileType2.MINC_LINES_OBJ;
    public static final String OPENDX_NATIVE = FileType2.OPENDX_NATIVE;
    public static final String PLY_ASCII_MESH = FileType2.PLY_ASCII_MESH;
    public static final String PLY_BIG_ENDIAN_BINARY_MESH = FileType2.PLY_BIG_ENDIAN_BINARY_MESH;
    public static final String PLY_LITTLE_ENDIAN_BINARY_MESH = FileType2.PLY_LITTLE_ENDIAN_BINARY_MESH;
    public static final String VTK_ASCII_UNSTRUCTURED_GRID = FileType2.VTK_ASCII_UNSTRUCTURED_GRID;
    public static final String VTK_ASCII_POLYGON = FileType2.VTK_ASCII_POLYGON;
    public static final String VTK_BIG_ENDIAN_BINARY_POLYGON = FileType2.VTK_BIG_ENDIAN_BINARY_POLYGON;
    public static final String VTK_XML_POLYDATA = FileTypes.VTK_XML_POLYDATA;
    public static final String VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED = FileType2.VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED;
    public static final String VTK_XML_POLYDATA_LITTLE_ENDIAN_INLINE = FileType2.VTK_XML_POLYDATA_LITTLE_ENDIAN_INLINE;
    public static final String VTK_XML_POLYDATA_ASCII = FileType2.VTK_XML_POLYDATA_ASCII;
    public static final String VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED = FileType2.VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED;
    public static final String VTK_XML_POLYDATA_BIG_ENDIAN_INLINE = FileType2.VTK_XML_POLYDATA_BIG_ENDIAN_INLINE;

    /**
     * The registry, in registration order. Every read and write goes through the synchronized add,
     * addType or getType. It must be declared above the static block, because static initializers
     * run in text order and addType() in that block needs this Vector to exist already.
     */
    private static Vector<FileType> _fileTypes = new Vector<FileType>();

    private String _typeID;
    private String _description;

    /**
     * Creating a FileType does not register it; pass it to add() for that, or use addType().
     */
    public FileType(String id, String description)
    {
        _typeID = id;
        _description = description;
    }

    /** Registers a type. @throws IllegalArgumentException if its id is taken */
    public static synchronized void add(FileType fileType)
    {
        // containsID re-enters the class lock held here, so the check and the add happen as one
        // step; e.g. adding a type with the id of DFS2 after the class has loaded throws, since
        // the static block registered that id.
        if (containsID(fileType.id()))
        {
            throw new IllegalArgumentException("file type id \"" + fileType.id()
                + "\" duplicates an existing id.");
        }
        _fileTypes.add(fileType);
    }

    /**
     * Registers a type unless its id is known already.
     * @return the registered type of that id
     */
    public static synchronized FileType addType(String id, String description)
    {
        // Unlike add(), a taken id is no error here: the existing type is returned and the given
        // description is dropped, so the first description registered for an id is kept.
        FileType type = getType(id);
        if (type == null)
        {
            type = new FileType(id, description);
            _fileTypes.add(type);
        }
        return type;
    }

    public static boolean containsID(String id)
    {
        return getType(id) != null;
    }

    /** @return the registered type of that id, or null */
    public static synchronized FileType getType(String typeID)
    {
        // Linear scan comparing stored ids with equals; the first match is returned.
        for (Iterator<FileType> i = _fileTypes.iterator(); i.hasNext();)
        {
            FileType t = i.next();
            if (t.id().equals(typeID))
            {
                return t;
            }
        }
        return null;
    }

    /** @return the type id a shape records, or NONE_ID */
    public static String getType(Shape shape)
    {
        AttributeSet attrSet = shape.getAttributeSet();
        // A shape with no attribute set, or without the type attribute, reads as NONE_ID rather
        // than null.
        if (attrSet != null && attrSet.hasAttribute(FileTypeAttributeID))
        {
            // The cast expects the String value that setType() stores in a StringAttribute.
            return (String) attrSet.getAttribute(FileTypeAttributeID).get();
        }
        return NONE_ID;
    }

    /** Records a type id in a shape. */
    public static void setType(Shape shape, String type)
    {
        AttributeSet attrSet = shape.getAttributeSet();
        // The old attribute is removed first so the shape holds one type attribute; unlike
        // getType(Shape), this needs a non-null attribute set.
        if (attrSet.hasAttribute(FileTypeAttributeID))
        {
            attrSet.removeAttribute(FileTypeAttributeID);
        }
        attrSet.addAttribute(new StringAttribute(FileTypeAttributeID, type));
    }

    public static boolean isType(Shape shape, FileType type)
    {
        // The recorded id is first resolved through the registry, so a shape whose id was never
        // registered matches no type and this returns false; the match itself compares ids only.
        FileType shapeType = getType(getType(shape));
        return shapeType != null && shapeType.equals(type);
    }

    /** @return the properties of the registered plug-in for the type a shape records, or null */
    public static FileFormatProperties getProperties(Shape shape)
    {
        // A shape that records no type is looked up under NONE_ID.
        return getProperties(getType(shape));
    }

    /** @return the properties of the registered plug-in for a type id, or null */
    public static FileFormatProperties getProperties(String shapeFileType)
    {
        // The first non-null properties whose ShapeTools file type equals the id are returned;
        // null entries from the plug-in list are skipped.
        Iterator<FileFormatProperties> propIter = ShapePluginIO.getFileFormatProperties();
        while (propIter.hasNext())
        {
            FileFormatProperties props = propIter.next();
            if (props != null && shapeFileType.equals(props.getShapeToolsFileType()))
            {
                return props;
            }
        }
        return null;
    }

    public String id()
    {
        return _typeID;
    }

    public String getDescription()
    {
        return _description;
    }

    @Override
    public boolean equals(Object o)
    {
        // Only ids are compared, so two types with equal ids but different descriptions are equal;
        // hashCode() uses the same id so hashed collections agree with this.
        return (o instanceof FileType) && ((FileType) o).id().equals(_typeID);
    }

    @Override
    public int hashCode()
    {
        return _typeID.hashCode();
    }

    @Override
    public String toString()
    {
        return _typeID;
    }

    static
    {
        // Built-in ids with their descriptions, registered in this order.
        String[][] types = {
            { NONE_ID, "An unspecified file format." },
            { BRAIN_VISA_ASCII_MESH, "A BrainVisa Mesh Ascii encoded file" },
            { BRAIN_VISA_BIG_ENDIAN_BINARY_MESH, "A BrainVisa Mesh surface file encoded as Big Endian binary data" },
            { BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH, "A BrainVisa Mesh surface file encoded as Little Endian binary data" },
            { CCBBM, "A CCB BM surface mesh file." },
            { DFS1, "A Duff DFS surface file, version 1." },
            { DFS2, "A Duff DFS surface file, version 2." },
            { FREESURF_ASCII_TRIANGLE, "A FreeSurfer ascii encoded triangle mesh surface file." },
            { FREESURF_BINARY_TRIANGLE, "A FreeSurfer binary encoded triangle mesh surface file." },
            { FREESURF_BINARY_QUAD, "A FreeSurfer binary encoded quadrangle mesh surface file." },
            { FREESURF_ASCII_PATH, "A FreeSurfer Ascii encoded path file." },
            { GEOMVIEW_OFF, "A GeomView OFF geometry surface file." },
            { LightWaveObjectV5, "A LightWave surface file, version 5.0" },
            { LONI_RGB_UIF, "a LONI RGB_UIF encoded surface file." },
            { LONI_TRI, "A LONI Triangle Model surface file." },
            { LONI_CONTOUR_UCF, "A LONI Universal Contour File" },
            { LONI_SURFACE_UCF, "A LONI UCF file whose contours are connected into a grid surface." },
            { LONI_UCF, "A LONI Universal Contour File" },
            { MINC_ASCII_OBJ, "A MINC ascii encoded polygon surface file." },
            { MINC_BINARY_OBJ, "A MINC binary encoded polygon surface file." },
            { MINC_LINES_OBJ, "A MINC ascii encoded line file." },
            { OPENDX_NATIVE, "An OpenDX general format file." },
            { PLY_ASCII_MESH, "A PLY ascii encoded surface file." },
            { PLY_BIG_ENDIAN_BINARY_MESH, "A PLY Big Endian binary encoded surface file." },
            { PLY_LITTLE_ENDIAN_BINARY_MESH, "A PLY Little Endian binary encoded surface file." },
            { VTK_ASCII_UNSTRUCTURED_GRID, "A VTK Ascii encoded Unstructured Grid file" },
            { VTK_ASCII_POLYGON, "A VTK Ascii encoded Polygon file" },
            { VTK_BIG_ENDIAN_BINARY_POLYGON, "A VTK BigEndian binary encoded Polygon file" },
            { VTK_XML_POLYDATA, "A VTK XML PolyData file" },
            { VTK_XML_POLYDATA_ASCII, "A VTK XML ascii encoded PolyData file" },
            { VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED, "A VTK XML PolyData file storing data in a Little Endian binary AppendedData element." },
            { VTK_XML_POLYDATA_LITTLE_ENDIAN_INLINE, "A VTK XML PolyData file storing data in inline Little Endian binary elements." },
            { VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED, "A VTK XML PolyData file storing data in a Big Endian binary AppendedData element." },
            { VTK_XML_POLYDATA_BIG_ENDIAN_INLINE, "A VTK XML PolyData file storing data in inline Big Endian binary elements." },
        };
        // addType skips any id already present, so if two of these constants held the same id,
        // only the first row's description would be kept.
        for (int i = 0; i < types.length; i++)
        {
            addType(types[i][0], types[i][1]);
        }
    }
}
