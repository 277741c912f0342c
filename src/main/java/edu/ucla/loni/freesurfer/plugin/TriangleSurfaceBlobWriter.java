/*
 * Writes a triangle surface file through three calls that must come in order.
 * prepareWriteBlobSequence converts the stream metadata tree and writes the header,
 * writeToBlobSequence appends each blob's bytes, and endWriteBlobSequence writes the footer. The
 * converted metadata in _meta links the three calls: the first sets it, the second checks it, and
 * the last clears it. An ImageOutputStream must be set as output before writing starts.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.freesurfer.TriangleSurfaceMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

public class
    TriangleSurfaceBlobWriter extends BlobWriter {
    
    public
        TriangleSurfaceBlobWriter(TriangleSurfaceBlobWriterSpi origProvider) {
        
        super(origProvider);
    }
    
    public IIOMetadata
        getDefaultStreamMetadata() {
        
        return new TriangleSurfaceMetadata(null);
    }
    public IIOMetadata
        getDefaultBlobMetadata() {
        
        return null;
    }
    
    public void
        prepareWriteBlobSequence(IIOMetadata streamMetadata)
        throws IOException {
        
        if (streamMetadata == null) {
            throw new IOException("No stream metadata.");
        }
        
        String rootName = TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME;
        // getAsTree rejects metadata that does not support this native format name, so only trees
        // in this layout reach the conversion.
        Node tree =streamMetadata.getAsTree(rootName);
        _meta = FreeSurferMetadataConversions.toTriangleSurfaceMeta(tree);
        
        ImageOutputStream imageStream = _getOutputStream();
        
        // write magic bytes
        byte[] magicBytes = new byte[3];  
        // Three fixed bytes open the file, before any text.
        magicBytes[0] = (byte) 0xFF;
        magicBytes[1] = (byte) 0xFF;
        magicBytes[2] = (byte) 0xFE;
        
        imageStream.write(magicBytes);
        
        // write Creator_User
        byte[] creatorUser = _meta.getCreatorUser().getBytes();
        // String.getBytes uses the platform default charset and adds no terminator; the two
        // newlines written next end the creator text.
        imageStream.write(creatorUser);

        // write newlines
        imageStream.write(new byte[] {'\n', '\n'});
        
        // write vertex and face count
        imageStream.writeInt(_meta.getVertexCount());
        // Both counts are written as four-byte ints in the stream's current byte order, vertex
        // count first.
        imageStream.writeInt(_meta.getFaceCount());
    }
    public void
        writeToBlobSequence(IIOMetadata blobMetadata , DataBufferByte blob)
        throws IOException {
        
        // _meta is non-null only between prepareWriteBlobSequence and endWriteBlobSequence, so a
        // write outside that window fails here.
        if (_meta == null) {
            
            String msg = "The blob sequence has not been prepared.";
            throw new IllegalStateException(msg);
        }
        
        if (blob == null) {
            throw new IllegalStateException("Null blob");
        }
        
        ImageOutputStream imageStream = _getOutputStream();
        // The first bank's whole backing array is written verbatim, with no length prefix or
        // separator between blobs.
        imageStream.write(blob.getData());
    }
    public void
        endWriteBlobSequence()
        throws IOException {
        
        // write footer
        ImageOutputStream imageStream = _getOutputStream();        
        // The footer follows the last blob. _meta is then cleared, so further writeToBlobSequence
        // calls fail until the next prepare.
        imageStream.write(_meta.getFooter());
        
        // release reference
        _meta = null;
    }
    public void
        dispose() {
        
        try {
            // Any exception from close is swallowed, so the output reference is still cleared
            // afterwards.
            if (_output != null) {
                ((ImageOutputStream) _output).close();
            }
        } catch (Exception ignore) {
            ;
        }
        
        _output = null;
    }
    
    
    private TriangleSurfaceMeta _meta;
    
    
    private ImageOutputStream
        _getOutputStream() {
        
        if (_output == null) {
            String msg = "No output has been set.";
            throw new IllegalStateException(msg);
        }
        
        return (ImageOutputStream) _output;
    }
}
