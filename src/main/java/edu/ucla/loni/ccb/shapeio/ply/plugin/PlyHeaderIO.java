package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyComment;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyCommon;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementAttribute;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyEndOfHeader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyHeader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyObjInfo;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PropertyType;
import edu.ucla.loni.ccb.shapeio.ply.util.AttributeFactory;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * A class for reading and creating Ply headers.
 * 
 */
public class PlyHeaderIO 
{
	/**
	 * Checks the magic line and the format line only; element, property and comment lines are left
	 * on the reader for readHeader. Returns null when the magic is not "ply", the format line has
	 * fewer than three space-separated tokens, its first token is not "format", or the mode is not
	 * one of the three known names.
	 */
	public static PlyHeader createHeader(DataReader reader)
	throws IOException
	{
		boolean valid = false;
		PlyHeader header = null;
		
		// The magic line is read with a limit of 4 and the format line with a limit of 32, so the
		// checks cannot consume an unbounded line from a non-PLY stream.
		String magicString = reader.readLine(4);
		if ( ! magicString.equals("ply")){
			return header;
		}
		
		// Key(format), (ascii|...), (1.0)
		String fileFormatLine = reader.readLine(32).trim();
		// Splitting on a single space means repeated spaces yield empty tokens, so "format  ascii
		// 1.0" fails the token checks.
		String[] lineTokens = fileFormatLine.split(" ");
		if (lineTokens.length < 3){
			return header;
		}
		
		String fileFormat = lineTokens[0];
		String fileMode = lineTokens[1];
		String fileVersion = lineTokens[2];
		
		if ( ! fileFormat.equals("format")){
			return header;
		}
		
		DataStreamType mode = null;
		if (fileMode.equals("ascii")){
			mode = DataStreamType.ASCII;
			valid = true;
		} else if (fileMode.equals("binary_big_endian")){
			// The byte order is set on the shared reader before any body data is read; the element
			// readers depend on it for binary files.
			reader.setByteOrder(ByteOrder.BIG_ENDIAN);
			valid = true;
			mode = DataStreamType.BIG_ENDIAN_BINARY;
		} else if (fileMode.equals("binary_little_endian")){
			reader.setByteOrder(ByteOrder.LITTLE_ENDIAN);
			valid = true;
			mode = DataStreamType.LITTLE_ENDIAN_BINARY;
		}
		
		// The version token is read but never checked, so any version string is accepted.
		if (valid){
			PrimitiveDataReader pdr = new PrimitiveDataReader(reader, mode);
			header = new PlyHeader(mode);
		}
		
		return header;
	}
	
	
	/**
	 * Read a PLY header from a DataReader.
	 * 
	 * @param reader
	 * @return <code>PlyHeader</code> the Ply header read from the reader, if any, null otherwise.
	 */
	public static PlyHeader readHeader(DataReader reader)
	throws IOException
	{
		PlyHeader header = null;

		try {
		
			// A null from createHeader passes straight through as the result; the loop below runs
			// only for a recognized format line.
			header = createHeader(reader);
			if (header != null){
				boolean endOfHeader = false;
				PlyElementDescription currentElement = null; 
				while ( ! endOfHeader){
					
					// Read the next line. 
					String line = reader.readLine();
					if (line.startsWith(PlyCommon.COMMENT_STRING)){
						header.add(new PlyComment(line));
					} else if (line.startsWith(PlyCommon.OBJ_INFO)){
						header.add(new PlyObjInfo(line));
					} else if (line.startsWith(PlyCommon.ELEMENT_STRING)){
						// Property lines attach to the most recent element line, so the element
						// must come before its properties.
						currentElement = _readElement(line);
						header.add(currentElement);
					} else if (line.startsWith(PlyCommon.PROPERTY_STRING)){
						if (currentElement == null){
							throw new PlyMalformedHeaderException("property line \""+line+"\" unassociated with an elment.");
						}
						PlyPropertyDescription prop = _readProperty(line);
						currentElement.addProperty(prop);
					} else if (line.startsWith(PlyCommon.END_HEADER_STRING)){
						header.add(new PlyEndOfHeader());
						endOfHeader = true;
					} else {
						System.err.println("Unrecognized clause in PLY file reader: "+line);
						continue;
					}
				}
			}
		} catch (PlyMalformedHeaderException pmhe){ // convert to an IO error.
			// Malformed-header errors leave this method only as IOException, so callers handle one
			// exception type.
			throw new IOException(pmhe.getMessage());
		}
		
		return header;
	}
	
	
	/**
	 * Builds a header for writing: string attributes that begin with the comment or obj_info
	 * keyword become those clauses, and any other string attribute is dropped.
	 */
	public static PlyHeader createHeader(Shape shape, DataStreamType type)
	{
		PlyHeader header = new PlyHeader(type);
		
		// Add comments and objinfo to header from shape attributes
		AttributeSet attrSet = shape.getAttributeSet();

		Vector<String> commentAttributes = attrSet.getIdsAsVector(StringAttribute.class); 
		for (String id : commentAttributes){
			StringAttribute commentAttr = (StringAttribute)attrSet.getAttribute(id);
			String s = (String)commentAttr.get();
			if( s.startsWith(PlyCommon.COMMENT_STRING)){
				PlyComment comment = new PlyComment(s);
				header.add(comment);
			} else if ( s.startsWith(PlyCommon.OBJ_INFO)){
				PlyObjInfo info = new PlyObjInfo(s);
				header.add(info);
			}
		}

		// Add element headers for standard elements and standard element attributes to header.
		IPointSet points = shape.getVertices();
		// The face element is added only when vertices exist, since face indices refer to vertex
		// positions; a shape with no vertices gets only comments and end_header.
		if (points != null){

			PlyElementDescription pointsElement = new PlyElementDescription(PlyCommon.VERTEX_STRING, points.size());
			PlyPropertyDescription xProp = new PlyPropertyDescription(PropertyType.FLOAT32, PlyCommon.X_COORD_PROPERTY_NAME);
			pointsElement.addProperty(xProp);
			PlyPropertyDescription yProp = new PlyPropertyDescription(PropertyType.FLOAT32, PlyCommon.Y_COORD_PROPERTY_NAME);
			pointsElement.addProperty(yProp);
			PlyPropertyDescription zProp = new PlyPropertyDescription(PropertyType.FLOAT32, PlyCommon.Z_COORD_PROPERTY_NAME);
			pointsElement.addProperty(zProp);

			// Get the point attributes....3D Data, Normals, etc.
			AttributeSet pointsAttrSet = points.getAttributeSet();
			Vector<String> perVertexAttributes = pointsAttrSet.getIdsAsVector(IArrayAttribute.class);
			for (String id : perVertexAttributes){
				IAttribute attr = pointsAttrSet.getAttribute(id);
				Class attrClass = attr.getClass();
				PropertyType attrPropertyType = AttributeFactory.getType(attrClass);
				PlyPropertyDescription perVertexProperty = null;
				// Tuple attributes become list properties with a UINT8 count, so each per-vertex
				// tuple can hold at most 255 values.
				if (attr instanceof ITupleArrayAttribute){
					perVertexProperty 
					= new PlyPropertyDescription(PropertyType.UINT8, attrPropertyType, id);
				} else {
					perVertexProperty 
					= new PlyPropertyDescription(attrPropertyType, id);
				}
				pointsElement.addProperty(perVertexProperty);
			}
			header.add(pointsElement);
			
			// Get the faces...
			IFaceSet faces = shape.getFaces();
			if (faces != null){
				
				PlyElementDescription facesElement = new PlyElementDescription(PlyCommon.FACE_STRING, faces.size());
				// Faces are written as a list with a UINT8 count and INT32 indices, which limits
				// each face to 255 vertices.
				PlyPropertyDescription faceIndices = new PlyPropertyDescription(PropertyType.UINT8, PropertyType.INT32, PlyCommon.VERTEX_INDICES);
				facesElement.addProperty(faceIndices);
				
				// TODO May need additonal attributes on faces.....
				header.add(facesElement);
			}
		}

		// Report the non-standard Elements, which are not written.
		Vector<String> nonStandardElements 
		= attrSet.getIdsAsVector(PlyElementAttribute.class);
		for (String id : nonStandardElements){
			System.out.println("PlyHeaderIO::createHeader() Skipping non-standard element: "+id);
		}
		
		// Add the end_header tag.
		header.add(new PlyEndOfHeader());
		
		return header;	
	}
	
	
	/**
	 * Method to parse an element specification line into a token array and
	 * create a <code>PlyElementDescription</code> from the parsed strings.
	 * 
	 * @param elementLine
	 * @return <code>PlyElementDescription</code> ...
	 * @throws PlyMalformedHeaderException ...
	 */
	private static PlyElementDescription _readElement(String elementLine)
	throws PlyMalformedHeaderException
	{
		// Expects "element <name> <count>"; tokens after the count are ignored.
		String[] elementLineTokens = elementLine.split(" ");
		if (elementLineTokens.length < 3){
			throw new PlyMalformedHeaderException("Malformed element line:\""+elementLine+"\"");
		}
		String name = elementLineTokens[1];
		int count;
		try {
			count = Integer.parseInt(elementLineTokens[2]);
		} catch (NumberFormatException nfe){
			throw new PlyMalformedHeaderException("Malformed element line:\""+elementLine+"\"");
		}
		// A zero count is accepted, giving an element with no rows.
		if (count < 0){
			throw new PlyMalformedHeaderException("Malformed element line:\""+elementLine+"\"");
		}
		
		return new PlyElementDescription(name, count);
	}

