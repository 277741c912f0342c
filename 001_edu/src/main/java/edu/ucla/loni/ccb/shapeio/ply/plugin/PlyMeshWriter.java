package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyCommon;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.util.AttributeFactory;
import edu.ucla.loni.ccb.shapeio.ply.util.PropertyWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * common PlyWriter functionality in this abstract class
 */
public abstract class PlyMeshWriter extends ShapeAsciiWriter
{
    /**
     * creates the writer
     *
     * @param originatingProvider originating service provider
     */
    public PlyMeshWriter(ShapeWriterSpi originatingProvider) 
    {
	// The provider is handed to the superclass; this class keeps no copy of it.
	super(originatingProvider);
    }
    /**
     * write the property values to PlyStream
     * @param propertyValues the values to write
     * @param writer the PlyStream to write to
     * @throws IOException wrapper for writing errors
     */
    protected void _writeArrayToAscii(float[][] propertyValues, DataWriter writer)
	throws IOException
    {
	// Rows are built in one buffer and written in a single call, so nothing reaches the writer
	// until every row has been formatted.
	StringBuffer	arrayBuffer = new StringBuffer();
	for (int row = 0; row < propertyValues.length; row++)
        {
	    // Each row becomes one line of space-delimited values, e.g. {1.0, 2.5, 3.0} gives "1.0",
	    // "2.5", "3.0" joined by the delimiter.
	    arrayBuffer.append(_toString(propertyValues[row]));
	    arrayBuffer.append(PlyCommon.NL);	    
        }
	writer.write(arrayBuffer.toString());
    }
    
    /**
     * write the property values to PlyStream
     * @param propertyValues the values to write
     * @param writer the PlyStream to write to
     * @throws IOException wrapper for writing errors
     */
	protected void _writeArray(float[][] propertyValues, DataWriter writer)
			throws IOException
			    {
		for (int row = 0; row < propertyValues.length; row++)
		{
		    
			// The column count comes from row 0, so every row must be at least that long; an empty
			// outer array writes nothing and never reads row 0.
			for (int col = 0; col < propertyValues[0].length; col++)
				writer.write(propertyValues[row][col]);	    
		}
			    }
    
    /**
     * write the PLY element -- Data from the attributeSet is written in the order of the attributes
     * @param desc description of the element to write
     * @param attrSet attributeSet containing attributes that will be written in a particular order.
     * @param writer the stream writer
     * @param ascii boolean true if writing Ascii
     * @exception IOException encapsulates I/O errors
     */
	protected void _writeElement(PlyElementDescription desc,AttributeSet attrSet, DataWriter writer, boolean ascii)  throws IOException 
	{
	
	// Writers are collected in the order the element description lists its properties, which fixes
	// the column order in the output.
	Vector<PropertyWriter> propertyWritersV = new Vector<PropertyWriter>();
	ArrayList<PlyPropertyDescription> elementProperties = desc.getProperties(); // the property names in the element

	int numProperties =elementProperties.size();
	for (int i=0; i<numProperties; i++) 
	{		
		PlyPropertyDescription  vertexPropertyDescription = elementProperties.get(i);
		String propertyName = vertexPropertyDescription.getName();
		// Properties that the description names but the attribute set lacks are silently left out,
		// so a line can have fewer columns than the header declares.
		if (attrSet.hasAttribute(propertyName))
		{
			IAttribute propertyAttribute=  attrSet.getAttribute(propertyName);
			PropertyWriter wrtr = PropertyWriter.createWriter(vertexPropertyDescription, propertyAttribute,ascii);
			if (wrtr!=null)
				propertyWritersV.add(wrtr);
		}
	}
	
	// The value count comes from the description, not the attributes, so every attribute needs at
	// least desc.size() entries.
	int numValues = desc.size(); // number of values in the element
	for (int i=0; i<numValues; i++) // for each value...
	{
		// write the properties for this value
		for (int attrIndex=0; attrIndex<propertyWritersV.size(); attrIndex++)
		{
			propertyWritersV.get(attrIndex).write(i,writer);
		}
		// end the line
		if (ascii)
		    writer.write(System.getProperty("line.separator"));
	    
	}
	}
	
	/**
	 * write the PLY faces element -- Data from the attributeSet is written in the order of the attributes
	 * @param desc description of the element to write
	 * @param faces  IFaceSet containing data to write
	 * @param writer the stream writer
	 * @param ascii boolean true if writing Ascii
	 * @throws IOException encapsulates I/O errors
	 */
	
