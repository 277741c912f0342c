/*
 * Service provider for the BrainVisa ASCII mesh format. It registers the format name, the .mesh
 * suffix, the MIME type, the accepted input types and the reader class with ShapeReaderSpi.
 * canDecodeInput peeks at the header and accepts only ASCII-mode input. createReaderInstance pairs
 * a new BrainVisaAsciiMeshReader with this provider.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/** 
 * SPI for a BrainVisa ASCII mesh reader.
 */
public class BrainVisaAsciiMeshReaderSpi
    extends ShapeReaderSpi
{
    public  static final String LOCALE_DESCRIPTION = "BrianVisaMeshSpi";
    // Organizational information
    private static String   _vendorName  = "Laboratory of Neuro Imaging (LONI)";
    private static String   _version = "1.0";
    // File information
    private static String[] _formatNames = {FileTypes.BRAIN_VISA_ASCII_MESH};
    private static String[] _fileSuffixes = {"mesh"};
    private static String[] _mimeTypes = {"surface/BrainVisa"};
    // Required by the base class.
    private static String   _reader = BrainVisaAsciiMeshReader.class.getName ();
    /**
     * These are the source types that _isAllowedInput checks in canDecodeInput.
     */
    private static Class[]  _inputTypes = {DataReader.class,
					   InputStream.class,
					   ImageInputStream.class};
    private static String[] _writerSpis = {};
    
    public BrainVisaAsciiMeshReaderSpi ()
    {
	super (_vendorName, 
	       _version,
	       _formatNames,
	       _fileSuffixes,
	       _mimeTypes,
	       _reader,
	       _inputTypes,
	       _writerSpis,
	       new BrainVisaAsciiMeshFormatProperties ());
    }

    public boolean canDecodeInput (Object source) throws IOException
    {
	if (source == null) {
	    throw new IllegalArgumentException ("Cannot have a null source.");
	}
	if (!_isAllowedInput (source)) {
	    return false;
	}
	// The mark/reset pair returns the stream to its start, so the reader created later can read
	// the header again from the beginning.
	DataReader dataReader = ShapeIO.getDataReader (source);
	dataReader.mark ();
	boolean valid = false;
	BrainVisaMeshHeader header = BrainVisaCommon.readHeader (dataReader);
	// The binary format shares this header layout, so only an ASCII mode makes the input valid
	// here.
	if ((header != null) && (header.getMode ().equals (DataStreamType.ASCII))) {
	    valid = true;
	}
	dataReader.reset ();
	return valid;
    }
    public String getDescription (Locale locale)
    {
	return LOCALE_DESCRIPTION;
    }
    
    
    public ShapeReader createReaderInstance ()
    {
	// The reader's constructor requires this exact SPI type, so passing this instance satisfies
	// its check.
	return new BrainVisaAsciiMeshReader (this);
    }
} // end class BrainVisaAsciiMeshReaderSpi
