package edu.ucla.loni.ccb.shapeio.vtk.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.util.FaceSetUtility;
import edu.ucla.loni.ccb.shape.math.MatrixMath;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLPieceException;
import edu.ucla.loni.ccb.shapeio.vtk.model.AppendedData;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLCommon;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLMetaData;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLPieceDescription;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLPolyDataPiece;
import edu.ucla.loni.ccb.shapeio.vtk.plugin.TriangleStripToTriples;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.imageio.stream.ImageInputStream;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Reads XML-based VTK PolyData into a shape. Polygons and triangle strips
 * become faces (strips are triangulated on the fly), polylines become edges.
 */
public class VtkXMLPolyDataParser extends VtkXMLParser {

  public VtkXMLPolyDataParser() {
    super();
  }

  public VtkXMLPolyDataParser(DataReader dataReader) {
    super();
    // This constructor skips the factory and uses the reader as given. read() throws if it is
    // null.
    _dataReader = dataReader;
  }

  public VtkXMLPolyDataParser(ImageInputStream imageInputStream) {
    super();
    _dataReader = DataReaderWriterFactory.getDataReader(imageInputStream);
  }

  public VtkXMLPolyDataParser(InputStream inputStream) {
    super();
    _dataReader = DataReaderWriterFactory.getDataReader(inputStream);
  }

  /**
   * Parses the vertices for the shape. Assigns the start and end index on a per
   * piece basis. It starts with the first piece at index 0. The end index is
   * calculated by looking at the number of vertices and computing the offset
   * from start.
   */
  private Vector<int[]> _assignStartsAndEndsOfPiecePoints(Vector<VtkXMLPolyDataPiece> pieces) {
    // compute the starts and ends of the vertices for each piece
    // record the start and end index of each piece.
    Vector<int[]> pieceVertexStartAndEndIndices = new Vector<int[]>();

    // assign start and end indices for each piece
    int totalNumberOfVertices = 0;
    int numPieces = pieces.size();
    for (int pieceIndex = 0; pieceIndex < numPieces; pieceIndex++) {
      VtkXMLPolyDataPiece p = pieces.elementAt(pieceIndex);
      int[] startAndEndIndices = new int[2];
      // get the start index for this piece's vertices
      startAndEndIndices[0] = totalNumberOfVertices;
      // get the end index for this piece's vertices
      int numOfPointsInThisPiece = p.getNumberOfPoints();
      // The running total gives the next piece's start, so pieces must be processed in document
      // order to match the coordinate copy.
      totalNumberOfVertices += numOfPointsInThisPiece;
      // The end index is inclusive. A piece with zero points gets an end one below its start, e.g.
      // start 10 and end 9. With 4 points after 10 earlier ones, the range is 10 to 13.
      startAndEndIndices[1] = startAndEndIndices[0] + numOfPointsInThisPiece - 1;

      pieceVertexStartAndEndIndices.add(startAndEndIndices);
    }
    return pieceVertexStartAndEndIndices;
  }

  /**
   * Constructs the faces for each piece by shifting the vertices ids by their
   * respective start index.
   */
  private Vector<int[][]> _buildPieceFaceIndices(Vector<VtkXMLPolyDataPiece> pieces,
      Vector<int[]> pieceVertexStartAndEndIndices) throws VtkXMLException {
    Vector<int[][]> pieceFaceIndices = new Vector<int[][]>();

    // construct the faces for each piece by shifting
    // the vertices ids by their respective start index.
    int whichPiece = 0;
    for (int whichPieceIndex = 0; whichPieceIndex < pieces.size(); whichPieceIndex++) {
      VtkXMLPolyDataPiece piece = pieces.elementAt(whichPieceIndex);

      // shift the polygon connectivity for a particular piece
      // by the starting index
      // @note: Note that the starting index for a piece may
      // be zero if this is the first piece.
      int[] connections = piece.getPolygonConnectivity();
      if (connections != null) {
        // get the starting and ending vertex index for this piece
        int[] startAndEnds = pieceVertexStartAndEndIndices.elementAt(whichPiece);

        // shift the connections by the starting index of this piece's
        // vertices
        VtkXMLCommon.addConstantValue(startAndEnds[0], connections);

        int[] offsets = piece.getPolygonOffsets();
        pieceFaceIndices.add(FaceSetUtility.toFaceIndices(connections, offsets));
      }

      // on-the-fly triangulation of triangle strips
      int[] triangleStripConnections = piece.getStripConnectivity();
      // Strip connectivity is shifted by the piece's start index the way polygons and lines
      // are, so strip vertex ids refer to the combined vertices. A strip needs more than three ids to
      // be passed on; a single three-id strip is skipped here.
      if (triangleStripConnections != null && triangleStripConnections.length > 3) {
        VtkXMLCommon.addConstantValue(pieceVertexStartAndEndIndices.elementAt(whichPiece)[0], triangleStripConnections);
        int[][] triangleStripIndices = TriangleStripToTriples.ToFaceTriples(triangleStripConnections);
        pieceFaceIndices.add(triangleStripIndices);
      }

      whichPiece += 1;
    }
    return pieceFaceIndices;
  }

