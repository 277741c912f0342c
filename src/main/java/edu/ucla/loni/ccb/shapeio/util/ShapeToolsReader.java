package edu.ucla.loni.ccb.shapeio.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.ImageInputStreamAdapter;
import edu.ucla.loni.ccb.shape.data.ImageInputStreamReaderAdapter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.ucf.plugin.DataUcfShapeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Read ShapeTools objects.
 *
 */
public class ShapeToolsReader {

  /**
   * This setting is static, so one setting applies to every UCF read through this class in the
   * JVM.
   */
  private static boolean _readUcfAsSurface = true;

  /**
   * When reading a Ucf file, depending upon its contents, the reader may return either
   * a Surface or a MultiPolygon.  If <em>readAsSurface</em> is true, it will attempt to
   * read  the file as a Surface.  If that option fails, it will read the file as MultiPolygon.
   * If <em>readAsSurface</em> is set false, the reader will only read the file as a MultiPolygon.
   * <p>
   * Note: before a surface can be extracted from a MultiPolygon, specific attributes
   * must be added to the MultiPolygon.
   *
   * @param readAsSurface  If true, attempt to read as Surface else MultiPolygon.
   */
  public static synchronized void setReadUcfAsSurface(boolean  readAsSurface) {
    _readUcfAsSurface = readAsSurface;
  }

  /**
   * When reading a Ucf file, depending upon its contents, the reader may return either
   * a Surface or a MultiPolygon.  Returns true if the readUcfShape() method will attempt to
   * read the Ucf file as a Surface, else it will only attempt to read it as a MultiPolygon.
   *
   * @return   true if the readUcfShape() method will attempt to read the file as a Surface, else false.
   */
  public static synchronized boolean getReadUcfAsSurface() {
    return _readUcfAsSurface;
  }

  /**
   * Determines if object source can be read.
   *
   * @param source  representation source.
   * @return  true if source can be read.
   */
  public static boolean canRead(Object source) throws IOException {
    DataReader dataReader = ShapeIO.getDataReader(source);
    boolean canRead = false;

    // A source that yields no DataReader gives false rather than an exception.
    if (dataReader != null) {
      Iterator readers = ShapePluginIO.getShapeReaders(dataReader);
      canRead = readers.hasNext();
    }
    return canRead;
  }

  /**
   * Get a reader for the template shape and the given file name.
   *
   * @param template  a shape used to find a reader
   * @param fileName  to read.
   * @return  reader.
   * @throws IOException if reader could not be intialized.
   */
  public static ShapeReader getReader(Shape template, String fileName) throws IOException {
    String fileType = FileTypes.getType(template);
    if (fileType == "Untyped") {
      return null;
    }
    ShapeReader reader = getReader(fileType);
    ImageInputStream iis = null;
    // ASCII readers get a reader-based adapter over a plain FileInputStream, and binary readers
    // get a FileImageInputStream.
    if (reader.isAscii()) {
      InputStream is = new FileInputStream(new File(fileName));
      iis = new ImageInputStreamReaderAdapter(is);
    }
    else {
      iis = new FileImageInputStream(new File(fileName));
    }
    reader.setInput(iis, false);
    return reader;
  }

  /**
   * Get a reader for the template shape and the given input stream.
   *
   * @param template a shape used to find a reader.
   * @param is  an <code>InputStream</code> to read from.
   * @return  a <code>reader</code>.
   * @throws IOException if reader could not be intialized.
   */
  public static ShapeReader getReader(Shape template, InputStream is) throws IOException {
    String fileType = FileTypes.getType(template);
    if (fileType == "Untyped") {
      return null;
    }
    // This is wrapped in ImageInputStreamAdapter so that the ImageInputStream overload can unwrap
    // it again for ASCII readers.
    ImageInputStream iis = new ImageInputStreamAdapter(is);
    return getReader(template, iis);
  }

  /**
   * Get a reader for the template shape and the given image input stream.
   *
   * @param template  a shape used to find a reader
   * @param iis   an <code>ImageInputStream</code> to read from.
   * @return  a <code>ShapeReader</code>.
   * @throws IOException if reader could not be intialized.
   */
  public static ShapeReader getReader(Shape template, ImageInputStream iis) throws IOException {
    String fileType = FileTypes.getType(template);
    if (fileType == "Untyped") {
      return null;
    }
    ShapeReader reader = getReader(fileType);
    // ASCII readers get the stream rewrapped where possible, and binary readers get it unchanged.
    if (reader.isAscii()) {
      ImageInputStream iis2 = _getAsciiImageInputStream(iis);
      reader.setInput(iis2, false);
    }
    else {
      reader.setInput(iis, false);
    }
    return reader;
  }

  /**
   * Get a reader for the template shape.  The input must be set before using the reader.
   *
   * @param template  for which to get a reader.
   * @return  a <code>ShapeReader</code>.
   */
  public static ShapeReader getReader(Shape template) {
    String fileType = FileTypes.getType(template);
    if (fileType == "Untyped") {
      return null;
    }
    return getReader(fileType);
  }

