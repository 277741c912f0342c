/*
 * An ImageReader that moves the pixel data of a set of BufferedImages into a temporary file and
 * rebuilds each image on demand. The constructor writes a header with one long offset per image,
 * then each image's raw data buffer in turn. It then seeks back and fills in the offsets. Colour
 * models, sample models and byte counts stay in memory. read uses the header to reach one image's
 * bytes, loads them into a new DataBuffer whose kind matches the stored sample model, and wraps
 * that buffer with the stored colour model. dispose deletes the file.
 */
package edu.ucla.loni.debabel.processors.scott;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

public class FileCacheImageReader extends ImageReader {

  /**
   * Cache file; deleted by dispose and also scheduled for deletion when the JVM exits.
   */
  private File _tempFile;

  /**
   * Taken from the first image and reported for every index.
   */
  private int _imageWidth;

  private int _imageHeight;

  private ColorModel[] _colorModels;

  private SampleModel[] _sampleModels;

  /**
   * Bytes written per image; read divides this by the element size to size the buffer it fills.
   */
  private int[] _dataByteCounts;

  public FileCacheImageReader(File dir, BufferedImage[] images)
      throws IOException {
    // No originating provider is given.
    super(null);

    // An empty array is rejected up front, because width and height come from images[0].
    if(0 == images.length) {
      throw new IOException("No images");
    }

    _imageWidth = images[0].getWidth();
    _imageHeight = images[0].getHeight();
    _colorModels = new ColorModel[images.length];
    _sampleModels = new SampleModel[images.length];
    _dataByteCounts = new int[images.length];

    // A null suffix makes File.createTempFile use ".tmp".
    _tempFile = File.createTempFile("debabel_", null, dir);
    _tempFile.deleteOnExit();

    FileImageOutputStream fios;
    fios = new FileImageOutputStream(_tempFile);

    // Reserve space for the table of image data offsets
    for(int i = 0; i < images.length; i++) {
      // One 8-byte placeholder per image, overwritten once the real offsets are known.
      fios.writeLong(0);
    }

    long[] offsets = new long[images.length];
    // Example: with 3 images the header is 24 bytes, so image 0 starts at 24; if it writes 100
    // bytes, image 1 starts at 124.
    long offset = 8 * images.length;
    for(int i = 0; i < images.length; i++) {
      offsets[i] = offset;
      _colorModels[i] = images[i].getColorModel();
      WritableRaster raster = images[i].getRaster();
      _sampleModels[i] = raster.getSampleModel();
      DataBuffer dataBuffer = raster.getDataBuffer();

      int bytesWritten = 0;
      // Bytes written are counted per buffer kind, using 1, 2, 4, 4 and 8 bytes per element for
      // byte, short, int, float and double.
      if(dataBuffer instanceof DataBufferByte) {
        byte[] data = ((DataBufferByte)dataBuffer).getData();
        fios.write(data);
        bytesWritten = data.length;
      } else if(dataBuffer instanceof DataBufferShort) {
        short[] data = ((DataBufferShort)dataBuffer).getData();
        fios.writeShorts(data, 0, data.length);
        bytesWritten = 2 * data.length;
      } else if(dataBuffer instanceof DataBufferUShort) {
        // Unsigned shorts are written as the same 16-bit values as signed ones; the stored sample
        // model tells read which buffer class to rebuild.
        short[] data = ((DataBufferUShort)dataBuffer).getData();
        fios.writeShorts(data, 0, data.length);
        bytesWritten = 2 * data.length;
      } else if(dataBuffer instanceof DataBufferInt) {
        int[] data = ((DataBufferInt)dataBuffer).getData();
        fios.writeInts(data, 0, data.length);
        bytesWritten = 4 * data.length;
      } else if(dataBuffer instanceof DataBufferFloat) {
        float[] data = ((DataBufferFloat)dataBuffer).getData();
        fios.writeFloats(data, 0, data.length);
        bytesWritten = 4 * data.length;
      } else if(dataBuffer instanceof DataBufferDouble) {
        double[] data = ((DataBufferDouble)dataBuffer).getData();
        fios.writeDoubles(data, 0, data.length);
        bytesWritten = 8 * data.length;
      }
      offset += bytesWritten;
      _dataByteCounts[i] = bytesWritten;
    }

    // Fill in the offset table
    fios.seek(0);
    for(int i = 0; i < images.length; i++) {
      fios.writeLong(offsets[i]);
    }
    fios.flush();
    fios.close();
  }

