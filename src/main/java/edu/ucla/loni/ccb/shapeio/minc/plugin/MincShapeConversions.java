package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.minc.MincSurface;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

/**
 *	This class is used to convert Minc objects to appropriate Shape objects
 *	and vice versa.
 *
 */
public class MincShapeConversions{

  /**
   * These single-letter markers distinguish ASCII polygon, binary polygon and ASCII line object
   * files; they are public and not final, so other code can change them.
   */
  public static String ASCII_OBJECT_FILE_IDENTIFIER = "P";
  public static String BINARY_OBJECT_FILE_IDENTIFIER = "p";
  public static String ASCII_LINES_OBJECT_FILE_IDENTIFIER = "L";

  public static final String VERTEX_RGBA_COLOR_ATTRIBUTE_NAME = "VertexColors";
  public static final String POLYLINE_STARTS_AND_ENDS =
   "polylineStartsAndEnds";
  public static final String VERTEX_NORMAL_ATTRIBUTE_NAME = "VertexNormals";


  public static final String AMBIENCE_ATTRIBUTE_NAME = "ambience";
  public static final String DIFFUSION_ATTRIBUTE_NAME = "diffusion";
  public static final String SPECULARITY_ATTRIBUTE_NAME = "specularity";
  public static final String SPECULARITY_EXPONENT_ATTRIBUTE_NAME =
   "specularityExponent";
  public static final String OPACITY_ATTRIBUTE_NAME = "opacity";

  public static final String LINE_WIDTH_ATTRIBUTE_NAME = "line_width";

  public static final float DEFAULT_AMBIENCE = 0.3f;
  public static final float DEFAULT_DIFFUSION = 0.6f;
  public static final float DEFAULT_SPECULARITY = 0.6f;
  public static final int DEFAULT_SPECULARITY_EXPONENT = 60;
  public static final int DEFAULT_OPACITY = 1;

  public static final float DEFAULT_RED = 0.5f;
  public static final float DEFAULT_GREEN = 0.5f;
  public static final float DEFAULT_BLUE = 0.5f;
  public static final float DEFAULT_ALPHA = 1f;

  /**
   * Only static helpers exist, so instances are never created.
   */
  private MincShapeConversions(){}

