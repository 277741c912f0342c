/*
 * Registers the writer provider for MINC binary polygon object files, passing fixed vendor,
 * version, format names, the obj suffix, MIME type, writer class name, output types and the
 * matching reader provider to ShapeWriterSpi; createWriterInstance builds a MincBinaryShapeWriter
 * bound to this provider.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class MincBinaryShapeWriterSpi extends ShapeWriterSpi
{
    private static String _vendorName      = "Laboratory of Neuro Imaging (LONI)";
    private static String _version         = "1.1";
    private static String[] _formatNames   = new String[]{"minc", FileTypes.MINC_BINARY_OBJ};
    private static String[] _fileSuffixes  = new String[]{"obj"};
    private static String[] _mimeTypes     = new String[]{"obj/minc"};
    private static String _writer          = MincBinaryShapeWriter.class.getName();
    private static Class[] _outputTypes    = new Class[]{DataWriter.class,
                                                         OutputStream.class,
                                                         ImageOutputStream.class};
    /**
     * This reader provider in turn names the ASCII polygon writer, not this one.
     */
    private static String[] _readSpis      = new String[]{MincBinaryPolygonShapeReaderSpi.class.getName()};

    public MincBinaryShapeWriterSpi()
    {
        // Unlike the ASCII writer providers, this call also passes the string ccb_minc_shape_1.0
        // and the class name of MincShapeMetadataFormat, before the MincBinaryObjFileProperties
        // instance.
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _writer,
              _outputTypes,
              _readSpis,
              "ccb_minc_shape_1.0",
              MincShapeMetadataFormat.class.getName(),
              new MincBinaryObjFileProperties());

        return;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "Minc binary polygon object writer";
    }

    @Override
    public ShapeWriter createWriterInstance()
    {
        return new MincBinaryShapeWriter(this);
    }
}
