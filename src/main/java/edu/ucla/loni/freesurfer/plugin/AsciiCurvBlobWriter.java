/*
 * Writes the same text layout the reader parses. prepareWriteBlobSequence must come first: it
 * turns the stream metadata into a header object and writes the magic, the comment line and the
 * vertex count line. writeToBlobSequence then appends each blob's bytes unchanged.
 * endWriteBlobSequence drops the header, so further writes fail until the sequence is prepared
 * again.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.freesurfer.AsciiCurvMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

public class AsciiCurvBlobWriter extends BlobWriter {
    /**
     * Non-null only between prepareWriteBlobSequence and endWriteBlobSequence; writeToBlobSequence
     * treats it as the prepared flag.
     */
    private AsciiCurvMeta _meta;

    public AsciiCurvBlobWriter(AsciiCurvBlobWriterSpi origProvider) {
        super(origProvider);
    }

    public IIOMetadata getDefaultStreamMetadata() {
        return new AsciiCurvMetadata(null);
    }

    public IIOMetadata getDefaultBlobMetadata() {
        return null;
    }

    public void prepareWriteBlobSequence(IIOMetadata streamMetadata)
            throws IOException {
        if (streamMetadata == null) {
            throw new IOException("No stream metadata.");
        }
        else {
            String rootName = "edu_ucla_loni_freesurfer_ascii_curv_1.0";
            Node tree = streamMetadata.getAsTree(rootName);
            _meta = FreeSurferMetadataConversions.toAsciiCurvMeta(tree);
        }

        // Write out meta data
        ImageOutputStream imageStream = _getOutputStream();
        // The comment follows the magic with no separator, matching the reader, which reads seven
        // bytes and takes the rest of that line as the comment.
        imageStream.writeBytes("#!ascii");
        imageStream.writeBytes(_meta.getComment() + "\n");
        imageStream.writeBytes(_meta.getVertexCount() + "\n");
    }

    public void writeToBlobSequence(IIOMetadata blobMetadata, DataBufferByte blob)
            throws IOException {
        if (_meta == null) {
            String msg = "The blob sequence has not been prepared.";
            throw new IllegalStateException(msg);
        }
        if (blob == null) {
            throw new IllegalStateException("Null blob");
        }

        ImageOutputStream imageStream = _getOutputStream();
        // Blob bytes are written as given; unlike the reader, no character check is made here.
        imageStream.write(blob.getData());
    }

    public void endWriteBlobSequence() throws IOException {
        _meta = null;
    }

    public void dispose() {
        try {
            if (_output != null) {
                ImageOutputStream imageStream
                        = (ImageOutputStream)_output;
                imageStream.close();
            }
        }
        catch (Exception e) {
            // Do nothing.
        }
        _output = null;
    }

    private ImageOutputStream _getOutputStream() {
        if (_output == null) {
            String msg = "No output has been set.";
            throw new IllegalStateException(msg);
        }
        return (ImageOutputStream)_output;
    }
}
