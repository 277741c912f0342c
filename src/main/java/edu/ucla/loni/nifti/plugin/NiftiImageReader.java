package edu.ucla.loni.nifti.plugin;

import edu.ucla.loni.analyze.plugin.AnalyzeImageReader;
import edu.ucla.loni.analyze.plugin.AnalyzeMetadata;
import edu.ucla.loni.freesurfer.plugin.GZipImageInputStream;

import java.io.IOException;

import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Reader of single-file NIfTI-1 images (.nii, or gzipped .nii.gz): the
 * header is followed by the pixel data at vox_offset.  The pixel types are
 * those of AnalyzeImageReader.  Input: an ImageInputStream.
 */
public class NiftiImageReader extends AnalyzeImageReader
{
  public NiftiImageReader(ImageReaderSpi originatingProvider)
  {
    super(originatingProvider);
  }

  protected String getNativeMetadataFormatName()
  {
    return NiftiMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
  }

  protected String[][] getFields()
  {
    return NiftiMetadataFormat.FIELDS;
  }

  protected AnalyzeMetadata createMetadata(Node tree)
  {
    return new NiftiMetadata(tree);
  }

  /** The one stream (uncompressed) holds both header and data. */
  protected ImageInputStream[] getStreams(Object input) throws IOException
  {
    // Any other input type gives null.
    if (!(input instanceof ImageInputStream)) return null;
    // The wrapper lets both gzipped .nii.gz and plain .nii input be read.
    ImageInputStream stream =
      new GZipImageInputStream((ImageInputStream)input);
    // The same stream serves as both header and data stream, because the one file holds both; the
    // data begins at vox_offset.
    return new ImageInputStream[] {stream, stream};
  }
}
