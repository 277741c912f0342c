/*
 * Reads a DFS 2 surface file into one Shape cached in _dfsShape, and getShape calls _read only
 * while that cache is empty. _read parses the header and rejects triangle strips. It then visits
 * each nonzero section offset in the sorted array, skips to it and picks a parser by which header
 * offset it equals. After closing the reader it builds a CGALFaceSet, attaches shape-level and
 * vertex-level attribute sets, and tags the result as DFS2.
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
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.duff.DFS2Header;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Implementation of a Shape reader for the DFS 2 file formats.
 */
public class DFS2ShapeReader
    extends DFSShapeReader
{
    /**
     * Creates a new DFS 2 shape reader.
     *
     * @param originatingProvider a DFS2ShapeReaderSpi object.
     */
    public DFS2ShapeReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
        // The superclass constructor runs first, and any provider other than a DFS2ShapeReaderSpi
        // raises IllegalArgumentException.
        if( !(originatingProvider instanceof DFS2ShapeReaderSpi) )
        {
            String msg = "Originating provider must be a DFS2ShapeReaderSpi";
            throw new IllegalArgumentException(msg);
        }

    }

    /**
     * Returns the shape read from the DFS file, and takes it from
     * the cache if is already in it.
     * @return a shape, never null
     * @throws IOException if an error occurs when reading the shape
     *         from the data source.
     * @throws IllegalStateException if the input source is not set.
     */
    public Shape getShape() throws IOException
    {
        if(getInput() == null) throw new IllegalStateException(
            "DFS2 Input source unset");

        if(_dfsShape == null) _read();
        return _dfsShape;
    }

    /**
     * Reads the DFS 2 file from disk.
     */
    protected void _read() throws IOException
    {
        // Requires _input to already be a DataReader; any other type makes this cast throw
        // ClassCastException.
        DataReader reader = (DataReader)_input;

        // Cleared first so that an exception during parsing leaves the cache empty and a later
        // getShape call reads again.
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

        DFS2Header header = DFS2Header.read(reader);
        // Any nonzero strip count or strip size is rejected before a single section is read.
        if( header.getNumStrips() != 0 || header.getStripSize() != 0 )
        {
            throw new IOException("DFS 2.0 Format error, triangle strips" +
                " are not supported.");
        }

        // Byte-array lengths below are the gap to entry i+1, so that entry must be the next
        // section in the file.
        int[] sortedOffsets = header.getSortedOffsetArray();
        for(int i = 0; i < sortedOffsets.length; i++)
        {
            if(_progress != null)
            {
                // Integer percentage of entries visited: 8 entries at i = 3 gives 300 / 8 = 37,
                // and 100 is set only after assembly.
                int pct = i * 100 / sortedOffsets.length;
                _progress.setProgress(pct);
            }

            // An offset of 0 is passed over, so a section whose header offset is 0 is never read.
            if( sortedOffsets[i] != 0 )
            {
                _skipToPosition(sortedOffsets[i], reader);

                // The face and vertex block starts at the header size, so it directly follows the
                // header; if two offsets are equal, the first matching branch wins.
                if( sortedOffsets[i] == header.getHeaderSize() )
                {
                    int[][] faces = _readFaces(reader, header.getNumFaces());
                    if( faces.length == 0 )
                    {
                        throw new IOException("No faces were found.");
                    }

                    vertexSet = _readVertices(reader, header.getNumVertices());
                    faceSet = new CGALFaceSet(vertexSet, faces);

                    if( header.getStripSize() != 0 && header.getNumStrips() != 0 )
                    {
                        triangleStripAttribute = _readIntTupleArrayAttribute(reader,
                                header.getNumStrips(), header.getStripSize(), "Triangle Strip Data");
                    }
                }
                else if( sortedOffsets[i] ==  header.getColorOffset() )
                {
                    // Colour, normal (3 floats) and UV (2 floats) hold one entry per vertex, so
                    // each is sized by the vertex count.
                    colorAttribute = _readColorAttribute(reader, header.getNumVertices(), "Color");

                }
                else if( sortedOffsets[i] == header.getNormalOffset() )
                {
                    normalAttribute = _readFloatTupleArrayAttribute(reader,
                                header.getNumVertices(), 3, "Normal");
                }
                else if( sortedOffsets[i] == header.getUVOffset() )
                {
                    uvAttribute = _readFloatTupleArrayAttribute(reader,
                                header.getNumVertices(), 2, "UV");
                }
                else if( sortedOffsets[i] == header.getMetaDataOffset() )
                {
                    if( i == sortedOffsets.length-1 )
                    {
                        // The last section has no following offset to bound it, so -1 is passed as
                        // its length.
                        metadataAttribute = _readByteArrayAttribute(reader, -1, "Metadata");
                    }
                    else
                    {
                        // The length is the distance to the next section, so offsets 1000 and 1400
                        // give 400 bytes.
                        metadataAttribute = _readByteArrayAttribute(reader,
                            sortedOffsets[i+1]- sortedOffsets[i], "Metadata");
                    }
                }
                else if( sortedOffsets[i] == header.getSubjectDataOffset() )
                {
                    if( i == sortedOffsets.length-1 )
                    {
                        subjectDataAttribute = _readByteArrayAttribute(reader, -1, "Patient Data");
                    }
                    else
                    {
                        subjectDataAttribute = _readByteArrayAttribute(reader,
                            sortedOffsets[i+1] - sortedOffsets[i], "Patient Data");
                    }
                }
                else if( sortedOffsets[i] == header.getLabelOffset() )
                {
                    // One short label per vertex here, and one float value per vertex below.
                    labelAttribute = _readShortArrayAttribute(reader,
                        header.getNumVertices(), "VertexLabel");
                }
                else if( sortedOffsets[i] == header.getAttributeOffset() )
                {
                    vertexAttributeAttribute = _readFloatArrayAttribute(reader,
                        header.getNumVertices(), "VertexAttribute");
                }
                else
                {
                    // A nonzero offset that matches no header field stops reading with an
                    // IOException.
                    throw new IOException("Unexpected offset reached " +
                        "when reading data.  Unexpected Offset = " + sortedOffsets[i]);
                }
            }
        }
        // Closed once all sections are read; afterwards the cache serves getShape without the
        // reader.
        reader.close(); // finished reading the file, so close it

        // Create an attribute set for the shape
        AttributeSet shapeAttributes = new AttributeSet();
        // Shape-level attributes are added only for the sections that were read.
        if( subjectDataAttribute != null )
        {
            shapeAttributes.addAttribute( subjectDataAttribute );
        }
        if( metadataAttribute != null )
        {
            shapeAttributes.addAttribute( metadataAttribute );
        }
        if( triangleStripAttribute != null )
        {
            shapeAttributes.addAttribute(triangleStripAttribute);
        }

        // Create an attribute set for the vertices
        AttributeSet vertexAttributes = new AttributeSet();
        // vertexSet is assigned only in the face and vertex branch, so that section must have been
        // read.
        vertexSet.setAttributeSet(vertexAttributes);
        // Colour and normal are also registered under their common roles, while UV, labels and
        // values are added by name only.
        if( colorAttribute != null )
        {
            vertexAttributes.addAttribute(colorAttribute);

            // Tell the vertexSet the name of the color attribute
            vertexSet.setCommonAttributeName(
                ShapeComponent.COLOR_ATTRIBUTE, "Color");
        }

        if( normalAttribute != null )
        {
            vertexAttributes.addAttribute(normalAttribute);

            // Tell the vertexSet the name of the normal attribute
            vertexSet.setCommonAttributeName(
                ShapeComponent.NORMAL_ATTRIBUTE, "Normal");
        }

        if( uvAttribute != null )
        {
            vertexAttributes.addAttribute(uvAttribute);
        }
        if( labelAttribute != null )
        {
            vertexAttributes.addAttribute(labelAttribute);
        }
        if( vertexAttributeAttribute != null )
        {
            vertexAttributes.addAttribute(vertexAttributeAttribute);
        }
        _dfsShape = new ShapeImpl();
        _dfsShape.setVertices(vertexSet);
        _dfsShape.setEdges(faceSet.getEdges());
        _dfsShape.setFaces(faceSet);
        _dfsShape.setAttributeSet(shapeAttributes);
        FileTypes.setType(_dfsShape, FileTypes.DFS2);

        if(_progress != null) _progress.setProgress(100);
    }
}
