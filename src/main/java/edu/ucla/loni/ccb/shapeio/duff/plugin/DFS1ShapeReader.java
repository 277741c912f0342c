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
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.duff.DFS1Header;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * A <code>DFS1ShapeReader</code> is responsible for decoding a <code>DataReader</code> and to create a
 * <code>Shape</code> object from the information found in the <code>DataReader</code>.  It is part
 * of the ShapeIOFrameWork, and should not be accessed directly by clients.
 */
public class DFS1ShapeReader extends DFSShapeReader 
{
  /** The shape made containing information from <code>DataReader</code>. */
  protected Shape _DuffShape = null;
  
  /** 
   * Constructs a DFS1ShapeReader object.
   * 
   *  @param originatingProvider the <code>ShapeReaderSpi</code> that defines the services provided by the object.<sup>*</sup> 
   */
  public DFS1ShapeReader(ShapeReaderSpi originatingProvider) {
    super(originatingProvider);
    // Only a DFS1ShapeReaderSpi may create this reader; any other provider is rejected here, when
    // the reader is constructed.
    if ( !  (originatingProvider instanceof DFS1ShapeReaderSpi) ) {
      String msg = "Originating provider must be a DFS1fShapeReaderSpi.";
      throw new IllegalArgumentException(msg);
    }
  }

  /** This method returns false. DFS1 files are a binary format. */
  @Override
  public boolean isAscii() {
    return false;
  }
  
  /**
   * Sets the input to the DFS1shapereader.
   * 
   *  @param input       The source from which to read.
   *  @param seekForwardOnly  If <code>true</code> then the reader can only do forward seeking
   *                          and less memory is used.
   */
  @Override
  public void setInput(Object input, boolean seekForwardOnly) {
    super.setInput(input, seekForwardOnly, false);
    _DuffShape = null;
  }

  /**
   * Given the <code>Object</code> set as the input source of the <code>ShapeReader</code>, count the number of shapes 
   * described within the object. Because DFS1 files only contain one shape, this returns 1.
   * 
   *  @throws IllegalStateException If the input source has not been set.
   */
  @Override
  public int getNumberOfShapes(boolean allowSearch) throws IOException {
    if ( getInput() == null) {
      throw new IllegalStateException("Duff Input source unset");
    }
    // Counting reads the whole shape, so a malformed file fails here with an IOException and not
    // on a later getShape call.
    this.getShape();
    return 1;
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
      throw new IllegalStateException("DFS1 Input source unset");
    
    // The shape is read once and cached, so later calls return the same object without touching
    // the input again.
    if (_dfsShape == null)
    	_read();

    return _dfsShape;
  }

	@Override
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
		
		// The header holds every block offset and count that the loop below depends on, so it must
		// be read before anything else.
		DFS1Header header = DFS1Header.read(_dataReader);

        if (_progress != null)
            _progress.setProgress(25);

		// Files that declare any triangle strip data are refused before any block is read.
		if (header.getNumStrips() != 0 || header.getStripSize() != 0)
			throw new IOException("Error, triangle strips are not supported.");

        // A zero offset marks an absent block and is skipped. The block lengths computed below as
        // next offset minus current offset assume the offsets ascend.
        int[] sortedOffsets = header.getSortedOffsetArray();

