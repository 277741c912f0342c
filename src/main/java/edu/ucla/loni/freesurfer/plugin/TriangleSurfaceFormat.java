/*
 * Defines the native metadata tree as a single root element with no children and four required
 * attributes. Its constant names serve as attribute keys for the metadata tree and for the
 * description bundle. Only one instance exists, created eagerly and handed out by getInstance,
 * because the constructor is private.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

public class TriangleSurfaceFormat extends AppletFriendlyIIOMetadataFormat {
   public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_freesurfer_triangle_surface_1.0";

   public static final String CREATOR_USER = "Creator_User";  // Text in the form 'created by %s on %s\n', user, time_str.
   public static final String VERTEX_COUNT = "VertexCount";  // Count of vertices.
   public static final String FACE_COUNT = "FaceCount";  // Count of triangles
   public static final String FOOTER = "Footer";  // Text appended after the surface data.

   private static TriangleSurfaceFormat _format = new TriangleSurfaceFormat();

   private TriangleSurfaceFormat() {
      // CHILD_POLICY_EMPTY means the root has no child elements, so all data is carried in the
      // root's attributes.
      super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);

      // Root
      this.addAttribute(
         NATIVE_METADATA_FORMAT_NAME,
         CREATOR_USER,
         DATATYPE_STRING,
         true, // required
         null);

      // Vertex and face counts are declared as integers without a range, but the reader rejects
      // negative values when it parses a file.
      this.addAttribute(
         NATIVE_METADATA_FORMAT_NAME,
         VERTEX_COUNT,
         DATATYPE_INTEGER,
         true, // required
         null);

      this.addAttribute(
         NATIVE_METADATA_FORMAT_NAME,
         FACE_COUNT,
         DATATYPE_INTEGER,
         true, // required
         null);

      this.addAttribute(
         NATIVE_METADATA_FORMAT_NAME,
         FOOTER,
         DATATYPE_STRING,
         true, // required
         null);
   }

   public static TriangleSurfaceFormat getInstance() {
      return _format;
   }

   /**
    * Returns true for every element and image type, because the format describes surface data and
    * not images.
    */
   public boolean canNodeAppear(String elementName,
                                ImageTypeSpecifier imageType) {
      return true;
   }
}
