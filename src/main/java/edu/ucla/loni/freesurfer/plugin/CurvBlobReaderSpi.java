/*
 * Service provider that advertises the curv reader. It names the format and its file suffixes,
 * accepts only ImageInputStream input, and links the matching writer provider and native metadata
 * format. It recognizes input by its first three bytes.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.blobio.spi.BlobReaderSpi;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class CurvBlobReaderSpi
    extends BlobReaderSpi
{

	public CurvBlobReaderSpi()
    {
      super(_vendorName, _version, _formatNames, _fileSuffixes, _MIMETypes,
        _reader, _inputTypes, _writeSpis, CurvFormat.NATIVE_METADATA_FORMAT_NAME, CurvFormat.class.getName());
    }


    public boolean canDecodeInput(Object source)
        throws IOException
    {
        if (source == null)
        {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }
        else if (!(source instanceof ImageInputStream))
        {
            return false;
        }

        ImageInputStream imageStream = (ImageInputStream)source;
        // mark and reset leave the stream where it was, so the reader later parses the header from
        // the same position. A stream shorter than three bytes makes readFully throw EOFException.
        imageStream.mark();

        byte[] magicBytes = new byte[3];
        imageStream.readFully(magicBytes);

        imageStream.reset();

        // Masking with 0xff keeps each signed byte positive before shifting. Three 0xff bytes give
        // 255<<16 + 255<<8 + 255, which equals 0xffffff, the same bytes the writer emits.
        int magicNumber =
            ((0xff & magicBytes[0]) << 16) +
            ((0xff & magicBytes[1]) << 8) +
            (0xff & magicBytes[2]);

        return magicNumber == 0xffffff;
    }


    public String getDescription(Locale locale)
    {
        return "Free Surfer \"New\" Curv Format reader";
    }


    public BlobReader createReaderInstance()
    {
        return new CurvBlobReader(this);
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
    private static String _reader = CurvBlobReader.class.getName();

    private static Class[] _inputTypes =
    {
        ImageInputStream.class
    };

    private static String[] _writeSpis =
    {
        CurvBlobWriterSpi.class.getName()
    };
}
