/*
 * Parses PLY files: a header into a PlyHeader, then each element's data into a PlyElement.
 * createHeader reads the magic line and the format line, picks the stream mode and sets the
 * reader's byte order. readHeader continues line by line until end_header, grouping each property
 * line under the most recent element line. The header must be read first, since readElement
 * decodes data with the byte order set there and takes its row count and column types from the
 * element description.
 */
package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyComment;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyCommon;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElement;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyEndOfHeader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyHeader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PropertyType;
import edu.ucla.loni.ccb.shapeio.ply.util.PropertyReader;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Static methods to perform PLY specific IO operations.
 *
 */

public class PlyElementIO {
	
	

	/**
	 * Vertex and unnamed elements go through the same generic reader; only a face element gets the
	 * extra check for vertex indices.
	 */
	public static PlyElement readElement(PlyElementDescription description, PrimitiveDataReader reader) 
											throws PlyMalformedHeaderException, IOException {
			
		PlyElement ele = null;
		String name = description.getName();
		if (name.equals(PlyCommon.VERTEX_STRING)) {
			ele = _readPropertyElement(description, reader);
			}
		else if (name.equals(PlyCommon.FACE_STRING)) {
			ele = _readFaceElement(description, reader);
			}
		else {
			ele = _readPropertyElement(description, reader);
			}
			
		return ele;
}

	/**
	 * Creates one reader per property, each sized to the face count, then reads all face rows
	 * before checking that the vertex index property exists, so a face element without it has its
	 * data consumed before the exception is thrown.
	 */
	private static PlyElement _readFaceElement(PlyElementDescription description, PrimitiveDataReader reader)
												throws PlyMalformedHeaderException, IOException {
		
		boolean foundFaceIndices = false;
		
		int numFaces = description.size();

		ArrayList<PlyPropertyDescription> properties = description.getProperties();
		int itemCount = properties.size();
		
		PropertyReader[] pReaders = new PropertyReader[itemCount];
		for (int i = 0; i < itemCount; i++) {
			pReaders[i] = PropertyReader.createReader(properties.get(i), numFaces);
			if (properties.get(i).getName().equals(PlyCommon.VERTEX_INDICES)) {
				foundFaceIndices = true;
			}
		}
		
		// PLY stores data row by row, so each face's properties are read in header order before
		// moving to the next face.
		for (int faceIndex = 0; faceIndex < numFaces; faceIndex++) {
			for (int propIndex = 0; propIndex < properties.size(); propIndex++) {
				pReaders[propIndex].read(faceIndex, reader);
			}
		}
		
		// check to see if face indices were found ...
		if (!foundFaceIndices) {
			throw new PlyMalformedHeaderException("Face Element did not contain required property: "
		                                            + PlyCommon.VERTEX_INDICES);
		}
		
		PlyElement element = new PlyElement(description.getName());
		for (int propIndex = 0; propIndex < properties.size(); propIndex++) {
			IArrayAttribute propertyAttribute = pReaders[propIndex].getAttribute();
			element.addAttribute(propertyAttribute);
		}
		return element;
	}

	/**
	 * Reads any element generically, with one column per described property and description.size()
	 * rows, each row read across all columns in header order.
	 */
	private static PlyElement _readPropertyElement(PlyElementDescription description, PrimitiveDataReader reader) 
												  throws PlyMalformedHeaderException, IOException {
		
		int itemCount = description.size();
		ArrayList<PlyPropertyDescription> properties = description.getProperties();
		
		PropertyReader[] pReaders = new PropertyReader[properties.size()];
		
		for (int i = 0; i < properties.size(); i++) {
			pReaders[i] = PropertyReader.createReader(properties.get(i), itemCount);
		}
		
		for (int row = 0; row < itemCount; row++) {
			for (int col = 0; col < properties.size(); col++) {
				pReaders[col].read(row, reader);
			}
		}
		
		PlyElement element = new PlyElement(description.getName());
		for (int i = 0; i < properties.size(); i++) {
			IArrayAttribute attr = pReaders[i].getAttribute();
			element.addAttribute(attr);
		}
		
		return element;
	}

	/**
	 * Returns null rather than throwing when the input does not start like a PLY file or names an
	 * unknown format mode.
	 */
	public static PlyHeader createHeader(DataReader reader) throws IOException {
		boolean valid = false;
		
		PlyHeader header = null;
		
		String magicString  = reader.readLine(4);
		if (!magicString.equals("ply")) {
			return header;
		}
		
		
		// next two should be <format> <mode>
		String fileFormatLine = reader.readLine(32).trim();
		// The line is split on single spaces and needs three tokens, for example "format
		// binary_big_endian 1.0"; the third, version token is not checked.
		String[] lineTokens = fileFormatLine.split(" ");
		if (lineTokens.length < 3) {
			return header;
		}
		String fileFormat = lineTokens[0];
		String fileMode   = lineTokens[1];
		if (!fileFormat.equals("format")) {
			return header;
		}
		
		DataStreamType mode = null;
		// format should be one of the following
		if (fileMode.equals("ascii")) {
			mode = DataStreamType.ASCII;
			valid = true;
		} else if (fileMode.equals("binary_big_endian")) {
			// The byte order is set on the reader here, so every later binary read of element data
			// uses the order the file declares.
			reader.setByteOrder(ByteOrder.BIG_ENDIAN);
			valid = true;
			mode = DataStreamType.BIG_ENDIAN_BINARY;
		}else if (fileMode.equals("binary_little_endian")) {
			reader.setByteOrder(ByteOrder.LITTLE_ENDIAN);
			valid = true;
			mode = DataStreamType.LITTLE_ENDIAN_BINARY;
		}
		
		// start an empty header only if the mode was recognized ...
		if (valid) {
			header = new PlyHeader(mode);
		}
		
		return header;
	}
	
