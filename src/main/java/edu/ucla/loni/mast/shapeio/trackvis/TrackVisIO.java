/*
 * Wraps the TrackVis reader and writer service providers in static calls. Each read builds a fresh
 * TrackVisReaderSpi, optionally sets its option string, and hands it to the inherited readSPI
 * together with the source and progress notifier. A write either goes through the inherited
 * writeSPI and then closes the data writer, or drives a TrackVisWriter directly on the given
 * output.
 */
package edu.ucla.loni.mast.shapeio.trackvis;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.mast.shapeio.trackvis.plugin.TrackVisReaderSpi;
import edu.ucla.loni.mast.shapeio.trackvis.plugin.TrackVisWriter;
import edu.ucla.loni.mast.shapeio.trackvis.plugin.TrackVisWriterSpi;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers for reading and writing TrackVis shapes.
 */
public class TrackVisIO extends ShapeIO {
    
    public static Shape read(Object source) throws IOException {
        return read(source, null);
    }
    
    public static Shape read(Object source, IProgressNotifier progress) throws IOException {
        TrackVisReaderSpi spi = new TrackVisReaderSpi();
        return readSPI(source, spi, progress);
    }
    
    public static Shape read(Object source, String options, IProgressNotifier progress) throws IOException {
        TrackVisReaderSpi spi = new TrackVisReaderSpi();
        // The options are set on the provider before it is passed to readSPI.
        spi.setOptions(options);
        return readSPI(source, spi, progress);
    }
    
    public static void write(Shape shape, String fileName) throws IOException {
        // Gets a data writer for the named file from the factory and passes no progress notifier.
        write(shape, DataReaderWriterFactory.getDataWriter(new File(fileName)), null);
    }
    
    public static void write(Shape shape, DataWriter dataWriter, IProgressNotifier monitor) throws IOException {
        ShapeWriterSpi writerSpi = new TrackVisWriterSpi();
        writeSPI(dataWriter, writerSpi, monitor, shape);
        // The data writer is closed here once writing ends, so the caller cannot reuse it.
        dataWriter.close();
    }
    
    /** 
     * Writes the shape with a TrackVis writer; the format flags are not used.
     */
    public static void write(Shape shape, DataWriter dataWriter, IProgressNotifier monitor, boolean binary, boolean gzipBase64Encoded, boolean littleEndian, boolean rowMajorArrays) throws IOException {
        ShapeWriterSpi spi = new TrackVisWriterSpi();
        TrackVisWriter writer = new TrackVisWriter(spi);
        // The output is set before write is called; unlike the three-argument write, this one
        // leaves the data writer open.
        writer.setOutput(dataWriter);
        writer.write(shape);
    }
    
}
