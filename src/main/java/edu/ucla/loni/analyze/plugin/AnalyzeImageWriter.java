package edu.ucla.loni.analyze.plugin;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writer of ANALYZE 7.5 images: the header comes from the stream metadata
 * (an AnalyzeMetadata, see getDefaultStreamMetadata and mergeTree), the
 * images are written as they are (byte, short or float data; byte data as
 * unsigned shorts when the header's bitpix is 16), both in big endian
 * order.  Output: the File of the .hdr or the .img (the other file is
 * written beside it), or a Vector of the two Files or ImageOutputStreams (the
 * .hdr File, or else the first element, takes the header).
 */
public class AnalyzeImageWriter extends ImageWriter
{
  private ImageOutputStream _headerStream;
  private ImageOutputStream _dataStream;
  private boolean _openedStreams;
  private AnalyzeMetadata _metadata;

  public AnalyzeImageWriter(ImageWriterSpi originatingProvider)
  {
    super(originatingProvider);
  }

  public void setOutput(Object output)
  {
    // The streams for the new output are found or opened by prepareWriteSequence.
    super.setOutput(output);
    _headerStream = null;
    _dataStream = null;
    _openedStreams = false;
  }

  public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
  {
    // Holds the default values of the field table; callers set fields with mergeTree before
    // writing.
    return new AnalyzeMetadata(null);
  }

  public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                             ImageWriteParam param)
  {
    return null;
  }

  public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                           ImageWriteParam param)
  {
    // Only this plugin's own metadata is accepted, and it is returned as is. Any other metadata
    // makes prepareWriteSequence throw.
    if (inData instanceof AnalyzeMetadata &&
        getNativeMetadataFormatName().equals(
          inData.getNativeMetadataFormatName()))
    {
      return inData;
    }
    return null;
  }

  public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                          ImageTypeSpecifier imageType,
                                          ImageWriteParam param)
  {
    return null;
  }

  public boolean canWriteRasters()
  {
    return true;
  }

  public boolean canWriteSequence()
  {
    return true;
  }

  public void write(IIOMetadata streamMetadata, IIOImage image,
                    ImageWriteParam param) throws IOException
  {
    // One image is written as a sequence of one: header, padding, data, then flush (and close for
    // files).
    prepareWriteSequence(streamMetadata);
    writeToSequence(image, param);
    endWriteSequence();
  }

  /**
   * Writes the header of the metadata and pads the image output up to the
   * vox_offset of the header.
   */
  public void prepareWriteSequence(IIOMetadata streamMetadata)
    throws IOException
  {
    IIOMetadata metadata = convertStreamMetadata(streamMetadata, null);
    if (metadata == null) {
      throw new IllegalArgumentException("Unable to convert the stream " +
                                         "metadata for encoding.");
    }
    if (output == null) {
      throw new IllegalStateException("No output has been set.");
    }
    // Caller-given streams are kept between sequences. For files, endWriteSequence clears the
    // streams, so they are opened (and emptied) again here.
    if (_headerStream == null) {
      ImageOutputStream[] streams = getStreams(output);
      if (streams == null) {
        throw new IllegalStateException("Unable to find the header and " +
                                        "image outputs.");
      }
      _headerStream = streams[0];
      _dataStream = streams[1];
    }
    _metadata = (AnalyzeMetadata)metadata;

    // Header and data are always written big endian, whatever byte order a given stream had.
    _headerStream.setByteOrder(ByteOrder.BIG_ENDIAN);
    _dataStream.setByteOrder(ByteOrder.BIG_ENDIAN);
    AnalyzeMetadataConversions.write(
      _metadata.getAsTree(getNativeMetadataFormatName()), _headerStream,
      _metadata.getFields());
    // Zero bytes fill the image output up to vox_offset. If the stream is already at or past it,
    // nothing is written.
    long offset = (long)_metadata.getFloat("vox_offset");
    while (_dataStream.getStreamPosition() < offset) {
      _dataStream.write(0);
    }
  }

  public void writeToSequence(IIOImage image, ImageWriteParam param)
    throws IOException
  {
    // _metadata is set only between prepareWriteSequence and endWriteSequence.
    if (_metadata == null) {
      throw new IllegalStateException("The image sequence has not been " +
                                      "prepared.");
    }
    if (image == null) {
      throw new IllegalArgumentException("Cannot write a null image.");
    }
    Raster raster = image.getRaster();
    // An IIOImage holds either a Raster or a RenderedImage.
    if (raster == null) {
      raster = image.getRenderedImage().getData();
    }
    processImageStarted(0);
    DataBuffer db = raster.getDataBuffer();
    if (db instanceof DataBufferByte && _metadata.getInt("bitpix") == 16) {
      // 8-bit samples are written with their values as the header's 16 bits
      byte[] b = ((DataBufferByte)db).getData();
      short[] s = new short[b.length];
      // Masking keeps the byte unsigned. For example, byte 0xC8 becomes the short 200, not -56.
      for (int i = 0; i < b.length; i++) s[i] = (short)(b[i] & 0xFF);
      _dataStream.writeShorts(s, 0, s.length);
    }
    else if (db instanceof DataBufferByte) {
      // Bytes go out unconverted; the header's datatype says how they are read.
      _dataStream.write(((DataBufferByte)db).getData());
    }
    else if (db instanceof DataBufferShort) {
      short[] s = ((DataBufferShort)db).getData();
      _dataStream.writeShorts(s, 0, s.length);
    }
    else if (db instanceof DataBufferUShort) {
      // Unsigned shorts are written bit for bit, the same as signed ones.
      short[] s = ((DataBufferUShort)db).getData();
      _dataStream.writeShorts(s, 0, s.length);
    }
    else if (db instanceof DataBufferFloat) {
      float[] f = ((DataBufferFloat)db).getData();
      _dataStream.writeFloats(f, 0, f.length);
    }
    else {
      // Buffers of other types, such as int and double, end here.
      throw new IllegalArgumentException("Unable to write the IIOImage.");
    }
    if (abortRequested()) {
      processWriteAborted();
    }
    else {
      processImageComplete();
    }
  }

  /** Flushes the outputs; files opened by the writer are closed. */
  public void endWriteSequence() throws IOException
  {
    if (_metadata == null) {
      throw new IllegalStateException("The image sequence has not been " +
                                      "prepared.");
    }
    _headerStream.flush();
    _dataStream.flush();
    if (_openedStreams) {
      _headerStream.close();
      // The header and image outputs may be one stream; it is closed only once.
      if (_dataStream != _headerStream) _dataStream.close();
      // Cleared so that the next prepareWriteSequence opens the files again.
      _headerStream = null;
      _dataStream = null;
    }
    // A new sequence needs prepareWriteSequence again.
    _metadata = null;
  }

  /** Returns the name of the native metadata format. */
  protected String getNativeMetadataFormatName()
  {
    return AnalyzeMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
  }

  /**
   * Returns the header and image outputs of the output (see the class
   * comment), or null if the output is none of those.
   */
  protected ImageOutputStream[] getStreams(Object output) throws IOException
  {
    if (output instanceof File) {
      File[] pair = AnalyzeImageReader.getPair((File)output);
      if (pair == null) return null;
      // Only streams opened from Files are closed by endWriteSequence.
      _openedStreams = true;
      return new ImageOutputStream[] {_open(pair[0]), _open(pair[1])};
    }
    if (output instanceof Vector && ((Vector)output).size() == 2) {
      Object[] o = AnalyzeImageReader.order((Vector)output);
      if (o[0] instanceof File && o[1] instanceof File) {
        _openedStreams = true;
        return new ImageOutputStream[] {_open((File)o[0]),
                                        _open((File)o[1])};
      }
      if (o[0] instanceof ImageOutputStream &&
          o[1] instanceof ImageOutputStream)
      {
        return new ImageOutputStream[] {(ImageOutputStream)o[0],
                                        (ImageOutputStream)o[1]};
      }
    }
    return null;
  }

  /** Opens a file for writing, emptied first. */
  private static ImageOutputStream _open(File file) throws IOException
  {
    // A FileImageOutputStream does not truncate an existing file, so the file is deleted first.
    // Otherwise the tail of a longer old file would stay past the new end.
    file.delete();
    return new FileImageOutputStream(file);
  }
}