	protected void _writeFacesElement(PlyElementDescription desc, IFaceSet faces, DataWriter writer, boolean ascii) throws IOException
	{   
	  ArrayList<PlyPropertyDescription> faceProperties = desc.getProperties();
	  int numPropertiesToWrite = faceProperties.size();
	  // Only emptiness is checked here; a description without the vertex index property fails
	  // later when that property is looked up.
	  if (numPropertiesToWrite <1)
		throw new IOException (PlyCommon.VERTEX_INDICES + " face element must contain at property " + "\"" + //$NON-NLS$
		PlyCommon.VERTEX_INDICES	+ "\"");	 //$NON-NLS$
	    
		// The index attribute is built from the face set itself rather than taken from the
		// attribute set.
		IArrayAttribute vertexIndexAttribute = _createVertexIndexAttribute(desc, PlyCommon.VERTEX_INDICES, faces);
		AttributeSet attrSet = faces.getAttributeSet();
		
	    Vector<PropertyWriter> propertyWritersV = new Vector<PropertyWriter>();
	    
	    PlyPropertyDescription faceAttrDescription = desc.getProperty(PlyCommon.VERTEX_INDICES);
	    PropertyWriter faceIndexWriter = PropertyWriter.createWriter(faceAttrDescription, vertexIndexAttribute,ascii);		    
	    // The vertex index writer takes the position that the description gives it.
		
	    int numProperties = faceProperties.size();
	    String[] standardFaceProperties = new String[] {PlyCommon.VERTEX_INDICES};
	    for (int i=0; i<numProperties; i++) // for each property...skipping index attribute
		{
		 PlyPropertyDescription  vertexPropertyDescription = faceProperties.get(i);
		 String propertyName = vertexPropertyDescription.getName();	
		 
		 // The index property uses the writer built from the face set.
		 if ( _contains(standardFaceProperties , propertyName) )
		 {
			 propertyWritersV.add(faceIndexWriter);
			 continue;
		 }
		 
		 if (attrSet.hasAttribute(propertyName))
		 {
			 IAttribute		propertyAttribute=  attrSet.getAttribute(propertyName);
			 PropertyWriter wrtr = PropertyWriter.createWriter(vertexPropertyDescription,propertyAttribute,ascii);
			 if (wrtr!=null)
				 propertyWritersV.add(wrtr);
		 }
		}// end numProperties
		int numFaces = faces.size();
		for (int i=0; i<numFaces; i++) // for each face...
		{
			// write vertex indices and other properties for face
			for (int attrIndex=0; attrIndex<propertyWritersV.size(); attrIndex++)
			{
				propertyWritersV.get(attrIndex).write(i,writer);
			}
			// end the line
			if (ascii)
			    writer.write(System.getProperty("line.separator")); //$NON-NLS$
			
		}
	    
        }// end _writeFacesElement
 
		/**
		 * copies IArrayAttribute values into 2D array
		 * @param attr the attribute to write to stream
		 * @param values the values for the attribute
		 * @param col the column in the array where the data will be stored
		 * @throws IllegalArgumentException if attribute parameters are invalid
		 */
	protected void _copyArrayAttribute(IArrayAttribute attr, float[][] values, int col) throws IllegalArgumentException	
	{
			int			numValues = values.length;
			// The attribute must have exactly one value per row; a size mismatch fails before
			// anything is copied.
			if (attr.size() != numValues)
                {
				throw new IllegalArgumentException(
					"wrong number of value in PlyAsciiMeshWriter _copyArrayAttribute. expected " + numValues + " found " + attr.size()); //$NON-NLS$
                }
			if (attr instanceof FloatArrayAttribute)
                {
				float[] v = (float[]) ((FloatArrayAttribute) attr).get();
				for (int row = 0; row < numValues; row++)
				    values[row][col] = v[row];
                }
			else if (attr instanceof DoubleArrayAttribute)
                {
				double[] v = (double[]) ((DoubleArrayAttribute) attr).get();
				for (int row = 0; row < numValues; row++)
				{
				    // Double values are narrowed to float, so precision beyond float is lost.
				    values[row][col] = (float) v[row];
				}
                }
			else if (attr instanceof IntArrayAttribute)
                {
				int[] v = (int[]) ((IntArrayAttribute) attr).get();
				for (int row = 0; row < numValues; row++)
				{
				    values[row][col] = v[row];
				}
                }
			else if (attr instanceof ByteArrayAttribute)
                {
				byte[] v = (byte[]) ((ByteArrayAttribute) attr).get();
				for (int row = 0; row < numValues; row++)
                    {
					// Bytes are copied signed, e.g. a stored 0xFF becomes -1.0.
					values[row][col] = v[row];
                    }
                }
			else
				throw new IllegalArgumentException(
					"Unsupported IArrayAttribute in PlyAsciiMeshWriter id = \"" //$NON-NLS$
					+ attr.getId() + "\" type = \"" + attr.getClass().getName() //$NON-NLS$
					+ "\""); //$NON-NLS$
        }
	
