package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.freesurfer.TriangleSurfaceMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * A class that writes the Free Surfer Triangle Surface Binary Format.
 *
 * <p>
 * The data is laid out as follows:
 * <pre>
 *         3-byte magic number (0xFFFFFE)
 *         creator text, followed by two newline characters
 *         int (big-endian) number of vertices (4)
 *         int number of faces (4)
 *         (float x, float y, float z) for each vertex (12 ea)
 *         (int v1, int v2, int v3) for each face (12 ea)
 * </pre>
 *
 * <p>
 * The remaining <code>bytes->end</code> is simply the entire contents of the
 * footer text.
 */
public class TriangleSurfaceBlobWriter extends BlobWriter {
   /**
    * This is non-null only between prepareWriteBlobSequence and endWriteBlobSequence.
    */
   private TriangleSurfaceMeta _meta;  // Stash metadata here.

   public TriangleSurfaceBlobWriter(TriangleSurfaceBlobWriterSpi origProvider) {
      super(origProvider);
   }

   public IIOMetadata getDefaultStreamMetadata() {
      return new TriangleSurfaceMetadata(null);
   }

   public IIOMetadata getDefaultBlobMetadata() {
      return null;
   }

   public void prepareWriteBlobSequence(IIOMetadata streamMetadata)
                        throws IOException {
      if (streamMetadata == null) {
         throw new IOException("No stream metadata.");
      }

      // Process stream metadata
      String rootName = TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME;
      Node tree = streamMetadata.getAsTree(rootName);
      // The header below is written from this converted metadata, not from the tree directly.
      this._meta = FreeSurferMetadataConversions.toTriangleSurfaceMeta(tree);
      
      // Write the header.
      ImageOutputStream imageStream = this._getOutputStream();
      byte[] magicBytes = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFE};
      imageStream.write(magicBytes);

      byte[] creatorUser = this._meta.getCreatorUser().getBytes();
      imageStream.write(creatorUser);
      // Two newline bytes end the creator text, matching the reader's scan. Creator text with two
      // consecutive newlines would end early when read back.
      imageStream.write(new byte[] {10,10});

      // The default ImageOutputStream byte order is big-endian, which is the same order readInt
      // uses in the reader.
      imageStream.writeInt(this._meta.getVertexCount());
      imageStream.writeInt(this._meta.getFaceCount());
   }

   public void writeToBlobSequence(IIOMetadata blobMetadata, DataBufferByte blob)
                        throws IOException {
      if (this._meta == null) {
         String msg = "The blob sequence has not been prepared.";
         throw new IllegalStateException(msg);
      }

      if (blob == null) {
         throw new IllegalStateException("Null blob");
      }

      // We will ignore blob metadata.
      ImageOutputStream imageStream = this._getOutputStream();
      // Bytes go out unchanged. To read back correctly, the blobs must together hold exactly 12 *
      // (vertices + faces) bytes, because the reader treats everything after that as footer.
      imageStream.write(blob.getData());
   }

   public void endWriteBlobSequence() throws IOException {
      ImageOutputStream imageStream = this._getOutputStream();
      imageStream.write(this._meta.getFooter());

      // Clearing marks the sequence finished; further writeToBlobSequence calls throw
      // IllegalStateException.
      this._meta = null;
   }

   public void dispose() {
      try {
         if (this._output != null) {
            ((ImageOutputStream) this._output).close();
         }
      }
      catch (Exception e) {}

      this._output = null;
   }

   private ImageOutputStream _getOutputStream() {
      if (this._output == null) {
         String msg = "No output has been set.";
         throw new IllegalStateException(msg);
      }

      return (ImageOutputStream) this._output;
   }
}