  public int getNumImages(boolean allowSearch) throws IOException {
    // The image count is the length of the array passed to the constructor.
    return _colorModels.length;
  }

  public int getWidth(int imageIndex) throws IOException {
    return _imageWidth;
  }

  public int getHeight(int imageIndex) throws IOException {
    return _imageHeight;
  }

  public Iterator getImageTypes(int imageIndex) throws IOException {
    return null;
  }

  public IIOMetadata getStreamMetadata() throws IOException {
    return null;
  }

  public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
    return null;
  }

  public BufferedImage read(int imageIndex, ImageReadParam param)
      throws IOException {
    // An index at or past the image count is rejected before the file is opened.
    if(imageIndex >= _colorModels.length) {
      String msg = "Illegal image index";
      throw new IndexOutOfBoundsException(msg);
    }

    // Each read opens its own stream, which is closed in the finally block.
    FileImageInputStream fiis = new FileImageInputStream(_tempFile);
    // Example: for index 1, skip 8 bytes, read its offset (say 124), now at byte 16, then skip 124
    // - 16 = 108 bytes to reach its data.
    _skipFully(fiis, 8 * imageIndex);
    long offset = fiis.readLong();
    _skipFully(fiis, offset - 8 * (imageIndex + 1));

    SampleModel sm = _sampleModels[imageIndex];
    int dataType = sm.getDataType();
    try {
      DataBuffer dataBuffer = null;
      // The sample model's data type picks the same branch the constructor used to write this
      // image.
      if(DataBuffer.TYPE_BYTE == dataType) {
        // The buffer holds as many elements as were written from the full original buffer.
        byte[] data = new byte[_dataByteCounts[imageIndex]];
        fiis.readFully(data);
        dataBuffer = new DataBufferByte(data, data.length);
      } else if(DataBuffer.TYPE_SHORT == dataType) {
        // Example: 200 stored bytes give a 100-element short array.
        short[] data = new short[_dataByteCounts[imageIndex] / 2];
        fiis.readFully(data, 0, data.length);
        dataBuffer = new DataBufferShort(data, data.length);
      } else if(DataBuffer.TYPE_USHORT == dataType) {
        short[] data = new short[_dataByteCounts[imageIndex] / 2];
        fiis.readFully(data, 0, data.length);
        dataBuffer = new DataBufferUShort(data, data.length);
      } else if(DataBuffer.TYPE_INT == dataType) {
        int[] data = new int[_dataByteCounts[imageIndex] / 4];
        fiis.readFully(data, 0, data.length);
        dataBuffer = new DataBufferInt(data, data.length);
      } else if(DataBuffer.TYPE_FLOAT == dataType) {
        float[] data = new float[_dataByteCounts[imageIndex] / 4];
        fiis.readFully(data, 0, data.length);
        dataBuffer = new DataBufferFloat(data, data.length);
      } else if(DataBuffer.TYPE_DOUBLE == dataType) {
        double[] data = new double[_dataByteCounts[imageIndex] / 8];
        fiis.readFully(data, 0, data.length);
        dataBuffer = new DataBufferDouble(data, data.length);
      }

      // A null origin places the rebuilt raster at (0, 0).
      WritableRaster raster = Raster.createWritableRaster(sm, dataBuffer, null);
      ColorModel cm = _colorModels[imageIndex];
      // The premultiplied flag comes from the colour model, and an empty Hashtable serves as the
      // property set.
      return new BufferedImage(cm,
                               raster,
                               cm.isAlphaPremultiplied(),
                               new Hashtable());
    } catch(Exception e) {
      // Any failure while rebuilding is reported as an IOException with the original exception
      // attached as its cause.
      String msg = "Unable to read image " + imageIndex;
      IOException ioe = new IOException(msg);
      ioe.initCause(e);
      throw ioe;
    } finally {
      fiis.close();
    }
  }

  public void dispose() {
    _tempFile.delete();
  }

  private static void _skipFully(FileImageInputStream fiis, long bytesToSkip)
      throws IOException {
    long bytesSkipped = 0;
    // skipBytes may skip fewer bytes than requested, so the loop repeats until the full count has
    // been skipped.
    while(bytesSkipped < bytesToSkip) {
      bytesSkipped += fiis.skipBytes(bytesToSkip - bytesSkipped);
    }
  }
}
