/*
 * Converts between the shape model (point set, edge set, face set and their attribute sets) and
 * OpenDX field objects, and writes shapes to DX output. On write, toField makes vertex coordinates
 * the "positions" component, faces or else edges the "connections" component, and every attribute
 * a numbered component, while String attributes named "component:attr" become DX attributes of
 * that component; the overloaded _toDXArray methods do the per-type conversion. On read, toShape
 * reverses this: positions and connections rebuild the geometry, other components become
 * attributes placed by their "dep" value, and DX attributes come back as "component:attr" String
 * attributes. The ":" delimiter and the "dep" attribute tie the two directions together, and
 * toField hands out object ids from one counter that each step advances.
 */
package edu.ucla.loni.ccb.shapeio.dx.plugin;

import edu.ucla.loni.ccb.dx.DXArray;
import edu.ucla.loni.ccb.dx.DXField;
import edu.ucla.loni.ccb.dx.DXFile;
import edu.ucla.loni.ccb.dx.DXFileWriter;
import edu.ucla.loni.ccb.dx.DXObject;
import edu.ucla.loni.ccb.dx.UnsupportedDXElementException;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ByteAttribute;
import edu.ucla.loni.ccb.shape.attribute.ByteTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.math.MatrixMath;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileType;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * All members are static, and no state is shared between calls apart from the two static fields.
 */
public abstract class DxCommon
{
    /**
     * Separates a component name from a DX attribute name in String attribute ids, for example
     * "connections:element type" or "data:dep"; toShape and _addDXStringAttribute build the same
     * ids with a literal ":", so the two must stay equal.
     */
    public final static String AttributeIdDelimiter = ":";
    /**
     * Rank passed for plain one-dimensional arrays, while scalars pass rank 0; the rank-taking
     * overloads set the DX shape equal to the rank, so a rank 1 array of n values is written with
     * shape 1 and n items.
     */
    public static int RANK_OF_ONE_DIM_ARRAY = 1;

    /**
     * Return a DX Field type object that is equivalent of the Shape object
     */
    public static DXField toField(Shape shape)
    {
        // DX object ids are consecutive numbers starting here: positions takes "1", and each later
        // step adds however many objects it created. Example: with two point array attributes,
        // positions is "1", those arrays are "2" and "3", and the next object gets "4".
        int objectNumber = 1;
        DXField field = new DXField();
        field.setId(shape.getId());

        IPointSet points = shape.getVertices();
        IEdgeSet edges = shape.getEdges();
        edges.size();
        IFaceSet faces = shape.getFaces();
        faces.size();

        // ===================================================================
        // Set the Positions component to the Point Set
        // ===================================================================

        float[][] dxCoords = MatrixMath.transpose(points.getPoints());//opendx requires transpose
        // Tracks the attribute ids already written for one attribute set, so the second pass in
        // _addShapeAttributes skips them; a fresh vector is started for each set below.
        Vector<String> processed = new Vector<String>();
        // The coordinates are transposed first so that each row of dxCoords becomes one DX item
        // and the row length becomes the DX shape, which is how the float[][] overload lays out
        // two-dimensional data.
        DXObject o = _toDXArray(Integer.toString(objectNumber), dxCoords);
        o.setAttribute("dep", "positions");//positions by default
        // The "dep" attribute is recorded under its "positions:dep" id as already handled for this
        // set.
        processed.add("positions" + AttributeIdDelimiter + "dep");
        field.addComponent("positions", o);
        objectNumber++;

        // ===================================================================
        // Save point Attributes...these map to data components.
        // ===================================================================
        AttributeSet attr = points.getAttributeSet();
        // Point attributes come next, taking ids that continue after the positions object.
        objectNumber += _addShapeAttributes(field, attr, objectNumber, processed);
        // Point array components that got no "dep" value from a "name:dep" String attribute are
        // tied to positions here, so toShape later places them back in the point set; point
        // scalars are left alone and are read back onto the shape unless they carry their own dep.
        Vector<String> pointArrayNames = attr.getIdsAsVector(IArrayAttribute.class);
        for(int i=0; i < pointArrayNames.size(); ++i)
        {
            DXObject pointComponent = field.getComponent(pointArrayNames.get(i));
            if(pointComponent != null && pointComponent.getAttributeValue("dep") == null)
                pointComponent.setAttribute("dep", "positions");
        }

        // ===================================================================
        // Store any edge attributes...these map to data in the same manner
        // that they do for Points.  Face attributes follow the same way.
        // ===================================================================
        processed = new Vector<String>();
        // Edge attributes and then face attributes are converted the same way, but no default
        // "dep" is set on them.
        attr = edges.getAttributeSet();
        objectNumber += _addShapeAttributes(field, attr, objectNumber, processed);

        processed = new Vector<String>();
        // The face pass keeps its processed vector and the connections step below reuses it;
        // because "connections:..." ids are never written as components, a String attribute such
        // as "connections:element type" becomes a DX attribute of the connections object instead.
        objectNumber += _addShapeAttributes(field, faces.getAttributeSet(), objectNumber, processed);

        // ===================================================================
        // Store faces (or, when there are no faces, edges) as the
        // connections component, which is an array of the point set indices.
        // ===================================================================
        if(faces.size() > 0)
        {
            // Faces take priority: edges become the connections component only when there are no
            // faces, and toShape rebuilds edges from faces on the way back.
            DXObject connections = _faceSetConnections(objectNumber, faces);
            // Each "connections:xxx" String attribute of the face set becomes DX attribute xxx on
            // the connections object.
            _addDXObjectAttributes("connections", connections, faces.getAttributeSet(), processed);
            field.addComponent("connections", connections);
            objectNumber++;
        }
        else if(edges.size() > 0)
        {
            // Edge connections are an int array built row by row from each edge's vertex indices.
            DXObject connections = _edgeSetConnections(objectNumber, edges);
            _addDXObjectAttributes("connections", connections, edges.getAttributeSet(), processed);
            field.addComponent("connections", connections);
            objectNumber++;
        }

        // ===================================================================
        // Save shape level Attributes
        // ===================================================================
        processed = new Vector<String>();
        attr = shape.getAttributeSet();
        // Shape-level attributes come last and take the highest ids; ids of theirs that start with
        // "positions:" or "connections:" are skipped and are not attached to any DX object.
        objectNumber += _addShapeAttributes(field, attr, objectNumber, processed);

        return field;
    }

