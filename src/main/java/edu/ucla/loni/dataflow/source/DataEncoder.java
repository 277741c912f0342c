package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.TreeModule;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the data of a tree (image, blob or text) to output streams.
 */
public abstract class DataEncoder
{
  /** The data to write. */
  protected TreeModule _data;

  /**
   * The data is kept by reference, so changes made to it before writeData is called are what gets
   * written.
   */
  protected DataEncoder(TreeModule data)
  {
    _data = data;
  }

  /** Writes the data to the streams (one per file of the target). */
  public abstract void writeData(ImageOutputStream[] outStreams)
    throws IOException;
}
