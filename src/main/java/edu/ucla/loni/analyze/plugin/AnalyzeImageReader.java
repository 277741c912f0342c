package edu.ucla.loni.analyze.plugin;

import edu.ucla.loni.imageio.Utilities;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Reader of ANALYZE 7.5 images: a header file (.hdr) and an image file
 * (.img) of 8-bit unsigned (datatype 2), 16-bit signed (4) or unsigned
 * (512) or 32-bit float (16) pixels, in either byte order (found from the
 * header size).  Input: the File of the .hdr or the .img, or a Vector of the
 * two Files or ImageInputStreams (the .hdr File, or else the first element,
 * holds the header).
 */
public class AnalyzeImageReader extends ImageReader
{
  private ImageInputStream _headerStream;
  private ImageInputStream _dataStream;
  private AnalyzeMetadata _metadata;
  private boolean _ownStreams;

  public AnalyzeImageReader(ImageReaderSpi originatingProvider)
  {
    super(originatingProvider);
  }

  public void setInput(Object input, boolean seekForwardOnly,
                       boolean ignoreMetadata)
  {
    // super.setInput runs first, so an input of a type the provider does not list is rejected
    // while the previous streams are still open.
    super.setInput(input, seekForwardOnly, ignoreMetadata);
    // Only streams the reader opened for the previous input are closed; streams the caller gave
    // stay open.
    _closeStreams();
    // Cleared so that getMetadata reads the header of the new input on first use.
    _metadata = null;
    _headerStream = null;
    _dataStream = null;
    if (input != null) {
      try {
        ImageInputStream[] streams = getStreams(input);
        if (streams == null) {
          throw new IllegalArgumentException("Unable to find the header " +
                                             "and image of the input.");
        }
        _headerStream = streams[0];
        _dataStream = streams[1];
        // The reader owns, and later closes, only streams it opened itself: those for a File or a
        // Vector of Files. For a Vector of streams, streams[0] is one of its elements, so the
        // caller keeps them.
        _ownStreams = !(input instanceof Vector &&
                        ((Vector)input).contains(streams[0]));
      }
      catch (IOException e) {
        IllegalArgumentException iae =
          new IllegalArgumentException("Unable to set input data.");
        iae.initCause(e);
        throw iae;
      }
    }
  }

  public int getNumImages(boolean allowSearch) throws IOException
  {
    return getMetadata().getNumberOfImages();
  }

  public int getWidth(int imageIndex) throws IOException
  {
    _checkImageIndex(imageIndex);
    return getMetadata().getInt("dim_1");
  }

  public int getHeight(int imageIndex) throws IOException
  {
    _checkImageIndex(imageIndex);
    return getMetadata().getInt("dim_2");
  }

  public Iterator getImageTypes(int imageIndex) throws IOException
  {
    _checkImageIndex(imageIndex);
    int width = getWidth(imageIndex);
    int height = getHeight(imageIndex);
    int type = getMetadata().getInt("datatype");
    ArrayList list = new ArrayList(1);
    if (type == 2) {
      list.add(Utilities.getGrayImageType(width, height, 8));
    }
    else if (type == 4) {
      list.add(Utilities.getGrayImageType(DataBuffer.TYPE_SHORT));
    }
    else if (type == 512) {
      list.add(Utilities.getGrayImageType(DataBuffer.TYPE_USHORT));
    }
    else if (type == 16) {
      list.add(Utilities.getGrayImageType(DataBuffer.TYPE_FLOAT));
    }
    else {
      throw new IOException("Unsupported data type " + type + ".");
    }
    return list.iterator();
  }

  public IIOMetadata getStreamMetadata() throws IOException
  {
    return getMetadata();
  }

  public IIOMetadata getImageMetadata(int imageIndex) throws IOException
  {
    return null;
  }

  public BufferedImage read(int imageIndex, ImageReadParam param)
    throws IOException
  {
    int width = getWidth(imageIndex);
    int height = getHeight(imageIndex);
    processImageStarted(imageIndex);

    AnalyzeMetadata metadata = getMetadata();
    int type = metadata.getInt("datatype");
    // Datatypes 4 and 512 both take 2 bytes per pixel.
    int bytesPerPixel = (type == 2 ? 1 : (type == 16 ? 4 : 2));
    int imageSize = width * height * bytesPerPixel;
    // Images lie back to back after vox_offset. For example, a 256 x 256 16-bit image has 131072
    // bytes, so image 3 starts at vox_offset + 393216.
    _dataStream.seek((long)metadata.getFloat("vox_offset") +
                     (long)imageIndex * imageSize);
    byte[] src = new byte[imageSize];
    _dataStream.readFully(src);

    BufferedImage image = getDestination(param, getImageTypes(0), width,
                                         height);
    WritableRaster raster = image.getRaster();
    // The data stream shares the header's byte order (set in getMetadata), and that order tells
    // the converters how to assemble multi-byte samples.
    boolean little = (_headerStream.getByteOrder() ==
                      ByteOrder.LITTLE_ENDIAN);
    // Datatypes 512 and 16 share the last branch.
    if (type == 2) {
      image = Utilities.getGrayByteImage(src, raster);
    }
    else if (type == 4) {
      image = Utilities.getGrayShortImage(src, raster, little);
    }
    else {
      image = Utilities.getGrayImage(src, raster, little);
    }

    if (abortRequested()) {
      processReadAborted();
    }
    else {
      processImageComplete();
    }
    return image;
  }