	/**
	 * copies Coordinates from point set attribute to array.
	 * @param points points that make up a face
	 * @param values array of values to write
	 */
	protected void _copyCoordsToArray (IPointSet points, float[][] values)
	{
		CoordinateDimensionArray coordsArray =  points.getCoordinateArray();
		// Three slots are copied per point, so every row of values must have room for at least x,
		// y and z in columns 0 to 2.
		float[] coord = new float[3];
			for (int i = 0; i < points.size(); i++)
			{
				coordsArray.getCoordinate(i, coord);
				System.arraycopy(coord, 0, values[i], 0, coord.length);
			}
	}

	/**
	 * create one attribute per coordinate dimension, typed as described by the element
	 * @param desc description of the vertex element
	 * @param coordinateID the property names of the coordinates
	 * @param points the point set containing the coordinates
	 * @return IArrayAttribute of coordinate values for each dimension
	 */
	protected IArrayAttribute[] _createCoordinateAttributes(PlyElementDescription desc, String[] coordinateID,IPointSet points)
	{
		// The array is sized by the coordinate names; dimensions the points lack keep the
		// attribute's initial values.
		IArrayAttribute[] attr = new IArrayAttribute[coordinateID.length];
			
		CoordinateDimensionArray coordsArray =  points.getCoordinateArray();
		float[][] coordinates = coordsArray.getAsDimArray();
		
		
				for (int dim = 0; dim < coordinateID.length; dim++)
				{
				    PlyPropertyDescription prop = desc.getProperty(coordinateID[dim]);
				    
				    // Each attribute is created with the type that the description gives the
				    // property, so values are stored in the declared file type.
				    attr[dim] = AttributeFactory.createArrayAttribute(prop.getName(),prop.getType(), points.size());	    
				   
						for (int i = 0; i < points.size() && dim < coordinates.length; i++)
							attr[dim].setElement(i, coordinates[dim][i]);
					
				    
				}// for each dimension
		return attr;
	}
	
	/** 
	 * create vertex index attribute, used for writing faces
	 * @param desc description of the face element
	 * @param vertexIndexID the name of the field that holds the vertex indices
	 * @param faces the faces whose vertex indices are copied
	 * @return IArrayAttribute of vertex indices
	 */
	protected IArrayAttribute _createVertexIndexAttribute(PlyElementDescription desc, String vertexIndexID, IFaceSet faces)
	{
		IArrayAttribute attr = null;
		faces.size();
		PlyPropertyDescription prop = desc.getProperty(vertexIndexID);
		// One tuple per face; each tuple holds that face's vertex index list.
		attr = AttributeFactory.createArrayTupleAttribute(prop.getName(),prop.getType(), faces.size());
			
		
		for (int i =0; i < faces.size(); i++)
		{
			int[] tmpIndices = faces.getVertexIndices(i);
			attr.setElement(i,tmpIndices);
		}
		return attr;
	}
	/**
	 * translates vector of floats into a space delimited string
	 * @param point the point to translate
	 * @return String delimited representation of point
	 */
	private String _toString(float[] point)
	{
		StringBuffer		buf = new StringBuffer();
		int numDims = point.length;
		for (int i = 0; i < numDims; i++)
        {
		    buf.append(point[i]);
			// No delimiter follows the last value, so a row never has a trailing separator.
			if (i < numDims - 1)
				buf.append(PlyCommon.ASCII_DELIMITER);
	    }
		return buf.toString();
	}
	
	/**
	 * write vertex element
	 * @param desc description of the element to write
	 * @param points the point set containing the points
	 * @param writer the stream writer
	 * @param ascii boolean true if writing Ascii
	 * @throws IOException encapsulates I/O errors
	 */
	protected void _writeVertexElement(PlyElementDescription desc, IPointSet points, DataWriter writer, boolean ascii) 

