/*
 * Registers the NIfTI-1 writer. The format names and MIME type match the reader provider, but only
 * the plain "nii" suffixes are listed, and the output must be an ImageOutputStream. canEncodeImage
 * accepts an image by the data type of its sample model, and createWriterInstance returns a writer
 * bound to this provider.
 */
package edu.ucla.loni.nifti.plugin;

import java.awt.image.DataBuffer;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

/**
 * Service provider of the NIfTI-1 image writer.
 */
public class NiftiImageWriterSpi extends ImageWriterSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String[] _formatNames = {"nifti", "NIFTI"};
  private static String[] _fileSuffixes = {"nii", "NII"};
  private static String[] _mimeTypes = {"image/nifti"};
  private static Class[] _outputTypes = {ImageOutputStream.class};

  public NiftiImageWriterSpi()
  {
    // true declares the standard stream metadata format next to the native one; the null and false
    // arguments declare no extra stream formats and no image metadata formats.
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
          NiftiImageWriter.class.getName(), _outputTypes,
          new String[] {NiftiImageReaderSpi.class.getName()}, true,
          NiftiMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
          NiftiMetadataFormat.class.getName(), null, null, false, null,
          null, null, null);
  }

  /** Byte, short, unsigned short and float data are written. */
  public boolean canEncodeImage(ImageTypeSpecifier type)
  {
    // Only the data type is checked, not the band count or the size, so TYPE_INT and TYPE_DOUBLE
    // images are refused while any image of the four accepted types passes.
    int dataType = type.getSampleModel().getDataType();
    return (dataType == DataBuffer.TYPE_BYTE ||
            dataType == DataBuffer.TYPE_SHORT ||
            dataType == DataBuffer.TYPE_USHORT ||
            dataType == DataBuffer.TYPE_FLOAT);
  }

  public String getDescription(Locale locale)
  {
    return "NIfTI-1 image writer";
  }

  public ImageWriter createWriterInstance(Object extension)
  {
    return new NiftiImageWriter(this);
  }
}
