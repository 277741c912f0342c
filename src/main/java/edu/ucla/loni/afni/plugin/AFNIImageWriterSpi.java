/*
 * Registers the AFNI writer with Image I/O. It advertises the format names, the .head suffixes and
 * the accepted output types, accepts only byte or unsigned short images, and creates
 * AFNIImageWriter instances that receive this provider.
 */
package edu.ucla.loni.afni.plugin;

import java.awt.image.DataBuffer;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Service provider of the AFNI image writer (.HEAD/.BRIK pairs of byte or
 * unsigned short images).
 */
public class AFNIImageWriterSpi extends ImageWriterSpi {

    // Static Variables -------------------------------------------------------

    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = { "afni", "AFNI" };
    private static String[] _fileSuffixes = { "head", "HEAD" };
    private static String[] _mimeTypes = { "image/hdr" };
    private static String _writer = AFNIImageWriter.class.getName();
    /**
     * The writer's output must be an AFNIOutputStream or a Vector.
     */
    private static Class[] _outputTypes = { AFNIOutputStream.class,
                                            java.util.Vector.class };
    private static String[] _readSpis = {
        AFNIImageReaderSpi.class.getName() };


    // Constructors -----------------------------------------------------------

    public AFNIImageWriterSpi( ) {
        // The arguments after the reader names declare standard stream metadata as supported and
        // the AFNI format as native stream metadata with no extra stream formats. They declare no
        // image metadata formats at all.
        super( _vendorName, _version, _formatNames, _fileSuffixes,
               _mimeTypes, _writer, _outputTypes, _readSpis, true,
               AFNIMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
               AFNIMetadataFormat.class.getName(), null, null, false,
               null, null, null, null );
    }


    // Methods (public) -------------------------------------------------------

    /** The writer writes byte and unsigned short data. */
    public boolean canEncodeImage( ImageTypeSpecifier type ) {
        int dataType = type.getSampleModel().getDataType();
        // Only the sample model's data type is checked, not its band count or size.
        return ( dataType == DataBuffer.TYPE_BYTE ||
                 dataType == DataBuffer.TYPE_USHORT );
    }

    public String getDescription( Locale locale ) {
        return "AFNI image writer";
    }

    public ImageWriter createWriterInstance( Object extension ) {
        // The extension argument is ignored, and each call returns a new writer.
        return new AFNIImageWriter( this );
    }
}
