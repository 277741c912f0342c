package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * Base of the static read/write helpers of the shape formats: reading and
 * writing a shape through a given reader or writer SPI.
 */
public class ShapeIO
{
    protected ShapeIO()
    {
    }

    /** @return a DataReader over a source (file, name, URL, stream, DataReader) */
    public static DataReader getDataReader(Object source)
    {
        return DataReaderWriterFactory.getDataReader(source);
    }

    /**
     * Reads a shape from a source with a reader of the given SPI.
     * @param progress receives the reading progress; may be null
     */
    public static Shape readSPI(Object source, ShapeReaderSpi spi, IProgressNotifier progress)
        throws IOException
    {
        // Each call creates its own reader, so separate reads share no reader state.
        ShapeReader reader = spi.createReaderInstance();
        if (progress != null)
        {
            // Set before setInput and getShape, so the notifier is in place for the whole read.
            reader.setProgressNotifier(progress);
        }
        reader.setInput(source);
        return reader.getShape();
    }

    /**
     * Writes a shape to a destination (DataWriter, File, stream) with a writer
     * of the given SPI, and flushes it.
     * @param progress receives the writing progress; may be null
     */
    public static void writeSPI(Object output, ShapeWriterSpi spi, IProgressNotifier progress,
        Shape shape) throws IOException
    {
        ShapeWriter writer = spi.createWriterInstance();
        if (progress != null)
        {
            writer.setProgressNotifier(progress);
        }
        writer.setOutput(output);
        writer.write(shape);
        // Flushed so that buffered data reaches the destination. Nothing is closed here, which
        // leaves the destination to the caller.
        writer._dataWriter.flush();
    }
}
