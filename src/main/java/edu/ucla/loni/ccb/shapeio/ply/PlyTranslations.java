package edu.ucla.loni.ccb.shapeio.ply;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ply.model.Ply;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyComment;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyCommon;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElement;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementAttribute;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyHeader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyObjInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Translations between the Plyformat and the shape format
 * 
 * 
 */
public class PlyTranslations
{
   /**
    * Conversion of Ply model structure to a Shape
    * 
    * @param ply the Ply structure
    * @return a shape with the points, edges, faces of the ply object
    */
   public static Shape toShape(Ply ply)
   {
      Shape shape = new ShapeImpl();

      // get the header
      PlyHeader header = ply.getHeader();

      // add comments
      ArrayList<PlyComment> comments = header.getHeaderComments();
      // Header comments become string attributes keyed "commentId_0", "commentId_1", and so on, in
      // header order. The index keeps the keys distinct even when comment texts repeat.
      int numComments = 0;
      for (PlyComment comment : comments)
      {
         // add comments
         String commentAttributeID = "commentId_"
               + numComments;
         StringAttribute commentAttribute = new StringAttribute(
               commentAttributeID, comment.get());
         shape.getAttributeSet().addAttribute(commentAttribute);
         numComments += 1;
      }

      // add the obj info
      int numInfo = 0;
      ArrayList<PlyObjInfo> infos = header.getHeaderObjInfo();
      for (PlyObjInfo info : infos)
      {
         // obj_info lines use the same scheme: "ObjInfoId_0", "ObjInfoId_1", and so on.
         String infoAttributeID = "ObjInfoId_" + numInfo;
         StringAttribute infoAttribute = new StringAttribute(infoAttributeID,
               info.get());
         shape.getAttributeSet().addAttribute(infoAttribute);
         numInfo += 1;
      }

      // Pull out the pre-defined elements first then any custom ones after
      // Assume three conditions: there is a vertex, there is an element,
      // and is defined after the vertex.

      // get all the elements in PLY
      ArrayList<PlyElement> elements = ply.getElements();

      IPointSet points = null;
      // Assume vertex in front of faces
      for (PlyElement ele : elements)
      {
         String name = ele.getName();
         if (name.equals(PlyCommon.VERTEX_STRING))
         {
            points = _toPoints(ele);
            shape.setVertices(points);
         }
         else if (name.equals(PlyCommon.FACE_STRING))
         {
            CGALFaceSet faces = _toFaces(points, ele);
            // set Shape edges
            IEdgeSet edges = faces.getEdges();
            // Edges are derived from the face set, so the shape's edges and faces describe the
            // same mesh.
            shape.setEdges(edges);
            // set Shape faces
            shape.setFaces(faces);
         }
         else
         {
            // Any other element is kept whole as one attribute named after the element.
            PlyElementAttribute attr = new PlyElementAttribute(name, ele);
            shape.getAttributeSet().addAttribute(attr);
         }
      }

      FileTypes.setType(shape, FileTypes.PLY_ASCII_MESH);

      shape.setId("PLY file ");

      return shape;
   }

   // Assumes ply vertex has three components - x,y,z coordinates

