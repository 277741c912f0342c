package edu.ucla.loni.ccb.shapeio.ccbbm.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileTypes;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.stream.ImageInputStream;

/**
 * Parses a shape from a UTF stream using the CCBBM UTF format. This parser
 * associates all instances of file vertex index to actual array index and
 * converts all faces using the file vertex index to an array index.
 */
public class BmShapeParser
{

    //CONSTANTS
    /**
     * Used to identify the format.
     */
    public static final String MAGIC = "CCBBM";

    /**
     * Comment character that may appear anywhere in input. To change, set value;
     * must be done before read is called.
     */
    public static String COMMENT = "#";

    /**
     * Version number.
     */
    public static final String VERSION = "1.0";

    /**
     * Space character used as seperator.
     */
    public static final String SPACE = " ";

    /**
     * Identifier for vertices.
     */
    public static final String VERTEX = "Vertex";

    /** The point dimension (three coordinates are required to specify a point). */
    public static final int POINT_DIM = 3;

    /** Face dimension (a triangle is required to specify a face). */
    public static final int FACE_DIM = 3;

    /**
     * Identifier for faces.
     */
    public static final String FACE = "Face";

    /** The delimiter used to denote associated attribute data. */
    public static final String ATTRIBUTE_LEFT_SET = "{";


    /** The delimiter used to denote associated attribute data. */
    public static final String ATTRIBUTE_RIGHT_SET = "}";

    /** The delimiter used to seperate attribute names. */
    public static final String ATTRIBUTE_NAME_DELIMITER = "=";

    /** The delimiter used to seperate attribute values. */
    public static final String ATTRIBUTE_VALUE_DELIMITER = " ";

    /** The delimiter used to mark the beginning of a set of attribute values. */
    public static final String ATTRIBUTE_LEFT_VALUE_SET = "(";

    /** The delimiter used to mark the end of a set of attribute values. */
    public static final String ATTRIBUTE_RIGHT_VALUE_SET = ")";

    /** The attribute name used to denote the format version. */
    public static final String ATTRIBUTE_FORMAT_VERSION = "Format_Version";

    /** A common attribute used to denote color data.  The value of this
     * attribute should always have three data elements, corresponding to
     * individual red, green, and blue values. */
    public static final String COMMON_ATTRIBUTE_COLOR = "rgb";

    /** A common attribute used to denote normal data.  The value of this
     * attribute should always have three data elements, corresponding to
     * individual x, y, and z values for a normal vector. */
    public static final String COMMON_ATTRIBUTE_NORMAL = "normal";

    //ERROR MESSAGES
    private static String NULL_IIS = "Error, CCBBM input source is null.";

    //PRIVATE MEMBERS
    private DataReader _input;
    private StringTokenizer _tokenizer = null;
    private int _lineNumber = 0;
    private IProgressNotifier _progress = null;

    //***************************
    // PUBLIC METHODS
    //***************************

    /**
     * Constructs a parser without an associated input stream.  An input stream
     * may be set using {@link #setInput(Object)} before {@link #read} is called.
     */
    public BmShapeParser()
    {
    }

    /**
     * Constructs a parser with an input stream that should provide access to
     * data adhering to the CCBBM UTF format.  The input stream may be supplied
     * as any of the following data types: DataReader, InputStream or
     * ImageInputStream
     * @param in The CCBBM UTF format input stream. Any of the following data
     *    types: DataReader, InputStream or ImageInputStream
     */
    public BmShapeParser(DataReader in)
    {
        if (in == null)
        {
            throw new IllegalArgumentException(NULL_IIS);
        }
        setInput(in);
    }

    /**
     * Constructs a parser with an input stream that should provide access to
     * data adhering to the CCBBM UTF format.  The input stream may be supplied
     * as any of the following data types: DataReader, InputStream or
     * ImageInputStream
     * @param in The CCBBM UTF format input stream. Any of the following data
     *    types: DataReader, InputStream or ImageInputStream
     */
    public BmShapeParser(InputStream in)
    {
        if (in == null)
        {
            throw new IllegalArgumentException(NULL_IIS);
        }
        setInput(in);
    }

    /**
     * Constructs a parser with an input stream that should provide access to
     * data adhering to the CCBBM UTF format.  The input stream may be supplied
     * as any of the following data types: DataReader, InputStream or
     * ImageInputStream
     * @param in The CCBBM UTF format input stream. Any of the following data
     *    types: DataReader, InputStream or ImageInputStream
     */
    public BmShapeParser(ImageInputStream in)
    {
        if (in == null)
        {
            throw new IllegalArgumentException(NULL_IIS);
        }
        setInput(in);
    }

