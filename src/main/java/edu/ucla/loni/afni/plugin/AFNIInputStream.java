package edu.ucla.loni.afni.plugin;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Input of the AFNI plug-in: the stream of the header (.HEAD) and the
 * stream of the pixel data (.BRIK) of a data set.
 */
public class AFNIInputStream
{
    private ImageInputStream _metadataInputStream;
    private ImageInputStream _pixelDataInputStream;

    /**
     * Constructs the input from the two streams.
     *
     * @param metadataInputStream  stream of the .HEAD file
     * @param pixelDataInputStream  stream of the .BRIK file
     */
    public AFNIInputStream( ImageInputStream metadataInputStream,
                            ImageInputStream pixelDataInputStream ) {
        _metadataInputStream = metadataInputStream;
        _pixelDataInputStream = pixelDataInputStream;
    }

    /**
     * Returns the AFNI input of a source: an AFNIInputStream (returned as it
     * is), the File of either the .HEAD or the .BRIK of a pair (the other
     * file has the same name with the other suffix, in the same case), or a
     * Vector of two Files or two ImageInputStreams (the .HEAD file, or else
     * the first element, holds the header).
     *
     * @param source  the source
     * @return  the AFNI input, or null if the source is none of the above or
     *          its files cannot be opened
     */
    public static AFNIInputStream getAFNIInputStream( Object source ) {
        try {
            if ( source instanceof AFNIInputStream )
                return (AFNIInputStream)source;
            if ( source instanceof File ) {
                File[] pair = _getPair( (File)source );
                // Both files of the pair must exist. A lone .HEAD or .BRIK gives null rather than
                // an exception.
                if ( pair == null || !pair[0].exists() || !pair[1].exists() )
                    return null;
                return new AFNIInputStream( new FileImageInputStream(pair[0]),
                                            new FileImageInputStream(pair[1]) );
            }
            // A Vector of any other size falls through and gives null.
            if ( source instanceof Vector && ((Vector)source).size() == 2 ) {
                // After _order the header is o[0]. A pair that mixes a File with a stream matches
                // neither branch and gives null.
                Object[] o = _order( (Vector)source );
                if ( o[0] instanceof File && o[1] instanceof File ) {
                    return new AFNIInputStream(
                        new FileImageInputStream( (File)o[0] ),
                        new FileImageInputStream( (File)o[1] ) );
                }
                if ( o[0] instanceof ImageInputStream &&
                     o[1] instanceof ImageInputStream ) {
                    return new AFNIInputStream( (ImageInputStream)o[0],
                                                (ImageInputStream)o[1] );
                }
            }
        } catch ( IOException e ) {
            // A file that cannot be opened makes the whole call give null, and the IOException is
            // not passed on.
            return null;
        }
        return null;
    }

    /** Returns the stream of the header. */
    public ImageInputStream getMetadataInputStream( ) {
        return _metadataInputStream;
    }

    /** Returns the stream of the pixel data. */
    public ImageInputStream getPixelDataInputStream( ) {
        return _pixelDataInputStream;
    }

    /**
     * Returns the header and pixel data files of the pair that the file
     * belongs to, or null if its name ends in neither .HEAD nor .BRIK.
     */
    static File[] _getPair( File file ) {
        // The full path is kept so that the partner is looked up in the same directory. The
        // lower-case copy is used only for matching.
        String name = file.getPath();
        String lower = name.toLowerCase();
        if ( lower.endsWith( ".head" ) ) {
            // Only the four suffix letters are cut and the dot is kept. For example "x.HEAD" gives
            // "x.BRIK", while "x.Head" gives "x.brik", because only an all-upper-case suffix keeps
            // upper case.
            String base = name.substring( 0, name.length() - 4 );
            String brik = ( name.endsWith( "HEAD" ) ? "BRIK" : "brik" );
            return new File[] { file, new File( base + brik ) };
        }
        if ( lower.endsWith( ".brik" ) ) {
            String base = name.substring( 0, name.length() - 4 );
            String head = ( name.endsWith( "BRIK" ) ? "HEAD" : "head" );
            return new File[] { new File( base + head ), file };
        }
        return null;
    }

    /**
     * Returns the two elements with the header first: a File named .HEAD
     * goes first, otherwise the order is kept.
     */
    static Object[] _order( Vector v ) {
        Object a = v.elementAt( 0 );
        Object b = v.elementAt( 1 );
        // Only the second element is tested. Streams carry no name, so a pair of streams must
        // already have the header first.
        if ( b instanceof File &&
             ((File)b).getName().toLowerCase().endsWith( ".head" ) )
            return new Object[] { b, a };
        return new Object[] { a, b };
    }
}
