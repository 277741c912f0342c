/*
 * Writes shapes as OFF text. The file-name form opens a buffered file stream, delegates to the
 * stream form and closes the stream in finally, even when writing fails. The stream form passes a
 * new OffAsciiShapeWriterSpi to writeSPI with a null third argument.
 */
package edu.ucla.loni.ccb.shapeio.off;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.off.plugin.OffAsciiShapeWriterSpi;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static helpers that write shapes as Geomview OFF files.
 */
public class OffIO extends ShapeIO
{
    public static void write(Shape shape, String fileName) throws IOException
    {
        OutputStream os = new BufferedOutputStream(new FileOutputStream(fileName));
        try
        {
            write(shape, os);
        }
        finally
        {
            os.close();
        }
    }

    public static void write(Shape shape, OutputStream os) throws IOException
    {
        writeSPI(os, new OffAsciiShapeWriterSpi(), null, shape);
    }
}
