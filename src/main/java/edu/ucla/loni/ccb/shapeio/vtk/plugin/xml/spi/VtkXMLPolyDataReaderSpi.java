/*
 * Provides the VTK XML PolyData (.vtp) reader to the shape I/O registry: the static fields
 * describe the format, suffix, MIME type and accepted input types for the superclass,
 * canDecodeInput sniffs the input's first lines, and createReaderInstance builds a
 * VtkXMLPolyDataReader tied to this provider. The sniff marks the data reader before reading and
 * resets it afterwards, so the reader made later starts from the same position.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin.xml.spi;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.plugin.FileFormatPropertiesImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.vtk.plugin.xml.VtkXMLPolyDataReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * Provider of the VTK XML PolyData (.vtp) reader.
 */
public class VtkXMLPolyDataReaderSpi extends ShapeReaderSpi
{
    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = new String[] { FileType.VTK_XML_POLYDATA };
    private static String[] _fileSuffixes = new String[] { "vtp" };
    private static String[] _mimeTypes = new String[] { "surface/vtp" };
    private static String _reader = VtkXMLPolyDataReader.class.getName();
    private static Class[] _inputTypes = new Class[] { DataReader.class, InputStream.class, ImageInputStream.class };
    private static String[] _writerSpis = new String[] {};

    /** Lines read for the VTKFile element before giving up. */
    private static final int MAX_LINES = 10;

    public VtkXMLPolyDataReaderSpi()
    {
        super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _reader, _inputTypes,
            _writerSpis, new FileFormatPropertiesImpl());
    }

    /** Accepts input whose first lines hold a VTKFile element of type PolyData. */
    @Override
    public boolean canDecodeInput(Object source) throws IOException
    {
        if (source == null)
        {
            throw new IllegalArgumentException("Cannot have a null source.");
        }
        if (!_isAllowedInput(source))
        {
            return false;
        }
        _dataReader = ShapeIO.getDataReader(source);
        // The mark lets the reset below rewind past the lines read here; without it those lines
        // would be lost to the actual reader.
        _dataReader.mark();
        boolean valid = false;
        try
        {
            for (int i = 0; i < MAX_LINES && !valid; i++)
            {
                String line = _dataReader.readLine(1024);
                if (line == null)
                {
                    break;
                }
                int at = line.indexOf("<VTKFile");
                // The element name and the quoted type must sit on one line, e.g. <VTKFile
                // type="PolyData"> passes, while a type attribute on the following line fails.
                valid = at >= 0 && line.indexOf("\"PolyData\"", at) > 0;
            }
        }
        catch (IOException e)
        {
            // A read error makes the input count as not decodable instead of passing the exception
            // on.
            valid = false;
        }
        _dataReader.reset();
        return valid;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "VTK XML PolyData shape reader";
    }

    @Override
    public ShapeReader createReaderInstance()
    {
        return new VtkXMLPolyDataReader(this);
    }
}