	/**
	 * Method to parse a property line into the component data and return a 
	 * <code>PlyPropertyDecription</code> representing the property.
	 * <p>
	 * The following enumeration (manditory requred preceeded by an asterix)
	 * describes the header properties allowed in Standford Type-1 .ply files:
	 * <ul>
     * <li>*element-name num-elements</li>
     * <li>*property-1 data-type</li>
     * <li>*property-2 data-type</li>
     * <li>...</li>
     * <li>property-n data-type</li>
     * </ul>
     * or equivalently
     * <ul>
     * <li>* element-name num-elements</li>
     * <li>* property-1 data-type-1 property-1-name</li>
     * <li>* property-2 data-type-2 property-2-name"</li>
     * <li>  ...</li>
     * <li>  ...</li>
     * <li>  property-n data-type-n property-n-name</li>
     * </ul>
     * </p>
	 *  
	 *
	 * @param propertyLine
	 * @return <code>PlyPropertyDecription</code>
	 * @throws PlyMalformedHeaderException
	 */
	private static PlyPropertyDescription _readProperty(String propertyLine)
	throws PlyMalformedHeaderException
	{	
		// Three tokens give a scalar "property <type> <name>"; five tokens give a list "property
		// list <countType> <itemType> <name>". Four tokens, or more than five, are rejected, and
		// the word "list" itself is never checked.
		String[] propertyLineTokens = propertyLine.split(" ");

		if (propertyLineTokens.length < 3){
			// The message says "element" even though this is a property line.
			throw new PlyMalformedHeaderException("Malformed element line:\""+propertyLine+"\"");
		}

		PlyPropertyDescription prop = null;
		if (propertyLineTokens.length == 3){
			PropertyType type = PropertyType.getType(propertyLineTokens[1]);
			prop = new PlyPropertyDescription(type, propertyLineTokens[2]);
		} else if (propertyLineTokens.length == 5){
			PropertyType indexType = PropertyType.getType(propertyLineTokens[2]);
			PropertyType type = PropertyType.getType(propertyLineTokens[3]);
			prop = new PlyPropertyDescription(indexType, type, propertyLineTokens[4]);
		} else {
			throw new PlyMalformedHeaderException("Malformed element line:\""+propertyLine+"\"");
		}

		return prop;
	}

}
