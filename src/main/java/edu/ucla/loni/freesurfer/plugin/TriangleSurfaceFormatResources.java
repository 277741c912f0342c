/*
 * Supplies a human-readable description for each of the four root attributes. Each key joins the
 * root name and the attribute name with a slash, for example the root name followed by
 * "/VertexCount".
 */
package edu.ucla.loni.freesurfer.plugin;

import java.util.ListResourceBundle;

public class TriangleSurfaceFormatResources extends ListResourceBundle {
   /**
    * Builds a new array on every call from the same constants the format uses, so renaming a
    * constant changes both together.
    */
   public Object[][] getContents() {
      String rootName = TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME;
      Object[][] contents = {
         // Key                       Value
         {   rootName                  + "/" +
             TriangleSurfaceFormat.CREATOR_USER,
             "Text in the form:  'created by %s on %s\n', user, time_str." },

         {   rootName                  + "/" +
             TriangleSurfaceFormat.VERTEX_COUNT,
             "Count of vertices." },

         {   rootName                  + "/" +
             TriangleSurfaceFormat.FACE_COUNT,
             "Count of triangles." },

         {   rootName                  + "/" +
             TriangleSurfaceFormat.FOOTER,
             "Text appended after the surface data." }
      };

      return contents;
   }      
}
