/*
 * Writes a complete transform text file from stream metadata, all inside prepareWriteBlobSequence.
 * The output is the header line, each comment prefixed with '%', a blank line, the Transform_Type
 * line, and a Linear_Transform block of three rows. writeToBlobSequence always throws, and
 * endWriteBlobSequence only drops the converted metadata held in _meta. The layout is the one
 * XfmBlobReader parses.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.freesurfer.XfmMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

public class
    XfmBlobWriter extends BlobWriter {
    
    public
        XfmBlobWriter(XfmBlobWriterSpi origProvider) {
        
        super(origProvider);
    }
    
    public IIOMetadata
        getDefaultStreamMetadata() {
        
        return new XfmMetadata(null);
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
        
        String rootName = XfmFormat.NATIVE_METADATA_FORMAT_NAME;
        // getAsTree rejects metadata that does not support this native format name.
        Node tree = streamMetadata.getAsTree(rootName);
        _meta = FreeSurferMetadataConversions.toXfmMeta(tree);
        
        ImageOutputStream imageStream = _getOutputStream();
        
        // write start xfm line
        imageStream.writeBytes("MNI Transform File\n");
        
        // write comments
        String[] comments = _meta.getComments();
        for (int i = 0; i < comments.length; i++) {
            // Each comment goes on its own line after '%', the reverse of the reader, which strips
            // the first character. writeBytes keeps only the low eight bits of each char.
            imageStream.writeBytes("%" + comments[i] + "\n");
        }
        
        imageStream.writeBytes("\n");
        
        // write transform type
        imageStream.writeBytes("Transform_Type = " +
            _meta.getTransformType() + ";\n");
        
        // write linear transform header
        imageStream.writeBytes("Linear_Transform =\n");
        
        // write tranform elements
        
        // get and pad elements for better formatting
        String[] col1 =
            new String[] {
                _meta.getTransformElem(0),
                _meta.getTransformElem(4),
                _meta.getTransformElem(8)
            };
        
        // Elements are stored row by row, four to a row, so indices 0, 4 and 8 form the first
        // column. Each column is padded separately so its decimal points line up across the three
        // rows.
        col1 = _pad(col1);

        String[] col2 =
            new String[] {
                _meta.getTransformElem(1),
                _meta.getTransformElem(5),
                _meta.getTransformElem(9)
            };
        
        col2 = _pad(col2);

        String[] col3 =
            new String[] {
                _meta.getTransformElem(2),
                _meta.getTransformElem(6),
                _meta.getTransformElem(10)
            };
        
        col3 = _pad(col3);

        String[] col4 =
            new String[] {
                _meta.getTransformElem(3),
                _meta.getTransformElem(7),
                _meta.getTransformElem(11)
            };
        
        col4 = _pad(col4);

        // write out padded elements
        for (int i = 0; i < 3; i++) {
            
            // Each row joins its four padded entries; only the last row ends with " ;", which
            // closes the block.
            imageStream.writeBytes(col1[i] + col2[i] + col3[i] + col4[i]);
            
            if (i < 2) {
                imageStream.writeBytes("\n");
            } else {
                imageStream.writeBytes(" ;\n");
            }
        }
    }
    public void
        writeToBlobSequence(IIOMetadata blobMetadata , DataBufferByte blob)
        throws IOException {
        
        // Every element is already written by prepareWriteBlobSequence, so no blob can be added.
        throw new IOException("Cannot write blobs");
    }
    public void
        endWriteBlobSequence()
        throws IOException {
        
        // release reference
        _meta = null;
    }
    public void
        dispose() {
        
        try {
            if (_output != null) {
                ((ImageOutputStream) _output).close();
            }
        } catch (Exception ignore) {
            ;
        }
        
        _output = null;
    }
    
    
    private XfmMeta _meta;   
    
    private ImageOutputStream
        _getOutputStream() {
        
        if (_output == null) {
            String msg = "No output has been set.";
            throw new IllegalStateException(msg);
        }
        
        return (ImageOutputStream) _output;
    }

    /**
     * Right-aligns numbers on their decimal point. An entry's integer width is the text before
     * '.', or the whole text when there is no '.'. Every entry gets three leading spaces plus
     * enough extra to reach the widest integer part. For {"1.5", "-12.25", "0"} the widths are 1,
     * 3 and 1, so the results have 5, 3 and 5 leading spaces.
     */
    private static String[]
        _pad(String[] nums) {
             
        // get the longest number
         int maxLength = 0;

         for (int i = 0; i < nums.length; i++) {

             int length = nums[i].length();
             int index = nums[i].indexOf('.');

             if (index != -1) {
                 length = index;
             }

             if (length > maxLength) {
                 maxLength = length;
             }
         }

        // pad the numbers
         String[] paddedNums = new String[nums.length];
         for (int i = 0; i < nums.length; i++) {

             int length = nums[i].length();
             int index = nums[i].indexOf('.');

             if (index != -1) {
                 length = index;
             }

             paddedNums[i] = "   " + nums[i];

             for (int j = 0; j < (maxLength - length); j++) {
                 paddedNums[i] = " " + paddedNums[i];
             }
         }

        return paddedNums;
    }
}
