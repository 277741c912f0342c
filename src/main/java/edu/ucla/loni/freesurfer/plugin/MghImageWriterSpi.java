package edu.ucla.loni.freesurfer.plugin;

import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/**
 * A service provider interface class used to create a MghImageWriter.  This
 * class allows a MghImageWriter to be created along with its
 * MghMetadataFormat object.
 *
 * @see MghImageWriter
 */
public class MghImageWriterSpi extends ImageWriterSpi {
  /**
   * Class objects are cached in these fields so each name is loaded once. They default to null, so
   * each initializer below loads its class on first use.
   */
  static Class mghImageWriterClass;

  static Class imageOutputStreamClass;

  static Class mghImageReaderSpiClass;

  static Class mghMetadataFormatClass;

  private static String _vendorName =
    "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String[] _formatNames = {"mgh", "MGH", "mgz", "MGZ"};
  private static String[] _fileSuffixes = {"mgh", "MGH", "mgz", "MGZ",
    "mgh.gz", "MGH.GZ"};
  private static String[] _mimeTypes = {"image/mgh", "image/mgz"};
  /**
   * Class names are resolved through loadClass, so an entry that does not load fails when this
   * class initializes rather than later at lookup.
   */
  private static String _writer = (mghImageWriterClass == null ?
    mghImageWriterClass =
    loadClass("edu.ucla.loni.freesurfer.plugin.MghImageWriter") :
    mghImageWriterClass).getName();
  private static Class[] _outputTypes = {(imageOutputStreamClass == null ?
    imageOutputStreamClass =
    loadClass("javax.imageio.stream.ImageOutputStream") :
    imageOutputStreamClass)};
  private static String[] _readSpis = {(mghImageReaderSpiClass == null ?
    mghImageReaderSpiClass =
    loadClass("edu.ucla.loni.freesurfer.plugin.MghImageReaderSpi") :
    mghImageReaderSpiClass).getName()};

  /**
   * Constructs a MghImageWriterSpi instance.
   */
  public MghImageWriterSpi() {
    // The MGH format is registered as the stream metadata format. The standard stream format is
    // not supported, and there is no image metadata format, standard or native.
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
      _writer, _outputTypes, _readSpis, false,
      MghMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
      (mghMetadataFormatClass == null ?
      mghMetadataFormatClass =
      loadClass("edu.ucla.loni.freesurfer.plugin.MghMetadataFormat") :
      mghMetadataFormatClass).getName(), null, null, false, null, null,
      null, null);
  }

  /**
   * Returns whether or not images with the given image type specifier can be
   * encoded by the image writer represented by this writer SPI.
   *
   * @param type The image type specifier.
   *
   * @see   ImageTypeSpecifier
   *
   * @return   Whether or not images with the given image type specifier can be
   *           encoded by the image writer represented by this writer SPI.
   */
  public boolean canEncodeImage(ImageTypeSpecifier type) {
    // Only the data type of the sample model is checked. Band count and layout are accepted as
    // they come.
    SampleModel model = type.getSampleModel();
    int dataType = model.getDataType();
    // Byte, float, int and short are accepted. Any other type, such as unsigned short or double,
    // is refused.
    if (dataType != DataBuffer.TYPE_BYTE &&
        dataType != DataBuffer.TYPE_FLOAT &&
        dataType != DataBuffer.TYPE_INT && dataType != DataBuffer.TYPE_SHORT) {
      return false;
    }

    return true;
  }

  /**
   * Returns a String with the given locale describing this image writer SPI.
   *
   * @param locale The locale for which to return a description.
   *
   * @return   A String with the given locale describing this image writer SPI.
   */
  public String getDescription(Locale locale) {
    return "MGH image writer";
  }

  /**
   * Creates a new MghImageWriter instance.
   *
   * @param extension Any extra object to be passed to the image writer.
   *
   * @throws   IOException Never thrown.
   *
   * @see   MghImageWriter
   *
   * @return   A new MghImageWriter instance.
   */
  public ImageWriter createWriterInstance(Object extension)
      throws IOException {
    // The extension argument is ignored.
    return new MghImageWriter(this);
  }

  /**
   * Static field initializers cannot throw checked exceptions, so ClassNotFoundException is
   * rethrown as an Error.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
