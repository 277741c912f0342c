/*
 * Registers the writer provider for MINC ASCII polygon object files: the constructor passes fixed
 * vendor, version, format names, the obj suffix, MIME type, writer class name, output types and
 * the matching reader provider to ShapeWriterSpi with a MincAsciiObjFileProperties instance, and
 * createWriterInstance builds a MincAsciiShapeWriter bound to this provider.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class MincAsciiShapeWriterSpi extends ShapeWriterSpi
{
    private static String _vendorName      = "Laboratory of Neuro Imaging (LONI)";
    private static String _version         = "1.2";
    /**
     * Shares the minc format name, obj suffix and obj/minc MIME type with the other writer
     * providers here; the FileTypes entry is what differs between them.
     */
    private static String[] _formatNames   = new String[]{"minc", FileTypes.MINC_ASCII_OBJ};
    private static String[] _fileSuffixes  = new String[]{"obj"};
    private static String[] _mimeTypes     = new String[]{"obj/minc"};
    private static String _writer          = MincAsciiShapeWriter.class.getName();
    private static Class[] _outputTypes    = new Class[]{DataWriter.class,
                                                         OutputStream.class,
                                                         ImageOutputStream.class};
    private static String[] _readSpis      = new String[]{MincAsciiPolygonShapeReaderSpi.class.getName()};

    public MincAsciiShapeWriterSpi()
    {
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _writer,
              _outputTypes,
              _readSpis,
              new MincAsciiObjFileProperties());

        return;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "Minc ascii polygon object writer";
    }

    @Override
    public ShapeWriter createWriterInstance()
    {
        return new MincAsciiShapeWriter(this);
    }
}