  /**
   * Repeats similar process done in _buildPieceFaceIndices for the polylines.
   */
  private Vector<int[][]> _buildPieceLineIndices(Vector<VtkXMLPolyDataPiece> pieces,
      Vector<int[]> pieceVertexStartAndEndIndices) throws VtkXMLException {
    Vector<int[][]> pieceLineIndices = new Vector<int[][]>();

    // construct the lines for each piece by shifting
    // the vertices ids by their respective start index.
    int whichPiece = 0;
    for (int whichPieceIndex = 0; whichPieceIndex < pieces.size(); whichPieceIndex++) {
      VtkXMLPolyDataPiece piece = pieces.elementAt(whichPieceIndex);

      // shift the polyline connectivity for a particular piece
      // by the starting index
      // @note: Note that the starting index for a piece may
      // be zero if this is the first piece.
      int[] connections = piece.getLinesConnectivity();
      int[] offsets = piece.getLinesOffsets();

      // check if there is anything to add
      if (offsets != null && offsets.length > 0 && connections != null && connections.length > 0) {
        // get the starting and ending vertex index for this piece
        int[] startAndEnds = pieceVertexStartAndEndIndices.elementAt(whichPiece);

        // align the vertices in the piece with the combined vertices
        // of all the pieces.
        VtkXMLCommon.addConstantValue(startAndEnds[0], connections);

        // build the face indices now that we have the connections and
        // the offsets.
        pieceLineIndices.add(FaceSetUtility.toFaceIndices(connections, offsets));
      }

      whichPiece += 1;
    }
    return pieceLineIndices;
  }

  /**
   * Copy the vertex coordinates of all pieces into one large vector.
   * 
   * @throws VtkXMLException
   */
  private float[][] _copyCoordinates(Vector<VtkXMLPolyDataPiece> pieces) throws VtkXMLException {
    // calculate the total number of vertices since the coordinates
    // are going to be copied into one large vector.
    int totalNumberOfVertices = 0;
    for (VtkXMLPolyDataPiece piece : pieces) {
      totalNumberOfVertices += piece.getNumberOfPoints();
    }
    // Rows are points and columns are coordinate dimensions. The caller transposes this so that
    // each row holds one dimension for all points.
    float coordinates[][] = new float[totalNumberOfVertices][VtkXMLCommon.VTK_POINT_DIMENSIONS];

    int currentPointIndex = 0;
    for (VtkXMLPolyDataPiece piece : pieces) {
      float[][] piecePointCoordinates = piece.getPoints();

      // get the number of points in this piece
      int numPiecePoints = piece.getNumberOfPoints();
      for (int piecePointIndex = 0; piecePointIndex < numPiecePoints; piecePointIndex++) {
        // Assumes each piece's points array has at least getNumberOfPoints rows. Copying follows
        // the same order as the start indices, so global vertex ids line up with these rows.
        System.arraycopy(piecePointCoordinates[piecePointIndex], 0, coordinates[currentPointIndex], 0,
            VtkXMLCommon.VTK_POINT_DIMENSIONS);
        currentPointIndex++;
      }
    }
    return coordinates;
  }