    /**
     * Validation hook called before writing; currently performs no checks.
     */
    public static void validate(Shape shape)
    {
    }

    // ===================================================================
    // Static Creation routines
    // ===================================================================

    protected static int _addShapeAttributes(DXField field, AttributeSet attr, int objectNumber, Vector<String> processed)
    {
        // Counts the objects created so the caller can advance its id counter; ids are
        // objectNumber, objectNumber + 1 and so on, in creation order.
        int numObjectsCreated = 0;

        // ===================================================================
        // Array attributes first, then any remaining non DX object attributes
        // ===================================================================
        Vector<String> attrNames = attr.getIdsAsVector(IArrayAttribute.class);
        // First pass: every array attribute becomes a component named by its id, and any "id:attr"
        // String attributes become DX attributes on that component.
        for(int i=0; i < attrNames.size(); ++i)
        {
            String name = attrNames.get(i);
            String newObjectId = Integer.toString(objectNumber + numObjectsCreated);

            IArrayAttribute arrayAttr = (IArrayAttribute)attr.getAttribute(name);
            DXObject o = _toDXArray(newObjectId, arrayAttr);
            numObjectsCreated++;
            // Recorded before _addDXObjectAttributes, which appends the String attribute ids it
            // consumes to the same vector.
            processed.add(name);
            _addDXObjectAttributes(name, o, attr, processed);
            field.addComponent(name, o);
        }

        // Second pass covers all attributes, including scalars and Strings, skipping those already
        // written and those reserved for positions or connections. Example: in a set with array
        // "thickness", String "thickness:dep" and float "scale", the first pass creates
        // "thickness" and consumes "thickness:dep", so this pass creates only "scale".
        attrNames = attr.getIdsAsVector();
        for(int i=0; i < attrNames.size(); ++i)
        {
            String name = attrNames.get(i);
            if(processed.contains(name) == false && _isDXObjectAttributeName(name) == false)
            {
                IAttribute attribute = attr.getAttribute(name);
                String newObjectId = Integer.toString(objectNumber + numObjectsCreated);
                DXArray o = _toDXArray(newObjectId, attribute);
                field.addComponent(name, o);
                processed.add(name);
                numObjectsCreated++;
            }
        }
        return numObjectsCreated;
    }

    /**
     * True for ids of the form "connections:..." or "positions:...", which describe those two
     * components and so are never written as components of their own.
     */
    protected static boolean _isDXObjectAttributeName(String id)
    {
        boolean isAttributeName = false;
        if(id.startsWith("connections" + AttributeIdDelimiter))
            isAttributeName = true;
        else if(id.startsWith("positions" + AttributeIdDelimiter))
            isAttributeName = true;
        return isAttributeName;
    }

    /**
     * Stores any String attributes named "name:attrId" as attributes of the
     * matching DX object
     */
    protected static void _addDXObjectAttributes(String name, DXObject o, AttributeSet attr, Vector<String> processed)
    {
        // Example: for name "thickness" and a String attribute "thickness:dep" holding
        // "positions", the prefix is "thickness:", attrId becomes "dep", and the object gets
        // dep=positions.
        String prefix = name + AttributeIdDelimiter;
        Vector<String> componentAttributes = attr.getIdsAsVector(StringAttribute.class);
        for(int j=0; j < componentAttributes.size(); ++j)
        {
            String stringAttrName = componentAttributes.get(j);
            // Only String attributes are considered; a non-String attribute with the same prefix
            // is left to the caller.
            if(stringAttrName.startsWith(prefix))
            {
                // Because the id starts with the prefix, indexOf returns 0 and the substring is
                // everything after the prefix.
                int startAt = stringAttrName.indexOf(prefix) + prefix.length();
                String attrId = stringAttrName.substring(startAt,stringAttrName.length());
                StringAttribute sAttr = (StringAttribute)attr.getAttribute(stringAttrName);
                o.setAttribute(attrId, (String)sAttr.get());
                // Marked processed so the caller's second pass does not also write it as a
                // component.
                processed.add(stringAttrName);
            }
        }
    }

