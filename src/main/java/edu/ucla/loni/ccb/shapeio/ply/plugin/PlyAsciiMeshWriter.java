/*
 * Writes a Shape as an ASCII PLY file. write builds a PlyHeader from the shape, writes its text,
 * then walks the header's elements in order. The vertex element becomes one line per vertex
 * holding x, y, z and then any matching vertex attributes. The face element becomes one line per
 * face holding the index count and then the indices. Output must be set before write, and write
 * closes the writer when it finishes.
 */
package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyCommon;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyHeader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.util.ArrayList;

public class PlyAsciiMeshWriter extends ShapeAsciiWriter {
    
    private static String _nl = System.getProperty("line.separator");
    private static final String _space = " ";
    private int _numTuplesPerLine = 5; //new line at the end of each numTuples line

    public PlyAsciiMeshWriter(ShapeWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    public void write(Shape shape) throws IOException {
        // Runs before any header text is produced, so a missing output fails without writing
        // anything.
        _checkOutput();
        // The header is derived from the shape, and its element order sets the order of the body
        // sections below.
        PlyHeader meshHeader = PlyHeaderIO.createHeader(shape, DataStreamType.ASCII);
        _dataWriter.write(meshHeader.toString());
        ArrayList<PlyElementDescription> hdrElements = meshHeader.getHeaderElements();
        for(int i=0; i < hdrElements.size(); i++){
            PlyElementDescription eDesc = hdrElements.get(i);
            String eName = eDesc.getName();
            if (eName.equals(PlyCommon.VERTEX_STRING)) {
                _writeVertexElement(eDesc,shape.getVertices(), _dataWriter);
            }
            else if (eName.equals(PlyCommon.FACE_STRING)) {
                _dataWriter.write(_faces(shape));
            }
            else{
               _writeElement(eDesc, shape.getAttributeSet(), _dataWriter);      
            }
        }
        // Closing here means each writer instance writes only one shape.
        close();
    }

    /**
     * Builds a float table with one row per point and one column per header property. Columns 0 to
     * 2 hold the coordinates. Each header property whose name is also a vertex attribute fills the
     * next free column from 3, in header order. For example, properties x, y, z and confidence
     * with a 100-value confidence attribute give a 100 by 4 table with column 3 filled. Any column
     * left unfilled stays at 0.0.
     */
    private void _writeVertexElement(PlyElementDescription desc, IPointSet points, 
            DataWriter writer) throws IOException{
        AttributeSet attrSet = points.getAttributeSet();
        ArrayList<PlyPropertyDescription> vtxProperties = desc.getProperties();
        int numPropertiesToWrite = vtxProperties.size();
        // Fewer than 3 properties would leave no room for the three coordinate columns copied
        // below.
        if (numPropertiesToWrite < 3){
            throw new IOException(PlyCommon.VERTEX_STRING +
                    "Ply Vertex element must contain at least 3 properties  " + 
                    PlyCommon.X_COORD_PROPERTY_NAME + ", " +
                    PlyCommon.Y_COORD_PROPERTY_NAME + ", " + 
                    PlyCommon.Z_COORD_PROPERTY_NAME);
        }
            
        // Every value is held as float, so doubles lose precision and ints above 2^24 may be
        // rounded.
        float[][] propertyValues = new float[points.size()][numPropertiesToWrite];
        _copyCoordsToArray(points, propertyValues);
        // attribute values follow the x, y, z coordinates, starting at column 3
        int valuesOffset = 3; 
        for (int propIndex = 0; propIndex < numPropertiesToWrite; propIndex++){
            String propId = vtxProperties.get(propIndex).getName();
            if (attrSet.hasAttribute(propId)){
                IArrayAttribute propAttr = (IArrayAttribute) attrSet.getAttribute(propId);
                // Tuple attributes are rejected because each property gets exactly one column.
                if (propAttr instanceof ITupleArrayAttribute) {
                    throw new IllegalArgumentException("PlyAsciiMeshWriter does not handle ITupleArrayAttributes ");
                }
                _copyArrayAttribute(propAttr, propertyValues, valuesOffset);
                valuesOffset++;
            }
        }
        _writeArrayToAscii(propertyValues, writer);
    }
    
    /**
     * Each row is joined with ASCII_DELIMITER and ended with PlyCommon.NL. The whole table is
     * buffered and written in a single call.
     */
    protected void _writeArrayToAscii(float[][] propertyValues, DataWriter writer) throws IOException {
        StringBuffer arrayBuffer = new StringBuffer();
        for (int row = 0; row < propertyValues.length; row++) {
            arrayBuffer.append(_toString(propertyValues[row]));
            arrayBuffer.append(PlyCommon.NL);
        }
        writer.write(arrayBuffer.toString());
    }

    
    /**
     * Row i of the attribute goes to row i of the table, so the attribute size must equal the
     * point count. Doubles are cast to float, while ints and bytes are widened. Bytes are signed,
     * so a stored (byte)200 is written as -56.0.
     */
    private void _copyArrayAttribute(IArrayAttribute attr, float[][] values, int col) 
        throws IllegalArgumentException{
        // assumes order in the attribute array matches order in values[][]
        int numValues = values.length;
        if (attr.size() != numValues)
                throw new IllegalArgumentException(
                        "wrong number of value in PlyAsciiMeshWriter _copyArrayAttribute. expected "+
                        numValues+
                        " found "+
                        attr.size());
        if (attr instanceof FloatArrayAttribute) {
            float[] v = (float[])attr.get();
            for (int row = 0; row < numValues; row++) {
                values[row][col] = v[row];
            }
        }
        else if (attr instanceof DoubleArrayAttribute) {
            double[] v = (double[]) attr.get();
            for (int row = 0; row < numValues; row++)
                values[row][col] = (float) v[row];
        }
        else if (attr instanceof IntArrayAttribute) {
            int[] v = (int[]) attr.get();
            for (int row = 0; row < numValues; row++)
                values[row][col] = v[row];
        }	
        else if (attr instanceof ByteArrayAttribute) {
            byte[] v = (byte[]) attr.get();
            for (int row = 0; row < numValues; row++)
                values[row][col] = v[row];
        }
        
        else {
            throw new IllegalArgumentException(
                    "Unsupported IArrayAttribute in PlyAsciiMeshWriter id = \"" 
                    + attr.getId() + "\" type = \"" 
                    + attr.getClass().getName() 
                    + "\"");
        }
    }

    /**
     * A single 3-element scratch array is reused: getCoordinate fills it for each point, and it is
     * then copied into columns 0 to 2 of that row.
     */
    private void _copyCoordsToArray(IPointSet points, float[][] values) {
        CoordinateDimensionArray coordsArray = points.getCoordinateArray();
        float[] coord = new float[3];
        for(int i=0; i<points.size(); i++){
            coordsArray.getCoordinate(i, coord);
            System.arraycopy(coord, 0, values[i], 0, coord.length);
        }
    }
    /**
     * Values are appended in Java's float text form, so 1.0f gives "1.0" and 0.00001f gives
     * "1.0E-5".
     */
    private String _toString(float[] point){
        StringBuffer buf = new StringBuffer();
        int numDims = point.length;
        for(int i = 0; i < numDims; i++){
            buf.append(point[i]);
            if(i < numDims-1)
                buf.append(PlyCommon.ASCII_DELIMITER);
        }
        return buf.toString();
    }

    private String _getFaces(Shape shape){
        StringBuffer faceBuffer = new StringBuffer();
        IFaceSet faces = shape.getFaces();
        int numFaces = faces.size();
        int[] indices;
        int numTuplesThisLine = 0;
        faceBuffer.append(numFaces+" "); //TODO add a flag to indicate whether to write this line.
        
        for(int faceIndex = 0; faceIndex < numFaces; faceIndex++){
            indices = faces.getVertexIndices(faceIndex);
            faceBuffer.append(_toPlyString(indices) +" ");
            numTuplesThisLine++;
            if(numTuplesThisLine == _numTuplesPerLine){
                numTuplesThisLine = 0;
                faceBuffer.append(_nl);
            }
        }

        return faceBuffer.toString();
    }

    private String _toPlyString(float[] point){
        StringBuffer buf = new StringBuffer();
        int numDims = point.length;
        for(int i = 0; i < numDims; i++){
            buf.append(point[i]);
        }
        return buf.toString();
    }
    
    private String _toPlyString(int[] indices){
        StringBuffer buf = new StringBuffer();
        int numDims = indices.length;
        for(int i = 0; i < numDims; i++){
            buf.append(indices[i]);
        }
        return buf.toString();
    }

    /**
     * Each face becomes its index count followed by its indices, separated by ASCII_DELIMITER. For
     * example, a face {0, 1, 2} produces "3", then "0", "1" and "2" with delimiters between them,
     * then NL.
     */
    private String _faces(Shape shape){
        StringBuffer counts = new StringBuffer();
        IFaceSet faces = shape.getFaces();
        int numFaces = faces.size();
        int[] faceIndices = null;
        for(int face=0; face<numFaces; face++){
            faceIndices = faces.getVertexIndices(face);
            int numIndicesInFace = faceIndices.length;
            counts.append(numIndicesInFace);
            counts.append(PlyCommon.ASCII_DELIMITER);
            for(int index=0; index < numIndicesInFace; index++){
                counts.append(faceIndices[index]);
                if(index < numIndicesInFace-1)
                    counts.append(PlyCommon.ASCII_DELIMITER);
                else
                    counts.append(PlyCommon.NL);
            }
        }
        return counts.toString();
    }
    
    private void _writeElement(PlyElementDescription desc, AttributeSet attrSet, 
            DataWriter writer) throws IOException{
            desc.getProperties();
            System.out.println("Skipping generic element writer..(not yet implemented).");
    }
    /**
     * Throws IllegalStateException when no output has been set.
     */
    private void _checkOutput() throws IllegalStateException{
        if(_output == null) {
            throw new IllegalStateException("PlyAsciiMechWriter output has not been set");
        }
    }

}
