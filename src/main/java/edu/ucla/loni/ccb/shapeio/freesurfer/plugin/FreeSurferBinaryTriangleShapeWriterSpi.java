/*
 * Registers the FreeSurfer binary triangle writer with the shape I/O service layer, giving its
 * format names, suffixes and output types. It points back to the triangle reader Spi by class
 * name, which pairs the reader and writer for this format. It shares the triangle format
 * properties with that reader. createWriterInstance returns the writer bound to this Spi.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class FreeSurferBinaryTriangleShapeWriterSpi extends ShapeWriterSpi {

    private static String _vendorName =
            "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames =
            new String[]{"fsf", FileTypes.FREESURF_BINARY_TRIANGLE};
    private static String[] _fileSuffixes =
            new String[]{"fsf", "pial"};
    private static String[] _mimeTypes = new String[]{"shape/fsl"};
    private static String _writer = FreeSurferBinaryTriangleShapeWriter.class.getName();
    private static Class[] _outputTypes = new Class[]{DataWriter.class,
        OutputStream.class, ImageOutputStream.class};
    private static String[] _readSpis =
            new String[]{FreeSurferBinaryTriangleShapeReaderSpi.class.getName()};

    public FreeSurferBinaryTriangleShapeWriterSpi() {

        super(_vendorName,
                _version,
                _formatNames, _fileSuffixes, _mimeTypes, _writer,
                _outputTypes,
                _readSpis,
                _vendorName,
                _vendorName,
                new FreeSurferBinaryTriangleFormatProperties());
    }

    public String getDescription(Locale locale) {
        return "FreeSurfer Binary Triangle shape writer";
    }

    /**
     * Return an instance of this Spi's actual writer.
     */
    public ShapeWriter createWriterInstance() {
        return new FreeSurferBinaryTriangleShapeWriter(this);
    }
}
