package edu.ucla.loni.dataflow.translate.blob;

import java.awt.image.DataBufferByte;
import java.io.IOException;

/**
 * Gives one blob of a DataBufferByteReader when it is asked for.
 */
public class DataBufferByteAccessor
{
  private DataBufferByteReader _reader;
  private int _blobIndex;

  public DataBufferByteAccessor(DataBufferByteReader reader, int blobIndex)
  {
    _reader = reader;
    _blobIndex = blobIndex;
  }

  public DataBufferByte getDataBufferByte() throws IOException
  {
    // Nothing is cached: every call reads the blob again through the shared reader.
    return _reader.read(_blobIndex);
  }
}
