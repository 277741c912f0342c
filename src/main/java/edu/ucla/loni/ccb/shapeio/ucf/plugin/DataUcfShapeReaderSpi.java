package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

/**
 * The DataUcfShapeReaderSpi is the ShapeReaderSpi provider that returns
 * a reader for Ucf files.
 * <P>
 *
 * Ucf File Description
 * <PRE>
 * # this section is optional and the lines starting with '#' will not be parsed.
 * &lt;width=>  w
 * &lt;height=>  h 
 * &lt;xrange=> [xmin xmax]
 * &lt;yrange=> [ymin ymax] 
 * &lt;zrange=> [zmin zmax] 
 * &lt;levels>  [numberLevelSets] 
 *
 * 
 * #level number can be Float value
 *  
 * &lt;level number=> [contourLevel]
 * &lt;point_num=> [numPoints to read] 
 * 
 *   #write one set of coordinate per line => one point 
 *   &lt;contour_data=>  
 *   [xi  yi x,y (for point index i)] 
 *   ...    
 *   &lt;end of level> 
 *   ...  
 * &lt;end> 
 * </PRE> 
 */
public class DataUcfShapeReaderSpi extends ShapeReaderSpi {
	
	/**
	 * Caps the first line read in canDecodeInput.
	 */
	public static int MAX_LINE_CHARS = 100;

	private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

	private static String _version = "1.3";

	/** Format names this reader/writer handles */
	private static String[] _formatNames = new String[] {
			"ucf", "UCF", FileType.LONI_UCF, FileType.LONI_CONTOUR_UCF, 
			FileType.LONI_SURFACE_UCF  
	};

	/** File suffixes this reader/writer handles */
	private static String[] _fileSuffixes = new String[] { "ucf" };

	/** Mime types this reader/writer handles */
	private static String[] _mimeTypes = new String[] { "contour/ucf" };

	private static String _reader = DataUcfReader.class.getName();


	/** Allowable source inputs to read from. */
	@SuppressWarnings("unchecked") 
	private static Class[] _inputTypes = new Class[] {
		DataReader.class, InputStream.class, ImageInputStream.class };

	private static String[] _writerSpis = new String[] {
			DataUcfWriterSpi.class.getName(), };

	public DataUcfShapeReaderSpi() {
	
		super(_vendorName, _version,
				FileType.LONI_CONTOUR_UCF, _formatNames, _fileSuffixes,
				_mimeTypes, _reader, _inputTypes, _writerSpis,
				new UcfFormatProperties()  
				);
	}
	
	
	/**
	 * @throws IllegalArgumentException if source is null 
	 */
	@SuppressWarnings("null")
	public boolean canDecodeInput(Object source) throws IOException {

		String[] ucfPatterns = new String[] {
				"<width=>", "<height=>", "<xrange=>",
				"<yrange=>", "<zrange=>", "<levels=>"
		};
		
		if (source == null) {
			String msg = "Cannot have a null source.";
			throw new IllegalArgumentException(msg);
		}
		
		// Unsupported source types return false before any data is read.
		if (_isAllowedInput(source) ==  false) { return false; }
		_dataReader = DataReaderWriterFactory.getDataReader(source);
		// Marks the start so the reset below rewinds the source, letting the chosen reader parse
		// from the first byte.
		_dataReader.mark();
		
		boolean valid = false;

		// Only this first line is capped at MAX_LINE_CHARS characters and trimmed; lines read in
		// the loop below use the uncapped readLine.
		String ucfData = _dataReader.readLine(MAX_LINE_CHARS);
		if (ucfData != null) {
			ucfData = ucfData.trim();
		}
		// Comment and blank lines are skipped, so detection rests on the first content line alone.
		while (ucfData != null && (ucfData.startsWith("#") || ucfData.equals(""))) { // skip comment and empty lines
			ucfData =_dataReader.readLine();  
		}
		// An empty source, or one holding only comments and blank lines, raises IOException here
		// instead of returning false, and reset is not reached.
		if (ucfData == null) {
		   throw new IOException("Unexpected End of File");
		}
		Pattern ucfPattern = null;
		Matcher ucfMatch = null;
		// Any header tag appearing anywhere in the line is enough, since find needs no whole-line
		// match; the loop stops at the first hit.
		for (int patternIndex = 0; patternIndex < ucfPatterns.length && !valid; patternIndex++ ) {
			ucfPattern = Pattern.compile(ucfPatterns[patternIndex]);
			ucfMatch = ucfPattern.matcher(ucfData);
			if (ucfMatch.find()) {
				valid = true;
			}
		}
		_dataReader.reset();			
		return valid;		
	}

	public ShapeReader createReaderInstance() {
		return new DataUcfShapeReader(this);
	}

	public String getDescription(Locale locale) {
        return "data ucf shape reader";
	}

	
	
}
