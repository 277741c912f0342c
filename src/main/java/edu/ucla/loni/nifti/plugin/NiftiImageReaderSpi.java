/*
 * Registers the NIfTI-1 reader with javax.imageio. The static arrays give the format names, the
 * suffixes (plain and gzipped), the MIME type and the one accepted input type, and the constructor
 * ties them to NiftiImageReader, the writer provider and the native stream metadata format.
 * canDecodeInput checks the first 348 bytes, read through a GZipImageInputStream, and
 * createReaderInstance returns a new reader bound to this provider.
 */
package edu.ucla.loni.nifti.plugin;

import edu.ucla.loni.freesurfer.plugin.GZipImageInputStream;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Service provider of the NIfTI-1 image reader.
 */
public class NiftiImageReaderSpi extends ImageReaderSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String[] _formatNames = {"nifti", "NIFTI"};
  /**
   * The gzipped suffixes appear here but not in the writer provider, because the reader wraps its
   * input in GZipImageInputStream.
   */
  private static String[] _fileSuffixes = {"nii", "NII", "nii.gz",
                                           "NII.GZ"};
  private static String[] _mimeTypes = {"image/nifti"};
  private static Class[] _inputTypes = {ImageInputStream.class};

  public NiftiImageReaderSpi()
  {
    // The writer provider is named by its class name; true declares the standard stream metadata
    // format, and the null and false arguments declare no extra stream formats and no image
    // metadata formats.
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
          NiftiImageReader.class.getName(), _inputTypes,
          new String[] {"edu.ucla.loni.nifti.plugin.NiftiImageWriterSpi"},
          true, NiftiMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
          NiftiMetadataFormat.class.getName(), null, null, false, null,
          null, null, null);
  }

  /**
   * Returns true if the (possibly gzipped) stream starts with the header
   * size 348 (in either byte order) and has the magic "n+1" at byte 344.
   */
  public boolean canDecodeInput(Object source) throws IOException
  {
    if (source == null) {
      throw new IllegalArgumentException("Cannot have a null source.");
    }
    if (!(source instanceof ImageInputStream)) return false;
    ImageInputStream stream = (ImageInputStream)source;
    // The mark and the reset in finally put the stream back where it was, whatever the result or
    // exception, so that other providers can probe the same stream.
    stream.mark();
    try {
      ImageInputStream s = new GZipImageInputStream(stream);
      byte[] b = new byte[348];
      int n = 0;
      // A read may return fewer bytes than asked for, so the loop goes on until 348 bytes arrive
      // or the stream ends; Math.max keeps a final -1 from lowering n.
      for (int r = 0; n < b.length && r != -1; n += Math.max(r, 0)) {
        r = s.read(b, n, b.length - n);
      }
      // A stream shorter than the header is refused, not reported as an error.
      if (n < b.length) return false;
      // The byte order is not known yet, so the size is assembled both ways: bytes 00 00 01 5C
      // give big = 348, and 5C 01 00 00 give little = 348.
      int big = ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) |
                ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
      int little = ((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) |
                   ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);
      // The four bytes at 344 to 347 must be 'n', '+', '1' and a zero byte.
      return ((big == 348 || little == 348) && b[344] == 'n' &&
              b[345] == '+' && b[346] == '1' && b[347] == 0);
    }
    finally {
      stream.reset();
    }
  }

  public String getDescription(Locale locale)
  {
    return "NIfTI-1 image reader";
  }

  public ImageReader createReaderInstance(Object extension)
  {
    return new NiftiImageReader(this);
  }
}
