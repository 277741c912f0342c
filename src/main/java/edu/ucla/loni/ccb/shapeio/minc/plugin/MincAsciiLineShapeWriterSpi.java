/*
 * Registers the writer provider for MINC ASCII line object files by passing fixed vendor, version,
 * format names, the obj suffix, MIME type, writer class name, accepted output types and the
 * matching reader provider to ShapeWriterSpi with a MincAsciiLineObjFileProperties instance;
 * createWriterInstance then builds a MincAsciiLineShapeWriter bound to this provider.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class MincAsciiLineShapeWriterSpi extends ShapeWriterSpi
{
    private static String _vendorName      = "Laboratory of Neuro Imaging (LONI)";
    private static String _version         = "1.1";
    private static String[] _formatNames   = new String[]{"minc", FileTypes.MINC_LINES_OBJ};
    private static String[] _fileSuffixes  = new String[]{"obj"};
    private static String[] _mimeTypes     = new String[]{"obj/minc"};
    private static String _writer          = MincAsciiLineShapeWriter.class.getName();
    private static Class[] _outputTypes    = new Class[]{OutputStream.class,
                                                         DataWriter.class,
                                                         ImageOutputStream.class};
    /**
     * Points back to the line reader provider, mirroring that class's own reference to this one.
     */
    private static String[] _readSpis      = new String[]{MincAsciiLineShapeReaderSpi.class.getName()};

    public MincAsciiLineShapeWriterSpi()
    {
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _writer,
              _outputTypes,
              _readSpis,
              new MincAsciiLineObjFileProperties());

        return;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "Minc ascii line object writer";
    }

    @Override
    public ShapeWriter createWriterInstance()
    {
        // Passing this ties the new writer to the provider that created it.
        return new MincAsciiLineShapeWriter(this);
    }
}