  /**
   * Returns the metadata of the header, reading it the first time.
   */
  protected AnalyzeMetadata getMetadata() throws IOException
  {
    // The header is read once per input; setInput clears this cache.
    if (_metadata == null) {
      if (_headerStream == null) {
        throw new IllegalStateException("No input has been set.");
      }
      // The byte order must be known before any field is read. setByteOrder leaves the header
      // stream at 0, where toTree starts.
      setByteOrder(_headerStream);
      // The image data is read in the header's byte order.
      _dataStream.setByteOrder(_headerStream.getByteOrder());
      _metadata = createMetadata(AnalyzeMetadataConversions.toTree(
        _headerStream, getNativeMetadataFormatName(), getFields()));
    }
    return _metadata;
  }

  /** Returns the name of the native metadata format. */
  protected String getNativeMetadataFormatName()
  {
    return AnalyzeMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
  }

  /** Returns the field table of the header. */
  protected String[][] getFields()
  {
    return AnalyzeMetadataFormat.FIELDS;
  }

  /** Returns the metadata of a header tree. */
  protected AnalyzeMetadata createMetadata(Node tree)
  {
    return new AnalyzeMetadata(tree);
  }

  /**
   * Returns the header and image streams of the input (see the class
   * comment), or null if the input is none of those.
   */
  protected ImageInputStream[] getStreams(Object input) throws IOException
  {
    if (input instanceof File) {
      File[] pair = getPair((File)input);
      // Both files of the pair must exist, or the input is not recognized.
      if (pair == null || !pair[0].exists() || !pair[1].exists()) {
        return null;
      }
      return new ImageInputStream[] {new FileImageInputStream(pair[0]),
                                     new FileImageInputStream(pair[1])};
    }
    // A Vector of any other size, or of mixed Files and streams, is not recognized.
    if (input instanceof Vector && ((Vector)input).size() == 2) {
      Object[] o = order((Vector)input);
      if (o[0] instanceof File && o[1] instanceof File) {
        return new ImageInputStream[] {
          new FileImageInputStream((File)o[0]),
          new FileImageInputStream((File)o[1])};
      }
      if (o[0] instanceof ImageInputStream &&
          o[1] instanceof ImageInputStream)
      {
        return new ImageInputStream[] {(ImageInputStream)o[0],
                                       (ImageInputStream)o[1]};
      }
    }
    return null;
  }

  /**
   * Sets the byte order of a header stream at its start: little endian if
   * the header size (the first int) is not 348 in big endian order.  The
   * stream is left at its start.
   */
  static void setByteOrder(ImageInputStream stream) throws IOException
  {
    stream.seek(0);
    stream.setByteOrder(ByteOrder.BIG_ENDIAN);
    // 348 is the header size stored first in the header. Any other value, even one that matches in
    // neither order, selects little endian.
    if (stream.readInt() != 348) {
      stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    }
    stream.seek(0);
  }

  /**
   * Returns the header and image files of the pair the file belongs to (the
   * other file has the other suffix in the same case), or null if its name
   * ends in neither .hdr nor .img.
   */
  static File[] getPair(File file)
  {
    String name = file.getPath();
    String lower = name.toLowerCase();
    if (!lower.endsWith(".hdr") && !lower.endsWith(".img")) {
      return null;
    }
    // Drops the three suffix letters but keeps the dot. For example, scan.HDR gives scan., then
    // scan.HDR and scan.IMG.
    String base = name.substring(0, name.length() - 3);
    // A mixed-case suffix such as .Hdr gives lower-case suffixes.
    boolean upper = name.endsWith("HDR") || name.endsWith("IMG");
    File hdr = new File(base + (upper ? "HDR" : "hdr"));
    File img = new File(base + (upper ? "IMG" : "img"));
    return new File[] {hdr, img};
  }

  /**
   * Returns the two elements with the header first: a File named .hdr goes
   * first, otherwise the order is kept.
   */
  static Object[] order(Vector v)
  {
    Object a = v.elementAt(0);
    Object b = v.elementAt(1);
    // Only a second element named .hdr is moved. A Vector of two streams keeps its order, so the
    // header stream must come first.
    if (b instanceof File &&
        ((File)b).getName().toLowerCase().endsWith(".hdr"))
    {
      return new Object[] {b, a};
    }
    return new Object[] {a, b};
  }

  public void dispose()
  {
    _closeStreams();
    super.dispose();
  }

  private void _closeStreams()
  {
    if (_ownStreams) {
      // Cleared first so that a later call (another setInput, or dispose) does not close the same
      // streams again.
      _ownStreams = false;
      try { _headerStream.close(); } catch (IOException e) {}
      try { _dataStream.close(); } catch (IOException e) {}
    }
  }

  private void _checkImageIndex(int imageIndex) throws IOException
  {
    // getNumImages reads the header, so an index check made with no input throws
    // IllegalStateException.
    if (imageIndex < 0 || imageIndex >= getNumImages(false)) {
      throw new IndexOutOfBoundsException("Image index of " + imageIndex +
        " is not within 0 and " + (getNumImages(false) - 1) + ".");
    }
  }
}
