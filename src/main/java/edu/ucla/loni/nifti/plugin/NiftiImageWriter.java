package edu.ucla.loni.nifti.plugin;

import edu.ucla.loni.analyze.plugin.AnalyzeImageWriter;

import java.io.IOException;

import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writer of single-file NIfTI-1 images (.nii): the header of the stream
 * metadata (a NiftiMetadata), zeros up to vox_offset, then the images as
 * they are, in big endian order.  Output: an ImageOutputStream.
 */
public class NiftiImageWriter extends AnalyzeImageWriter
{
  public NiftiImageWriter(ImageWriterSpi originatingProvider)
  {
    super(originatingProvider);
  }

  public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
  {
    return new NiftiMetadata(null);
  }

  protected String getNativeMetadataFormatName()
  {
    return NiftiMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
  }

  /** The one stream takes both header and data. */
  protected ImageOutputStream[] getStreams(Object output) throws IOException
  {
    // Any output that is not an ImageOutputStream yields null here rather than an exception.
    if (!(output instanceof ImageOutputStream)) return null;
    // Both entries are the same stream, so the header, the padding up to vox_offset and the image
    // data follow one another in one .nii file.
    return new ImageOutputStream[] {(ImageOutputStream)output,
                                    (ImageOutputStream)output};
  }
}
