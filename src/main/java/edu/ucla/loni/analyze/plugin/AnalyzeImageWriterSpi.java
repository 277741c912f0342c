/*
 * Registers the ANALYZE 7.5 writer with Image I/O. It shares the reader's format names, suffixes,
 * MIME type and native metadata format, and it names the reader provider as its partner.
 * canEncodeImage accepts an image type by its sample data type alone.
 */
package edu.ucla.loni.analyze.plugin;

import java.awt.image.DataBuffer;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Service provider of the ANALYZE 7.5 image writer.
 */
public class AnalyzeImageWriterSpi extends ImageWriterSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String[] _formatNames = {"analyze", "ANALYZE"};
  private static String[] _fileSuffixes = {"hdr", "HDR", "img", "IMG"};
  private static String[] _mimeTypes = {"image/analyze"};
  private static Class[] _outputTypes = {java.io.File.class,
                                         java.util.Vector.class};

  public AnalyzeImageWriterSpi()
  {
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
          AnalyzeImageWriter.class.getName(), _outputTypes,
          new String[] {AnalyzeImageReaderSpi.class.getName()}, true,
          AnalyzeMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
          AnalyzeMetadataFormat.class.getName(), null, null, false, null,
          null, null, null);
  }

  /** Byte, short, unsigned short and float data are written. */
  public boolean canEncodeImage(ImageTypeSpecifier type)
  {
    // Only the sample model's data type is checked, not band count or bit depth, so TYPE_INT or
    // TYPE_DOUBLE images are refused. These four types match the data buffers the writer's
    // writeToSequence can write.
    int dataType = type.getSampleModel().getDataType();
    return (dataType == DataBuffer.TYPE_BYTE ||
            dataType == DataBuffer.TYPE_SHORT ||
            dataType == DataBuffer.TYPE_USHORT ||
            dataType == DataBuffer.TYPE_FLOAT);
  }

  public String getDescription(Locale locale)
  {
    return "ANALYZE 7.5 image writer";
  }

  public ImageWriter createWriterInstance(Object extension)
  {
    return new AnalyzeImageWriter(this);
  }
}