    /**
     * Convert an attribute to a DX Array.  Attributes of an unrecognised
     * type are stored as their string form.
     */
    protected static DXArray _toDXArray(String newObjectId, IAttribute attr)
    {
        // Dispatches on the attribute class, taking the first matching branch, and reads the value
        // through get(). Short and byte arrays and scalars are widened to int before conversion,
        // so they are written as DX int data rather than through the short and byte overloads.
        DXArray o = null;
        if(attr instanceof FloatTupleArrayAttribute)
        {
            float[][] data = (float[][])((FloatTupleArrayAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof FloatArrayAttribute)
        {
            float[] data = (float[])((FloatArrayAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof FloatAttribute)
        {
            float data = (Float)((FloatAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof DoubleTupleArrayAttribute)
        {
            double[][] data = (double[][])((DoubleTupleArrayAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof DoubleArrayAttribute)
        {
            double[] data = (double[])((DoubleArrayAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof DoubleAttribute)
        {
            double data = (Double)((DoubleAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof IntTupleArrayAttribute)
        {
            int[][] data = (int[][])((IntTupleArrayAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof IntArrayAttribute)
        {
            int[] data = (int[])((IntArrayAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof IntAttribute)
        {
            int data = (Integer)((IntAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof ShortArrayAttribute)
        {
            short[] shortData = (short[])((ShortArrayAttribute)attr).get();
            // Widening keeps each value and its sign, so a short of -5 is written as the int -5.
            int[] data = new int[shortData.length];
            for(int i=0; i < shortData.length; ++i)
                data[i] = (int)shortData[i];
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof ShortAttribute)
        {
            short data = (Short)((ShortAttribute)attr).get();
            o = _toDXArray(newObjectId, (int)data);
        }
        else if(attr instanceof ByteArrayAttribute)
        {
            byte[] byteData = (byte[])((ByteArrayAttribute)attr).get();
            // Bytes are widened with sign, so a stored byte of -1 becomes -1, not 255.
            int[] data = new int[byteData.length];
            for(int i=0; i < byteData.length; ++i)
                data[i] = (int)byteData[i];
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof ByteAttribute)
        {
            // A single byte is written as an int scalar, not as a byte.
            int data = (int)((Byte)((ByteAttribute)attr).get()).byteValue();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof StringAttribute)
        {
            // String attributes are written as arrays of character codes by the String overload,
            // not as DX string data.
            String data = (String)((StringAttribute)attr).get();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof ShortTupleArrayAttribute)
        {
            // Short and byte tuples are widened to int, as short arrays are above.
            int[][] data = ((ShortTupleArrayAttribute)attr).asInt();
            o = _toDXArray(newObjectId, data);
        }
        else if(attr instanceof ByteTupleArrayAttribute)
        {
            int[][] data = ((ByteTupleArrayAttribute)attr).asInt();
            o = _toDXArray(newObjectId, data);
        }
        else//set it to be a String
        {
            // Any other attribute type is written through its toString() text, again as character
            // codes.
            String data = attr.toString();
            o = _toDXArray(newObjectId, data);
        }

        // Every branch assigns o, and each overload it calls has already set the object id.
        return o;
    }

    /**
     * Convert a double [][] to a DXArray
     */
    protected static DXArray _toDXArray(String id, double[][] doubleArray)
    {
        // Two-dimensional arrays are written as rank 1, one item per row, with the row length as
        // shape; example: 100 rows of 3 doubles give items 100 and shape 3. At least one row is
        // needed since the shape comes from row 0, and every row is taken to have that length.
        int type = DXFile.getDXType("double");
        int rank = 1;
        int shape = doubleArray[0].length;
        int items = doubleArray.length;
        DXArray o = new DXArray(type, rank, shape, items, doubleArray);
        o.setId(id);
        return o;
    }

    protected static DXArray _toDXArray(String id, double[] doubleArray, int rank)
    {
        // With assertions enabled, rank must be 0 (scalar) or 1 (plain array); shape is set equal
        // to the rank, so a scalar gets shape 0 and a plain array shape 1.
        assert(rank < 2 && rank > -1);
        int type = DXFile.getDXType("double");
        int shape = rank;
        int items = doubleArray.length;
        DXArray o = new DXArray(type, rank, shape, items, doubleArray);
        o.setId(id);
        return o;
    }

    protected static DXArray _toDXArray(String id, double[] doubleArray)
    {
        // Plain double arrays always use rank 1, giving shape 1 and one item per value.
        return _toDXArray(id, doubleArray, RANK_OF_ONE_DIM_ARRAY);
    }

    /**
     * Converts a scalar into a DXArray
     */
    protected static DXArray _toDXArray(String id, double value)
    {
        // A scalar is wrapped in a one-element array and written with rank 0; example: 2.5 gives
        // items 1, rank 0, shape 0, which toShapeAttribute reads back as a scalar because rank is
        // 0 and items is 1.
        double[] scalars = new double[1];
        scalars[0] = value;
        return _toDXArray(id, scalars, 0);
    }


    /**
     * Convert a float [][] to a DXArray
     */
    protected static DXArray _toDXArray(String id, float[][] floatArray)
    {
        // Same layout as the double version; the transposed vertex coordinates use this overload,
        // giving one item per vertex.
        int type = DXFile.getDXType("float");
        int rank = 1;
        int shape = floatArray[0].length;
        int items = floatArray.length;
        DXArray o = new DXArray(type, rank, shape, items, floatArray);
        o.setId(id);
        return o;
    }

    /**
     * Converts a float [] into a DXArray of the given rank (0 or 1)
     */
    protected static DXArray _toDXArray(String id, float[] floatArray, int rank)
    {
        // Same rank and shape rule as the double version: rank 0 gives shape 0, rank 1 gives shape
        // 1.
        assert(rank < 2 && rank > -1);
        int type = DXFile.getDXType("float");
        int shape = rank;
        int items = floatArray.length;
        DXArray o = new DXArray(type, rank, shape, items, floatArray);
        o.setId(id);
        return o;
    }

    /**
     * Convert a float [] into a rank 1 array
     */
    protected static DXArray _toDXArray(String id, float[] floatArray)
    {
        // Float attributes holding a plain array end up here with rank 1.
        return _toDXArray( id, floatArray, RANK_OF_ONE_DIM_ARRAY);
    }

    /**
     * Converts a scalar into a DXArray
     */
    protected static DXArray _toDXArray(String id, float value)
    {
        // Float scalars, including FloatAttribute values, become one item with rank 0.
        float[] scalars = new float[1];
        scalars[0] = value;
        return _toDXArray(id, scalars, 0);
    }


    /**
     * Convert a int [][] to a DXArray
     */
    protected static DXArray _toDXArray(String id, int[][] intArray)
    {
        // Used for connections, where each row lists one face's or edge's vertex indices, so
        // triangles give shape 3 and edges shape 2; widened short and byte tuple attributes also
        // come here.
        int type = DXFile.getDXType("int");
        int rank = 1;
        int shape = intArray[0].length;
        int items = intArray.length;
        DXArray o = new DXArray(type, rank, shape, items, intArray);
        o.setId(id);
        return o;
    }

    protected static DXArray _toDXArray(String id, int[] intArray, int rank)
    {
        // Same rank and shape rule as the other one-dimensional overloads.
        assert(rank < 2 && rank > -1);
        int type = DXFile.getDXType("int");
        int shape = rank;
        int items = intArray.length;
        DXArray o = new DXArray(type, rank, shape, items, intArray);
        o.setId(id);
        return o;
    }

    /**
     * Convert a int [] into a rank 1 array
     */
    protected static DXArray _toDXArray(String id, int[] intArray)
    {
        // Int, widened short and widened byte array attributes reach DX through this rank 1 path.
        return _toDXArray( id, intArray, RANK_OF_ONE_DIM_ARRAY);
    }

    /**
     * Converts a scalar into a DXArray
     */
    protected static DXArray _toDXArray(String id, int value)
    {
        // Int, short and byte scalar attributes all become a one-item rank 0 int array here.
        int[] scalars = new int[1];
        scalars[0] = value;
        return _toDXArray(id, scalars, 0);
    }

    /**
     * Convert a short [] into a DXArray of the given rank (0 or 1)
     */
    protected static DXArray _toDXArray(String id, short[] shortArray, int rank)
    {
        // Keeps the DX short type; the attribute dispatch above widens short attributes to int and
        // does not call this overload.
        assert(rank < 2 && rank > -1);
        int shape = rank;
        int type = DXFile.getDXType("short");
        int items = shortArray.length;
        DXArray o = new DXArray(type, rank, shape, items, shortArray);
        o.setId(id);
        return o;
    }

    /**
     * Convert a short [] into a rank 1 array
     */
    protected static DXArray _toDXArray(String id, short[] shortArray)
    {
        // Rank 1 form of the short overload, giving shape 1.
        return _toDXArray(id, shortArray, RANK_OF_ONE_DIM_ARRAY);
    }

    /**
     * Converts a scalar into a DXArray
     */
    protected static DXArray _toDXArray(String id, short value)
    {
        // A short scalar becomes one item with rank 0 and shape 0.
        short[] scalars = new short[1];
        scalars[0] = value;
        return _toDXArray(id, scalars, 0);
    }

    /**
     * Convert a short [][] to a DXArray
     */
    protected static DXArray _toDXArray(String id, short[][] shortArray)
    {
        // Rows become items and the first row's length the shape, as in the other two-dimensional
        // overloads.
        int type = DXFile.getDXType("short");
        int rank = 1;
        int shape = shortArray[0].length;
        int items = shortArray.length;
        DXArray o = new DXArray(type, rank, shape, items, shortArray);
        o.setId(id);
        return o;
    }

    /**
     * Convert a byte [][] to a DXArray
     */
    protected static DXArray _toDXArray(String id, byte[][] byteArray)
    {
        // Same row and shape layout as the other two-dimensional overloads, again reading the
        // shape from row 0.
        int type = DXFile.getDXType("short");
        int rank = 1;
        int shape = byteArray[0].length;
        int items = byteArray.length;
        DXArray o = new DXArray(type, rank, shape, items, byteArray);
        o.setId(id);
        return o;
    }


    protected static DXArray _toDXArray(String id, byte[] byteArray, int rank)
    {
        assert(rank < 2 && rank > -1);
        int shape = rank;
        // Same rank and shape rule as the other one-dimensional overloads.
        int type = DXFile.getDXType("byte");
        int items = byteArray.length;
        DXArray o = new DXArray(type, rank, shape, items, byteArray);
        o.setId(id);
        return o;
    }

    /**
     * Convert a byte [] into a rank 1 array
     */
    protected static DXArray _toDXArray(String id, byte[] byteArray)
    {
        // Rank 1 form of the byte overload, giving shape 1.
        return _toDXArray(id, byteArray, RANK_OF_ONE_DIM_ARRAY);
    }

    /**
     * Converts a scalar into a DXArray
     */
    protected static DXArray _toDXArray(String id, byte value)
    {
        // A byte scalar becomes one item with rank 0 and shape 0.
        byte[] scalars = new byte[1];
        scalars[0] = value;
        return _toDXArray(id, scalars, 0);
    }

    /**
     * Converts a string to a single item int tuple array of its character codes
     */
    protected static DXArray _toDXArray(String id, String stringValue)
    {
        // Example: "ab" becomes one item of shape 2 holding the char values 97 and 98; an empty
        // string gives shape 0 and one item with no values.
        int type = DXFile.getDXType("int");
        int rank = 1;
        int shape = stringValue.length();
        char[] characters = stringValue.toCharArray();
        int items = 1;
        int[][] asciiEncoding = new int[1][stringValue.length()];
        for(int i = 0; i < stringValue.length(); ++i)
        {
            asciiEncoding[0][i] = (int)characters[i];
        }
        DXArray o = new DXArray(type, rank, shape, items, asciiEncoding);
        o.setId(id);
        return o;
    }

    // ===================================================================
    // Static Read routines
    // ===================================================================

    /**
     * Creates a Shape from a DX Field.  The "positions" and "connections"
     * components become the vertices and edges/faces; all other components
     * become attributes.
     */
    public static Shape toShape(DXField field, IProgressNotifier notifier)
    {
        // Progress is reported at 10, 25 and 75; 75 is reported only when a connections component
        // exists.
        Shape shape = new ShapeImpl();
        IPointSet points = null;
        IFaceSet faces = null;

        if(notifier != null)
            notifier.setProgress(10);

        // Without positions the shape gets no vertices and points stays null, so a later component
        // with dep=positions throws.
        DXArray positions = (DXArray)field.getComponent("positions");
        if(positions != null)
        {
            // Reverses the transpose done in toField, turning one row per item back into the point
            // set's layout.
            float[][] coordinates = MatrixMath.transpose((float[][])positions.getData());//opendx requires transpose
            points = new IrregularPointSet(new CoordinateDimensionArray(coordinates));
            // The rank is checked only after the point set is built, but before the vertices are
            // stored on the shape, so a rejected field leaves the shape untouched here.
            if(positions.getRank() != 1)
                throw new IllegalArgumentException("Positions are not rank 1");
            shape.setVertices(points);
            // Each DX attribute of positions is kept as a "positions:attr" String attribute of the
            // point set.
            String[] attrNames = positions.getAttributes();
            for(int i=0; i < attrNames.length; ++i)
            {
                _addDXStringAttribute(field, "positions", attrNames[i], points.getAttributeSet());
            }
        }

        if(notifier != null)
            notifier.setProgress(25);

        DXArray connections = (DXArray)field.getComponent("connections");
        if(connections != null)
        {
            // The DX shape of connections is the vertex count per element: 2 means edges, 3 or 4
            // means faces, and anything else is rejected.
            int connectionCount = connections.getShape();
            try
            {
                if(connectionCount == 2)
                {
                    IEdgeSet edges = dxConnectionsToEdgeSet(points, connections);
                    shape.setEdges(edges);
                    String[] attrNames = connections.getAttributes();
                    for(int i=0; i < attrNames.length; ++i)
                    {
                        _addDXStringAttribute(field, "connections", attrNames[i], edges.getAttributeSet());
                    }
                }
                else if(connectionCount == 3 || connectionCount == 4)
                {
                    faces = dxConnectionsToFaceSet(points, connections);
                    // Edges are taken from the face set rather than read from the field.
                    shape.setEdges(faces.getEdges());
                    shape.setFaces(faces);
                    String[] attrNames = connections.getAttributes();
                    for(int i=0; i < attrNames.length; ++i)
                    {
                        _addDXStringAttribute(field, "connections", attrNames[i], faces.getAttributeSet());
                    }
                }
                else
                    throw new IllegalArgumentException("Unsupported Connection count: " + connectionCount);
            }
            catch (UnsupportedDXElementException udxee)
            {
                // Format problems found by the converters surface as IllegalArgumentException,
                // like the other checks in this method.
                throw new IllegalArgumentException(udxee.getMessage());
            }
            if(notifier != null)
                notifier.setProgress(75);
        }

        // Every other component becomes an attribute; the target set defaults to the shape's own
        // set.
        String[] allComponents = field.getComponents();
        for(int i=0; i < allComponents.length; ++i)
        {
            String componentName = allComponents[i];
            if(componentName.equals("positions") ||
                    componentName.equals("connections"))
                continue;

            DXArray component = (DXArray)field.getComponent(componentName);
            AttributeSet attrSet = shape.getAttributeSet();

            // A dep of positions or connections moves the attribute to the point set or the face
            // set, and any other dep value leaves it on the shape. Connections means the face set
            // here, so a dep on connections throws when connections held edges.
            String dependsUpon = component.getAttributeValue("dep");

            if(dependsUpon != null)
            {
                if(dependsUpon.equals("positions"))
                {
                    if(points == null)
                        throw new IllegalArgumentException("Malformed DX field refers to non-existent positions component");
                    attrSet = points.getAttributeSet();
                }
                else if(dependsUpon.equals("connections"))
                {
                    if(faces == null)
                        throw new IllegalArgumentException("Malformed DX field refers to non-existent connections component");
                    attrSet = faces.getAttributeSet();
                }
            }
            else if(componentName.equals("data"))//a possibly convention...data follows points
            {
                // A component named "data" with no dep is treated as point data, and a "data:dep"
                // String attribute with value "positions" is added, so writing the shape again
                // gives that component dep=positions.
                attrSet = points.getAttributeSet();
                StringAttribute dataAttribute = new StringAttribute(componentName + ":" + "dep", "positions");
                attrSet.addAttribute(dataAttribute);
            }

            // The component's rank, item count and type pick the attribute class.
            IAttribute attr = toShapeAttribute(componentName, component);
            attrSet.addAttribute(attr);

            // The component's own DX attributes are stored as "name:attr" Strings in the same set;
            // a failure, such as a dep naming a missing component, is printed and skipped instead
            // of stopping the read.
            String componentAttrNames[] = component.getAttributes();
            for(int j=0; j < componentAttrNames.length; ++j)
            {
                try
                {
                    _addDXStringAttribute(field, componentName, componentAttrNames[j], attrSet);
                }catch (Exception e) {System.out.println("exception " + e.getMessage());};
            }
        }

        // The shape is tagged as OpenDX native and takes the field's id, mirroring toField, which
        // copies the id the other way.
        FileType.setType(shape, FileType.OPENDX_NATIVE);
        shape.setId(field.getId());
        return shape;
    }

    /**
     * Determines if a component by the specified name exists in the field
     */
    public static boolean hasComponent(DXField field, String name)
    {
        // Returns true when getComponent finds an object under that name.
        Object component = (DXArray)field.getComponent(name);
        return component != null;
    }

    /**
     * Stores the named attribute of the given component as a String attribute
     * "component:attr" in the set.  References to other components are checked.
     */
    protected static void _addDXStringAttribute(DXField field, String component, String attr, AttributeSet set)
    {
        // A missing component or a missing attribute value adds nothing.
        DXObject oComponent = field.getComponent(component);
        if(oComponent == null)
            return;
        String attrValue = oComponent.getAttributeValue(attr);
        if(attrValue == null)
            return;

        // For "ref", "dep" and "der" the value is a component name, so it must exist in the field
        // or an IllegalArgumentException names both ends of the broken link.
        if(attr.equals("ref") || attr.equals("dep") || attr.equals("der"))
        {
            DXObject o = field.getComponent(attrValue);
            if(o == null)
                throw new IllegalArgumentException("Attribute \"" + attr + "\"" +
                        "of Component " + "\"" + component + "\"" +
                        " makes reference to a non-existent component named " +
                        "\"" + attrValue + "\"" + ".");
        }
        // The id uses ":" like AttributeIdDelimiter, so _addDXObjectAttributes can split it again
        // on write.
        StringAttribute sAttr = new StringAttribute(component + ":" + attr, attrValue);
        set.addAttribute(sAttr);
    }


    /**
     * Will write the shape data to an OpenDX file on the file system.
     * @param shape  The shape to write
     * @param fileName the target file
     * @throws IOException
     */
    public static void write(Shape shape, String fileName) throws IOException
    {
        try
        {
            // Any exception from validate is rethrown as IllegalArgumentException with the same
            // message, before the file is opened.
            DxCommon.validate(shape);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
        // The file is created or truncated when the stream opens, and closing the buffered stream
        // after the write flushes it.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName));
        DxCommon.write(shape, bos);
        bos.close();
    }

    /**
     * Will write the shape data to an object output handed to the DXFileWriter.
     * @param shape  The shape to write
     * @param output the target of the write
     * @throws IOException
     */
    public static void write(Shape shape, Object output) throws IOException
    {
        // The shape is converted in full before the writer sees anything; output is passed on as
        // given, so the accepted output types are whatever DXFileWriter takes.
        DXField field = DxCommon.toField(shape);
        DXFileWriter dxWriter = new DXFileWriter(output);
        dxWriter.write(field);
    }

    /**
     * Converts a DXArray into the "best" possible shape equivalent
     */
    public static IAttribute toShapeAttribute(String name, DXArray component)
    {
        IAttribute attr = null;
        // Rank 0 with one item is a scalar, while rank 0 with several items, or rank 1, becomes an
        // array attribute, and higher ranks are rejected. Example: a float scalar written by
        // toField (rank 0, items 1) comes back as a FloatAttribute.
        int rank = component.getRank();
        switch(rank)
        {
        case 0:
            if(component.getItems() == 1)
                attr = toScalarAttribute(name, component);
            else
                attr = toVectorAttribute(name, component);
            break;
        case 1:
            attr = toVectorAttribute(name, component);
            break;
        default:
            throw new IllegalArgumentException("Unable to create shape Scalar Attribute due to Unsuported DX data rank: \"" + rank + "\"");
        }
        return attr;
    }

    /**
     * Converts a DXArray into the "best" possible shape Scalar
     */
    public static IAttribute toScalarAttribute(String name, DXArray component)
    {
        // Each branch matches one type code from getType() and casts getData() to what that code
        // carries, a String for the first and an array otherwise, keeping only the first element
        // of an array; codes not listed throw.
        int type = component.getType();
        IAttribute attr = null;

        if(type == 512)
        {
            String s = (String)component.getData();
            attr = new ObjectAttribute(name, s);
        }
        else if(type == 128)
        {
            float[] values = (float[])component.getData();
            attr = new FloatAttribute(name, values[0]);
        }
        else if(type == 256)
        {
            double v;
            double[] values = (double[])component.getData();
            v = values[0];
            attr = new DoubleAttribute(name, v);
        }
        else if (type == 32)
        {
            int[] values = (int[])component.getData();
            attr = new IntAttribute(name, values[0]);
        }
        else if (type == 16)
        {
            // bad hack. IntAttribute is probably not what we want
            int[] values = (int[])component.getData();
            attr = new IntAttribute(name, values[0]);
        }
        else
        {
            throw new IllegalArgumentException("Unable to create shape Scalar Attribute due  to Unsuported DX data type: " + type);
        }
        return attr;
    }

    /**
     * Converts a DXArray into the "best" possible shape equivalent
     */
    public static IAttribute toVectorAttribute(String name, DXArray component)
    {
        // Branches by type code as in toScalarAttribute, then by the runtime class of getData(): a
        // two-dimensional array gives a tuple attribute and a one-dimensional array a plain one.
        // If the data is neither, attr stays null and null is returned.
        int type = component.getType();
        int shape = component.getShape();
        IAttribute attr = null;

        if(type == 512)
        {
            // For the first type code the choice is made by shape instead: shape 1 means Object[],
            // otherwise Object[][].
            if(shape == 1)
               attr = new ObjectArrayAttribute(name, (Object[])(component.getData()));
            else
               attr = new ObjectTupleArrayAttribute(name, (Object[][])(component.getData()));

        }
        else if(type == 128)
        {
            if(component.getData() instanceof float[][])
                attr = new FloatTupleArrayAttribute(name, (float[][])component.getData());
            else if(component.getData() instanceof float[])
                attr = new FloatArrayAttribute(name, (float[])(component.getData()));
        }
        else if(type == 256)
        {
            if(component.getData() instanceof double[][])
                attr = new DoubleTupleArrayAttribute(name, (double[][])component.getData());
            else if(component.getData() instanceof double[])
                attr = new DoubleArrayAttribute(name, (double[])(component.getData()));
        }
        else if (type == 32)
        {
            if(component.getData() instanceof int[][])
                attr = new IntTupleArrayAttribute(name, (int[][])component.getData());
            else if(component.getData() instanceof int[])
                attr = new IntArrayAttribute(name, (int[])(component.getData()));
        }
        else if(type == 16)
        {
            if(component.getData() instanceof int[][])
                attr = new IntTupleArrayAttribute(name, (int[][])component.getData());
            else if(component.getData() instanceof int[])
                attr = new IntArrayAttribute(name, (int[])(component.getData()));
        }
        else if (type == 8)
        {
            if(component.getData() instanceof short[][])
                attr = new ShortTupleArrayAttribute(name, (short[][])component.getData());
            else if(component.getData() instanceof short[])
                attr = new ShortArrayAttribute(name, (short[])(component.getData()));
        }
        else if (type == 4)
        {
            if(component.getData() instanceof short[][])
                attr = new ShortTupleArrayAttribute(name, (short[][])component.getData());
            else if(component.getData() instanceof short[])
                attr = new ShortArrayAttribute(name, (short[])(component.getData()));
        }
        else if (type == 2)
        {
            if(component.getData() instanceof byte[][])
                attr = new ByteTupleArrayAttribute(name, (byte[][])component.getData());
            else if(component.getData() instanceof byte[])
                attr = new ByteArrayAttribute(name, (byte[])(component.getData()));
        }
        else if (type == 1)
        {
            if(component.getData() instanceof byte[][])
                attr = new ByteTupleArrayAttribute(name, (byte[][])component.getData());
            else if(component.getData() instanceof byte[])
                attr = new ByteArrayAttribute(name, (byte[])(component.getData()));
        }
        else
        {
            throw new IllegalArgumentException("Unable to create shape Vector Attribute due to Unsupported DX data type: " + type);
        }
        return attr;
    }

    public static IFaceSet dxConnectionsToFaceSet(IPointSet points, DXArray connections)
    throws UnsupportedDXElementException
    {
        // Only the two type codes read as int data elsewhere are accepted, matching the "must be
        // of type int" message.
        int type = connections.getType();
        if(type != 32 && type != 16)
        throw new UnsupportedDXElementException("Connections must be of type int. Actual type = " + DXFile.getDXType(type));

        // Repeats the vertex count check that toShape makes, so a direct call is held to the same
        // 3-or-4 rule.
        int shape = connections.getShape();
        if(shape != 3 && shape != 4)
        throw new UnsupportedDXElementException("The \"connections\" component must define faces with 3 or 4 vertices. The actual vertex count is = " + shape);

        // An "element type" attribute is optional; when present it must be "triangles" or "quads",
        // but it is not compared with the shape, so "triangles" with shape 4 passes.
        String elementType = connections.getAttributeValue("element type");
        if(elementType != null &&
                !elementType.equals("triangles") &&
                !elementType.equals("quads"))
            throw new UnsupportedDXElementException("Only triangular or quad faces. are supported.element type= " + elementType + " is not.");

        int [][]faceVertices = null;
        try
        {
            // A cast failure means the data was not stored as rows of ints, and it is reported as
            // an unsupported element.
            faceVertices = (int[][])connections.getData();
        }
        catch(ClassCastException cce)
        {
            throw new UnsupportedDXElementException("Unable to convert connections indices to int [][]");
        }
        // The face set is built over the given point set, with each row as one face's vertex index
        // list.
        return new CGALFaceSet(points, faceVertices);
    }

    public static IEdgeSet dxConnectionsToEdgeSet(IPointSet points, DXArray connections)
    throws UnsupportedDXElementException
    {
        // Same type rule as for faces: only the two int type codes pass.
        int type = connections.getType();
        if(type != 32 && type != 16)
        throw new UnsupportedDXElementException("Connections must be of type int. Actual type = " + DXFile.getDXType(type));

        int shape = connections.getShape();
        if(shape != 2)
        throw new UnsupportedDXElementException("The \"connections\" component must define lines with 2 vertices. The actual vertex count is = " + shape);

        // An "element type" attribute is optional; when present it must be "lines".
        String elementType = connections.getAttributeValue("element type");
        if(elementType != null &&
                !elementType.equals("lines"))
            throw new UnsupportedDXElementException("Only \"lines\" connections are supported.element type= " + elementType + " is not.");

        int [][]edgeVertices = null;
        try
        {
            edgeVertices = (int[][])connections.getData();
        }
        catch(ClassCastException cce)
        {
            throw new UnsupportedDXElementException("Unable to convert connections indices to int [][]");
        }
        // The edge set is sized for the row count, then each row's first two indices are added as
        // one edge, in row order.
        IrregularEdgeSet edges =  new IrregularEdgeSet(points, edgeVertices.length);
        for(int edgeIndex = 0; edgeIndex < edgeVertices.length; edgeIndex++)
        {
            edges.addEdge(edgeVertices[edgeIndex][0],edgeVertices[edgeIndex][1]);
        }
        return edges;
    }


    /**
     * The first face's vertex count, which must be 3 or 4, sets the count every face must share;
     * example: all triangles pass, but a quad at face 5 among triangles throws naming face 5,
     * expected 3, found 4. Called only when faces.size() > 0, so reading face 0 is in range.
     */
    private static DXObject _faceSetConnections(int objectNumber, IFaceSet faces)
    {
        int faceIndex;

        int numFaces = faces.size();
        int [][]faceConnections = new int [numFaces][];
        int numVerticesPerPolygon = faces.getVertexIndices(0).length;
        if(numVerticesPerPolygon == 3 || numVerticesPerPolygon == 4)
        {
            for(faceIndex = 0; faceIndex < numFaces; faceIndex++)
            {
                faceConnections[faceIndex] = faces.getVertexIndices(faceIndex);
                // Each face is checked as it is read, so the exception names the first face that
                // differs.
                if(numVerticesPerPolygon != faceConnections[faceIndex].length)
                    throw new IllegalArgumentException("All face polygons must have same number of vertices.  At face # " + faceIndex + " expected " + numVerticesPerPolygon + " found " + faceConnections[faceIndex].length);
            }
        }
        else
        throw new IllegalArgumentException("All face polygons must be either quads or triangles.");

        return _toDXArray(Integer.toString(objectNumber), faceConnections);
    }

    private static DXObject _edgeSetConnections(int objectNumber, IEdgeSet edges)
    {
        int edgeIndex;

        // Called only when the shape has edges but no faces; each edge contributes one row of
        // vertex indices.
        int numEdges = edges.size();
        int [][]edgeConnections = new int [numEdges][];
        for(edgeIndex = 0; edgeIndex < numEdges; edgeIndex++)
        {
            edgeConnections[edgeIndex] = edges.getEdgeVertices(edgeIndex);
        }
        // Row 0's length becomes the shape, so edge rows of length 2 give the shape 2 that toShape
        // reads back as edges.
        return _toDXArray(Integer.toString(objectNumber), edgeConnections);
    }

}
