package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.duff.DFS1Header;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Implementation of a Shape reader for the DFS 1 file format.
 */
public class DFS1ShapeReader
    extends DFSShapeReader
{
    protected Shape _DuffShape = null;

    /**
     * Creates a new DFS 1 shape reader.
     *
     * @param originatingProvider a DFS1ShapeReaderSpi object.
     */
    public DFS1ShapeReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
        // Any other provider is rejected, so this reader is built only with a DFS1 SPI.
        if( !(originatingProvider instanceof DFS1ShapeReaderSpi) )
        {
            String msg = "Originating provider must be a DFS1fShapeReaderSpi.";
            throw new IllegalArgumentException(msg);
        }

    }

    /**
     * Returns true if the data is ascii, false if not.  Due to padding in
     * the DFS format, this cannot determine if the encoding is ASCII or not.
     */
    public boolean isAscii()
    {
        return false;
    }

    /**
     * Sets the input to a data reader, or object pointing to a data reader
     * such as an InputStream, File, URL,...
     * @param input an InputStream, File, URL, matrix, DataReader, ...
     * @param seekForwardOnly if true, nodes can only be read in the
     *        order they appear in the file.
     */
    public void setInput(Object input, boolean seekForwardOnly)
    {
        super.setInput(input, seekForwardOnly, false);
        _DuffShape = null;
    }

    /**
     * Returns the number of shapes in the file, which is 1 for DFS format.
     * The shape is read from the input if it has not been read yet.
     * @param allowSearch not used by this reader.
     * @return the number of shapes, always 1 for a DFS.
     * @throws IOException if an error occurs while reading the shape.
     * @throws IllegalStateException if the input source is not set.
     */
    public int getNumberOfShapes( boolean allowSearch ) throws IOException
    {
        if(getInput() == null)
        {
            throw new IllegalStateException("Duff Input source unset");
        }

        // Read the shape so that read errors are reported here
        getShape();
        return 1;
    }

    /**
     * Returns the shape read from the DFS file.  If the shape has not
     * been read from disk, it will be now.  There is only one shape in a DFS
     * file, so the internal cache is returned, if the shape has already
     * been read from disk.
     * @return the shape from the DFS file.
     * @throws IOException if an error occurs during reading.
     * @throws IllegalStateException if the input source is not set.
     */
    public Shape getShape() throws IOException
    {
        if(getInput() == null)
        {
            throw new IllegalStateException("DFS1 Input source unset");
        }
        // The shape is read once and cached. Later calls return the same object until the cache is
        // cleared.
        if(_dfsShape == null)
        {
            _read();
        }
        return _dfsShape;
    }

    /**
     * Reads the DFS 1 file from disk.
     */
    protected void _read() throws IOException
    {
        CGALFaceSet faceSet = null;
        IPointSet vertexSet = null;
        IAttribute colorAttribute = null;
        IAttribute normalAttribute = null;
        IAttribute uvAttribute = null;
        IAttribute metadataAttribute = null;
        IAttribute patientDataAttribute = null;
        IAttribute triangleStripAttribute = null;

        // The header must be read first. It supplies every count and section offset used below.
        DFS1Header header = DFS1Header.read(_dataReader);
        if(_progress != null) _progress.setProgress(25);

        // Files that declare triangle strips, by a nonzero count or size, are rejected before any
        // section is read.
        if( header.getNumStrips() != 0 || header.getStripSize() != 0 )
        {
            throw new IOException("Error, triangle strips are not supported.");
        }

        // Sections are visited in ascending file order, so the reader only moves forward. A zero
        // offset marks an absent section and is skipped.
        int[] sortedOffsets = header.getSortedOffsetArray();
        for(int i = 0; i < sortedOffsets.length; i++)
        {
            if( sortedOffsets[i] != 0 )
            {
                // Seeks to the section start. The branches below then match the offset back to the
                // header field it came from. If two fields share an offset, the earlier branch
                // wins.
                _skipToPosition(sortedOffsets[i], _dataReader);

                // The data offset holds faces followed by vertices, so both are read here in that
                // order with no seek between them.
                if( sortedOffsets[i] == header.getDataOffset() )
                {
                    int[][] faces = _readFaces(_dataReader, header.getNumFaces());
                    if(_progress != null) _progress.setProgress(50);
                    // A file with no faces stops here, before vertices are read. This error is
                    // unchecked, unlike the strip error above.
                    if( faces.length == 0 )
                    {
                        throw new RuntimeException("No faces were found.");
                    }

                    vertexSet = _readVertices(_dataReader, header.getNumVertices());
                    // Faces index into the vertex set, so the face set is built only after both
                    // have been read.
                    faceSet = new CGALFaceSet(vertexSet, faces);
                    if(_progress != null) _progress.setProgress(75);

                    if( header.getStripSize() != 0 && header.getNumStrips() != 0 )
                    {
                        triangleStripAttribute = _readIntTupleArrayAttribute(_dataReader,
                                header.getNumStrips(), header.getStripSize(), "Triangle Strip Data");
                    }
                }
                else if( sortedOffsets[i] ==  header.getColorOffset() )
                {
                    // Color, normal (3 floats) and UV (2 floats) each hold one entry per vertex,
                    // sized by the header's vertex count.
                    colorAttribute = _readColorAttribute(_dataReader, header.getNumVertices(), "Color");
                }
                else if( sortedOffsets[i] == header.getNormalOffset() )
                {
                    normalAttribute = _readFloatTupleArrayAttribute(_dataReader,
                                header.getNumVertices(), 3, "Normal");
                }
                else if( sortedOffsets[i] == header.getUVOffset() )
                {
                    uvAttribute = _readFloatTupleArrayAttribute(_dataReader,
                                header.getNumVertices(), 2, "UV");
                }
                else if( sortedOffsets[i] == header.getMetaDataOffset() )
                {
                    // The metadata length is the gap to the next section. For example, offsets 400
                    // and 520 give 120 bytes. If this is the last section, -1 is passed instead.
                    if( i == sortedOffsets.length-1 )
                    {
                        metadataAttribute = _readByteArrayAttribute(_dataReader, -1, "Metadata");
                    }
                    else
                    {
                        metadataAttribute = _readByteArrayAttribute(_dataReader,
                            sortedOffsets[i+1]- sortedOffsets[i], "Metadata");
                    }
                }
                else if( sortedOffsets[i] == header.getPatientDataOffset() )
                {
                    // Sized the same way as metadata: the gap to the next offset, or -1 when it is
                    // the last section.
                    if( i == sortedOffsets.length-1 )
                    {
                        patientDataAttribute = _readByteArrayAttribute(_dataReader, -1, "Patient Data");
                    }
                    else
                    {
                        patientDataAttribute = _readByteArrayAttribute(_dataReader,
                            sortedOffsets[i+1] - sortedOffsets[i], "Patient Data");
                    }
                }
                else
                {
                    // Every nonzero offset must equal one of the header fields above. Any other
                    // value stops the read.
                    throw new RuntimeException("Bug.  Unexpected offset reached " +
                        "when reading data.  Unexpected Offset = " + sortedOffsets[i]);
                }
            }
        }
        _dataReader.close(); // finished reading the file, so close it
        if(_progress != null) _progress.setProgress(90);

        // Create an attribute set for the entire shape
        AttributeSet shapeAttributes = new AttributeSet();
        shapeAttributes.addAttribute(
            new ByteArrayAttribute("Version", header.getVersion() ) );
        shapeAttributes.addAttribute(
            new DoubleArrayAttribute("Orientation",header.getOrientation()));
        shapeAttributes.addAttribute(new IntAttribute("Precision",header.getPrecision()));
        if( patientDataAttribute != null )
        {
            shapeAttributes.addAttribute( patientDataAttribute );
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
        vertexSet.setAttributeSet(vertexAttributes);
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

        // UV gets no common attribute name, unlike color and normal.
        if( uvAttribute != null )
        {
            vertexAttributes.addAttribute(uvAttribute);
        }

        Shape shape = new ShapeImpl();
        shape.setVertices(vertexSet);
        shape.setFaces(faceSet);
        // Edges are derived from the face set, so they always match the faces.
        shape.setEdges(faceSet.getEdges());
        shape.setAttributeSet(shapeAttributes);
        // Records DFS1 as the shape's file type.
        FileTypes.setType(shape, FileTypes.DFS1);
        if(_progress != null) _progress.setProgress(100);

        // Set the cache
        _dfsShape = shape;
    }
}
