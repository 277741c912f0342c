package edu.ucla.loni.dataflow.translate.blob;

import edu.ucla.loni.blobio.BlobReader;

import java.awt.image.DataBufferByte;
import java.io.IOException;

/**
 * Reads the blobs of a Blob Reader for DataBufferByteAccessors, one at a
 * time, when they are asked for.
 */
public class DataBufferByteReader
{
  private BlobReader _blobReader;
  private int _maxBlobSize;

  public DataBufferByteReader(BlobReader blobReader, int maxBlobSize)
  {
    _blobReader = blobReader;
    _maxBlobSize = maxBlobSize;
  }

  /**
   * Synchronized because many accessors share one reader, so reads happen one at a time.
   */
  public synchronized DataBufferByte read(int blobIndex) throws IOException
  {
    return _blobReader.getBlob(blobIndex, _maxBlobSize);
  }
}
