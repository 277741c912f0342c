package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.freesurfer.TriangleSurfaceMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * A class that reads the Free Surfer Triangle Surface Binary Format.
 *
 * <p>
 * The data is laid out as follows:
 * <pre>
 *         3-byte magic number (0xFFFFFE)
 *         creator text, terminated by two newline characters
 *         int number of vertices (4)
 *         int number of faces (4)
 *         (float x, float y, float z) for each vertex (12 ea)
 *         (int v1, int v2, int v3) for each face (12 ea)
 * </pre>
 * The vertex and face data form the blob sequence.
 *
 * <p>
 * The remaining <code>bytes->end</code> is simply the entire contents of the
 * footer text.
 */
public class TriangleSurfaceBlobReader extends BlobReader {
   // If _meta is not null then _beginBlobOffset and _endBlobOffset are initialized.
   private TriangleSurfaceMeta _meta;
   /**
    * Offset of the first vertex byte, just after the face count.
    */
   private long                _beginBlobOffset;  // Offset to where the blob sequence starts.
   private long                _endBlobOffset;    // Offset to where the blob sequence ends.

   public TriangleSurfaceBlobReader(TriangleSurfaceBlobReaderSpi origProvider) {
      super(origProvider);
   }

   public void setInput(Object input) {
      super.setInput(input);
      // Dropping the cached header makes _getMeta parse the new input and recompute both offsets.
      this._meta = null;
   }

   public int getNumberOfBlobs(int maxSize) throws IOException {
      if (maxSize <= 0) {
         return 0;
      }

      // Sets _beginBlobOffset and _endBlobOffset as a side effect; the subtraction below depends
      // on it.
      this._getMeta();

      long blobSize = this._endBlobOffset - this._beginBlobOffset;

      // For example, a 100-byte blob region with maxSize 30 gives ceil(100/30) = 4 blobs, the last
      // holding 10 bytes. An empty region gives 0 blobs.
      return (int) Math.ceil((double) blobSize / maxSize);
   }

   public IIOMetadata getStreamMetadata() throws IOException {
      return new TriangleSurfaceMetadata(this._getMeta());
   }

   public IIOMetadata getBlobMetadata(int blobIndex, int maxSize)
                               throws IOException {
      return null;
   }

   public DataBufferByte getBlob(int blobIndex, int maxSize)
                          throws IOException {
      if (maxSize <= 0) {
         return new DataBufferByte(0);
      }

      int numOfBlobs = this.getNumberOfBlobs(maxSize);
      if ((blobIndex < 0) || (blobIndex >= numOfBlobs)) {
         String msg = (new StringBuffer())
            .append("Blob index of ").append(blobIndex)
            .append(" is not in the ")
            .append("range (0,").append(numOfBlobs-1).append(")")
            .toString();
         throw new IndexOutOfBoundsException(msg);
      }

      ImageInputStream imageStream = this._getInputStream();
      
      // Place the stream at the correct offset.
      imageStream.seek(this._beginBlobOffset + ((long) blobIndex * maxSize));

      if (blobIndex < (numOfBlobs-1)) {
         // blob size is maxSize
         DataBufferByte blob = new DataBufferByte(maxSize);
         imageStream.readFully(blob.getData());
         return blob;
      }
      else {
         // Last blob may be smaller.
         long blobSize = this._endBlobOffset - imageStream.getStreamPosition();
         DataBufferByte blob = new DataBufferByte((int) blobSize);
         imageStream.readFully(blob.getData());
         return blob;
      }
   }

   public void dispose() {
      // Close failures are ignored so that _input is always cleared.
      try {
         if (this._input != null) {
            ((ImageInputStream) this._input).close();
         }
      }
      catch (Exception e) {}

      this._input = null;
   }

   private TriangleSurfaceMeta _getMeta() throws IOException {
      if (this._meta != null) {
         return this._meta;
      }

      ImageInputStream imageStream = this._getInputStream();

      // Read the magic number
      byte[] magicBytes = new byte[3];
      // The bytes are only skipped here; the provider's canDecodeInput is what compares them.
      imageStream.readFully(magicBytes); // Must be 0xFFFFFE.

      // Read the creator user.
      byte[] creatorUser = this._readUnlimitedString(imageStream).getBytes();

      // Read the vertex count.
      int vertexCount = imageStream.readInt();

      // Read the face count.
      int faceCount = imageStream.readInt();

      // Negative counts would put the end offset before the start offset.
      if ((vertexCount < 0) || (faceCount < 0)) {
         String msg = (new StringBuffer())
            .append("Invalid vertex count (").append(vertexCount)
            .append(") or face count (").append(faceCount).append(").")
            .toString();
         throw new IOException(msg);
      }

      // Determine the beginning offset of the blob sequence.
      this._beginBlobOffset = imageStream.getStreamPosition();

      // Determine the ending offset to the blob sequence.
      long vertexSize = 12L * vertexCount;
      long faceSize = 12L * faceCount;
      this._endBlobOffset = this._beginBlobOffset + vertexSize + faceSize;

      long streamLength = imageStream.length();
      // length() returns -1 when the length is unknown, so this check only runs on streams of
      // known length.
      if ((streamLength >= 0) && (this._endBlobOffset > streamLength)) {
         String msg = (new StringBuffer())
            .append("Vertex and face data extend beyond the end of the ")
            .append("stream (").append(this._endBlobOffset).append(" > ")
            .append(streamLength).append(").")
            .toString();
         throw new IOException(msg);
      }

      // Read the rest of the file for the footer.
      imageStream.seek(this._endBlobOffset);
      long footerSize = streamLength - imageStream.getStreamPosition();
      // With an unknown length (-1), footerSize is negative and the read is rejected here.
      if ((footerSize < 0) || (footerSize > Integer.MAX_VALUE)) {
         String msg = "Unable to determine the footer size.";
         throw new IOException(msg);
      }
      byte[] footer = new byte[(int) footerSize];
      if (footerSize > 0) {
         imageStream.readFully(footer);
      }

      this._meta = new TriangleSurfaceMeta(creatorUser, vertexCount, 
         faceCount, footer);
      return this._meta;
   }

   /**
    * Reads text up to two consecutive newline characters. Newline characters
    * are not included in the returned text.
    */
   private String _readUnlimitedString(ImageInputStream imageStream)
                        throws IOException {
      StringBuffer buffer = new StringBuffer();

      int numOfReturns = 0;
      // Any other byte resets the count, so only two consecutive newlines end the text. readByte
      // throws EOFException if the stream ends first.
      while (numOfReturns < 2) {
         byte b = imageStream.readByte();
         if (b == '\n'){
            numOfReturns++;
         }
         else {
            numOfReturns = 0;
            buffer.append((char) b);
         }
      }

      return buffer.toString();
   }

   private ImageInputStream _getInputStream() {
      if (this._input == null) {
         String msg = "No input has been set.";
         throw new IllegalStateException(msg);
      }

      return (ImageInputStream) this._input;
   }
}
