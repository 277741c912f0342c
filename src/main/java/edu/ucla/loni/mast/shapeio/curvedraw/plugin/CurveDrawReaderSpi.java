package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class CurveDrawReaderSpi extends ShapeReaderSpi {
	/**
	 * The maximum line length for the ASCII input.
	 */
	public static int LINE_LENGTH = 256;
	
	/**
	 * The version number for the CurveDraw reader.
	 */
	public static final String version = "1.0";
	
	/**
	 * The MIMETypes for CurveDraw files
	 */
	protected static String[] _mimeTypes =
		{ "contour/curvedraw" };

	/**
	 * The suffix for CurveDraw files
	 */
	protected static String[] _fileSuffixes = { CurveDrawFileTypeRegistrar.CURVE_DRAW_FILE_SUFFIX };

	protected static String[] _writerSpis = { CurveDrawWriterSpi.class.getName() };

	protected static String[] _formatNames =
		{ CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_ID };
		
	private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
	
	private static Class[] _inputTypes =
		new Class[] { DataReader.class, InputStream.class, ImageInputStream.class };
	
	protected static String _reader = CurveDrawReader.class.getName();
	
	/**
	 * Touching the registrar here makes sure the file type is registered before the constructor
	 * calls FileType.getType.
	 */
	protected static CurveDrawFileTypeRegistrar registrar =
		CurveDrawFileTypeRegistrar.getInstance();
		
	/**
	 * Constructor
	 */
	public CurveDrawReaderSpi() {
		super(
			_vendorName,
			version,
			FileType.getType(CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_ID),
			_formatNames,
			_fileSuffixes,
			_mimeTypes,
			_reader,
			_inputTypes,
			_writerSpis,
			_vendorName,
			_vendorName,
			new CurveDrawFileFormatProperties());
	}
	
	public boolean canDecodeInput(Object source) throws IOException {
		if (source== null){
			String msg = "Cannot have a null source.";
			throw new IllegalArgumentException(msg);
		}
		boolean canRead = false;
				
		if( !_isAllowedInput( source) ){
			throw new IllegalArgumentException( "Illegal input type: " +
					source.getClass().getName() );
		}
		
		DataReader dataReader = 
			DataReaderWriterFactory.getDataReader( source );
		
		// Marks the stream so the header probe can be undone; callers expect the source position
		// unchanged afterwards.
		dataReader.mark();
		String firstLine = _nextNonBlankLine( dataReader, LINE_LENGTH );

		final String curveHeader = "curve name";
		// Only checks that "curve" occurs somewhere in the line, not that the line starts with it.
		int curveNameIndex = firstLine.indexOf("curve");

		if ( curveNameIndex > -1 && firstLine.length() > curveHeader.length()) {

			// Drops "curve name " (11 characters), e.g. "curve name c1 color 1 2 3" becomes "c1
			// color 1 2 3".
			firstLine = firstLine.substring(curveHeader.length() + 1);

			String[] splitLine = firstLine.split(" ");
			// The line is of the form "curve name <name> color <r> <g> <b>";
			// the "color" keyword before the three colour values decides
			// if this is a curvedraw file.
			int numTokens = splitLine.length;
			// At least five tokens are required, so the name must supply at least one token ahead
			// of "color r g b"; names with spaces still match because "color" is counted from the
			// end.
			if (splitLine.length > 4) {
				String colorKeyword = splitLine[numTokens-4];
				if (colorKeyword.equals("color")) {
					canRead = true;
				}
			}					
		}

		// Reset runs only on the normal path; an exception from the probe leaves the stream at the
		// marked position plus whatever was read.
		dataReader.reset();
		return canRead;
	}
	
	public FileFormatProperties getFileFormatDescription() {
		return _properties;	
	}
	
	public String[] getFileSuffixes() {
		return _fileSuffixes == null ? null : _fileSuffixes.clone();
	}
	
	public ShapeReader createReaderInstance() {
		return new CurveDrawReader(this);
	}
	
	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi#getDescription(java.util.Locale)
	 */
	public String getDescription(Locale local) {
		return CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_DESCRIPTION;
	}

	/**
	 * Returns the next non-blank line in the stream, trimmed of surrounding
	 * whitespace.
	 *
	 * @param reader the reader to read from
	 * @param maxChars the maximum number of characters to be read
	 * @return the String value obtained from reading a line.
	 * @exception IOException if an I/O exception occurs
	 */
	private String _nextNonBlankLine( DataReader reader, int maxChars )
		throws IOException{
		String currentLine = "";
		// Blank lines are skipped; this loop depends on readLine signalling end of input rather
		// than returning an empty string forever.
		while( currentLine.length() == 0 ){
			currentLine = reader.readLine( maxChars ).trim();
		}
		return currentLine;
	}
}
