package edu.ucla.loni.ccb.shape.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeIterator;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.util.AttributeUtility;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.EdgeSetIterator;
import edu.ucla.loni.ccb.shape.geometry.Geometry;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PointSetIterator;
import edu.ucla.loni.ccb.shape.geometry.measurements.PointSetMeasurements;
import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shape.math.ArithmeticAverage;
import edu.ucla.loni.ccb.shape.math.Average;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class ShapeUtility
{
    private static String _indentString = "  ";
    
    /**
     * Create a duplicate of the specified shape
     *
     * @param shape A <code>Shape</code> to clone
     * @return The requested clone of the shape.  The new shape has
     * the same vertices, edges, faces, attributes, geometry and children
     * as the original; its id is the original id followed by " surface".
     */
    public static Shape clone(Shape shape)
        throws InstantiationException, IllegalAccessException 
    {
	// Requires the shape's class to have an accessible no-argument constructor; otherwise
	// newInstance throws the declared exceptions.
	Class shapeClass = shape.getClass();
	Shape copy = (Shape)(shapeClass.newInstance());

	// The copy is handed the same vertex, edge, face, attribute and geometry objects and the same
	// child shapes, so changes through either shape may show in both.
	copy.setVertices(shape.getVertices());
	copy.setEdges(shape.getEdges());
	copy.setFaces(shape.getFaces());
	copy.setAttributeSet(shape.getAttributeSet());
	copy.setId(shape.getId() + " surface");
	copy.setGeometry(shape.getGeometry());
	
	if (shape.hasChildren())
	{
	    Shape[] children = shape.getChildren();
	    for (int child=0; child<children.length; child++)
	    {
		copy.addChild(children[child]);
	    }
	}
	return copy;
    }
    
    /**
     * Extract the iterator for the specified attribute.
     */
    public static Iterator getAttributeIterator(Shape shape, String attribute)
	throws IllegalArgumentException
    {
	AttributeSet attributeSet = shape.getAttributeSet();
	IArrayAttribute attr 
	    = (IArrayAttribute)attributeSet.getAttribute(attribute);
	if (attr == null)
	{
	    throw new IllegalArgumentException("Cannot find attribute with id =\""
					       + attribute + "\"");
	}
	return new AttributeIterator(attr);
    }
    
    /**
     * Extract vertices from the shape and create a PointSetIterator 
     * out of them.  Return the requested iterator.
     */
    public static Iterator getPointSetIterator(Shape shape)
    {
	return new PointSetIterator(shape.getVertices());
    }


    
    /** 
     *  Extract edges from the shape and create a EdgeSetIterator 
     *  out of them.  Return the requested iterator.
     */
    public static Iterator getEdgeSetIterator(Shape shape)
    {
	return new EdgeSetIterator(shape.getEdges());
    }
    
    /**
     * Create a flat list of elements from a heirarchy.
     */
    public static ArrayList<Shape> flatten(Shape shape)
    {
	// Depth-first preorder: a parent always comes before its descendants, and siblings keep their
	// child-array order.
	ArrayList family = new ArrayList();
	family.add(shape);
	if (shape.hasChildren())
	{
	    Shape[] children = shape.getChildren();
	    for (int childIndex=0;  childIndex<children.length; 
		 childIndex++)
	    {
		ArrayList childFamily = flatten(children[childIndex]);
		for (int childFamilyIndex=0; 
		     childFamilyIndex<childFamily.size(); 
		     childFamilyIndex++)
		{
		    family.add(childFamily.get(childFamilyIndex));
		}
	    }
	}
	return family;
    }

    /**
     * Compute the average vertices of surfaces.  
     * Uses <code>ArithmeticAverage</code> 
     * to compute average.
     *
     * @param shapes An array of <code>Shape</code> entities 
     * to be averaged.
     */
    public static IPointSet averageVertices(Shape[] shapes)
	throws InappropriateGeometryException
    {
        return averageVertices(shapes, new ArithmeticAverage());
    }
    
    /**
     * Compute the average of a set of surfaces 
     * using specified algorithm.
     *
     * @param shapes An array of <code>Shape</code> entities 
     * to be averaged.
     */
    public static IPointSet averageVertices(Shape[] shapes, Average averager)
	throws InappropriateGeometryException
    {
        Geometry [] geometries = new Geometry[shapes.length];
        for (int i=0; i<shapes.length; i++)
        {
            // A null geometry in the array is passed on to AveragePointSet unchanged.
            geometries[i] = shapes[i].getGeometry();
        }
        return GeometryUtility.AveragePointSet(geometries, averager);
    }

    /** 
     * Compute the axial extrema from surfaces.  
     *
     * @param shapes An array of <code>Shape</code> entities from which
     * to collect geometry for computation.
     */
    public static float[][] getVertexExtrema(Shape[] shapes)
	throws InappropriateGeometryException
    {
        IPointSet[] pointSets = new IPointSet[shapes.length];
	for (int index=0; index<shapes.length; index++)
	{
	    pointSets[index] = shapes[index].getVertices();
	}
	return PointSetMeasurements.extrema(pointSets);
    }

    /**
     * Generate an indent based on the specified depth.  
     */
    private static String _indent(int depth)
    {
	StringBuffer indent = new StringBuffer();
	for (int i=0; i < depth; i++)
	{
	    indent.append(_indentString);
	}
	return indent.toString();
    }

    /** 
     * Extract an array of coordinate arrays from <code>shape</code>
     */
    public static float[][] getCoords(Shape shape)
    {
	IPointSet points = shape.getVertices();
	int numPoints = points.size();
	float[][] coords = new float[numPoints][];
	for (int vertexIndex=0; vertexIndex<numPoints; vertexIndex++)
	{
	    coords[vertexIndex] = points.getPoint(vertexIndex);
	}
	return coords;
    }

    /**
     * Extract arrays of attribute values from the vertices of the
     * shape provided as a parameter.
     *
     * @param shape
     * @return The coordinate attributes are returned in a 
     * 2D float array with each row being a point and each column
     * containing the values for one array attribute.
     */
    public static float[][] getCoordinateAttributes(Shape shape)
    {
        IPointSet points = shape.getVertices();
        return getCoordinateAttributes(points);
    }
    
    /** 
     * Access the array attribute values of the point set, indexed
     * by [point][attribute].
     */
    public static float[][] getCoordinateAttributes(IPointSet points)
    {
        AttributeSet attrSet = points.getAttributeSet();
        Vector<String> arrayIds = attrSet.getIdsAsVector(IArrayAttribute.class);
        int numValueDimensions = arrayIds.size();
        int numPoints = points.size();
        float[][] attributes = new float[numValueDimensions][];
        
	for (int i=0; i<arrayIds.size(); i++)
        {
            attributes[i] 
                = AttributeUtility.getValuesAsFloatArray(arrayIds.elementAt(i),
                                                         attrSet);
        }

        // With no array attributes each row is an empty array rather than null.
        float[][] values = new float[numPoints][numValueDimensions];
        for (int vertexIndex=0; vertexIndex<numPoints; vertexIndex++)
        {
            for (int i=0; i<arrayIds.size(); i++) 
            {
                // Rearranges [attribute][point] into [point][attribute]; every attribute array
                // must hold at least numPoints values or this throws
                // ArrayIndexOutOfBoundsException.
                values[vertexIndex][i] = attributes[i][vertexIndex];
            }
        }
        return values;
    }
    
    /**
     * Computes the coordinate point values of a shape
     * and returns them as a 2D array indexed by [dimension][point]
     */
    public static float[][] getPointValues(Shape shape)
    {
	IPointSet points = shape.getVertices();
	return getPointValues(points);
    }

    /**
     * Copy all of the attributes for each point of the shape into 
     * a 2D float array.
     */
    public static float[][] getAttributeValues(Shape shape)
    {
	IPointSet points = shape.getVertices();
	return getAttributeValues(points);
    }
    
    /**
     * Computes the face indices of a surface
     * and returns them as a 2D array indexed by [face][vertexIdx]
     * where the first vertexIdx is the length of the face.
     */
    public static int[][] getFaceIndices(Shape shape)
    {
	IFaceSet faces = shape.getFaces();
	return getFaceIndices(faces);
    }
    
    /**
     * Copy all of the vertex indices for each face of the face set
     * into a 2D int array.  The number of vertices for each face is
     * at index 0, followed by all the vertex indices for the given
     * face.
     *
     * @param faces IFaceSet of the surface.
     * @return The array of faces, one row per face.
     */
    public static int[][] getFaceIndices(IFaceSet faces)
    {
	int numFaces = faces.size();
	int[][] indices = new int[numFaces][];
	for (int faceIndex=0; faceIndex<numFaces; faceIndex++)
	{
	    int[] vertices = faces.getVertexIndices(faceIndex);
	    // Each row is one longer than the face so slot 0 can hold the vertex count; a triangle
	    // with vertices 4, 7, 9 becomes {3, 4, 7, 9}.
	    indices[faceIndex] = new int[vertices.length+1];
	    indices[faceIndex][0] = vertices.length;
	    System.arraycopy(vertices, 0, 
			     indices[faceIndex], 1, vertices.length);
	}
	return indices;
    }
    
    /**
     * Copy all of the vertex value arrays for each point of the 
     * point set into a 2D float array indexed in [value][point] format.
     *
     * @param points
     * @return The value arrays are returned in a 
     * 2D float array with each row being a particular value and each column being a point.
     * (i.e. row 0 column 0 has the
     * x value of the 0 point, etc.)
     */
    protected static float[][] getPointValues(IPointSet points)
    {
	int numValueDimensions = points.getPointDimensions();
	int numVertices     = points.size();
	float[][] values    = new float[numValueDimensions][numVertices];
	float[][] coords    = points.getPoints();	
	
	int numCoordDimensions = coords.length;
        
	for (int vertexIndex=0; vertexIndex<numVertices; vertexIndex++)
	{
	    for (int i=0; i<numCoordDimensions; i++)
	    {
		// Copies only as many rows as getPoints() returns, so if that is fewer than
		// getPointDimensions() the remaining rows of values stay zero. The loop assumes each
		// coords row holds at least numVertices entries.
		values[i][vertexIndex] = coords[i][vertexIndex];
	    }
	}
	return values;
    }
    
    /**
     * Copy all of the vertex value arrays for each point of the 
     * point set into a 2D float array.
     *
     * @param points
     * @return The value arrays are returned in a 
     * 2D float array with each row being a point and each column being a particular value.
     * (i.e. row 0 column 0 has the
     * x value of the 0 point, etc.)
     */
    public static float[][] Original_getPointValues(IPointSet points)
    {
	int numValueDimensions = points.getPointDimensions();
	int numVertices     = points.size();
	float[][] values    = new float[numVertices][numValueDimensions];
	float[][] coords    = points.getPoints();	
	
	int numCoordDimensions = coords.length;
        
	for (int vertexIndex=0; vertexIndex<numVertices; vertexIndex++)
	{
	    for (int i=0; i<numCoordDimensions; i++)
	    {
		// Same copy as getPointValues but written as [point][dimension], giving the transposed
		// layout.
		values[vertexIndex][i] = coords[i][vertexIndex];
	    }
	}
	return values;
    }
    
    /**
     * Copy all of the attributes for each vertex of the point set 
     * into a 2D float array.
     *
     * @param points
     * @return The attributes are returned in a 
     * 2D float array with each row containing all of the 
     * values for a particular attribute. 
     */
    public static float[][] getAttributeValues(IPointSet points)
    {
	AttributeSet attrSet = points.getAttributeSet();
	Vector arrayIds = attrSet.getIdsAsVector(IArrayAttribute.class);
	int numValueDimensions = arrayIds.size();
	float[][] values = new float[numValueDimensions][];
	for (int i=0; i<arrayIds.size(); i++)
	{
	    values[i] 
		= AttributeUtility.getValuesAsFloatArray((String)arrayIds.elementAt(i),
							 attrSet);
	}
	return values;
    }
    
    /** 
     * Generate a unique ID for this shape from the geometry, attributes, 
     * edges, faces, etc.
     *
     * @return Unique identifier in <code>String</code> format, using 
     * the "Message Digest, 5" (MD5) algorithm.
     */
    public static String getUniqueID(Shape shape)
    {
	String algorithm = "MD5";
	MessageDigest md = null;
	byte[] bytes = new byte[1024];
	
	try
	{
	    md = MessageDigest.getInstance(algorithm);
	}
	catch (NoSuchAlgorithmException e)
	{
	    // This error happens when the algorithm is unknown.  It is a 
	    //  programming error, not an anticipated exceptional 
	    // operating condition.
	}
	// When no MD5 provider is available every shape gets the same constant ID rather than an
	// exception.
	if (md == null)
	{
	    return "Undigested";
	}
	
	IPointSet points = shape.getVertices();
	// An empty vertex set contributes no coordinate bytes, but its attribute set is still digested
	// below.
	if (points.size() > 0)
	{
	    float[][] coords = points.getPoints();
	    try
	    {
		// Each coordinate row is serialized with a fresh ObjectOutputStream, so the stream header
		// is hashed once per dimension and the bytes depend on Java serialization of float[].
		for (int dim=0; dim<coords.length; dim++)
		{
		    ByteArrayOutputStream baos 
			= new ByteArrayOutputStream(1024);
		    ObjectOutputStream out = new ObjectOutputStream(baos);
		    out.writeObject(coords[dim]);
		    md.update(baos.toByteArray());
		}
	    }
	    catch (IOException e)
	    {
		throw new IllegalArgumentException(
		    "Unable to add vertex coordinates to digest."
		    + e.getMessage());
	    }
	}
	_digestAttributeSet(md, points.getAttributeSet());
	Integer numEdges = new Integer(shape.getEdges().size());
	md.update(numEdges.toString().getBytes());
	_digestAttributeSet(md, shape.getEdges().getAttributeSet());
	Integer numFaces = new Integer(shape.getFaces().size());
	md.update(numFaces.toString().getBytes());
	_digestAttributeSet(md, shape.getFaces().getAttributeSet());
	// The digest depends on the order of every update above: coordinates, vertex attributes, edge
	// count, edge attributes, face count, face attributes. Reordering these steps changes every ID
	// already produced, as does changing getUniqueIDVersion's algorithm.
	long[] uids = _MD5ToLongs(md.digest());
	// Math.abs drops the sign so the string has no '-' characters; a value and its negation give
	// the same text, and Long.MIN_VALUE stays negative. The two decimal halves are joined with no
	// separator, so the result length varies.
	Long uid0 = new Long(Math.abs(uids[0]));
	Long uid1 = new Long(Math.abs(uids[1]));
	return uid0.toString()+uid1.toString();
    }
    
    /**
     * Version of the algorithm used by getUniqueID
     * 
     * @return float
     */
    public static float getUniqueIDVersion()
    {
	return 1.0f;
    }

    /**
     * Iterate through the attribute set to digest its 
     * contents for a unique identifier.
     */
    private static void _digestAttributeSet(MessageDigest md, 
					    AttributeSet attrSet)
    {
	Integer numAttr = new Integer(attrSet.size());
	// The attribute count is hashed before the contents so sets that differ only in how their
	// bytes split across attributes still digest differently; attribute order follows the set's
	// enumeration.
	md.update(numAttr.toString().getBytes());

	Enumeration attrEnum = attrSet.getElements();
	IAttribute attr;
	while (attrEnum.hasMoreElements())
	{
	    attr = (IAttribute)attrEnum.nextElement();
	    byte[] bytes = null;
	    
	    bytes = AttributeUtility.getBytes(attr);
	    
	    md.update(bytes);
	}
    }
    
    /** 
     * Splits a 128 bit md5 key into two 64 bit numbers, bytes 0-7
     * forming the first and bytes 8-15 the second, the lower index
     * being the less significant byte.
     *
     * @param hashBytes
     * @return long[]
     */
    private static long[] _MD5ToLongs(byte[] hashBytes)
    {
	long[] hashLongs = {0,0};

	for (int i=15; i>8; i--) 
	{
	    // Builds hashLongs[1] from bytes 15 down to 9, shifting left 8 after each OR, so byte 15
	    // ends up most significant; byte 8 is ORed in last without a shift and becomes the low
	    // byte. Each byte is masked with 0xFF so a negative byte does not sign-extend into the
	    // upper bits.
	    hashLongs[1] = (hashLongs[1] | (hashBytes[i]&0xFF)) << 8;
	}
	
	hashLongs[1] |= hashBytes[8]&0xFF;
	
	for (int i=7; i>0; i--) 
	{
	    // Same packing for hashLongs[0] from bytes 7 down to 1, with byte 0 as the low byte. The
	    // loop stops above index 0 so the final OR below adds the last byte without an extra
	    // shift.
	    hashLongs[0] = (hashLongs[0] | (hashBytes[i]&0xFF)) << 8;
	}
	
	hashLongs[0] |= hashBytes[0]&0xFF;
	
	return hashLongs;
    }
    
    /**
     * Generate string for debugging.
     */
    private static String _num2str(String pfx, int number)
    {
	StringBuffer s = new StringBuffer(pfx);
	if (number>99) 
	{
	    s.append(number);
	}
	else
	{
	    if (number>9) 
	    {
		s.append(" "+number);
	    }
	    else
	    {
		s.append("  "+number);
	    }
	}
	return s.toString();
    }

    /**
     * Generate string for debugging.
     */
    private static String _num2str(String pfx, float number)
    {
	StringBuffer s = new StringBuffer(pfx);
	if (number>99) 
	{
	    s.append(number);
	}
	else
	{
	    if (number>9) 
	    {
		s.append(" "+number);
	    }
	    else
	    {
		s.append("  "+number);
	    }
	}
	return s.toString();
    }
    
    /**
     * Transposes the geometry of a grid of pointsets along the major diagonal.
     * For example <br>
     * if {{p00, p01, p02}, {p10, p11, p12},{p20, p21, p22}} is input <br> 
     * {{p00, p10, p20}, {p01, p11, p21}, {p02, p12, p22}} is output.
     * 
     * <br><b> Limitations:</b><br>
     * All point sets must be the same number of dimensions and have the same number
     * of points.  Interpolation will not be done to normalize point sets.  
     * 
     * If the point set grid is not square the output will be
     * pointsets[0].size() point sets of pointsets.length points each.
     *         
     * @param pointsets
     * @return The transposed point sets, with their array attributes transposed as well.
     */
    public static IPointSet[] transposePointSetGrid(IPointSet[] pointsets) 
    throws InappropriateGeometryException
    {
	// Only the array itself is checked here; an empty array fails on pointsets[0] with
	// ArrayIndexOutOfBoundsException, and a null first entry with NullPointerException before the
	// per-row check.
	if(pointsets == null)
	{
	    throw new IllegalArgumentException("transposePointSetGrid(): " +
						"pointsets may not be null");
	}
	
	/// The transposed point sets.
        IPointSet[] transposedPointsets;
        
        /// Total number of dimensions for the point set.
        int numDimensions = pointsets[0].getPointDimensions();
        
        /// Total number of points per point set to be worked with.
        int numPoints = pointsets[0].size();
        
        /// The total number of rows in the point set grid.
        int numRows = pointsets.length;
        
        // One output point set per input point: a grid of 2 sets with 5 points each gives 5 sets
        // with 2 points each.
        transposedPointsets = new IPointSet[numPoints];
        
        /** 
         * The new coordinate values for the point sets actually contained in an array.
         * Note: the arrays are indexed by [rows][dimension][point].
         */
        float[][][] coords = new float[numRows][][];
        
        /**
         * First extract all of the point set coordinates.
         */
        for(int row = 0; row < numRows; row++)
        {
            if(pointsets[row] == null)
            {
                throw new IllegalArgumentException("Row [" + row +
                                "] pointset may not be null");
            }
            
            // check that all point sets are proper sizes
            if(pointsets[row].size() != numPoints)
            {
                throw new InappropriateGeometryException("Wrong number of points" +
                    	" in point set "+row+" "+pointsets[row].size()+" points found, " +
                    	      "but "+numPoints+" points are required");
            }
            else
            {
                // Extract coordinates from point set.
                coords[row] = getPointValues(pointsets[row]);
            }
        }
        
	/// Determine which attributes exist and only copy those existing.
        AttributeSet attrSet = pointsets[0].getAttributeSet();
        // Attribute ids come from the first set only; other sets are checked by count, not by
        // name, so matching counts with different ids are paired by position.
        Vector arrayIds = attrSet.getIdsAsVector(IArrayAttribute.class);
        int numAttributes = arrayIds.size();
        float[][][] attributes = new float[numRows][][];
        for (int i=0; i<pointsets.length; i++)
        {
            attributes[i] = getAttributeValues(pointsets[i]);
            if (attributes[i].length != numAttributes)
            {
                throw new IllegalArgumentException("Attribute count mismatch " +
                	                                "at point set["+i+"]");
            }
        }
        
        
        // transpose the position coordinates
	for(int col = 0; col < numPoints; col++)
	{
	    // Allocated per output column because each one becomes the data of a separate
	    // FloatArrayAttribute.
	    float[][] transposedAttributeValues = new float[numAttributes][numRows];  
	    float[][] transposedCoords = new float[numDimensions][numRows];
	    
	    // row index
	    for(int row = 0; row < numRows; row++)
	    {
		// dimension index
		for(int dim = 0; dim < numDimensions; dim++)
		{
		    try
		    {
			transposedCoords[dim][row] = coords[row][dim][col];
		    } 
		    catch (ArrayIndexOutOfBoundsException e)
		    {
			System.out.println("Error: transposedCoords["
					   +dim+"]["+row+"] = coords["
					   +row+"]["+dim+"]["+col+"].  " +
					   "Error="+e.getLocalizedMessage());
			// The exception is rethrown after printing, so the caller still sees the out-of-bounds
			// failure.
			throw e;
		    }
		}
	    }
	    
	    for(int row = 0; row < numRows; row++)  
	    {
	        for(int attrIndex = 0; attrIndex < numAttributes; attrIndex++)
		{
		    transposedAttributeValues[attrIndex][row] = attributes[row][attrIndex][col];
		}
	    }
	    
	    // The new point sets carry only coordinates and the copied array attributes; no other
	    // attributes of the inputs are kept.
	    transposedPointsets[col] = new IrregularPointSet(new CoordinateDimensionArray(transposedCoords));
	    AttributeSet tmpAttrSet = transposedPointsets[col].getAttributeSet();
	    
	    for (int attrIndex=0; attrIndex<numAttributes; attrIndex++)
            {
                FloatArrayAttribute attr;
                attr = new FloatArrayAttribute((String)arrayIds.elementAt(attrIndex), 
                                        transposedAttributeValues[attrIndex]);
		tmpAttrSet.addAttribute(attr);
            }
	}
	
	
	return transposedPointsets;
    }
}