  /**
   * Creates a new IrregularFaceSetShape from a <code>MincSurface</code>
   */
  public static Shape toIrregularFaceSetShape(MincSurface surface)
   throws InappropriateGeometryException {
     ShapeImpl mincShape = new ShapeImpl();

     // We create the IPointSet
     float[][] surfaceVertexCoordinateDataBanks =
      surface.getVertices().getBankData();

     // Only the first three coordinate banks (x, y, z) are used; the source must supply at least
     // three banks, and any extra banks are ignored.
     float[][] vertices = new float[3][]; // Will only have three components

     for(int i = 0; i<3; i++){             // Grab only the first 3
      vertices[i] = surfaceVertexCoordinateDataBanks[i];
     }

     // entry{index} = array of vertices for this entry.
     int[] faceIndices = surface.getFaces();
     int[] loopIndices = surface.getLoops();
     int[] edgeIndices = surface.getEdges();

     IrregularPointSet pointSet =
      new IrregularPointSet(new CoordinateDimensionArray(vertices));

     // Both sets are sized by the face count before any face is added, and the edge set is the one
     // the face set is built on.
     IrregularEdgeSet mincEdgeSet =
      new IrregularEdgeSet(pointSet, faceIndices.length);

     IrregularFaceSet mincFaceSet =
      new IrregularFaceSet(mincEdgeSet, faceIndices.length);

     // Add the edges and faces.
     mincShape.setVertices(pointSet);
     mincShape.setEdges(mincEdgeSet);
     mincShape.setFaces(mincFaceSet);
     mincShape.setId("Minc DXFacesLoopsEdges");

     // Convert the faces and loops to a common edge and
     // vertex format.

     int verticesInFace = 3;

     // An edge index corresponds to a vertex index.
     // This is done because there are multiple edges originating
     // from the same vertex.
     //
     // The data I see thinks the structure is the following:
     //
     // loop: specifies the edges in the face.
     //   edge: 2 vertex indices + one edge index
     // face: Set of one or more loops (maybe single).
     //  loop: specifies the edges in the face.
     //
     int[][] faceEdgeIndices = new int[faceIndices.length][verticesInFace];
     // faceEdgeIndices is never filled, so every face is passed all-zero edge indices.
     int[][] faceVertices = new int[faceIndices.length][verticesInFace];

     // Loop though all the faces
     for(int fcIndex = 0; fcIndex < faceIndices.length; fcIndex++){
       // Grab the faceIndex anc check it against the loops.
       int loopIndex = faceIndices[fcIndex];

       // Grab the edge information for this face
       int indexOfFirstEdge = loopIndices[loopIndex];
       int indexOfLastEdge;

       // A loop's edges run from its start offset up to one before the next loop's start; e.g.
       // loops {0,3,6} with 9 edge entries give loop 1 the edges 3..5 and the last loop 6..8.
       if(loopIndex < (loopIndices.length-1)){
         indexOfLastEdge = loopIndices[loopIndex+1]-1; // Grab it from the next entry
       }
       else{
         // The last loop has no following offset, so its range ends at the final entry of the edge
         // array.
         indexOfLastEdge = edgeIndices.length-1; // Grab it from the edges.
       }

       // Run through all the vertices...
       // Shouldn't there be an edge between them?
       // Perhaps these polygons aren't closed.
       int vertexIndex = 0;
       // Each face row was allocated with exactly verticesInFace (3) slots, so a loop spanning
       // more than three edge entries overruns the row with an ArrayIndexOutOfBoundsException;
       // fewer than three leaves the remaining slots at 0, which refers to vertex 0.
       for(int edgeIndex = indexOfFirstEdge; edgeIndex <= indexOfLastEdge; edgeIndex++){
         // Add all the vertices... could add some edges in here... or we could just add a face.

         // Decoded in hex, they are probably vertices then edges. The don't quite make scence, but
         // I would guess numerous sides of a face may share the same vertex.

         // Only do vertices for now.
         faceVertices[fcIndex][vertexIndex] = edgeIndices[edgeIndex];
         vertexIndex++;
       }

       // The face is added immediately, so every slot of faceVertices for this face must be set by
       // the loop above before this call.
       GeometryUtility.addVertexPolygonFace(mincFaceSet,
                                faceVertices[fcIndex],
                                faceEdgeIndices[fcIndex]);
     }


     // We handle the vertex colors here.

     // get the vertex data.
     // get the shape (pointSet).

     AttributeSet vertexAttr = pointSet.getAttributeSet();

     float[][] vertexData = surface.getVertexValues().getBankData();

     // One colour tuple per vertex; the vertex value banks must hold at least as many entries as
     // there are points, or indexing throws.
     float[][] rgbaVertexColors = new float[pointSet.size()][];

     // Colour components are copied in RGBA order into a fresh 4-element array per vertex.
     for(int index = 0; index < pointSet.size(); index++){        // For all vertices in the pointSet
       float[] rgba = new float[4];

       rgba[0] = vertexData[MincSurface.RED_ELEMENT_NUMBER][index];
       rgba[1] = vertexData[MincSurface.GREEN_ELEMENT_NUMBER][index];
       rgba[2] = vertexData[MincSurface.BLUE_ELEMENT_NUMBER][index];
       rgba[3] = vertexData[MincSurface.ALPHA_ELEMENT_NUMBER][index];

       rgbaVertexColors[index] = rgba;
     }

     FloatTupleArrayAttribute rgbaColorAttribute =
      new FloatTupleArrayAttribute(VERTEX_RGBA_COLOR_ATTRIBUTE_NAME,
                                   rgbaVertexColors);

     vertexAttr.addAttribute(rgbaColorAttribute);

     // Registering the name marks this attribute as the point set's colour; it must match the name
     // the attribute was added under.
     pointSet.setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE,
                  VERTEX_RGBA_COLOR_ATTRIBUTE_NAME);

