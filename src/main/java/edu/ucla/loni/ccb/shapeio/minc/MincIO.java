/*
 * Reads and writes MINC polygon shapes through static entry points. The polygon readers wrap the
 * input in a DataReader from the factory and pass it, with a matching ASCII or binary reader SPI,
 * to the inherited readSPI. The writers pair a DataWriter with an ASCII or binary writer SPI
 * through writeSPI. The filename overloads build a File-backed DataWriter and delegate to the
 * DataWriter overloads with no progress notifier. Line output opens an output channel by filename
 * and drives a ShapeWriter directly instead of using writeSPI.
 */
package edu.ucla.loni.ccb.shapeio.minc;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeOutputStream;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincAsciiLineShapeWriterSpi;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincAsciiPolygonShapeReader;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincAsciiPolygonShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincAsciiShapeWriterSpi;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincBinaryPolygonShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincBinaryShapeWriterSpi;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.File;
import java.io.IOException;
import java.nio.channels.Channel;

public class MincIO extends ShapeIO
{
   public static int READAHEAD_BUFFER = 4096;
   
   public static Shape read(Object input) throws IOException
   {
      // Reads with no progress reporting and always with the ASCII polygon reader SPI, so binary
      // objects go through readBinaryObj instead.
      return read(input, null);
   }
   
   public static Shape read(Object input, IProgressNotifier pn) throws IOException
   {
      DataReader reader = DataReaderWriterFactory.getDataReader(input);
      MincAsciiPolygonShapeReaderSpi shapeReader = new MincAsciiPolygonShapeReaderSpi();

      return readSPI(reader, shapeReader, pn);
   }

   public static Shape readIrregular (Object input) throws IOException
   {
      MincAsciiPolygonShapeReaderSpi sr = new MincAsciiPolygonShapeReaderSpi();
      // The cast gives access to getIrregularFaceSetShape, which is called on the concrete reader
      // type rather than through readSPI.
      MincAsciiPolygonShapeReader reader = (MincAsciiPolygonShapeReader) sr.createReaderInstance();
      // The input goes straight to the reader, so no DataReader is made here and no progress
      // notifier is attached.
      reader.setInput(input, false);
 
      return reader.getIrregularFaceSetShape ();
   }
        
   public static Shape readBinaryObj(Object input) throws IOException
   {
     DataReader reader = DataReaderWriterFactory.getDataReader(input);
     MincBinaryPolygonShapeReaderSpi shapeReaderSpi = new MincBinaryPolygonShapeReaderSpi();

     return readSPI(reader, shapeReaderSpi, null);
   }

   
   public static void write(Shape shape, String filename) throws IOException
   {
      // Plain write uses the ASCII encoding; writeBinary must be called for the binary form.
      writeAscii(shape, filename);
   }


   public static void writeAscii(Shape shape, String filename) throws IOException
   {
      writeAscii(shape, DataReaderWriterFactory.getDataWriter(new File(filename)), null);
   }


   public static void writeAscii(Shape shape, DataWriter writer, IProgressNotifier pn) throws IOException
   {
      ShapeWriterSpi shapeWriter = new MincAsciiShapeWriterSpi();

      writeSPI(writer, shapeWriter, pn, shape);
      // Close runs only after writeSPI returns normally; if writeSPI throws, the exception
      // propagates before close. A caller-supplied DataWriter is closed by this method.
      writer.close();
   }


   public static void writeBinary(Shape shape, String filename) throws IOException
   {
      writeBinary(shape, DataReaderWriterFactory.getDataWriter(new File(filename)), null);
   }


   public static void writeBinary(Shape shape, DataWriter writer, IProgressNotifier pn) throws IOException
   {
      ShapeWriterSpi shapeWriter = new MincBinaryShapeWriterSpi();

      writeSPI(writer, shapeWriter, pn, shape);
      // As with the ASCII path, a caller-supplied writer is closed here once writing succeeds.
      writer.close();
   }

   
  public static void writeLines(Shape shape, String filename) throws IOException
  {
    MincAsciiLineShapeWriterSpi spi = new MincAsciiLineShapeWriterSpi();
    ShapeWriter writer = spi.createWriterInstance();
    // The line writer takes a Channel from ShapeOutputStream rather than a DataWriter, and no
    // progress notifier is involved.
    Channel output = ShapeOutputStream.getOutputChannel(filename);
    writer.setOutput(output);
    writer.write(shape);
  }

  
  public static Object getDefaultDataAttributeId()
  {
    // This name matches the per-vertex color attribute that MincAsciiLineParser attaches to its
    // vertex set.
    return "VertexColors";
  }

}