        for (int i = 0; i < sortedOffsets.length; i++) {
			if (sortedOffsets[i] == 0)
                continue;
            else {
				_skipToPosition(sortedOffsets[i], _dataReader);
				// Faces and vertices share one block: vertices are read immediately after the
				// faces with no seek in between, so they must follow the faces directly in the
				// file.
				if (sortedOffsets[i] == header.getDataOffset()) {
                    int[][] faces = _readFaces(_dataReader, header.getNumFaces());

                    if (_progress != null)
                        _progress.setProgress(50);

                    // A shape with no faces is refused with an unchecked exception, not an
                    // IOException.
                    if (faces.length == 0)
                        throw new RuntimeException("No faces were found.");

                    vertexSet = _readVertices(_dataReader, header.getNumVertices());
                    faceSet = new CGALFaceSet(vertexSet, faces);

                    if (_progress != null)
                        _progress.setProgress(75);

                    if (header.getStripSize() != 0 && header.getNumStrips() != 0)
                        triangleStripAttribute = _readIntTupleArrayAttribute(_dataReader, header.getNumStrips(), header.getStripSize(), "Triangle Strip Data");
                } else if (sortedOffsets[i] == header.getColorOffset())
                    colorAttribute = _readColorAttribute(_dataReader, header.getNumVertices(), "Color");
                else if (sortedOffsets[i] == header.getNormalOffset())
                    normalAttribute = _readFloatTupleArrayAttribute(_dataReader, header.getNumVertices(), 3, "Normal");
                else if (sortedOffsets[i] == header.getUVOffset())
                    uvAttribute = _readFloatTupleArrayAttribute(_dataReader, header.getNumVertices(), 2, "UV");
                else if (sortedOffsets[i] == header.getMetaDataOffset()) {
                	// Metadata is the last block: read to the end
                	if (i == sortedOffsets.length - 1)
                		metadataAttribute = _readByteArrayAttribute(_dataReader, -1, "Metadata");
                	else
                		metadataAttribute = _readByteArrayAttribute(_dataReader, sortedOffsets[i + 1] - sortedOffsets[i], "Metadata");
                } else if (sortedOffsets[i] == header.getPatientDataOffset()) {
                	// Patient data that is the last block runs to the end of the input (-1).
                	// Otherwise its length is the gap to the next offset, so offsets 1000 and 1400
                	// give 400 bytes.
                	if (i == sortedOffsets.length - 1)
                		patientDataAttribute = _readByteArrayAttribute(_dataReader, -1, "Patient Data");
                	else
                		patientDataAttribute = _readByteArrayAttribute(_dataReader, sortedOffsets[i + 1] - sortedOffsets[i], "Patient Data");
                }
                else
                    throw new RuntimeException("Bug.  Unexpected offset reached when reading data.  Unexpected Offset = " + sortedOffsets[i]);
            }
		}
		// All blocks have been read by this point, so the shape below is built only from values
		// already in memory.
		_dataReader.close();

        if (_progress != null)
            _progress.setProgress(90);

        // Version, orientation and precision come from the header and are always stored. Optional
        // blocks are added only when they were present in the file.
        AttributeSet shapeAttributes = new AttributeSet();
		shapeAttributes.addAttribute(new ByteArrayAttribute("Version", header.getVersion()));
		shapeAttributes.addAttribute(new DoubleArrayAttribute("Orientation", header.getOrientation()));
		shapeAttributes.addAttribute(new IntAttribute("Precision", header.getPrecision()));
		if (patientDataAttribute != null)
			shapeAttributes.addAttribute(patientDataAttribute);
        if (metadataAttribute != null)
            shapeAttributes.addAttribute(metadataAttribute);
        if (triangleStripAttribute != null)
        	shapeAttributes.addAttribute(triangleStripAttribute);
        
        AttributeSet vertexAttributes = new AttributeSet();
		vertexSet.setAttributeSet(vertexAttributes);
		if (colorAttribute != null) {
			vertexAttributes.addAttribute(colorAttribute);
			// The role name must match the name passed to _readColorAttribute above, so that
			// lookups by role find the stored attribute.
			vertexSet.setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE, "Color");
		}

		if (normalAttribute != null) {
			vertexAttributes.addAttribute(normalAttribute);
			vertexSet.setCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE, "Normal");
		}

		// UV coordinates get no common role and are found only by the name "UV".
		if (uvAttribute != null)
			vertexAttributes.addAttribute(uvAttribute);
		
		Shape shape = new ShapeImpl();
		shape.setVertices(vertexSet);
		shape.setFaces(faceSet);
		shape.setEdges(faceSet.getEdges());
		shape.setAttributeSet(shapeAttributes);
		
		FileType.setType(shape, FileType.DFS1);

        if (_progress != null)
            _progress.setProgress(100);

		// The cache is set only after the shape is complete, so a failed read leaves it null and
		// the next getShape call tries again.
		_dfsShape = shape;
	}
	
}
