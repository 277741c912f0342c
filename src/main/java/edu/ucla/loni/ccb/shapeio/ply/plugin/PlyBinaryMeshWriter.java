/*
 * Writes a Shape as a big-endian binary PLY stream. It builds a header from the shape, writes the
 * header's text, then walks the header's element descriptions in order and sends vertex, face and
 * any other element to its own writer. Each element writer wraps the data for each column as an
 * IArrayAttribute and pairs it with the header's PlyPropertyDescription of the same name in a
 * PropertyWriter. It then emits the element row by row, writing every column for item 0, then item
 * 1, and so on. The output must be set before write is called, and write closes the writer once
 * every element has been written.
 */
package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyCommon;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyHeader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.util.AttributeFactory;
import edu.ucla.loni.ccb.shapeio.ply.util.PropertyWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class PlyBinaryMeshWriter extends ShapeWriter {

	
	public PlyBinaryMeshWriter(ShapeWriterSpi originatingProvider) {
		super(originatingProvider); 
	}

	/**
	 * Checks the output first, so an unset output throws IllegalStateException before any bytes
	 * are written.
	 */
	@Override
	public void write(Shape shape) throws IOException {
		_checkOutput();
		// The header is derived from the shape itself, so its element names, counts and property
		// types decide what the loop below writes.
		PlyHeader meshHeader = PlyHeaderIO.createHeader(shape, DataStreamType.BIG_ENDIAN_BINARY);
		// The header text goes out before any element data, as PLY requires, and its element order
		// must match the order the loop writes them in.
		_dataWriter.write(meshHeader.toString());
		
		ArrayList<PlyElementDescription> hdrElements = meshHeader.getHeaderElements();
		
		// Elements are written in header order, so that order is also the order of the blocks in
		// the file.
		for (int i = 0; i < hdrElements.size(); i++ ) {
			PlyElementDescription eDesc = hdrElements.get(i);
			String eName = eDesc.getName();
			if (eName.equals(PlyCommon.VERTEX_STRING)) {
				_writeVertexElement(eDesc, shape.getVertices(), _dataWriter);
			} else if (eName.equals(PlyCommon.FACE_STRING)) {
				_writeFacesElement(eDesc, shape.getFaces(), _dataWriter);
			}
			else {
				// Any element that is neither vertex nor face takes its columns from the
				// shape-level attribute set.
				_writeElement(eDesc, shape.getAttributeSet(), _dataWriter);
			}
		}
		// Reached only when every element was written; an IOException from an element writer
		// propagates and skips this close().
		close();
	}
	
	
	/**
	 * Writes the vertex block: three coordinate columns built from the point set, followed by one
	 * column per attribute in the points' attribute set.
	 */
	private void _writeVertexElement(PlyElementDescription desc, 
						  			 IPointSet			   points, 
							  		 DataWriter            writer) 
															throws IOException {
		ArrayList<PlyPropertyDescription> vtxProperties = desc.getProperties();
		int numPropertiesToWrite = vtxProperties.size();
		// X, Y and Z are always written, so a vertex description with fewer than three properties
		// is rejected before anything is written.
		if (numPropertiesToWrite < 3) {
			throw new IOException(PlyCommon.VERTEX_STRING + 
						" element must contain at least 3 properties X,Y,Z ");
		}
		
		// construct a object array of values that correspond to user requested properties ...
		String [] coordinatePropertyNames = 
							{PlyCommon.X_COORD_PROPERTY_NAME, 
							 PlyCommon.Y_COORD_PROPERTY_NAME,
							 PlyCommon.Z_COORD_PROPERTY_NAME};
		
		// The coordinate attributes are named after the header properties, which lets
		// getProperty(attr.getId()) below find them again.
		IArrayAttribute[] coordAttributes = _createCoordinateAttributes(desc, coordinatePropertyNames, points);
		
		// only remaining property should be vertex attributes ...
		AttributeSet attrSet = points.getAttributeSet();
		Vector<String> attrIds = attrSet.getIdsAsVector();
		IArrayAttribute[] vertexAttributes = new IArrayAttribute[attrIds.size()];
		for (int i = 0; i < vertexAttributes.length; i++) {
			// casting should be ok as only plugin provided scalar type 
			// attributes are supported.
			vertexAttributes[i] = (IArrayAttribute)attrSet.getAttribute(attrIds.get(i));
		}
		
		// Create a property writer list for later processing.
		int numAttributesToWrite = coordAttributes.length + vertexAttributes.length;
		// Writer slots 0 to 2 hold the coordinates and the vertex attributes follow in the
		// attribute set's id order; each row is written in this column order.
		PropertyWriter[] propertyWriters = new PropertyWriter[numAttributesToWrite];
		for (int i = 0; i < coordAttributes.length; i++) {
			IAttribute attr = coordAttributes[i];
			// Each writer gets the header description with the same id, which decides the binary
			// type it encodes with.
			PlyPropertyDescription attrDescription = desc.getProperty(attr.getId());
			propertyWriters[i] = PropertyWriter.createWriter(attrDescription, coordAttributes[i]);
		}
		
		for (int i = 0; i < vertexAttributes.length; i++) {
			int vtxAttributeIndex = i + coordAttributes.length;
			IAttribute attr = vertexAttributes[i];
			PlyPropertyDescription attrDescription = desc.getProperty(attr.getId());
			propertyWriters[vtxAttributeIndex] = PropertyWriter.createWriter(attrDescription, vertexAttributes[i]);
		}
		
		// For example, with two vertex attributes every vertex writes five values in the order x,
		// y, z, a0, a1 before the next vertex starts.
		int numPoints = points.size();
		for (int i = 0; i < numPoints; i++){
			for (int attrIndex = 0; attrIndex < numAttributesToWrite; attrIndex++) {
				propertyWriters[attrIndex].write(i,writer);
			}
		}
		
	}
	
	/**
	 * Writes a 2D array in row-major order; the column count is taken from row 0, so the rows are
	 * expected to share one length, and an empty outer array writes nothing.
	 */
	protected void _writeArray(float[][] propertyValues, DataWriter writer) 
															throws IOException {
		for (int row = 0; row < propertyValues.length; row++) {
			for (int col = 0; col < propertyValues[0].length; col++) {
				writer.write(propertyValues[row][col]);
			}
		}


	}
	
	/**
	 * Writes the face block, with the vertex index list in column 0 and the face set's own
	 * attributes after it in id order.
	 */
	private void _writeFacesElement(PlyElementDescription desc, 
									IFaceSet			   faces, 
									DataWriter             writer) 
															throws IOException {
		
		ArrayList<PlyPropertyDescription> faceProperties = desc.getProperties();
		int numPropertiesToWrite = faceProperties.size();
		// At least one property, the vertex index list, must be described or the face block is
		// refused.
		if (numPropertiesToWrite < 1) {
			throw new IOException(PlyCommon.VERTEX_INDICES + 
					" face element must contain at property \"" + PlyCommon.VERTEX_INDICES + "\"");
			}
		
		
		
		IArrayAttribute vertexIndexAttribute = _createVertexIndexAttribute(desc, PlyCommon.VERTEX_INDICES, faces);
		// only remaining property should be face attributes ...
		AttributeSet attrSet = faces.getAttributeSet();
		Vector<String> attrIds = attrSet.getIdsAsVector();
		IArrayAttribute[] faceAttributes = new IArrayAttribute[attrIds.size()];
		for (int i = 0; i < faceAttributes.length; i++) {
			// casting should be ok as only plugin provided scalar type 
			// attributes are supported.
			faceAttributes[i] = (IArrayAttribute)attrSet.getAttribute(attrIds.get(i));
		}
		
		// create a property writer list for later processing.
		
		int numAttributesToWrite = 1 + faceAttributes.length;
		PropertyWriter[] propertyWriters = new PropertyWriter[numAttributesToWrite];
		
		// The vertex-index writer is matched to its header entry by the fixed property name, not
		// by position.
		PlyPropertyDescription faceAttrDescription = desc.getProperty(PlyCommon.VERTEX_INDICES);
		
		propertyWriters[0] = PropertyWriter.createWriter(faceAttrDescription, vertexIndexAttribute);
		
		for (int i = 0; i < faceAttributes.length; i++) {
			int vtxAttributeIndex = i + 1;
			IAttribute attr = faceAttributes[i];
			PlyPropertyDescription attrDescription = desc.getProperty(attr.getId());
			propertyWriters[vtxAttributeIndex] = PropertyWriter.createWriter(attrDescription, faceAttributes[i]);
		}
		
		// Rows are written one face at a time, with each face's index list followed by its
		// attribute values.
		int numFaces = faces.size();
		for (int i = 0; i < numFaces; i++){
			for (int attrIndex = 0; attrIndex < numAttributesToWrite; attrIndex++) {
				propertyWriters[attrIndex].write(i,writer);
			}
		}
	}

	/**
	 * Writes an element that is neither vertex nor face, using every attribute of the given set as
	 * a column.
	 */
	private void _writeElement(PlyElementDescription desc, 
							   AttributeSet			  attrSet, 
							   DataWriter             writer) 
																throws IOException {
		
			
			Vector<String> attrIds = attrSet.getIdsAsVector();
			IArrayAttribute[] faceAttributes = new IArrayAttribute[attrIds.size()];
			for (int i = 0; i < faceAttributes.length; i++) {
				// casting should be ok as only plugin provided scalar type 
				// attributes are supported.
				faceAttributes[i] = (IArrayAttribute)attrSet.getAttribute(attrIds.get(i));
			}
			
			int numAttributesToWrite = faceAttributes.length;
						
			PropertyWriter[] propertyWriters = new PropertyWriter[numAttributesToWrite];
			for (int i = 0; i < numAttributesToWrite; i++) {
				int vtxAttributeIndex = i;
				IAttribute attr = faceAttributes[i];
				PlyPropertyDescription attrDescription = desc.getProperty(attr.getId());
				propertyWriters[vtxAttributeIndex] = PropertyWriter.createWriter(attrDescription, faceAttributes[i]);
			}
			
			// The row count comes from the header description rather than from the attributes, so
			// each attribute is expected to hold at least desc.size() values.
			int numValues = desc.size();
			for (int i = 0; i < numValues; i++){
				for (int attrIndex = 0; attrIndex < numAttributesToWrite; attrIndex++) {
					propertyWriters[attrIndex].write(i,writer);
				}
			}
		}

	
	/**
	 * Guards write so that no header or data is produced while _output is still null.
	 */
	private void _checkOutput() throws IllegalStateException {
		if (_output == null) {
			throw new IllegalStateException("PlyAsciiMechWriter output has not been set");
		}
	}
	
	
	/**
	 * Builds one array attribute per coordinate name, filled from the point set's coordinates,
	 * which getAsDimArray indexes as [dimension][point].
	 */
	private IArrayAttribute[] _createCoordinateAttributes(PlyElementDescription desc, 
													 	  String[]				coordinateID,
													 	  IPointSet				points){ 
		
		IArrayAttribute[] attr = new IArrayAttribute[coordinateID.length];
		
		CoordinateDimensionArray coordsArray = points.getCoordinateArray();
		float[][] coordinates = coordsArray.getAsDimArray();
		
		for (int dim = 0; dim < coordinateID.length; dim++) {
			PlyPropertyDescription prop = desc.getProperty(coordinateID[dim]);
			// The attribute takes the header property's name and type and is sized to the point
			// count.
			attr[dim] = AttributeFactory.createArrayAttribute(prop.getName(), prop.getType(), points.size());
			// The dim < coordinates.length test stops filling when the coordinate array has fewer
			// dimensions; with 2D points, for example, the Z attribute is created but its elements
			// are never set.
			for (int i = 0; i < points.size() && dim < coordinates.length; i++) {
				attr[dim].setElement(i, coordinates[dim][i]);
			}
		}
		return attr;
	}
	
	
	/**
	 * Builds a tuple attribute with one element per face, each holding that face's array of vertex
	 * indices as returned by the face set.
	 */
	private IArrayAttribute _createVertexIndexAttribute(PlyElementDescription desc, 
										  		        String				  vertexIndexID,
										           			IFaceSet			  faces) {
		
		
		IArrayAttribute attr = null;
		int maxValue = faces.size();
		PlyPropertyDescription prop = desc.getProperty(vertexIndexID);
		attr = AttributeFactory.createArrayTupleAttribute(prop.getName(), prop.getType(), faces.size());
		
		for (int i = 0; i < faces.size(); i++){
			int[] tmpIndices = faces.getVertexIndices(i);
			attr.setElement(i, tmpIndices );
		}
		
		return attr;
	}
}