   /**
    * Convert points definition from PlyVertex to PointSet format
    * 
    * @param vertex the ply vertex element
    * @return the point set
    */
   private static IPointSet _toPoints(PlyElement vertex)
   {

      Vector<String> alreadyAddedAttributeIDs = new Vector<String>();

      // Convert to float[][]
      if (!vertex.hasAttribute(PlyCommon.X_COORD_PROPERTY_NAME))
      {
         throw new IllegalArgumentException(
               "PlyVertex element does not contain required X coordinate attribute"
                     + PlyCommon.X_COORD_PROPERTY_NAME);
      }
      if (!vertex.hasAttribute(PlyCommon.Y_COORD_PROPERTY_NAME))
      {
         throw new IllegalArgumentException(
               "PlyVertex element does not contain required Y coordinate attribute"
                     + PlyCommon.Y_COORD_PROPERTY_NAME);
      }
      if (!vertex.hasAttribute(PlyCommon.Z_COORD_PROPERTY_NAME))
      {
         throw new IllegalArgumentException(
               "PlyVertex element does not contain required Z coordinate attribute"
                     + PlyCommon.Z_COORD_PROPERTY_NAME);
      }
      FloatArrayAttribute xAttr = (FloatArrayAttribute) vertex
            .getAttribute(PlyCommon.X_COORD_PROPERTY_NAME);
      // Recording the IDs here stops the copy loop below from adding the coordinates a second
      // time.
      alreadyAddedAttributeIDs.add(PlyCommon.X_COORD_PROPERTY_NAME);

      FloatArrayAttribute yAttr = (FloatArrayAttribute) vertex
            .getAttribute(PlyCommon.Y_COORD_PROPERTY_NAME);
      alreadyAddedAttributeIDs.add(PlyCommon.Y_COORD_PROPERTY_NAME);

      FloatArrayAttribute zAttr = (FloatArrayAttribute) vertex
            .getAttribute(PlyCommon.Z_COORD_PROPERTY_NAME);
      alreadyAddedAttributeIDs.add(PlyCommon.Z_COORD_PROPERTY_NAME);

      // coords is laid out by component: coords[0] holds every x value, so vertex i is
      // (coords[0][i], coords[1][i], coords[2][i]).
      float[][] coords = new float[PlyCommon.VERTEX_DIMENSION][];
      coords[0] = (float[]) xAttr.get();
      coords[1] = (float[]) yAttr.get();
      coords[2] = (float[]) zAttr.get();

      IrregularPointSet points = new IrregularPointSet(coords);

      if (vertex.hasAttribute(PlyCommon.NX_COORD_PROPERTY_NAME)
            && vertex.hasAttribute(PlyCommon.NY_COORD_PROPERTY_NAME)
            && vertex.hasAttribute(PlyCommon.NZ_COORD_PROPERTY_NAME))
      {
         String normalID = ShapeComponent.NORMAL_ATTRIBUTE;
      }

      // Set other attributes in the point set
      Vector<String> allAttrIDs = vertex.getIdsAsVector();
      // Every remaining property is copied as its own attribute on the point set, including nx, ny
      // and nz when present.
      for (String s : allAttrIDs)
      {
         if (!alreadyAddedAttributeIDs.contains(s))
         {
            IAttribute attr = vertex.getAttribute(s);
            points.getAttributeSet().addAttribute(attr);
         }
      }

      return points;
   }

   /**
    * Method to add three normal attributes as one FloatTupleArrayAttribute
    * 
    * @param nx x component of normal
    * @param ny y component of normal
    * @param nz z component of normal
    * @param id the normal ply attribute id
    * @param attrSet the AttributeSet to add the attribute to
    */
   private static void _addNormals(IAttribute nx, IAttribute ny, IAttribute nz,
         String id, AttributeSet attrSet)
   {
      // Turns three per-component arrays into per-vertex tuples. For example, nx={1,0}, ny={0,1},
      // nz={0,0} gives {{1,0,0},{0,1,0}}.
      if (nx instanceof IArrayAttribute && ny instanceof IArrayAttribute
            && nz instanceof IArrayAttribute)
      {
         // Only IArrayAttribute is checked, yet the values are cast to float[], so the components
         // must hold float data.
         float[] xCoord = (float[]) nx.get();
         float[] yCoord = (float[]) ny.get();
         float[] zCoord = (float[]) nz.get();

         // The count comes from nx alone. A shorter ny or nz array throws
         // ArrayIndexOutOfBoundsException.
         int numValues = xCoord.length;
         float[][] normals = new float[numValues][3];
         for (int i = 0; i < numValues; i++)
         {
            normals[i][0] = xCoord[i];
            normals[i][1] = yCoord[i];
            normals[i][2] = zCoord[i];
         }
         FloatTupleArrayAttribute normalAttribute = 
            new FloatTupleArrayAttribute(id, normals);
         attrSet.addAttribute(normalAttribute);
      }
      else
      {
         throw new IllegalArgumentException(
               "normal component attributes must be IArrayAttributes");
      }
   }

   /**
    * Conversion of the face element to a cgal faceset
    * 
    * @param points the pointset the faces refer to
    * @param face a ply element containing the faces
    * @return a CGALFaceSet representation of the elements
    */
   private static CGALFaceSet _toFaces(IPointSet points, PlyElement face)
   {
      // points is null here when no vertex element preceded the face element.
      if (points == null)
      {
         throw new IllegalArgumentException(
               "PlyTranslation::toFaces: points may not be null");
      }

      // Connectivity comes from the VERTEX_INDICES property as one int tuple per face. Each entry
      // is an index into points.
      IntTupleArrayAttribute facesAttr = (IntTupleArrayAttribute) face
            .getAttribute(PlyCommon.VERTEX_INDICES);
      int[][] faces = (int[][]) facesAttr.get();
      return new CGALFaceSet(points, faces);
   }
}
