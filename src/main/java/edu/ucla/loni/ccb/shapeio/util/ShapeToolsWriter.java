package edu.ucla.loni.ccb.shapeio.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeOutputStream;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.Channel;
import java.util.Iterator;

import javax.imageio.stream.ImageOutputStream;

/**
 * Write ShapeTools objects.
 *
 */
public class ShapeToolsWriter {

  /**
   * Write a Shape to a file name.
   *
   * @param shape   shape to write.
   * @param format  file format type.
   * @param path    name of file to write.
   * @exception IllegalArgumentException  if format is undefined.
   * @exception IOException  if an I/O error occurs.
   */
  public static void write(Shape shape, String format, String path) throws IOException {

    // The DataWriter is created from the path before the format is checked.
    DataWriter dataWriter = DataReaderWriterFactory.getDataWriter(new File(path));

    ShapeWriter writer = getWriter(format);
    if (writer == null) {
      throw new IllegalArgumentException("Output format \"" + format + "\" has no writers");
    }
    // Output must be set before write(shape).
    writer.setOutput(dataWriter);
    writer.write(shape);
  }

  /**
   * Write a Shape to a DataWriter.
   *
   * @param shape  shape to write.
   * @param format  file format type.
   * @param dataWriter  data stream.
   * @exception IllegalArgumentException  if format is undefined.
   * @exception IOException  if an I/O error occurs.
   */
  public static void write(Shape shape, String format, DataWriter dataWriter) throws IOException {

    ShapeWriter writer = getWriter(format);
    if (writer == null) {
      throw new IllegalArgumentException("Output format \"" + format + "\" has no writers");
    }
    writer.setOutput(dataWriter);
    writer.write(shape);
  }

  /**
   * Write a Shape to a ImageOutputStream.
   *
   * @param shape  shape to write.
   * @param format  file format type.
   * @param ios  image output stream.
   * @exception IllegalArgumentException  if format is undefined.
   * @exception IOException  if an I/O error occurs.
   */
  public static void write(Shape shape, String format, ImageOutputStream ios) throws IOException {
    // The ImageOutputStream is wrapped as a DataWriter so that the DataWriter overload performs
    // the lookup and write.
    DataWriter dataWriter = DataReaderWriterFactory.getDataWriter(ios);
    write(shape, format, dataWriter);
  }

  /**
   * Gets the writer for the template shape, specifying that the output should be
   * written to the supplied filename.
   *
   * @param template  shape for which to get a writer.
   * @param outputFile  name of the output file.
   * @return  a <code>ShapeWriter</code>.
   * @exception IOException if an I/O error occurs.
   */
  public static ShapeWriter getWriter(Shape template, String outputFile) throws IOException {
    ShapeWriter writer = getWriter(template);
    DataWriter dataWriter = DataReaderWriterFactory.getDataWriter(new File(outputFile));
    writer.setOutput(dataWriter);
    return writer;
  }

  /**
   * Write a Shape to an OutputStream.
   *
   * @param shape  shape to write.
   * @param format  file format type.
   * @param os  output stream.
   * @exception IllegalArgumentException  if format is undefined.
   * @exception IOException  if an I/O error occurs.
   */
  public static void write(Shape shape, String format, OutputStream os) throws IOException {

    ShapeWriter writer = getWriter(format);
    if (writer == null) {
      throw new IllegalArgumentException("Output format \"" + format + "\" has no writers");
    }
    // The OutputStream goes to the writer as is, without a DataWriter wrapper.
    writer.setOutput(os);
    writer.write(shape);
  }

  /**
   * Write a Shape to a Channel.
   *
   * @param shape  shape to write.
   * @param format  file format type.
   * @param channel  output channel.
   * @exception IllegalArgumentException  if format is undefined.
   * @exception IOException  if an I/O error occurs.
   */
  public static void write(Shape shape, String format, Channel channel) throws IOException {

    ShapeWriter writer = getWriter(format);
    if (writer == null) {
      throw new IllegalArgumentException("Output format \"" + format + "\" has no writers");
    }
    // The channel goes to the writer as is, without a DataWriter wrapper.
    writer.setOutput(channel);
    writer.write(shape);
  }

