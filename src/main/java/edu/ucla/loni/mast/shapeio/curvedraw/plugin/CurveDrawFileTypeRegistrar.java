package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import edu.ucla.loni.ccb.shapeio.DuplicateFileTypeException;
import edu.ucla.loni.ccb.shapeio.FileType;

/**
 * The Singleton <code>CurveDrawFileTypeRegistrar</code> class registers the CurveDraw FileType.
 * 
 * <p>This class handles the registering of the filetypes that will be known by the
 * ShapeTools package. This filetype can then be associated with certain file 
 * properties to properly interpret the input data file and how the data should
 * be written out.
 * <ul>
 *   <li>Description: Filetypes for CurveDraw curves</li>
 * </ul>
 *
 */
public class CurveDrawFileTypeRegistrar {

	/**
	 * The attribute ID used to identify vertex color data
	 */
	public static final String VERTEX_COLOR_ATTRIBUTE_ID = "VertexColors";
	
	/**
	 * The file extension for files in the CurveDraw format.
	 */
	public static final String CURVE_DRAW_FILE_SUFFIX = "cdw";
	
	/**
	 * Filetype for our CurveDraw Ascii.
	 */
	public static final String CURVE_DRAW_ASCII_FILE_TYPE_ID = "CurveDrawAscii";

	/**
	 * A description of a CurveDraw Ascii file type.
	 */
	public static final String CURVE_DRAW_ASCII_FILE_TYPE_DESCRIPTION = "A CurveDraw Ascii file";
	
	/**
	 * The attribute ID for the curve starts and ends.
	 */
	public static final String POLYLINE_STARTS_AND_ENDS = "curveStartsAndEnds";

	static {
		// register the CurveDraw ascii file type
		try {
			// Registration runs once per class load; a duplicate from another loader or an earlier
			// registration is ignored so loading never fails.
			FileType.addType(
				CURVE_DRAW_ASCII_FILE_TYPE_ID,
				CURVE_DRAW_ASCII_FILE_TYPE_DESCRIPTION);
		} catch (DuplicateFileTypeException e) {
			// already registered
		}
	}

	/**
	 * Referencing this field through getInstance forces class loading, which runs the static
	 * registration above.
	 */
	private static CurveDrawFileTypeRegistrar _singleton;

	/**
	 * Constructor
	 */
	private CurveDrawFileTypeRegistrar() {}

	/**
	 * getInstance returns an instance of this class.
	 * @return a CurveDrawFileTypeRegistrar instance
	 */
	public static CurveDrawFileTypeRegistrar getInstance() {
		// Lazy creation is unsynchronized, so two threads may each build an instance; the instance
		// holds no state, so this only affects identity.
		if (_singleton == null) {
			_singleton = new CurveDrawFileTypeRegistrar();
		}
		return _singleton;
	}
}