	/**
	 * Reads lines until one starts with end_header, adding comments, element descriptions and
	 * their properties to the header in file order; a null from createHeader is returned
	 * unchanged.
	 */
	public static PlyHeader readHeader(DataReader reader) throws IOException {
		PlyHeader header = null;
		try {
			header = createHeader(reader);
			
			// check to see if there was an error creating the header
			if (header != null) {
				
				boolean endOfHeader = false;
				PlyElementDescription currentElement = null;
				
				while (!endOfHeader) {
					String line = reader.readLine();
					
					// Process comment lines first.
					if (line.startsWith(PlyCommon.COMMENT_STRING)) {
						header.add(new PlyComment(line));
						continue;
						}
					// A new element line becomes the current element, so each following property
					// line attaches to it until the next element line.
					if (line.startsWith(PlyCommon.ELEMENT_STRING)) {
						currentElement = _readElement(line);
						header.add(currentElement);
						continue;
						}
					if (line.startsWith(PlyCommon.PROPERTY_STRING)) {
						// A property line seen before any element line has no owner and makes the
						// header malformed.
						if (currentElement == null) {
							throw new PlyMalformedHeaderException("property line \"" +
																  line + "\" unassociated with an elment.");
							}
						
						PlyPropertyDescription prop = _readProperty(line);
						currentElement.addProperty(prop);
						continue;
						}
					if (line.startsWith(PlyCommon.END_HEADER_STRING)) {
						header.add(new PlyEndOfHeader());
						endOfHeader = true;
						}
					else {
						// Lines that match no known keyword are reported on standard error and
						// skipped rather than failing the read.
						System.err.println("Unrecognized clause in PLY file reader: " + 
								line);
						continue;
					}
				}
			}
			return header;
		}
		catch ( PlyMalformedHeaderException pmhe) {
				// Malformed-header errors reach the caller as plain IOExceptions carrying only the
				// message.
				throw new IOException(pmhe.getMessage());
		}
	}

	/**
	 * Parses a line such as "element vertex 8" into name vertex and count 8; a missing token, a
	 * non-numeric count or a negative count is rejected.
	 */
	private static PlyElementDescription _readElement(String elementLine) 
			throws PlyMalformedHeaderException {
		
		String[] elementLineTokens = elementLine.split(" ");
		if (elementLineTokens.length < 3) {
			throw new PlyMalformedHeaderException("Malformed element line:\"" + elementLine + "\"");
		}
		
		String name = elementLineTokens[1];
		int count;
		try {
			count = Integer.parseInt(elementLineTokens[2]);
		}
		catch (NumberFormatException nfe) {
			throw new PlyMalformedHeaderException("Malformed element line:\"" + elementLine + "\"");
		}
		if (count < 0) {
			throw new PlyMalformedHeaderException("Malformed element line:\"" + elementLine + "\"");
		}
		return new PlyElementDescription(name, count);
	}
	
	/**
	 * Splitting on single spaces gives three tokens for a scalar, as in "property float x", or
	 * five for a list, as in "property list uchar int vertex_indices", which gives index type
	 * uchar, value type int and the name; any other token count is rejected, and the list keyword
	 * itself is not checked.
	 */
	private static PlyPropertyDescription _readProperty(String propertyLine) throws PlyMalformedHeaderException {
		String[] propertyLineTokens = propertyLine.split(" ");
		
		if (propertyLineTokens.length < 3) {
			throw new PlyMalformedHeaderException("Malformed element line:\"" + propertyLine + "\"");
		}
		
		PlyPropertyDescription prop = null;
		
		if (propertyLineTokens.length == 3) {
			PropertyType type = PropertyType.getType(propertyLineTokens[1]);
			prop = new PlyPropertyDescription(type, propertyLineTokens[2]);
		}
		else if (propertyLineTokens.length == 5) {
			PropertyType indexType = PropertyType.getType(propertyLineTokens[2]);
			PropertyType type = PropertyType.getType(propertyLineTokens[3]);
			prop = new PlyPropertyDescription(indexType, type, propertyLineTokens[4]);
		}
		else {
			throw new PlyMalformedHeaderException("Malformed element line:\"" + propertyLine + "\"");
		}
		
		return prop;
	}
	
}
