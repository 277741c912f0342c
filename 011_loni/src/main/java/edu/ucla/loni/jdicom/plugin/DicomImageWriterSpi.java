/*
 * Registers the DICOM writer with Image I/O by declaring its format names, suffixes, MIME type,
 * writer and paired reader class names, ImageOutputStream as the only output type, and the stream
 * and image metadata formats that the writer's defaults use. canEncodeImage limits which image
 * types reach the writer, and createWriterInstance passes this provider to DicomImageWriter, whose
 * constructor rejects any other kind of provider.
 */
package edu.ucla.loni.jdicom.plugin;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

public class DicomImageWriterSpi extends ImageWriterSpi {
    private static String _vendorName = "Example Vendor";
    private static String _version = "1.0";
    private static String[] _formatNames = { "dicom", "DICOM" };
    private static String[] _fileSuffixes = { "dcm", "DCM" };
    private static String[] _mimeTypes = { "image/dcm" };
    /**
     * Class names are resolved during class initialization, so a missing class fails loading this
     * provider with NoClassDefFoundError.
     */
    private static String _writer = classForName("edu.ucla.loni.jdicom.plugin.DicomImageWriter").getName();
    private static Class[] _outputTypes = { classForName("javax.imageio.stream.ImageOutputStream") };
    private static String _readSpis[] = { classForName("edu.ucla.loni.jdicom.plugin.DicomImageReaderSpi").getName() };
    
    
    public DicomImageWriterSpi() {
        // The two false arguments declare that the standard metadata format is not supported for
        // stream or image metadata, and the nulls give no extra formats.
        super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
            _writer, _outputTypes, _readSpis, false,
            "edu_ucla_loni_jdicom_stream_1.0",
            classForName("edu.ucla.loni.jdicom.plugin.DicomStreamMetadataFormat").getName(),
            null, null,
            false,
            "edu_ucla_loni_jdicom_image_1.0",
            classForName("edu.ucla.loni.jdicom.plugin.DicomImageMetadataFormat").getName(), null, null);
    }


    /**
     * Get the localized description of the DICOM image writer.
     *
     * @param locale the Locale to be used
     */
    public String getDescription(Locale locale) {
        return "jDicom image writer";
    }
    
    
    // from javax.imageio.spi.ImageWriterSpi
    public boolean canEncodeImage(ImageTypeSpecifier type) {
        int bufferedImageType = type.getBufferedImageType();
        // Each accepted type maps to a buffer that writePixelData handles: the two INT types give
        // DataBufferInt, split into RGB bytes with alpha dropped, and the gray types give byte or
        // ushort buffers.
        if (bufferedImageType == BufferedImage.TYPE_INT_RGB ||
            bufferedImageType == BufferedImage.TYPE_INT_ARGB ||
            bufferedImageType == BufferedImage.TYPE_BYTE_GRAY ||
            bufferedImageType == BufferedImage.TYPE_USHORT_GRAY) 
        {
            return true;
        }
        return false;
    }
    
    
    // from javax.imageio.spi.ImageWriterSpi
    public ImageWriter createWriterInstance(Object extension) throws IOException {
        return new DicomImageWriter(this);
    }
    
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // The checked exception is turned into an Error so that the static field initializers
            // can call this method.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