  /**
   * Creates an edge set from the lines available. First the method checks if
   * the line is sequential, if so, a compact polyline edge set is used.
   * Otherwise, each pair of consecutive vertices is added as an edge.
   * 
   * @param points
   * @param lineIndices
   */
  private IEdgeSet _createEdgeSet(IPointSet points, int[][] lineIndices) {
    // if all the edges edges have sequential numbering we can use a
    // a more compact data structure for edges.
    // let's scan the lines to see if all the vertices are sequential for
    // each line.
    boolean allVerticesInLineHaveSequentialNumbering = true;
    int start = 0;
    int end = 0;
    int starts[] = new int[lineIndices.length];
    int ends[] = new int[lineIndices.length];
    // The scan stops at the first line that is not sequential. Entries of starts and ends after
    // that line are left at zero, but they are only used when every line passes.
    for (int lineIndex = 0; (lineIndex < lineIndices.length) && allVerticesInLineHaveSequentialNumbering; lineIndex++) {
      // test if the vertices are not sequential
      int[] polylineIndices = lineIndices[lineIndex];
      // An empty polyline array would fail here, so each line must have at least one vertex.
      starts[lineIndex] = polylineIndices[0];
      ends[lineIndex] = polylineIndices[polylineIndices.length - 1];

      // determine if vertices are sequential
      for (int vertexIndex = 0; vertexIndex < polylineIndices.length - 1; vertexIndex++) {
        start = polylineIndices[vertexIndex];
        end = polylineIndices[vertexIndex + 1];

        // Only strictly ascending runs qualify, e.g. 5,6,7. A descending run such as 7,6,5 or a
        // repeated vertex falls back to the irregular edge set.
        if ((end - start) != 1) {
          allVerticesInLineHaveSequentialNumbering = false;
          break;
        }
      }
    }

    // determine which data structure to use to hold the edges
    IEdgeSet edges = null;
    if (allVerticesInLineHaveSequentialNumbering) {
      // The polyline set is given only each line's first and last vertex id, which is enough
      // because every id in between is consecutive.
      edges = new PolylineEdgeSet(points, starts, ends);
    } else {
      edges = new IrregularEdgeSet(points);

      // add the fetched vertices as edges to the newly allocated edge set.
      for (int lineIndex = 0; lineIndex < lineIndices.length; lineIndex++) {
        int[] polylineIndices = lineIndices[lineIndex];
        // process the indices into edges
        for (int vertexIndex = 0; vertexIndex < polylineIndices.length - 1; vertexIndex++) {
          start = polylineIndices[vertexIndex];
          end = polylineIndices[vertexIndex + 1];
          edges.addEdge(start, end);
        }
      }
    }

    return edges;
  }

