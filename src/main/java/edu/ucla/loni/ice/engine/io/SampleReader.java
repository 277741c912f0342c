/*
 * Parses a binary samples file through DataInputStream and forwards its contents to a
 * SampleListener as nested callbacks. The file starts with the volume dimensions and a box count.
 * Each box holds a name, a networker count and, per networker, an id, grid size, cell size, an
 * advancer flag, a sample count and then the samples. The stream and the file length are held in
 * fields that each readSamples call replaces, and the helper readers depend on both.
 */
package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.image.ImageVolume;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads samples from a samples file and passes them to a listener.
 */
public class SampleReader {
  public SampleReader(SampleListener listener) {
    _listener = listener;
  }

  /**
   * Streams samples to the listener in file order; the listener can stop early by returning false,
   * and the stream is closed on every path.
   */
  public void readSamples(String fileName, Dimension3d dim)
    throws IOException {
    // The file size is kept so that sample data lengths can be bounded later. An open failure is
    // rethrown as an IOException that names the file and keeps the original cause.
    try {
      FileInputStream fStream = new FileInputStream(fileName);
      _fileLength = fStream.getChannel().size();
      BufferedInputStream bStream = new BufferedInputStream(fStream, 8192);
      _inputStream = new DataInputStream(bStream);
    } catch (Exception e) {
      String msg = "Unable to read from \"" + fileName + "\":  " +
                   e.getMessage();
      IOException ioe = new IOException(msg);
      ioe.initCause(e);
      throw ioe;
    }

    try {
    Dimension3d sampleDim = _readDimension3d();
    // A mismatch throws IllegalArgumentException, and the finally block still closes the stream.
    if (!sampleDim.equals(dim)) {
      String msg = "Sample dimensions [" + sampleDim.width + ", " +
                   sampleDim.height + ", " + sampleDim.length + "] are " +
                   "defined in a differently-sized space.";
      throw new IllegalArgumentException(msg);
    }

    int numberOfBoxes = _inputStream.readInt();
    // When this returns false, reading stops before any box is read and the final doneSampling()
    // is not called.
    if (!_listener.startSampling(numberOfBoxes)) {
      return;
    }

    for (int i = 0; i < numberOfBoxes; i++) {
      String boxName = _inputStream.readUTF();

      int numberOfNetworkers = _inputStream.readInt();
      // The return values of the box-level and networker-level startSampling calls are ignored, so
      // these calls cannot stop reading.
      _listener.startSampling(boxName, numberOfNetworkers);

      for (int j = 0; j < numberOfNetworkers; j++) {
        long networkerId = _inputStream.readLong();
        Dimension3d gridSize = _readDimension3d();
        Dimension3d cellSize = _readDimension3d();
        boolean isAdvancer = _inputStream.readBoolean();
        int numberOfSamples = _inputStream.readInt();
        _listener.startSampling(boxName, networkerId, numberOfSamples);

        // Each advancer sample is preceded by an advance point, and each classifier sample by a
        // long classification. Progress is reported 1-based; the third of ten samples is passed as
        // 3 and 10.
        if (isAdvancer) {
          for (int k = 0; k < numberOfSamples; k++) {
            Point3d advancePt = _readPoint3d();
            SampledVolume sample = _readSampledVolume(gridSize, cellSize);
            if (!_listener.sample(sample, advancePt, k + 1, numberOfSamples)) {
              return;
            }
          }
        } else {
          for (int k = 0; k < numberOfSamples; k++) {
            long classification = _inputStream.readLong();
            SampledVolume sample = _readSampledVolume(gridSize, cellSize);
            if (!_listener.sample(sample, classification, k + 1,
                                  numberOfSamples)) {
              return;
            }
          }
        }

        // This is reached only after every sample of the networker has been read and accepted.
        _listener.doneSampling(boxName, networkerId);
      }
    }

    _listener.doneSampling();
    } finally {
      _inputStream.close();
    }
  }

  /**
   * Reads one sample record: sampling point, volume dimensions, byte length, then the raw bytes. A
   * negative length, or one larger than the whole file, is rejected before any array is allocated.
   * For example, a 1000-byte file declaring 5000 bytes fails here.
   */
  private SampledVolume _readSampledVolume(Dimension3d sampleGridSize,
                                           Dimension3d sampleGridCellSize)
    throws IOException {
    Point3d samplingPt = _readPoint3d();
    Dimension3d dim = _readDimension3d();
    int dataLength = _inputStream.readInt();
    if (dataLength < 0 || dataLength > _fileLength) {
      throw new IOException("Invalid sample data length: " + dataLength);
    }
    byte[] data = new byte[dataLength];
    // readFully throws EOFException if the file ends before dataLength bytes are read.
    _inputStream.readFully(data);
    ImageVolume imageVolume = new ImageVolume(data, dim);
    return new SampledVolume(imageVolume, samplingPt, sampleGridSize,
                             sampleGridCellSize);
  }

  /**
   * Reads three big-endian ints in width, height, length order. This is the same layout used for
   * the header, grid size, cell size and volume dimensions.
   */
  private Dimension3d _readDimension3d() throws IOException {
    int width = _inputStream.readInt();
    int height = _inputStream.readInt();
    int length = _inputStream.readInt();
    return new Dimension3d(width, height, length);
  }

  /**
   * Reads three big-endian ints in x, y, z order.
   */
  private Point3d _readPoint3d() throws IOException {
    int x = _inputStream.readInt();
    int y = _inputStream.readInt();
    int z = _inputStream.readInt();
    return new Point3d(x, y, z);
  }

  /**
   * Set once by the constructor and called throughout readSamples.
   */
  private SampleListener _listener;
  /**
   * Assigned on each readSamples call and closed at its end.
   */
  private DataInputStream _inputStream;
  /**
   * Size in bytes of the current file, used as the upper bound for sample data lengths.
   */
  private long _fileLength;
}
