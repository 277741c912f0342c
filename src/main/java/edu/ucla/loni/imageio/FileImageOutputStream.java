package edu.ucla.loni.imageio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File image output stream that keeps its File, so that writers can choose
 * the encoding from the file name (e.g. gzip for names ending in "gz").
 */
public class FileImageOutputStream
  extends javax.imageio.stream.FileImageOutputStream
{
  /**
   * The file is kept as given, for writers to inspect its name.
   */
  private File _file;

  /**
   * Constructs a stream writing to the file.
   *
   * @param file  file to write
   * @throws FileNotFoundException if the file cannot be opened
   * @throws IOException if an I/O error occurs
   */
  public FileImageOutputStream(File file)
    throws FileNotFoundException, IOException
  {
    // The superclass opens the file. If that throws, no stream exists to hold the file.
    super(file);
    _file = file;
  }

  /** Returns the file written. */
  public File getFile()
  {
    return _file;
  }
}