	throws IOException
	{

	ArrayList<PlyPropertyDescription> vtxProperties =desc.getProperties();
	int numPropertiesToWrite = vtxProperties.size();
	// At least three properties are required so that x, y and z can be present; their names are
	// not checked here.
	if (numPropertiesToWrite <3)
	throw new IOException (PlyCommon.VERTEX_STRING + " element must contain at least 3 properties X,Y,Z "); //$NON-NLS$

	String coordinatePropertyNames[] = new String[]
	{PlyCommon.X_COORD_PROPERTY_NAME, PlyCommon.Y_COORD_PROPERTY_NAME, PlyCommon.Z_COORD_PROPERTY_NAME};

	IArrayAttribute[] coordAttributes = _createCoordinateAttributes(desc, coordinatePropertyNames, points);
	AttributeSet attrSet = points.getAttributeSet();
	
	attrSet.getIdsAsVector();
	Vector<PropertyWriter> propertyWritersV = new Vector<PropertyWriter>();
	
	// writers for the coordinate values
	for (int i=0; i<coordAttributes.length; i++){
		IAttribute		attr = coordAttributes[i];
		// Coordinate writers are looked up by attribute id, which is the property name given when
		// the attribute was created.
		PlyPropertyDescription attrDescription = desc.getProperty(attr.getId());
		PropertyWriter wrtr = PropertyWriter.createWriter(attrDescription,coordAttributes[i],ascii);
		if (wrtr!=null)
		     propertyWritersV.add(wrtr);
	}
	
	int numProperties =vtxProperties.size();
	for (int i=0; i<numProperties; i++){ // for each property...
		 PlyPropertyDescription  vertexPropertyDescription = vtxProperties.get(i);
		String propertyName = vertexPropertyDescription.getName();		
		/**
		 * skip the coordinate values since their writers were already added
		 */
		if ( _contains(	coordinatePropertyNames , propertyName) )
			continue;	
		
		if (attrSet.hasAttribute(propertyName)){
			IAttribute		       propertyAttribute=  attrSet.getAttribute(propertyName);
			PropertyWriter wrtr = PropertyWriter.createWriter(vertexPropertyDescription,propertyAttribute,ascii);
			if (wrtr!=null)
			     propertyWritersV.add(wrtr);
		}
	
	}
	
	/**
	* write the coordinates and the other properties in the vertex elements
	*/
	
	int numPoints = points.size();
	// Each point's line is its coordinates first, then the other properties in description order.
	for (int i=0; i<numPoints; i++) // for each point...
	{
		// write coordinates and other values for point
		for (int attrIndex=0; attrIndex<propertyWritersV.size(); attrIndex++)
		{
			propertyWritersV.get(attrIndex).write(i,writer);
		}
		// end the line
		if (ascii)
		    writer.write(System.getProperty("line.separator"));	 //$NON-NLS$    	    
	}// for each point

	}// end _writeVertexElement

	private void _writeVertexElementAscii(PlyElementDescription desc, IPointSet points, DataWriter writer) 
		throws IOException

{
	AttributeSet attrSet = points.getAttributeSet();
	
    ArrayList<PlyPropertyDescription> vtxProperties =desc.getProperties();
    int numPropertiesToWrite = vtxProperties.size();
    if (numPropertiesToWrite <3)
	throw new IOException (PlyCommon.VERTEX_STRING + "Ply Vertex element must contain at least 3 properties  " //$NON-NLS$
			+ PlyCommon.X_COORD_PROPERTY_NAME + ", " + 
			PlyCommon.Y_COORD_PROPERTY_NAME+ ", " + 
			PlyCommon.Z_COORD_PROPERTY_NAME); //$NON-NLS$
	// One row per point and one column per declared property; unmatched properties leave trailing
	// zero columns.
	float[][]	propertyValues = new float[points.size()][numPropertiesToWrite];
	
	/**
	 * Set the Coordinates
	 */
	_copyCoordsToArray(points, propertyValues);       
	/**
	 * set other properties then write the values
	 */
    int valuesOffset = 3; // x,y,z already loaded into propertyValues by "_copyCoordsToArray(points, propertyValues)" above

    for (int propIndex = 0; propIndex  < numPropertiesToWrite ; propIndex++)
      {
      	
	    String propId = vtxProperties.get(propIndex).getName();
	    if (  attrSet.hasAttribute(propId) )
	     {
			 // The cast throws ClassCastException if the attribute is not an array attribute.
			 IArrayAttribute propAttr = (IArrayAttribute) attrSet.getAttribute(propId);
			 if (propAttr instanceof ITupleArrayAttribute)
			 	throw new IllegalArgumentException("PlyAsciiMeshWriter does not handle ITupleArrayAttributes "); //$NON-NLS$
			else 
				_copyArrayAttribute(propAttr, propertyValues, valuesOffset);				
			
			// The offset moves only when an attribute is copied, so missing properties do not
			// leave gaps between filled columns.
			valuesOffset++;
	    } //if 
    }// for propIndex

   
    _writeArrayToAscii(propertyValues, writer);
}
	
	
	protected boolean _contains(String[] search, String searchFor)
	{
		boolean found = false;
		for (int i = 0; i < search.length; i++)
        {
			if (search[i].equals(searchFor))
            {
				found = true;
				break;
            }
        }
		return found;
	}
}
