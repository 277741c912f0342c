/*
 * Reads a text transform file as stream metadata only; it reports zero blobs, and getBlob throws
 * for any index. The first getStreamMetadata call reads every remaining line and collects the
 * transform type, the '%' comment lines and a three-by-four matrix. It caches the result in _meta,
 * and setInput clears that cache so a new input is parsed afresh. Matrix entries keep the text
 * found in the file and are only checked to be parseable floats.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.freesurfer.XfmMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

public class
    XfmBlobReader extends BlobReader {
    
    public
        XfmBlobReader(XfmBlobReaderSpi origProvider) {
        
        super(origProvider);
    }
    
    public void
        setInput(Object input) {
        
        // The cached metadata belongs to the previous input, so it is dropped once the new input
        // is set.
        super.setInput(input);
        
        // release meta data
        _meta = null;
    }
    public int
        getNumberOfBlobs(int maxSize)
        throws IOException {
        
        return 0;
    }
    public IIOMetadata
        getStreamMetadata()
        throws IOException {
        
        return new XfmMetadata(_getMeta());
    }
    public IIOMetadata
        getBlobMetadata(int blobIndex, int maxSize)
        throws IOException {
        
        return null;
    }
    public DataBufferByte
        getBlob(int blobIndex, int maxSize)
        throws IOException {
        
        throw new IndexOutOfBoundsException("No binary data");
    }
    public void
        dispose() {
        
        try {
            // Any exception from close is swallowed, so the input reference is still cleared
            // afterwards.
            if (_input != null) {
                ((ImageInputStream) _input).close();
            }
        } catch (Exception ignore) {
            ;
        }
        
        _input = null;
    }
    
    
    /**
     * Holds the parse result for the current input and stays null until a parse succeeds. A failed
     * parse leaves it null, so the next call reads again from wherever the stream now is.
     */
    private XfmMeta _meta;
    
    private XfmMeta
        _getMeta()
        throws IOException {
        
        if (_meta != null) {
            return _meta;
        }
        
        String transformType = null;
        Vector comments = new Vector();
        
        String[] tranformElems = null;
        
        ImageInputStream imageStream = _getInputStream();
        
        // parse the meta data text
        String line = imageStream.readLine();
        
        // Each line is tested in order for Transform_Type, then a leading '%', then
        // Linear_Transform, and only the first match applies. Any other line, such as the header
        // or a blank line, is skipped.
        while (line != null) {
            
            // Determine type of element
            if (line.indexOf("Transform_Type") != -1) {
                try {
                    
                    // Splits on spaces, '=' and ';'. For example, "Transform_Type = Linear;" gives
                    // the tokens Transform_Type and Linear, and the second token becomes the type.
                    // A line with only one token is reported as an IOException, and a later
                    // Transform_Type line replaces an earlier one.
                    StringTokenizer st = new StringTokenizer(line, " =;");
                    
                    // skip over element name
                    st.nextToken();
                    
                    // read in transform type
                    transformType = st.nextToken();
                
                } catch (Exception e) {
                    String msg = "Unable to parse Transform_Type";
                    IOException ioe = new IOException(msg);
                    ioe.initCause(e);
                    throw ioe;
                }
            }
            
            else if (line.startsWith("%")) {
                
                // add comment
                String comment = line.substring(1);
                // Only the '%' is dropped, so "% made by tool" is stored as " made by tool",
                // leading space included.
                comments.add(comment);
            }
            
            else if (line.indexOf("Linear_Transform") != -1) {
                try {
                    
                    // The next three lines hold one row each and fill the array row by row, so row
                    // r, column c lands at index 4*(r-1)+(c-1). A short or non-numeric row, or end
                    // of input, becomes an IOException.
                    tranformElems = new String[12];
                    
                    // read in next line
                    String line1 = imageStream.readLine();
                    String[] floats = _getFourFloats(line1);
                    tranformElems[0] = floats[0];
                    tranformElems[1] = floats[1];
                    tranformElems[2] = floats[2];
                    tranformElems[3] = floats[3];
                    
                    // read in next line
                    String line2 = imageStream.readLine();
                    floats = _getFourFloats(line2);
                    tranformElems[4] = floats[0];
                    tranformElems[5] = floats[1];
                    tranformElems[6] = floats[2];
                    tranformElems[7] = floats[3];
                    
                    // read in next line
                    String line3 = imageStream.readLine();
                    floats = _getFourFloats(line3);
                    tranformElems[8] = floats[0];
                    tranformElems[9] = floats[1];
                    tranformElems[10] = floats[2];
                    tranformElems[11] = floats[3];
                    
                } catch (Exception e) {
                    String msg = "Unable to parse Linear_Transform";
                    IOException ioe = new IOException(msg);
                    ioe.initCause(e);
                    throw ioe;
                }
            }
            
            // read in next line
            line = imageStream.readLine();
        }
        
        // check that this is a valid xfm file
        if (transformType == null) {
            // A file missing either element is rejected, and nothing is cached.
            throw new IOException("Missing Transform_Type element");
        }
        
        if (tranformElems == null) {
            throw new IOException("Missing Linear_Transform element");
        }
        
        // store meta data
        _meta = new XfmMeta(
            transformType,
            (String[]) comments.toArray(new String[0]),
            tranformElems);
        
        return _meta;
    }
    /**
     * Returns the first four tokens of s, split on spaces and ';', and ignores any further tokens;
     * "0.5 0 0 12.25 ;" gives 0.5, 0, 0 and 12.25. Fewer than four tokens throws
     * IllegalArgumentException. A token that Float.parseFloat rejects throws
     * NumberFormatException, and the parsed values are discarded so the original text is returned.
     */
    private static String[]
        _getFourFloats(String s) {
        
        String[] floats = new String[4];
        
        // parse floats
        StringTokenizer st = new StringTokenizer(s, " ;");
        
        try {
            floats[0] = st.nextToken();
            floats[1] = st.nextToken();
            floats[2] = st.nextToken();
            floats[3] = st.nextToken();
        } catch (Exception e) {
            String msg = "Missing 4 floats on line:  " + s;
            IllegalArgumentException iae = new IllegalArgumentException(msg);
            iae.initCause(e);
            throw iae;
        }
        
        // check that these are good floats
        for (int i = 0; i < floats.length; i++) {
            Float.parseFloat(floats[i]);
        }
        
        return floats;
    }
    
    private ImageInputStream
        _getInputStream() {
        
        if (_input == null) {
            String msg = "No input has been set.";
            throw new IllegalStateException(msg);
        }
        
        return (ImageInputStream) _input;
    }
}