    /**
     * Sets an object to notify of loading progress.
     *
     * @param pn an object to notify
     */
    public void setProgressNotifier(IProgressNotifier pn)
    {
        _progress = pn;
    }

    /**
     * Sets the input stream from which to obtain CCBBM data.
     * @param input shape file input as either a DataReader, InputStream or
     *   ImageInputStream
     */
    public void setInput(Object input)
    {
        // Input given as a DataReader, InputStream or ImageInputStream is converted to one
        // DataReader here.
        _input = DataReaderWriterFactory.getDataReader(input);
    }

    /**
     * Parses the shape from the input and returns the appropriate shape.
     * @return the parsed shape
     * @exception java.io.IOException on IO error.
     */
    public Shape read() throws java.io.IOException
    {
        // The no-argument constructor leaves _input unset, so read needs this check before it can
        // parse.
        if (_input == null)
        {
            throw new IllegalArgumentException(NULL_IIS);
        }
        Shape shape = _parseFileAndCreateShape();
        // The returned shape is tagged as CCBBM so later code can tell what format it came from.
        FileTypes.setType(shape, FileTypes.CCBBM);
        return shape;
    }

    //***************************
    // PRIVATE METHODS
    //***************************

    /*
     * Reads all vertices and faces, then builds the shape from them.
     */
    private Shape _parseFileAndCreateShape() throws IOException
    {
        Vector vertices = new Vector();
        Vector<int []> faces = new Vector<int []>();
        AttributeBundle vAttrib = new AttributeBundle();
        AttributeBundle fAttrib = new AttributeBundle();
        Hashtable vertexIndices  = new Hashtable();
        AttributeSet attributeSet;
        Object nextAtom;

        // Progress reports run from 0 to 100 and are skipped when no notifier is set.
        _setProgress(0);

        // Any token other than Vertex or Face, including numbers and a leftover "}", is skipped
        // here. Records of the two kinds may appear in any order.
        while ( (nextAtom = _nextToken()) != null)
        {
            if (nextAtom.equals(VERTEX))
            {
                _parseVertex(vertices, vertexIndices);
                // The first Vertex record decides the layout for all vertices. If it carries no
                // "{...}", attributes are switched off, and any attribute text on later vertex
                // lines is read by the main loop as stray tokens and ignored.
                if (!vAttrib.isInitialized())
                {
                    _initializeAttributes(vAttrib);
                }
                else
                {
                    if (vAttrib.useAttributes())
                    {
                        _parseAttributes(vAttrib);
                    }
                }
            }
            else if (nextAtom.equals(FACE))
            {
                // Faces follow the same rule as vertices, with their own bundle, so the first Face
                // record fixes the face attribute names and dimensions.
                _parseFace(faces);
                if (!fAttrib.isInitialized())
                {
                    _initializeAttributes(fAttrib);
                }
                else if (fAttrib.useAttributes())
                {
                    _parseAttributes(fAttrib);
                }
            }
        }

        //Create the point set and assign points.
        IPointSet points = _createVertices(vertices);
        _setProgress(25);

        //Create the face set and assign faces.
        CGALFaceSet faceSet = _createFaces(faces, vertexIndices, points);
        _setProgress(50);
        // Face attributes are attached before the common-name lookups below, because those lookups
        // read the attribute set that was just assigned.
        if (fAttrib.useAttributes() && fAttrib.isInitialized())
        {
            //Assign face attributes.
            faceSet.setAttributeSet(fAttrib.toAttributeSet());
        }
        if (faceSet.getAttributeSet().hasAttribute(COMMON_ATTRIBUTE_NORMAL))
        {
            faceSet.setCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE,
                    COMMON_ATTRIBUTE_NORMAL);
        }
        if (faceSet.getAttributeSet().hasAttribute(COMMON_ATTRIBUTE_COLOR))
        {
            faceSet.setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE,
                    COMMON_ATTRIBUTE_COLOR);
        }
        _setProgress(60);
        //Assign vertex attributes.
        if (vAttrib.useAttributes() && vAttrib.isInitialized())
        {
            points.setAttributeSet(vAttrib.toAttributeSet());
        }
        _setProgress(70);
        if (points.getAttributeSet().hasAttribute(COMMON_ATTRIBUTE_COLOR))
        {
            points.setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE,
                    COMMON_ATTRIBUTE_COLOR);
        }
        _setProgress(80);
        //Create shape attributes and add Format Version as attribute.
        attributeSet = new AttributeSet();
        attributeSet.addAttribute(new StringAttribute(ATTRIBUTE_FORMAT_VERSION,
                VERSION));

        _setProgress(90);
        //Create the shape and set all necessary components.
        Shape shape = new ShapeImpl();
        shape.setVertices(points);
        shape.setFaces(faceSet);
        // Edges are taken from the face set only after every face has been added.
        shape.setEdges(faceSet.getEdges());
        shape.setAttributeSet(attributeSet);

        _setProgress(100);
        return shape;
    }

    //Create the vertex set
    private static IPointSet _createVertices(Vector vertices) throws IOException
    {
        try
        {
            // A file with no Vertex records is treated as an error rather than producing an empty
            // shape.
            if (vertices.size() == 0)
            {
                throw new IOException("Error, no vertices found.");
            }
            Point3D [] points = new Point3D[vertices.size()];
            // Only Point3D objects are ever added to the vector, so the array copy is expected to
            // succeed.
            vertices.toArray(points);
            return new IrregularPointSet(points);
        }
        catch (ClassCastException cce)
        {
            throw new IllegalArgumentException("Error, the passed vector " +
                "contains something besides Point3D.  This is likely a bug in " +
                "the parser.");
        }
    }

    //Create faces using the point set and raw index
    private static CGALFaceSet _createFaces(Vector<int []> faces,
            Hashtable indexTable, IPointSet points) throws IOException
    {
        CGALFaceSet faceSet = new CGALFaceSet(points);
        int n = -1;
        try
        {
            int [] face;

            for (n = 0; n < faces.size(); n++)
            {
                //Convert face vertex indices to point set indices
                face = faces.get(n);
                // The face array is rewritten in place, replacing file indices with point-set
                // positions. An index that has no table entry gives null here, which is reported
                // through the NullPointerException handler.
                face[0] = ((Integer) indexTable.get(new Integer(face[0]))).intValue();
                face[1] = ((Integer) indexTable.get(new Integer(face[1]))).intValue();
                face[2] = ((Integer) indexTable.get(new Integer(face[2]))).intValue();

                //Add face
                faceSet.addFaceVertices(face);
            }
            return faceSet;
        }
        catch (NullPointerException npe)
        {
            //An unknown vertex index yields no table entry
            throw new IOException("Error parsing document, a face refers to a " +
                    "non-existent point.  Error-causing index: " + n);
        }
        catch (ClassCastException cce)
        {
            throw new IllegalArgumentException("Error, the vector passed in " +
                    "must contain int[] of size three.  This is likely a bug " +
                    "in the parser.");
        }
        catch (IndexOutOfBoundsException ioobe)
        {
            throw new IllegalArgumentException("Error, the vector passed in " +
                    "must contain int[] of size three.  This is likely a bug " +
                    "in the parser.");
        }
    }

    //*************
    // Setup
    //*************

    //Parse and add a vertex to the vector provided.
    private void _parseVertex(Vector vertices, Hashtable indexTable)
            throws java.io.IOException
    {
        int index = _readInt();
        float x = _readFloat();
        float y = _readFloat();
        float z = _readFloat();

        if (index < 0)
        {
            throw new IOException("Error parsing vertex at line " +
                    _lineNumber + ". Negative indices are not allowed.");
        }
        vertices.add(new Point3D(x, y, z));

        // This maps the index written in the file to the point's position in the vertex vector.
        // With file indices 10 and 20 in that order, 10 maps to 0 and 20 maps to 1. A repeated
        // file index overwrites its mapping, while the earlier point stays in the vector.
        indexTable.put(new Integer(index), new Integer(vertices.size() - 1));

    }

    //Parse and add face to vector provided.
    private void _parseFace(Vector faces)
            throws java.io.IOException
    {
        int faceIndex = _readInt();
        int a = -1;
        int b = -1;
        int c = -1;

        // The face index is only checked for sign; it is not used after that. Faces are kept in
        // the order they were read.
        if (faceIndex < 0)
        {
            throw new IOException("Error parsing face at line " +
                    _lineNumber + ". Negative indices are not allowed.");
        }

        a = _readInt();
        b = _readInt();
        c = _readInt();

        faces.add(new int[]
                {a, b, c});
    }

    //Add attributes to the current vector of attribute data.
    private void _parseAttributes(AttributeBundle attribs)
            throws java.io.IOException
    {
        if (!attribs.isInitialized())
        {
            throw new IOException("Error at line " + _lineNumber +
                    ", attributes not initialized.  This is a bug in the " +
                    "program.");
        }
        if (!attribs.useAttributes())
        {
            throw new IOException("Error at line " + _lineNumber + ", attributes " +
                    "were set as not present.  This is a bug in the program.");
        }
        if (!_tokenizer.hasMoreTokens())
        {
            throw new IOException("Error at line " + _lineNumber +
                    ", expected attributes.");
        }
        // Passing a delimiter to nextToken changes the tokenizer's delimiter from then on. This
        // call takes everything up to "}". The "}" itself is left for _nextToken, which switches
        // back to SPACE, returns the "}" as a plain string, and the main loop then skips it.
        String attStr = _tokenizer.nextToken(ATTRIBUTE_RIGHT_SET);
        // Switching delimiters does not skip the space left before "{", so one leading space is
        // removed by hand.
        if (attStr.startsWith(ATTRIBUTE_VALUE_DELIMITER))
        {
            attStr = attStr.substring(1);
        }

        if (!attStr.startsWith(ATTRIBUTE_LEFT_SET))
        {
            throw new IOException("Error at line " + _lineNumber +
                    ", expected attributes.");
        }

        attStr = attStr.substring(1);
        StringTokenizer attTokenizer = new StringTokenizer(attStr);
        String name;
        float [] data;
        for (int n = 0; n < attribs.getNumAttributes(); n++)
        {
            name = attTokenizer.nextToken(ATTRIBUTE_NAME_DELIMITER);
            if (name.startsWith(ATTRIBUTE_VALUE_DELIMITER))
            {
                name = name.substring(1);
            }

            // Each later record must list the attributes in the same order and with the same names
            // as the first record.
            if (!name.equals(attribs.getName(n)))
            {
                throw new IOException("Error at line " + _lineNumber +
                        ", expected the attribute " + attribs.getName(n) +
                        ", but found " + name);
            }
            data = _readAttributeValues(attTokenizer);
            //Ensure we have the correct number of values
            if (data.length != attribs.getDimension(n))
            {
                throw new IOException("Error at line " + _lineNumber +
                        ", expected " + attribs.getDimension(n) +
                        " numbers but found " + data.length);
            }
            attribs.addAttributeData(n, data);
        }
    }

    //Read the first attribute set and set up the attribute names and dimensions
    private void _initializeAttributes(AttributeBundle attribs)
            throws java.io.IOException
    {
        int numAttrib;
        int [] dims;
        float [] data;
        String [] names;

        if (!_tokenizer.hasMoreTokens())
        {
            //This is a valid case - no attributes
            attribs.setUseAttributesState(false);
            return;
        }
        // This check comes after the empty case on purpose, so a record with no attributes just
        // marks the bundle as unused without raising an error.
        if (attribs.isInitialized())
        {
            throw new IllegalArgumentException("Error, attributes are already " +
                    "initialized.  This is a bug in the program. Line number = " +
                    _lineNumber);
        }

        String attStr = _tokenizer.nextToken(ATTRIBUTE_RIGHT_SET);
        if (attStr.startsWith(ATTRIBUTE_VALUE_DELIMITER))
        {
            attStr = attStr.substring(1);
        }

        if (!attStr.startsWith(ATTRIBUTE_LEFT_SET))
        {
            throw new IOException("Error at line " + _lineNumber +
                    ", expected attributes, found " + attStr);
        }

        attStr = attStr.substring(1);
        StringTokenizer attTokenizer =
                new StringTokenizer(attStr, ATTRIBUTE_NAME_DELIMITER);
        // Splitting on "=" yields one more piece than there are names, so "a=1 b=(2 3 4)" gives
        // the pieces "a", "1 b" and "(2 3 4)", which is three pieces and two attributes. This
        // count fixes the attribute names and dimensions used for every later record of the same
        // kind.
        numAttrib = attTokenizer.countTokens() - 1;
        Vector initialData = new Vector();
        dims = new int[numAttrib];
        names = new String[numAttrib];

        for (int n = 0; n < numAttrib; n++)
        {
            String name = attTokenizer.nextToken(ATTRIBUTE_NAME_DELIMITER);
            if (name.startsWith(ATTRIBUTE_VALUE_DELIMITER))
            {
                name = name.substring(1);
            }
            data = _readAttributeValues(attTokenizer);
            initialData.add(data);
            names[n] = name;
            dims[n] = data.length;
        }
        // Names and dimensions must be known before any data is added, so the first record's
        // values are kept in initialData until after this call.
        attribs.initialize(names, dims);
        for (int n = 0; n < numAttrib; n++)
        {
            attribs.addAttributeData(n, (float [])initialData.get(n));
        }
    }

    private float [] _readAttributeValues(StringTokenizer attTokenizer)
            throws IOException
    {
        try
        {
            String data = attTokenizer.nextToken(ATTRIBUTE_VALUE_DELIMITER);
            float value;
            // The name was read with "=" as the delimiter, and this read uses space, so the token
            // still starts with the "=" and that character is dropped. For example, "a=1" gives
            // the name "a" and then "=1", which becomes "1".
            data = data.substring(1);
            if (!data.startsWith(ATTRIBUTE_LEFT_VALUE_SET))
            {
                value = Float.valueOf(data).floatValue();
                return (new float[]
                        {value});
            }
            if (data.endsWith(ATTRIBUTE_RIGHT_VALUE_SET))
            {
                data = data.substring(1, data.length() - 1);
                value = Float.valueOf(data).floatValue();
                return (new float[]
                        {value});
            }
            //Else deal with multiple values.
            String dataString = data.substring(1);
            while (!dataString.endsWith(ATTRIBUTE_RIGHT_VALUE_SET))
            {
                dataString = dataString + ATTRIBUTE_VALUE_DELIMITER +
                        attTokenizer.nextToken(ATTRIBUTE_VALUE_DELIMITER);
            }
            dataString = dataString.substring(0, dataString.length() - 1);
            // The split is on a single space, so two spaces in a row produce an empty piece, which
            // fails to parse and is reported as "expected a number".
            String [] splitData = dataString.split(" ");
            float [] values = new float[splitData.length];
            for (int n = 0; n < splitData.length; n++)
            {
                values[n] = Float.valueOf(splitData[n]).floatValue();
            }
            return values;
        }
        catch (NumberFormatException nfe)
        {
            throw new IOException("Error at line " + _lineNumber + ", " +
                    "expected a number.");
        }
    }

    //*****************************
    // Simple "read" methods
    //*****************************

    //Read the next word, and try to create an int.
    private int _readInt()
            throws java.io.IOException
    {
        int value = 0;
        float fValue = _readFloat();

        // A float-valued token counts as an int only when truncation loses nothing. "3" and "3.0"
        // give 3, while "2.5" gives a difference of -0.5 and is rejected.
        value = (int) fValue;

        if (value - fValue != 0f)
        {
            throw new IOException("Error parsing line " + _lineNumber +
                    ". Expected an int but found a float: " + fValue);
        }
        return value;
    }

    //Read the next word, and try to create a float.
    private float _readFloat()
            throws java.io.IOException
    {
        float value = 0f;

        Object token = _nextToken();

        if (token instanceof Float)
        {
            value = ((Float) token).floatValue();
            return value;
        }
        throw new IOException("Error, reading float on line: " + _lineNumber +
                ".  Error causing string: " + token);
    }

    //Read the next token.
    private Object _nextToken() throws java.io.IOException
    {
        String currentLine = null;
        while (_tokenizer == null || !_tokenizer.hasMoreTokens())
        {
            //Try reading the next line.
            currentLine = _input.readLine();
            _lineNumber++;
            if (currentLine == null)
            {
                return null;
            }

            //Strip out comments
            int commentIndex = currentLine.indexOf(COMMENT);
            // A comment may start anywhere on a line, and everything from it to the end of the
            // line is dropped before tokenizing.
            if (commentIndex > -1)
            {
                currentLine = currentLine.substring(0, commentIndex);
            }
            _tokenizer = new StringTokenizer(currentLine);
            if (!_tokenizer.hasMoreElements())
            {
                // A line that is empty after comment removal makes this call move on to the next
                // line. The line counter advances for every line read, including the final null
                // read.
                return _nextToken();
            }
        }

        //Found another word, return it.
        String word = _tokenizer.nextToken(SPACE);

        //Try to convert the word to a float.  This will return a float rather
        //than a string if the token represents a number.
        Object token = null;
        try
        {
            // Every token that parses as a float is returned as a Float, so keywords such as
            // Vertex and Face stay Strings. Number-like words such as "NaN" also become Floats.
            token = Float.valueOf(word);
        }
        catch (NumberFormatException n)
        {
            token = word;
        }

        return token;
    }

    private void _setProgress(int percent)
    {
        if (_progress != null)
        {
            _progress.setProgress(percent);
        }
    }
}
