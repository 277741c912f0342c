/*
 * Decodes a binary DFS2 surface file into one Shape and caches it in _dfsShape. getShape runs
 * _read only while nothing is cached. _read parses the header, visits the data blocks in ascending
 * file offset, and builds faces, vertices and any optional per-vertex or shape-level blocks with
 * helpers inherited from DFSShapeReader. It then assembles these into attribute sets and a
 * ShapeImpl. The input must already be a DataReader positioned at the start of the header.
 */
package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.duff.DFS2Header;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * A <code>DFS2ShapeReader</code> is responsible for decoding a 
 * <code>DataReader</code> and to create a <code>Shape</code> object
 * from the information found in the <code>DataReader</code>.  It
 * is part of the ShapeIOFrameWork, and should not be accessed 
 * directly by clients.
 */

public class DFS2ShapeReader extends DFSShapeReader
{
    /** 
     * Constructs a DFS2ShapeReader object.
     * 
     *  @param originatingProvider	the <code>ShapeReaderSpi</code> 
     *  that defines the services provided by the object.<sup>*</sup> 
     */
	public DFS2ShapeReader(ShapeReaderSpi originatingProvider)
	{
        // The superclass is set up first, then any provider other than a DFS2ShapeReaderSpi is
        // rejected, so a reader is only created through its own service provider.
        super(originatingProvider);
        if ( !  (originatingProvider instanceof DFS2ShapeReaderSpi) ) {
            throw new IllegalArgumentException("Originating provider must be a DFS2ShapeReaderSpi");
        }
    }
	
    /**
     * Gets the shape on the input stream, reading it on the first call.
     * 
     * @return The shape object on the input stream.
     * @throws IOException if the shape data cannot be read.
     * @throws IllegalStateException The input source has not been set.
     */
	@Override
    public Shape getShape() throws IOException 
    {
        if (getInput() == null)
            throw new IllegalStateException("DFS2 Input source unset");

        // Repeated calls return the same cached Shape without touching the input again; a failed
        // read leaves the cache null, so a later call tries the read again.
        if (_dfsShape == null)
        	_read();

        return _dfsShape;
    }

