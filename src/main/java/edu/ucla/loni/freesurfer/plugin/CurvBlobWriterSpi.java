/*
 * Service provider for the curv writer, mirroring the reader provider. It uses the same format
 * name and file suffixes, ImageOutputStream as its only output type, the reader provider as its
 * pair, and the same native metadata format. It creates a new writer on each request.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.blobio.spi.BlobWriterSpi;

import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class CurvBlobWriterSpi
    extends BlobWriterSpi
{

	public CurvBlobWriterSpi()
    {
      super(_vendorName, _version, _formatNames, _fileSuffixes, _MIMETypes,
        _writer, _outputTypes, _readSpis, CurvFormat.NATIVE_METADATA_FORMAT_NAME, CurvFormat.class.getName());
    }


    public String getDescription(Locale locale)
    {
        return "Free Surfer \"New\" Curv Format writer";
    }


    public BlobWriter createWriterInstance()
    {
        return new CurvBlobWriter(this);
    }

    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";

    private static String[] _formatNames =
    {
        "Free Surfer \"New\" Curv Format"
    };

    private static String[] _fileSuffixes =
    {
        "area",
        "curv",
        "sulc",
        "thickness"
    };

    private static String[] _MIMETypes = {};
    /**
     * Fully qualified class name of the writer that createWriterInstance builds.
     */
    private static String _writer = CurvBlobWriter.class.getName();

    private static Class[] _outputTypes =
    {
        ImageOutputStream.class
    };

    private static String[] _readSpis =
    {
        CurvBlobReaderSpi.class.getName()
    };
}
