/*
 * Registers the triangle surface reader and decides from the first three bytes whether a stream
 * holds this format. canDecodeInput only peeks at the stream and puts it back where it was. This
 * lets a reader created by createReaderInstance start parsing the header from the same position.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.blobio.spi.BlobReaderSpi;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * A service provider for a triangle surface format reader.
 */
public class TriangleSurfaceBlobReaderSpi extends BlobReaderSpi {
   private static String       _vendorName  = "Acme Research Group";
   private static String       _version     = "1.0";
   private static String[]     _formatNames = {"Free Surfer Triangle Surface Binary Format"};
   private static String[]     _fileSuffixes = {"pial", "sphere", "white", "sphere.reg"};
   private static String[]     _mimeTypes   = new String[0];
   private static String       _reader      = TriangleSurfaceBlobReader.class.getName();
   private static Class[]      _inputTypes  = {ImageInputStream.class};
   private static String[]     _writeSpis   = {TriangleSurfaceBlobWriterSpi.class.getName()};

   public TriangleSurfaceBlobReaderSpi() {
      super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
         _reader, _inputTypes, _writeSpis,
         (TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME),
         TriangleSurfaceFormat.class.getName());
   }

   /**
    * A null source is a caller error and throws, while a source of any other type simply cannot be
    * decoded.
    */
   public boolean canDecodeInput(Object source) throws IOException {
      if (source == null) {
         String msg = "Cannot have a null source.";
         throw new IllegalArgumentException(msg);
      }

      if (!(source instanceof ImageInputStream)) {
         return false;
      }

      ImageInputStream imageStream = (ImageInputStream) source;
      // Mark before reading and reset afterwards so the stream position is unchanged; otherwise
      // the reader would begin three bytes past the magic number. A stream shorter than three
      // bytes makes readFully throw rather than return false.
      imageStream.mark();
      byte[] magicBytes = new byte[3];
      imageStream.readFully(magicBytes);
      imageStream.reset();

      // Each byte is masked with 0xff to stop sign extension. For example, FF FF FE gives 0xFF0000
      // + 0xFF00 + 0xFE = 0xFFFFFE, whereas unmasked (byte) 0xFF would add -1.
      int magicNumber = ((0xff & magicBytes[0]) << 16) +
         ((0xff & magicBytes[1]) << 8) + (0xff & magicBytes[2]);

      return magicNumber == 0xFFFFFE;
   }

   public String getDescription(Locale locale) {
       return "Free Surfer Triangle Surface Binary Format reader";
   }

   public BlobReader createReaderInstance() {
      return new TriangleSurfaceBlobReader(this);
   }
}