	/** Read in the data of the shape. */
	@Override
	protected void _read() throws IOException 
	{
		// Translate format to 'ShapeTools' internal format.
		DataReader reader = (DataReader) _input;
		// Cleared before parsing so that an exception part way through cannot leave a shape from
		// an earlier read in place.
		_dfsShape = null;
		
    	CGALFaceSet faceSet = null;
    	IPointSet vertexSet = null;
		IAttribute colorAttribute = null;
		IAttribute normalAttribute = null;
		IAttribute uvAttribute = null;
		IAttribute metadataAttribute = null;
        IAttribute subjectDataAttribute = null;
        IAttribute triangleStripAttribute = null;
        IAttribute labelAttribute = null;
        IAttribute vertexAttributeAttribute = null;
		
		// The header comes from the reader's current position and with its current byte order, so
		// both must be right before this call.
		DFS2Header header = DFS2Header.read(reader);

		// Strip data is refused before any block is read.
		if (header.getNumStrips() != 0 || header.getStripSize() != 0)
			throw new IOException("DFS 2.0 Format error, triangle strips are not supported.");
		
        // Visiting offsets in ascending order keeps the reader moving forward; a zero offset marks
        // an absent block and is skipped below.
        int[] sortedOffsets = header.getSortedOffsetArray();
        for (int i = 0; i < sortedOffsets.length; i++) {
            if (_progress != null) {
                // Integer percentage of blocks visited: with 8 offsets and i = 3, this gives 300 /
                // 8 = 37; the loop never reports 100, which is set only after assembly.
                int pct = (i*100)/sortedOffsets.length;
            	_progress.setProgress(pct);
            }
        	
			if (sortedOffsets[i] == 0)
                continue;
            else {
				_skipToPosition(sortedOffsets[i], reader);
				// The geometry block starts right after the header: face indices come first, then
				// vertex coordinates, and CGALFaceSet joins them.
				if (sortedOffsets[i] == header.getHeaderSize()) {
				    int[][] faces = _readFaces(reader, header.getNumFaces());
		            if (faces.length == 0)
		                throw new IOException("No faces were found.");
		            vertexSet = _readVertices(reader, header.getNumVertices());
		            faceSet = new CGALFaceSet(vertexSet, faces);
                    if (header.getStripSize() != 0 && header.getNumStrips() != 0)
                        triangleStripAttribute = _readIntTupleArrayAttribute(reader, header.getNumStrips(), header.getStripSize(), "Triangle Strip Data");
				}
                else if (sortedOffsets[i] == header.getColorOffset())
                    colorAttribute = _readColorAttribute(reader, header.getNumVertices(), "Color");
                else if (sortedOffsets[i] == header.getNormalOffset())
                    normalAttribute = _readFloatTupleArrayAttribute(reader, header.getNumVertices(), 3, "Normal");
                else if (sortedOffsets[i] == header.getUVOffset())
                    uvAttribute = _readFloatTupleArrayAttribute(reader, header.getNumVertices(), 2, "UV");
                else if (sortedOffsets[i] == header.getMetaDataOffset()) {
                	// Metadata is the last block: read to the end
                	if (i == sortedOffsets.length - 1)
                		metadataAttribute = _readByteArrayAttribute(reader, -1, "Metadata");
                	else
                		metadataAttribute = _readByteArrayAttribute(reader, sortedOffsets[i + 1] - sortedOffsets[i], "Metadata");
                } else if (sortedOffsets[i] == header.getSubjectDataOffset()) {
                	// A byte block's length is the gap to the next offset, for example 5400 - 5000
                	// = 400 bytes; the last block passes -1 to read to the end. Subject data is
                	// stored under the name "Patient Data".
                	if (i == sortedOffsets.length - 1)
                		subjectDataAttribute = _readByteArrayAttribute(reader, -1, "Patient Data");
                	else
                		subjectDataAttribute = _readByteArrayAttribute(reader, sortedOffsets[i + 1] - sortedOffsets[i], "Patient Data");
                }
                else if (sortedOffsets[i] == header.getLabelOffset())
                	labelAttribute = _readShortArrayAttribute(reader, header.getNumVertices(), "VertexLabel");
                else if (sortedOffsets[i] == header.getAttributeOffset())
                	vertexAttributeAttribute = _readFloatArrayAttribute(reader, header.getNumVertices(), "VertexAttribute");
                else {
                    // An offset that matches no header field fails the read; if two fields share
                    // an offset, only the first matching branch reads that block.
                    throw new IOException("Unexpected offset reached when reading data.  Unexpected Offset = " + sortedOffsets[i]);
                }
			}
		}
		// The reader is closed here, so it cannot be reused after this point.
		reader.close();
		
        AttributeSet shapeAttributes = new AttributeSet();
        if (subjectDataAttribute != null)
        	shapeAttributes.addAttribute(subjectDataAttribute);
        if (metadataAttribute != null)
            shapeAttributes.addAttribute(metadataAttribute);
        if (triangleStripAttribute != null)
            shapeAttributes.addAttribute(triangleStripAttribute);
        
        AttributeSet vertexAttributes = new AttributeSet();
		// Per-vertex blocks belong to the vertex set's own attribute set, kept apart from the
		// shape-level set built above.
		vertexSet.setAttributeSet(vertexAttributes);
		if (colorAttribute != null) {
			vertexAttributes.addAttribute(colorAttribute);
			// Color and Normal are registered under their common roles; UV, label and vertex
			// attribute blocks are added only by name.
			vertexSet.setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE, "Color");
		}
		if (normalAttribute != null) {
			vertexAttributes.addAttribute(normalAttribute);
			vertexSet.setCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE, "Normal");
		}
		if (uvAttribute != null)
			vertexAttributes.addAttribute(uvAttribute);
        if (labelAttribute != null)
        	vertexAttributes.addAttribute(labelAttribute);
        if (vertexAttributeAttribute != null)
        	vertexAttributes.addAttribute(vertexAttributeAttribute);

        _dfsShape = new ShapeImpl();
        _dfsShape.setVertices(vertexSet);
        // Edges are derived from the face set, not read from the file.
        _dfsShape.setEdges(faceSet.getEdges());
        _dfsShape.setFaces(faceSet);
        _dfsShape.setAttributeSet(shapeAttributes);
        // The shape is tagged as DFS2 so later code can tell which format it came from.
        FileType.setType(_dfsShape, FileType.DFS2);

        if (_progress != null)
            _progress.setProgress(100);
	}

}