     // handle the vertex normals.

     float[][] vertexNormals = new float[pointSet.size()][];

     // Normals come from the same vertex value banks as the colours, one 3-element tuple per
     // vertex.
     for(int index = 0; index < pointSet.size(); index++){
       float[] normal = new float[3];
       normal[0] = vertexData[MincSurface.NORMAL_X_ELEMENT_NUMBER][index];
       normal[1] = vertexData[MincSurface.NORMAL_Y_ELEMENT_NUMBER][index];
       normal[2] = vertexData[MincSurface.NORMAL_Z_ELEMENT_NUMBER][index];

       vertexNormals[index] = normal;
     }

     FloatTupleArrayAttribute vertexNormalAttribute =
       new FloatTupleArrayAttribute(VERTEX_NORMAL_ATTRIBUTE_NAME,
                                    vertexNormals);

     vertexAttr.addAttribute(vertexNormalAttribute);

     // Registers the normals attribute under the common normal role, using the same name it was
     // added with.
     pointSet.setCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE,
                  VERTEX_NORMAL_ATTRIBUTE_NAME);

     //////////////////////////////////////////////////////////
     // The geometry should be fully defined now, we handle the
     // attributes for the geometry.

     // Handle the basic shape attributes.
     AttributeSet attr = mincShape.getAttributeSet();

     // Material values are copied as shape-level attributes; the integer-valued exponent is stored
     // as a float attribute.
     FloatAttribute specularity =
       new FloatAttribute(SPECULARITY_ATTRIBUTE_NAME,
                               surface.getSpecularity());

     attr.addAttribute(specularity);

     FloatAttribute specularityExp =
       new FloatAttribute(SPECULARITY_EXPONENT_ATTRIBUTE_NAME,
                          surface.getSpecularityExponent());

     attr.addAttribute(specularityExp);

     FloatAttribute ambience =
       new FloatAttribute(AMBIENCE_ATTRIBUTE_NAME,
                          surface.getAmbience());

     attr.addAttribute(ambience);

     FloatAttribute diffusion =
       new FloatAttribute(DIFFUSION_ATTRIBUTE_NAME,
                          surface.getDiffusion());

     attr.addAttribute(diffusion);

     FloatAttribute opacity =
       new FloatAttribute(OPACITY_ATTRIBUTE_NAME,
                          surface.getOpacity());

     attr.addAttribute(opacity);


     return mincShape;
  }


  /**
   * Creates a new CGALShape from a <code>MincSurface</code>
   */
  public static Shape toShape(MincSurface surface)
   throws InappropriateGeometryException {

     ShapeImpl mincShape = new ShapeImpl();

     // We create the IPointSet
     float[][] surfaceVertexCoordinateDataBanks =
      surface.getVertices().getBankData();

     // Only x, y and z banks are kept; fewer than three banks in the source throws here.
     float[][] vertices = new float[3][]; // Will only have three components

     for(int i = 0; i<3; i++){             // Grab only the first 3
      vertices[i] = surfaceVertexCoordinateDataBanks[i];
     }

     // entry{index} = array of vertices for this entry.
     int[] faceIndices = surface.getFaces();
     int[] loopIndices = surface.getLoops();
     int[] edgeIndices = surface.getEdges();

     // Faces are assumed to be triangles.
     int verticesInFace = 3;

     // An edge index corresponds to a vertex index.
     // This is done because there are multiple edges originating
     // from the same vertex.
     //
     // The data I see thinks the structure is the following:
     //
     // loop: specifies the edges in the face.
     //   edge: 2 vertex indices + one edge index
     // face: Set of one or more loops (maybe single).
     //  loop: specifies the edges in the face.
     //
     int[][] faceVertices = new int[faceIndices.length][verticesInFace];

     // Loop though all the faces
     for(int fcIndex = 0; fcIndex < faceIndices.length; fcIndex++){
       // Grab the faceIndex anc check it against the loops.
       int loopIndex = faceIndices[fcIndex];

       // Grab the edge information for this face
       int indexOfFirstEdge = loopIndices[loopIndex];
       int indexOfLastEdge;

       if(loopIndex < (loopIndices.length-1)){
	 indexOfLastEdge = loopIndices[loopIndex+1]-1; // Grab it from the next entry
       }
       else{
	 indexOfLastEdge = edgeIndices.length-1; // Grab it from the edges.
       }

       // Run through all the vertices...
       // Shouldn't there be an edge between them?
       // Perhaps these polygons aren't closed.
       int vertexIndex = 0;
       // Same three-slot limit as above: loops must span exactly three edge entries, or the row
       // overflows or keeps trailing zeros that point at vertex 0.
       for(int edgeIndex = indexOfFirstEdge; edgeIndex <= indexOfLastEdge;
        edgeIndex++){

         // Add all the vertices... could add some edges in here... or we
         // could just add a face.

         // Decoded in hex, they are probably vertices then edges. The don't
         // quite make scence, but I would guess numerous sides of a face may
         // share the same vertex.

         // Only do vertices for now.
         faceVertices[fcIndex][vertexIndex] = edgeIndices[edgeIndex];
         vertexIndex++;
       }
     }

     // The point set is built after all face vertex indices are collected, because CGALFaceSet
     // takes the complete index table at construction.
     IPointSet pointSet = new IrregularPointSet(
      new CoordinateDimensionArray(vertices));

     IFaceSet mincFaceSet = new CGALFaceSet(pointSet, faceVertices);

     // Add the edges and faces.
     mincShape.setVertices(pointSet);
     // Edges come from the face set rather than being built separately, so the shape's edges
     // always match its faces.
     mincShape.setEdges(mincFaceSet.getEdges());
     mincShape.setFaces(mincFaceSet);
     mincShape.setId("Minc Obj");

     // We handle the vertex colors here.

     // get the vertex data.
     // get the shape (pointSet).

     AttributeSet vertexAttr = pointSet.getAttributeSet();

     float[][] vertexData = surface.getVertexValues().getBankData();

     float[][] rgbaVertexColors = new float[pointSet.size()][];

     for(int index = 0; index < pointSet.size(); index++){        // For all vertices in the pointSet
       float[] rgba = new float[4];

       rgba[0] = vertexData[MincSurface.RED_ELEMENT_NUMBER][index];
       rgba[1] = vertexData[MincSurface.GREEN_ELEMENT_NUMBER][index];
       rgba[2] = vertexData[MincSurface.BLUE_ELEMENT_NUMBER][index];
       rgba[3] = vertexData[MincSurface.ALPHA_ELEMENT_NUMBER][index];

       rgbaVertexColors[index] = rgba;
     }

     FloatTupleArrayAttribute rgbaColorAttribute =
      new FloatTupleArrayAttribute(VERTEX_RGBA_COLOR_ATTRIBUTE_NAME,
                                   rgbaVertexColors);

     vertexAttr.addAttribute(rgbaColorAttribute);

     pointSet.setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE,
                             VERTEX_RGBA_COLOR_ATTRIBUTE_NAME);

     // handle the vertex normals.

     float[][] vertexNormals = new float[pointSet.size()][];

     for(int index = 0; index < pointSet.size(); index++){
       float[] normal = new float[3];
       normal[0] = vertexData[MincSurface.NORMAL_X_ELEMENT_NUMBER][index];
       normal[1] = vertexData[MincSurface.NORMAL_Y_ELEMENT_NUMBER][index];
       normal[2] = vertexData[MincSurface.NORMAL_Z_ELEMENT_NUMBER][index];

       vertexNormals[index] = normal;
     }

     FloatTupleArrayAttribute vertexNormalAttribute =
     new FloatTupleArrayAttribute(VERTEX_NORMAL_ATTRIBUTE_NAME,
                                  vertexNormals);

     vertexAttr.addAttribute(vertexNormalAttribute);

     pointSet.setCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE,
                  VERTEX_NORMAL_ATTRIBUTE_NAME);

     //////////////////////////////////////////////////////////
     // The geometry should be fully defined now, we handle the
     // attributes for the geometry.

     // Handle the basic shape attributes.
     AttributeSet attr = mincShape.getAttributeSet();

     FloatAttribute specularity =
       new FloatAttribute(SPECULARITY_ATTRIBUTE_NAME,
                               surface.getSpecularity());

     attr.addAttribute(specularity);

     FloatAttribute specularityExp =
       new FloatAttribute(SPECULARITY_EXPONENT_ATTRIBUTE_NAME,
                          surface.getSpecularityExponent());

     attr.addAttribute(specularityExp);

     FloatAttribute ambience =
       new FloatAttribute(AMBIENCE_ATTRIBUTE_NAME,
                          surface.getAmbience());

     attr.addAttribute(ambience);

     FloatAttribute diffusion =
       new FloatAttribute(DIFFUSION_ATTRIBUTE_NAME,
                          surface.getDiffusion());

     attr.addAttribute(diffusion);

     FloatAttribute opacity =
       new FloatAttribute(OPACITY_ATTRIBUTE_NAME,
                          surface.getOpacity());

     attr.addAttribute(opacity);

     // The file type recorded on the shape follows whether the surface was read from a binary or
     // an ASCII source.
     if(surface.getFromBinary()){
       FileType.setType(mincShape, FileType.MINC_BINARY_OBJ);
     }
     else{
       FileType.setType(mincShape, FileType.MINC_ASCII_OBJ);
     }

    return mincShape;
  }


  /**
   * Converts the metadata tree to a <code>MincSurface</code>.
   */
  public static MincSurface toMincSurface(Node root)
   throws IIOInvalidTreeException {

		if ( root == null ) {
			String msg =
        "A null root Node is not allowed.";
			throw new IllegalArgumentException(msg);

		}

		// This name must match the root name written by toTree, or reading the tree back fails.
		String rootName = "ccb_minc_shape_1.0";


		// A root with any other name is rejected with IIOInvalidTreeException before anything is
		// built.
		if ( ! root.getNodeName().equals(rootName) ) {
		  String msg = "Root node must be named \"" +
      rootName + "\".";
			throw new IIOInvalidTreeException(msg, root);
		}

    MincSurface contour = null;
    try {
      // No data is read from the tree: the result is a new, empty surface marked as non-binary.
      contour = new MincSurface();

		contour.setFromBinary(false);


    }catch (Exception e) {
			String msg = "Cannot convert the DOM Node " +
			 "into a MincSurface ";

			throw new IIOInvalidTreeException(msg, e, root);
    }

    return contour;

  }

  /**
   * Convert the minc contour object to tree form.
   */
  public static Node toTree(MincSurface contour){

    // The tree consists of the root node only.
    String rootName = "ccb_minc_shape_1.0";

    // The tree holds only the root node; no surface data is written, and the name must stay in
    // step with toMincSurface.
    return new IIOMetadataNode(rootName);
  }

  // Conversion from bytes to float and vice versa.

  public static float byteToFloat(byte b){
    // Maps a signed Java byte back to its unsigned value 0..255: negatives are shifted up by 256
    // in two steps, e.g. -1 gives 128 + (-1) + 128 = 255 and -128 gives 128; non-negative bytes
    // pass through unchanged.
    float f;

    if(b<0){
      f = 128+b;
      f = f +128;
    }
    else{
      f = b;
    }

    return f;
  }

  public static byte floatToByte(float f){
    byte b;

    // Only 0..255 is accepted; anything outside throws instead of wrapping. Fractional values are
    // truncated toward zero by the cast, so 3.7 becomes 3 and does not round-trip.
    if((f>255)||(f<0)){
      throw new IllegalArgumentException("Invalid float: " +f);
    }
    else if(f > 127){
      // Values 128..255 are stored in the signed byte range by subtracting 256, e.g. 200 becomes
      // -56 and 255 becomes -1, so that byteToFloat inverts this exactly for whole numbers.
      b = (byte)(f-256);
    }
    else{
      b = (byte)f;
    }

    return b;
  }
}
