package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.spi.ContourReaderSpi;
import edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat;
import edu.ucla.loni.ucf.plugin.UcfContourSetMetadataFormat;
import edu.ucla.loni.ucf.plugin.UcfMetadataFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

/**
 * This is the service provider for the Ucf contour reader.  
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
 *
 * <dl>
 * <dt><b>FileSuffixes:</b><dd><code>_fileSuffixes</code>
 * <dt><b>Mime Types:</b><dd><code>_mimeTypes</code> 
 * <dt><b>Reader Class Name:</b><dd><code>_reader</code>
 * <dt><b>writerSpiClassNames:</b><dd><code>_writerSpis</code> 
 * </dl> 
 */
public class DataUcfReaderSpi extends ContourReaderSpi {

	private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

	private static String _version = "1.0";

	/** Format names this reader/writer handles */
	private static String[] _formatNames = new String[] {
			"ucf", "UCF", FileType.LONI_CONTOUR_UCF };

	/** File suffixes this reader/writer handles */
	private static String[] _fileSuffixes = new String[] { "ucf" };

	/** Mime types this reader/writer handles */
	private static String[] _mimeTypes = new String[] { "contour/ucf" };

	/**
	 * Only the class name is recorded here. createReaderInstance builds the DataUcfReader
	 * directly.
	 */
	private static String _reader = DataUcfReader.class.getName();

	/** Allowable source inputs to read from. */
 	@SuppressWarnings("unchecked")
	private static Class[] _inputTypes = new Class[] {InputStream.class,
		ImageInputStream.class, DataReader.class };

	private static String[] _writerSpis = new String[] {
			DataUcfWriterSpi.class.getName(), };
	
	public DataUcfReaderSpi() {
		// DataUcfShapeWriter.prepareWriteContourSetSequence asks for "edu_ucla_loni_ucf_1.0" by
		// name, so the stream format name must stay in step with it.
		super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
				_reader, _inputTypes, _writerSpis,
				"edu_ucla_loni_ucf_1.0",
				UcfMetadataFormat.class.getName(),
				"edu_ucla_loni_ucf_contour_set_1.0",
				UcfContourSetMetadataFormat.class.getName(),
				"edu_ucla_loni_ucf_contour_1.0",
				UcfContourMetadataFormat.class.getName()
		);
	}

	@SuppressWarnings("null")
	public boolean canDecodeInput(Object source) throws IOException {

		// If any one of these tokens appears on the first line that is neither a comment nor
		// blank, the input is taken as Ucf.
		String[] ucfPatterns = new String[] {
				"<width=>", "<height=>", "<xrange=>",
				"<yrange=>", "<zrange=>", "<levels=>"
		};
		
		if (source == null) {
			String msg = "Cannot have a null source.";
			throw new IllegalArgumentException(msg);
		}
		
		// An input of an unsupported type gives false rather than an exception.
		if (_isAllowedInput(source) ==  false) { return false; }
		DataReader dataReader = DataReaderWriterFactory.getDataReader(source);
		// The mark lets the reset below return the source to this position, so the chosen reader
		// parses from the same place.
		dataReader.mark();
		
		boolean valid = false;

		String ucfData = dataReader.readLine();
		// For example, "# note", then a blank line, then "<width=> 256" leads to testing "<width=>
		// 256".
		while (ucfData != null && (ucfData.trim().startsWith("#") || ucfData.trim().equals(""))) { // skip comment and empty lines
			ucfData = dataReader.readLine();
		}
		// An input holding only comments and blank lines raises an IOException rather than
		// returning false.
		if (ucfData == null) {
		   throw new IOException("Unexpected End of File");
		}
		Pattern ucfPattern = null;
		Matcher ucfMatch = null;
		// find() matches anywhere in the line, so text before a token still counts. The loop stops
		// at the first match.
		for (int patternIndex = 0; patternIndex < ucfPatterns.length && !valid; patternIndex++ ) {
			ucfPattern = Pattern.compile(ucfPatterns[patternIndex]);
			ucfMatch = ucfPattern.matcher(ucfData);
			if (ucfMatch.find()) {
				valid = true;
			}
		}
		dataReader.reset();			
		return valid;		
	}

	public ContourReader createReaderInstance() {
		return new DataUcfReader(this);
	}

	public String getDescription(Locale locale) {
		return "data ucf reader";
	}

	
}