  /**
   * Get a reader for the given file type. The input must be set before using the reader.
   *
   * @param formatName  of the file.
   * @return  a <code>ShapeReader</code>.
   */
  public static ShapeReader getReader(String formatName) {
    Iterator formatIterator =
          ShapePluginIO.getShapeReadersByFormatName(formatName);
      // This takes the first reader registered for the format name.
      return (ShapeReader) formatIterator.next();
  }

  /**
   * Read a shape from the specified object.
   *
   * @param source  representation source.
   * @return  a <code>Shape</code>.
   * @exception IOException  if an error occurs during reading.
   */
  public static Shape readShape(Object source) throws IOException {
    DataReader reader = ShapeIO.getDataReader(source);
    return readShape(reader);
  }

  /**
   * Read a shape from the specified object.
   *
   * @param source  representation source.
   * @param notifier  progress notifier.
   * @return  a <code>Shape</code>.
   * @exception IOException  if an error occurs during reading.
   */
  public static Shape readShape(Object source, IProgressNotifier notifier) throws IOException {
    // This overload gets its DataReader from DataReaderWriterFactory, while readShape(Object) goes
    // through ShapeIO.getDataReader.
    DataReader reader = DataReaderWriterFactory.getDataReader(source);
    return readShape(reader, notifier);
  }

  /**
   * Read a shape.
   *
   * @param dataReader  reader to be used.
   * @param notifier  progress notifier.
   * @return A <code>Shape</code> as determined by the appropriate shape reader.
   * @exception IOException  if an error occurs during reading.
   */
  public static Shape readShape(DataReader dataReader, IProgressNotifier notifier) throws IOException {
    Shape shape = null;
    // A null DataReader returns a null shape instead of throwing.
    if (dataReader != null) {
      Iterator readers = ShapePluginIO.getShapeReaders(dataReader);
      if (!readers.hasNext()) {
        throw new IOException("readShape() cannot find a reader.");
      }

      // Only the first matching reader is tried. Its input is set before the notifier, then the
      // shape is read.
      ShapeReader reader = (ShapeReader) readers.next();
      reader.setInput(dataReader, false);
      reader.setProgressNotifier(notifier);
      // UCF readers are routed through _readUcfShape so that the surface or MultiPolygon setting
      // applies.
      if (reader instanceof DataUcfShapeReader) {
        shape = _readUcfShape(reader);
      } else {
        shape = reader.getShape();
      }
      // A shape without an id is named after the reader class, for example "Shape was read by
      // edu.ucla.loni.ccb.shapeio.ucf.plugin.DataUcfShapeReader".
      if (shape.getId() == null) {
        shape.setId("Shape was read by " + reader.getClass().getName());
      }
    }
    return shape;
  }

  /**
   * Read a shape.
   *
   * @param dataReader  reader to be used.
   * @return A <code>Shape</code> as determined by the appropriate shape reader.
   * @exception IOException  if an error occurs during reading.
   */
  public static Shape readShape(DataReader dataReader) throws IOException {
    return readShape(dataReader, null);
  }

  //
  // Private methods
  //

  /**
   * Gets a converted input (ImageInputStreamAdapter for whatever reason -- for the time being) stream to ASCII type,
   * if possible.
   *
   * @param iis  an object supporting <code>ImageInputStream</code> methods.
   * @return an object supporting <code>ImageInputStream</code> methods converted to ASCII, if possible.
   */
  private static ImageInputStream _getAsciiImageInputStream(ImageInputStream iis) {
    ImageInputStream newIis = iis;
    // Only an ImageInputStreamAdapter exposes its underlying InputStream, so only that kind can be
    // rewrapped. Any other stream is returned as given.
    if (iis instanceof ImageInputStreamAdapter) {
      InputStream is = ((ImageInputStreamAdapter) iis).getInputStream();
      newIis = new ImageInputStreamReaderAdapter(is);
    }
    return newIis;
  }

  /**
   * Read a Ucf file, as either a Surface or a MultiPolygon, depending upon the option set.
   *
   * @param reader  file reader.
   * @return  Ucf file as a Surface or MultiPolygon.
   * @exception  IOException  if an I/O error occurs.
   */
  private static Shape _readUcfShape(ShapeReader reader) throws IOException {
    DataUcfShapeReader ucfReader = (DataUcfShapeReader) reader;
    Shape shape = null;
    if (_readUcfAsSurface) {
      // The surface read is tried first. Only an IOException from it triggers the MultiPolygon
      // read, and other exceptions propagate.
      try {
        shape = ucfReader.getShape();
      } catch (IOException ioe) {
        shape = ucfReader.getShape(false);
      }
    }
    else {
      shape = ucfReader.getShape(false);
    }
    return shape;
  }
}
