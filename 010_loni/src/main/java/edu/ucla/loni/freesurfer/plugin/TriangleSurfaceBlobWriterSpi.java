/*
 * Registers the triangle surface writer with the blob I/O framework. The static descriptor fields
 * are passed once to the superclass constructor, and createWriterInstance then builds writers
 * bound to this provider. The paired reader provider is named by class, so a reader and writer for
 * the same format can be matched.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.blobio.spi.BlobWriterSpi;

import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * A service provider for a triangle surface format writer.
 */
public class TriangleSurfaceBlobWriterSpi extends BlobWriterSpi {
   private static String       _vendorName  = "Acme Research Group";
   private static String       _version     = "1.0";
   private static String[]     _formatNames = {"Free Surfer Triangle Surface Binary Format"};
   private static String[]     _fileSuffixes = {"pial", "sphere", "white", "sphere.reg"};
   private static String[]     _mimeTypes   = new String[0];
   private static String       _writer      = TriangleSurfaceBlobWriter.class.getName();
   /**
    * Only ImageOutputStream is accepted, because the writer casts its output to that type before
    * every write.
    */
   private static Class[]      _outputTypes = {ImageOutputStream.class};
   private static String[]     _readSpis    = {TriangleSurfaceBlobReaderSpi.class.getName()};

   public TriangleSurfaceBlobWriterSpi() {
      super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
         _writer, _outputTypes, _readSpis,
         (TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME),
         TriangleSurfaceFormat.class.getName());
   }

   public String getDescription(Locale locale) {
       return "Free Surfer Triangle Surface Binary Format writer";
   }

   /**
    * Each call returns a new writer, since a writer keeps the stream metadata of its current
    * sequence between the prepare and end calls.
    */
   public BlobWriter createWriterInstance() {
      return new TriangleSurfaceBlobWriter(this);
   }
}
