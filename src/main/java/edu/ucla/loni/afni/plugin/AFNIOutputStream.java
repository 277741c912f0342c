package edu.ucla.loni.afni.plugin;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Output of the AFNI plug-in: the stream of the header (.HEAD) and the
 * stream of the pixel data (.BRIK) of a data set.
 */
public class AFNIOutputStream
{
    private ImageOutputStream _metadataOutputStream;
    private ImageOutputStream _pixelDataOutputStream;

    /**
     * Constructs the output from a Vector of two Files or two
     * ImageOutputStreams; the .HEAD file, or else the first element, takes
     * the header.  Files are created (emptied if they exist).
     *
     * @param outputs  the two outputs
     * @throws IllegalArgumentException if the Vector holds anything else or
     *         a file cannot be created
     */
    public AFNIOutputStream( Vector outputs ) {
        if ( outputs == null || outputs.size() != 2 ) {
            throw new IllegalArgumentException( "Two outputs are needed." );
        }
        // This uses the same ordering as input, so a File named .HEAD takes the header whichever
        // place it has.
        Object[] o = AFNIInputStream._order( outputs );
        try {
            _metadataOutputStream = _getStream( o[0] );
            _pixelDataOutputStream = _getStream( o[1] );
        } catch ( IOException e ) {
            // The IOException is kept as the cause, so the constructor throws only unchecked
            // exceptions.
            IllegalArgumentException iae =
                new IllegalArgumentException( "Unable to open the output." );
            iae.initCause( e );
            throw iae;
        }
    }

    /** Returns the stream of the header. */
    public ImageOutputStream getMetadataOutputStream( ) {
        return _metadataOutputStream;
    }

    /** Returns the stream of the pixel data. */
    public ImageOutputStream getPixelDataOutputStream( ) {
        return _pixelDataOutputStream;
    }

    private static ImageOutputStream _getStream( Object o )
        throws IOException {
        if ( o instanceof ImageOutputStream )
            return (ImageOutputStream)o;
        if ( o instanceof File ) {
            File f = (File)o;
            // The old file is deleted first, because FileImageOutputStream writes over an existing
            // file without shortening it. Stale bytes would otherwise remain after shorter new
            // data. A failed delete of a missing file is harmless.
            f.delete();
            return new FileImageOutputStream( f );
        }
        // Any other object, including null, is refused.
        throw new IllegalArgumentException( "Output must be a File or an "+
                                            "ImageOutputStream." );
    }
}