  /**
   * This method coordinates the building the shape from the set of pieces
   * available by calling the appropriate interfaces. For example, for each
   * piece, the vertices, the edges are pushed into the shape.
   * 
   * @throws VtkXMLException
   */
  protected Shape _createShapeFromPieces(Vector<VtkXMLPolyDataPiece> pieces) throws VtkXMLException {
    // create an array of start and end for each piece
    Vector<int[]> pieceVertexStartAndEndIndices = _assignStartsAndEndsOfPiecePoints(pieces);

    // copy the coordinates into one large vector. Each vector
    // represents coordinate of a dimension for each point
    float[][] shapeCoordinates = MatrixMath.transpose(_copyCoordinates(pieces));

    // now add all the points that were parsed for all the pieces
    IPointSet points = new IrregularPointSet(shapeCoordinates);
    // create the metadata
    IXMLElement pieceMetadata = null;
    int numPieces = pieces.size();
    for (int pieceIndex = 0; pieceIndex < numPieces; pieceIndex++) {
      VtkXMLPolyDataPiece piece = pieces.get(pieceIndex);
      VtkXMLPieceDescription desc = piece.getDescription();

      int[] startsAndEnds = pieceVertexStartAndEndIndices.get(pieceIndex);
      // Records each piece's global vertex range in its description before metadata is built, so
      // the metadata carries these indices.
      desc.setStartPointIndex(startsAndEnds[0]);
      desc.setEndPointIndex(startsAndEnds[1]);

      // create a metadata element for this piece
      pieceMetadata = VtkXMLMetaData.createPieceMetadataElement(pieceMetadata, piece, pieceIndex, null);
    }

    // the metadata should now be fully completed and reflected for all pieces
    VtkXMLMetaData.setNumberOfPieces(pieceMetadata, numPieces);

    // now add the attributes to the set of points
    _addVertexAttributes(points.getAttributeSet(), pieces);

    // construct the faces for each piece by shifting
    // the vertices ids by their respective start index.
    Vector<int[][]> pieceFaceIndices = _buildPieceFaceIndices(pieces, pieceVertexStartAndEndIndices);

    // calculate the total number of faces from all the pieces
    int totalNumFaces = 0;
    // The face count must be exact because the merge writes into an array of exactly this size.
    for (int whichPieceIndex = 0; whichPieceIndex < pieceFaceIndices.size(); whichPieceIndex++) {
      int[][] thisPieceFaceIndices = pieceFaceIndices.elementAt(whichPieceIndex);
      totalNumFaces += thisPieceFaceIndices.length;
    }

    // now concatenate all the faces of each piece into one large array
    int[][] faceIndices = _merge2DArrays(pieceFaceIndices, totalNumFaces);

    // construct the lines for each piece by shifting
    // the vertices ids by their respective start index.
    Vector<int[][]> pieceLineIndices = _buildPieceLineIndices(pieces, pieceVertexStartAndEndIndices);

    // calculate the total number of lines from all the pieces
    int totalNumLines = 0;
    for (int whichPieceIndex = 0; whichPieceIndex < pieceLineIndices.size(); whichPieceIndex++) {
      int[][] thisPieceLineIndices = pieceLineIndices.elementAt(whichPieceIndex);
      totalNumLines += thisPieceLineIndices.length;
    }

    // now concatenate all the lines of each piece into one large array
    int[][] lineIndices = _merge2DArrays(pieceLineIndices, totalNumLines);

    int numFaces = faceIndices.length;
    // Counts pieces that produced any line array, not total polylines. A piece with offsets and
    // connectivity contributes one entry even when its array is empty, so the mixed check depends
    // on whether any piece carried line data at all.
    int numLines = pieceLineIndices.size();

    // Faces and Edges may be derived if they exist...
    IFaceSet faces = null;
    IEdgeSet edges = null;

    // determine if this is a shape made up of faces, lines, or both
    if (numFaces > 0) {
      // Files that have both faces and lines are rejected rather than merged.
      if (numLines > 0) {
        // Types not compatible
        throw new VtkXMLException("Mixed Lines and Faces not yet supported. See class: VtkXMLPolyDataParser::303");
      } else {
        // If faces, then CGAL shape faceset
        faces = new CGALFaceSet(points, faceIndices);
        // If CGAL faces, then derive edges from these
        edges = faces.getEdges();
      }
    } else if (numLines > 0) {
      // If only lines, then add as edges
      edges = _createEdgeSet(points, lineIndices);
      // If only edges, then derive a faceset.
      faces = new IrregularFaceSet(edges);
    }

    // create a shape data object
    Shape shape = new ShapeImpl();

    // add the metadata so it gets carried into the vtk writer
    IAttribute metadataAttr = VtkXMLMetaData.toShapeToolsAttribute(pieceMetadata);
    shape.getAttributeSet().addAttribute(metadataAttr);

    shape.setVertices(points);
    if (edges != null) {
      shape.setEdges(edges);
    }
    if (faces != null) {
      shape.setFaces(faces);
    }

    // set the byteorder attribute
    String typeAndID = FileType.VTK_XML_POLYDATA_ASCII;
    // Byte order falls back to big endian when the root has no byte_order attribute, matching the
    // default used while parsing pieces.
    String byteOrderString = _vtkXMLRoot.getAttribute("byte_order", "BigEndian");
    ByteOrder byteOrder = VtkXMLCommon.getByteOrder(byteOrderString);
    // Without appended data the shape is always tagged as ASCII, whatever byte order the file
    // declares.
    if (_appendedData != null) {
      if (byteOrder.equals(ByteOrder.BIG_ENDIAN)) {
        typeAndID = FileType.VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED;
      } else {
        typeAndID = FileType.VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED;
      }
    }
    FileType.setType(shape, typeAndID);
    shape.setId(typeAndID);
    return shape;
  }

  /**
   * Concatenates a collection of 2-d arrays of ints into one large one. Note
   * that totalNumRows must be the total number of rows of all the arrays.
   * 
   * @param collectionOf2DArrays
   * @param totalNumRows
   */
  private int[][] _merge2DArrays(Vector<int[][]> collectionOf2DArrays, int totalNumRows) {
    // Rows are shared with the per-piece arrays, not copied. If totalNumRows is smaller than the
    // real total, the loop indexes past the end; if it is larger, the trailing rows stay null.
    int[][] faceIndices = new int[totalNumRows][];
    int currentFace = 0;
    for (int whichPieceIndex = 0; whichPieceIndex < collectionOf2DArrays.size(); whichPieceIndex++) {
      int[][] thisPieceFaceIndices = collectionOf2DArrays.elementAt(whichPieceIndex);
      for (int pieceFaceIndex = 0; pieceFaceIndex < thisPieceFaceIndices.length; pieceFaceIndex++) {
        faceIndices[currentFace] = thisPieceFaceIndices[pieceFaceIndex];
        currentFace += 1;
      }
    }
    return faceIndices;
  }