  /**
   * Get a writer for the given file type.  The output must be set before using the writer.
   *
   * @param formatName  format type to use.
   * @return   a <code>ShapeWriter</code>.
   */
  public static ShapeWriter getWriter(String formatName) {
    Iterator formatIterator = ShapePluginIO.getShapeWritersByFormatName(formatName);
    // This takes the first writer registered for the format name. Callers must still set the
    // output before writing.
    return (ShapeWriter) formatIterator.next();
  }

  /**
   * Get a writer for the template shape.  The output must be set before using the writer.
   *
   * @param template  shape for which to get a writer.
   * @return   a <code>ShapeWriter</code>.
   */
  public static ShapeWriter getWriter(Shape template) {
    String fileType = FileTypes.getType(template);
    if (fileType == "Untyped") {
      return null;
    }
    return getWriter(fileType);
  }

  /**
   * Get a writer for the template shape, specifying that the output should be
   * written to the supplied image output stream.
   *
   * @param template  shape for which to get a writer.
   * @param ios  an <code>ImageOutputStream</code> to write to.
   * @return   a <code>ShapeWriter</code>.
   */
  public static ShapeWriter getWriter(Shape template, ImageOutputStream ios) {
    ShapeWriter writer = getWriter(template);
    writer.setOutput(ios);
    return writer;
  }

  /**
   * Get a writer for the template shape, specifying that the output should be
   * written to the supplied channel.
   *
   * @param template  shape for which to get a writer.
   * @param channel  a <code>Channel</code> to write to.
   * @return   a <code>ShapeWriter</code>.
   */
  public static ShapeWriter getWriter(Shape template, Channel channel) {
    ShapeWriter writer = getWriter(template);
    writer.setOutput(channel);
    return writer;
  }

  /**
   * Get a writter for the template shape, specifying that the output should be
   * written to the supplied output stream.
   *
   * @param template  a shape for which to get a writer.
   * @param os  an <code>OutputStream</code> to write to.
   * @return  a <code>ShapeWriter</code>.
   */
  public static ShapeWriter getWriter(Shape template, OutputStream os) {
    ShapeWriter writer = getWriter(template);
    writer.setOutput(os);
    return writer;
  }

  //
  // Testing methods
  //

  /**
   * Timing test: writes the shape to a channel.
   */
  private static void _writeChannel(Shape shape, String path, ShapeWriter writer)
        throws IOException {

    // The timing covers opening the channel as well as writing. Durations are in milliseconds.
    long startTime = System.currentTimeMillis();
    Channel channel = ShapeOutputStream.getOutputChannel(path);
    writer.setOutput(channel);
    writer.write(shape);
    long endTime = System.currentTimeMillis();
    long duration = endTime - startTime;
    System.out.println("channel duration = " + duration);
  }

  /**
   * Timing test: writes the shape to an output stream.
   */
  private static void _writeOutputStream(Shape shape, String path, ShapeWriter writer)
        throws IOException {

    long startTime = System.currentTimeMillis();
    // The ".os" suffix keeps this run from writing over the file used by _writeChannel with the
    // same path.
    OutputStream os = ShapeOutputStream.getOutputStream(path + ".os");
    writer.setOutput(os);
    writer.write(shape);
    long endTime = System.currentTimeMillis();
    long duration = endTime - startTime;
    System.out.println("outputStream duration = " + duration);
  }

  /**
   * Timing test: writes the shape to an image output stream.
   */
  private static void _writeImageOutputStream(Shape shape, String path, ShapeWriter writer)
        throws IOException {

    long startTime = System.currentTimeMillis();
    ImageOutputStream ios = ShapeOutputStream.getStream(path);
    writer.setOutput(ios);
    writer.write(shape);
    long endTime = System.currentTimeMillis();
    long duration = endTime - startTime;
    System.out.println("Image OutputStream duration = " + duration);
  }
}
