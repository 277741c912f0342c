package edu.ucla.loni.ccb.shapeio.dx.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.imageio.stream.ImageInputStream;

/**
 * This is the DXShapeReaderSpi class. This class is the service provider interface class for the
 * DXShapeReader class. It is responsible for basic construction of DXShapeReader objects and
 * provides other information regarding the DX file format and this plug-in.  
 * 
 */
public class DxShapeReaderSpi extends ShapeReaderSpi{

	/**
	 * The name of the vendor/source of this plug-in.
	 */
	private static String _vendorName = "Example Vendor";

	/**
	 * The version of the plug-in.
	 */
	private static String _version = "1.3";

	/**
	 * The format name list includes the native OpenDX type, which FileTypes uses to tag shapes
	 * read by this plug-in.
	 */
	private static String[] _formatNames = new String[]{"dx","DX", FileTypes.OPENDX_NATIVE};

	private static String[] _fileSuffixes = new String[]{"dx"};

	private static String[] _mimeTypes = new String[]{"surface/dx"};

	private static String _reader = DxShapeReader.class.getName();

	private static Class[] _inputTypes = {DataReader.class, InputStream.class,
		ImageInputStream.class};

	private static String[] _writerSpis = new String[]{DxShapeWriterSpi.class.getName()};
	
    /**
     * This caps each line read while probing. A long first line is cut at 80 characters before it
     * is tokenised.
     */
    private static int maxLineChars = 80;

	/**
	 * Creates an instance of the DxShapeReaderSpi object.
	 */
	public DxShapeReaderSpi(){
		super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
				_reader, _inputTypes, _writerSpis, new DxFileProperties());
	}

	/**
	 * Checks whether or not the specified source can be read using this plug-in.
	 * 
	 * @param source
	 *            The object to check if it can be read.
	 * @return true if the object can be read by this plug-in; else false.
	 * @throws IOException
	 *             if any I/O error occurs.
	 * @throws IllegalArgumentException
	 *             if source is null.
	 */
	public boolean canDecodeInput(Object source) throws IOException{
		if (source == null){
			String msg = "Cannot have a null source.";
			throw new IllegalArgumentException(msg);
		}

		// Inputs of other types are refused without reading anything from them.
		if (!_isAllowedInput(source)) return false;

		// get the data reader
		_dataReader = ShapeIO.getDataReader(source);
		// The mark lets the probe reset the reader, so a real read starts again from the
		// beginning.
		_dataReader.mark();

		boolean valid = false;
		// Starting with "#" makes the loop read at least once. It stops at the first line that is
		// not a comment, or at an empty line, which fails the check below.
		String firstLine = "#";
		// skip comment lines
		while ( firstLine.length() > 0 && firstLine.substring(0,1).equals("#"))
		{
			firstLine = _dataReader.readLine(maxLineChars).trim();
		}
		StringTokenizer sTok = new StringTokenizer(firstLine);
		if (sTok.hasMoreTokens())
		{
			String firstToken = sTok.nextToken();
			// A DX file is accepted only if its first non-comment line starts with the keyword
			// "object".
			valid = firstToken.equals("object");
		}
		_dataReader.reset();
		return valid;
	}

	public String getDescription(Locale locale){
		return "DX reader";
	}

	/**
	 * Returns an instance of a DxShapeReader object.
	 * 
	 * @return the DxShapeReader that was created.
	 */
	public ShapeReader createReaderInstance(){
		return new DxShapeReader(this);
	}
}
