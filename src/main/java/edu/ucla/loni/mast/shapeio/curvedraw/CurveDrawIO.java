/*
 * Static entry points that read and write CurveDraw shapes by pairing ShapeIO's readSPI and
 * writeSPI helpers with the CurveDraw service providers. Each call builds a new provider, so calls
 * share no state. The filename write gets a DataWriter from the factory and then uses the
 * three-argument write. That write closes the DataWriter once writing finishes.
 */
package edu.ucla.loni.mast.shapeio.curvedraw;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.mast.shapeio.curvedraw.plugin.CurveDrawReaderSpi;
import edu.ucla.loni.mast.shapeio.curvedraw.plugin.CurveDrawWriter;
import edu.ucla.loni.mast.shapeio.curvedraw.plugin.CurveDrawWriterSpi;

import java.io.File;
import java.io.IOException;

public class CurveDrawIO extends ShapeIO
{
	public static Shape read(Object input) throws IOException
	{
		// Delegates with no progress notifier.
		return read(input, null);
	}
	
	public static Shape read(Object input, 	IProgressNotifier progress) throws IOException
	{
		CurveDrawReaderSpi spi = new CurveDrawReaderSpi();
		// The reader provider is created per call and handed to readSPI together with the caller's
		// input and notifier.
		return readSPI(input, spi, progress);
	}
	
	public static void write(Shape shape, String filename) throws IOException
	{
		write(shape, DataReaderWriterFactory.getDataWriter(new File(filename)), null);
	}
	
	public static void write(Shape shape,
							 DataWriter outputDataWriter,
							 IProgressNotifier progress) 
							 			throws IOException
	{
		ShapeWriterSpi spi = 	new CurveDrawWriterSpi();
			
		writeSPI(outputDataWriter, spi, progress, shape);
	
		// Reached only when writeSPI returns normally, and it closes the caller's writer, so the
		// writer cannot be reused afterwards.
		outputDataWriter.close();
	}
	
	public static void write(Shape shape,
							 DataWriter outputDataWriter,
							 IProgressNotifier progress,
							 boolean binary,
							 boolean gzipBase64Encoded,
							 boolean littleEndian,
							 boolean rowMajorArrays) 
							 			throws IOException
	{
		ShapeWriterSpi spi = 	new CurveDrawWriterSpi();
		
		// Builds the writer directly from the provider instead of going through writeSPI.
		CurveDrawWriter writer = new CurveDrawWriter(spi);
		
		writer.setOutput(outputDataWriter);	
		
		writer.write(shape);
	}
}