  /**
   * Parse portions of the VTK shape that are specific to the <Piece></Piece>
   * elements.
   * 
   * @throws VtkXMLPieceException
   */
  protected VtkXMLPolyDataPiece _parseOneXMLPolyDataPiece(IXMLElement pieceNode, ByteOrder byteOrder,
      AppendedData appendedData) throws VtkXMLPieceException {
    return new VtkXMLPolyDataPiece(pieceNode, byteOrder, appendedData);
  }

  /**
   * Parse portions of the VTK shape that are specific to the
   * <VTKFile></VTKFile> elements.
   * 
   * @throws VtkXMLPieceException
   * @throws VtkXMLException
   */
  protected Shape _parseXMLPolyDataNode(IXMLElement shapeNode, AppendedData appendedData) throws VtkXMLPieceException,
      VtkXMLException {
    // find out what type of file this is
    String vtkFileType = shapeNode.getAttribute("type", null);
    // determine the byteorder
    String byteOrderString = shapeNode.getAttribute("byte_order", "BigEndian");
    ByteOrder byteOrder = _decodeVtkXMLByteOrder(byteOrderString);

    // this shape data object that will be used to house all the pieces needed later on
    Shape shape = null;

    // determine the type of file format, if anything besides PolyData,
    // no shape is created
    if (vtkFileType.equals("PolyData")) {
      Vector<XMLElement> shapeChildren = shapeNode.getChildren();
      // Only the first child of the root is parsed as the PolyData node. An empty root makes
      // firstElement throw.
      XMLElement polyDataChildNode = shapeChildren.firstElement();
      shape = _parseXMLPolyDataPieces(polyDataChildNode, byteOrder, appendedData);
    }

    return shape;
  }

  /**
   * Parse portions of the VTK shape that are specific to the <PolyData></
   * PolyData> elements.
   * 
   * @throws VtkXMLPieceException
   * @throws VtkXMLException
   */
  protected Shape _parseXMLPolyDataPieces(XMLElement polydataNode, ByteOrder byteOrder, AppendedData appendedData)
      throws VtkXMLPieceException, VtkXMLException {

    // get all the pieces that make up the shape
    Vector<IXMLElement> polydataChildren = polydataNode.getChildren();

    // record the different pieces of the shape here.
    Vector<VtkXMLPolyDataPiece> shapePieces = new Vector<VtkXMLPolyDataPiece>();

    // Retrieve each piece by walking the children of the
    // PolyData node.
    for (IXMLElement node : polydataChildren) {
      // Children other than Piece elements are ignored.
      if (node.getName().equals("Piece")) {
        VtkXMLPolyDataPiece piece = _parseOneXMLPolyDataPiece(node, byteOrder, appendedData);
        shapePieces.add(piece);
      }
    }

    setProgress(75);

    return _createShapeFromPieces(shapePieces);
  }

  /**
   * Drives the process of reading XML-based VTK_PolyData. The steps include
   * creating the shape, parsing the header information, verifying the type of
   * file as well as the byteorder. It also parses the pieces that make up the
   * shape with their vertices (points), lines and faces.
   */
  @Override
  public Shape read() throws IOException {
    if (_dataReader == null) {
      throw new IOException("VTK PolyData reader input source must be set.");
    }
    // issue a progress event
    setProgress(0);

    // first parse the data source if it hasn't been parsed yet
    if (_vtkXMLRoot == null) {
      // Parsing happens once. A second read() reuses the same root and appended data.
      parseDataSource(); // builds _vtkXMLRoot and _appendedData!
    }
    setProgress(20);

    // save the shape
    try {
      _shape = _parseXMLPolyDataNode(_vtkXMLRoot, _appendedData);
      // issue a progress event
      setProgress(100);
    } catch (VtkXMLException vxe) {
      // issue a progress event
      setProgress(100);
      // Both exception types become IOException with only the message kept. Progress is set to 100
      // before rethrowing so listeners still see completion.
      throw new IOException(vxe.getMessage());
    } catch (VtkXMLPieceException vxpe) {
      // issue a progress event
      setProgress(100);
      throw new IOException(vxpe.getMessage());
    }
    return _shape;
  }

}
