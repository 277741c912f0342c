/*
 * Describes the header metadata of GE MR and CT images as one shared javax.imageio-style metadata
 * format. The tree has a root element with four fixed children: suite, exam, series and image
 * information. The image child in turn holds either an MR element or a CT element. The private
 * constructor registers every element, its child rule and its typed attributes in one pass.
 * getInstance hands every caller the single instance built when the class is initialized, and
 * canNodeAppear accepts any element for any image type.
 */
package edu.ucla.loni.ge.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import javax.imageio.ImageTypeSpecifier;

/**
* The Metadata format for GE MR and CT images.
**/
public class GEMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
	/**
	 * Serves as both the format's name and the root element's name. It is passed to the superclass
	 * as the root and is given as the parent of the four top-level elements. Renaming it renames
	 * the root as well, so any code that finds the format or walks the tree by this string has to
	 * change with it.
	 */
	public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_ge_1.0";
	/**
	 * These element names are public so that code building or reading a metadata tree can use
	 * exactly the strings the constructor registers. Each name is registered once as an element.
	 * The names are case-sensitive, so a tree node spelled differently will not match its element
	 * here.
	 */
	public static final String GE_SUITE_INFO_NAME = "GE_SUITE_INFO";
	public static final String GE_EXAM_INFO_NAME = "GE_EXAM_INFO";
	public static final String GE_SERIES_INFO_NAME = "GE_SERIES_INFO";
	/**
	 * Names a container element that carries no attributes of its own. Its only legal children are
	 * the MR element and the CT element named by the next two constants.
	 */
	public static final String GE_IMAGE_INFO_NAME = "GE_IMAGE_INFO";
	public static final String GE_MR_IMAGE_INFO_NAME = "GE_MR_IMAGE_INFO";
	public static final String GE_CT_IMAGE_INFO_NAME = "GE_CT_IMAGE_INFO";
	
	/**
	 * Built by the static initializer, so the constructor runs exactly once, when the class is
	 * first initialized. The JVM finishes class initialization before any caller of getInstance
	 * can see the field, so every thread gets the same fully registered object. Any non-constant
	 * static field declared below this line would still hold its default value while that
	 * constructor runs. The string constants above are compile-time constants, so they are already
	 * usable inside it.
	 */
	private static GEMetadataFormat _format = new GEMetadataFormat();
	/**
	* This will register the root node as well.
	**/
	private GEMetadataFormat()
	{
		// Creates the root with CHILD_POLICY_ALL. Under the javax.imageio convention this requires
		// exactly one of each legal child, in the order the children were registered. That order
		// comes from the addElement calls below: suite, then exam, then series, then image. Moving
		// one of those blocks changes the child order the format expects.
		super(NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_ALL);
		
		// The suite element uses CHILD_POLICY_EMPTY, so it holds attributes only and no child
		// elements. Every addAttribute call in this constructor passes the element name, the
		// attribute name, a data type, true for required and null for the default. Every attribute
		// in the format is therefore marked required with no default value. Each element must be
		// added before any attribute is attached to it.
		addElement(GE_SUITE_INFO_NAME, NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
		// suiteID, uniqueFlag and diskID open each of the five leaf elements: suite, exam, series,
		// MR and CT. Attributes are scoped to their element. Each repetition is therefore a
		// separate registration, and its type could be changed on one element without touching the
		// others.
		addAttribute(GE_SUITE_INFO_NAME, "suiteID", DATATYPE_STRING, true, null);
		addAttribute(GE_SUITE_INFO_NAME, "uniqueFlag", DATATYPE_INTEGER, true, null);
		// Builds a distinct String object that holds the same text as the literal "diskID". The
		// other four elements register diskID the same way.
		addAttribute(GE_SUITE_INFO_NAME, new String("diskID"), DATATYPE_STRING, true, null);
		addAttribute(GE_SUITE_INFO_NAME, "productID", DATATYPE_STRING, true, null); 
		addAttribute(GE_SUITE_INFO_NAME, "versionCr", DATATYPE_STRING, true, null);
		addAttribute(GE_SUITE_INFO_NAME, "versionCu", DATATYPE_STRING, true, null);
		// Closes the suite element after seven attributes. checkSum is registered as an integer
		// here, as it is on the exam, series, MR and CT elements.
		addAttribute(GE_SUITE_INFO_NAME, "checkSum", DATATYPE_INTEGER, true, null);
		
		// The exam element is a direct child of the root with no children of its own. It carries
		// the 67 attributes registered from here through mobleLocation. Those mix string, integer,
		// float and double types.
		addElement(GE_EXAM_INFO_NAME, NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
		addAttribute(GE_EXAM_INFO_NAME, "suiteID", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "uniqueFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, new String("diskID"), DATATYPE_STRING, true, null);
		// examNumber is the fourth shared key. It also appears on the series, MR and CT elements,
		// always as an integer, right after the three opening attributes shared with the suite
		// element.
		addAttribute(GE_EXAM_INFO_NAME, "examNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "hospitalName", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "detector", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "numberCells", DATATYPE_INTEGER, true, null);
		// These detector and geometry values are declared DATATYPE_FLOAT, while the counts around
		// them are DATATYPE_INTEGER. The declared type decides what text fits. For example, a
		// value written as "1.5" fits zeroCell but would not fit numberCells.
		addAttribute(GE_EXAM_INFO_NAME, "zeroCell", DATATYPE_FLOAT, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "cellSpace", DATATYPE_FLOAT, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "srcToDet", DATATYPE_FLOAT, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "srcToIso", DATATYPE_FLOAT, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "tubeType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "dasType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "numberDeconKernals", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "deconLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "deconDensity", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "deconStepSize", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "deconShiftCnt", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "magStrength", DATATYPE_INTEGER, true, null);
		// Patient fields are split by type. patientID, patientName and patientHistory are strings.
		// patientAge, patientAgeNot, patientSex, patientWeight and trauma are integers, so readers
		// should expect whole numbers rather than text for those five.
		addAttribute(GE_EXAM_INFO_NAME, "patientID", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "patientName", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "patientAge", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "patientAgeNot", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "patientSex", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "patientWeight", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "trauma", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "patientHistory", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "reqNumber", DATATYPE_STRING, true, null);
		// examDate is declared as an integer rather than a string. Code filling this attribute
		// must supply a whole number, not a formatted date text.
		addAttribute(GE_EXAM_INFO_NAME, "examDate", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "refPhysician", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "diagrad", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "operator", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "examDescription", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "examType", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "examFormat", DATATYPE_INTEGER, true, null);
		// firstAxialTime uses DATATYPE_DOUBLE, which is wider than the float type used for most
		// decimal attributes here. The CT element's scanStartTime is declared the same way.
		addAttribute(GE_EXAM_INFO_NAME, "firstAxialTime", DATATYPE_DOUBLE, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "host", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "lastMod", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "protocolFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "allocKey", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "updataCnt", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "versionCreation", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "versionNow", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "checkSum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "completeFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "seriesCnt", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "numberArchived", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "numberSeries", DATATYPE_INTEGER, true, null);
		// Each key string here is preceded by an integer attribute with a matching "KeyLen" name.
		// The pairs are seriesKey, unstSeriesKey, unarchSeriesKey, prosSeriesKey and, further
		// down, modelKey. The format records each pair as two independent attributes, and nothing
		// here ties the integer to the length of the string.
		addAttribute(GE_EXAM_INFO_NAME, "seriesKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "seriesKey", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "numberUnstSeries", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "unstSeriesKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "unstSeriesKey", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "numberUnarchSeries", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "unarchSeriesKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "unarchSeriesKey", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "numberProsSeries", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "prosSeriesKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "prosSeriesKey", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "modelNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "modelCnt", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "modelKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "modelKey", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "patientStatus", DATATYPE_INTEGER, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "systemID", DATATYPE_STRING, true, null);
		addAttribute(GE_EXAM_INFO_NAME, "serviceID", DATATYPE_STRING, true, null);
		// mobleLocation is the last of the exam element's 67 attributes. The next registration
		// starts the series element.
		addAttribute(GE_EXAM_INFO_NAME, "mobleLocation", DATATYPE_INTEGER, true, null);
		
		// The series element is the root's third child and is attribute-only like the two before
		// it. It carries 85 attributes, from suiteID through echo8Level.
		addElement(GE_SERIES_INFO_NAME, NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_EMPTY);
		addAttribute(GE_SERIES_INFO_NAME, "suiteID", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "uniqueFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, new String("diskID"), DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "examNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "seriesNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "allocTimeStamp", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "actualTimeStamp", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "seriesDescription", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "primaryRecieverHost", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "archiverHost", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "seriesType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "seriesSource", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "plane", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "scanType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "position", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "entry", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "anatomReference", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "horizontalLandmark", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "protocolName", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "contrast", DATATYPE_INTEGER, true, null);
		// The RAS values (startRas, endRas) are registered as strings, while startLoc and endLoc
		// are floats. Code reading the series element must parse the two kinds with different
		// types even though they sit side by side.
		addAttribute(GE_SERIES_INFO_NAME, new String("startRas"), DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "startLoc", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, new String("endRas"), DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "endLoc", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "pulseSequence", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "sortOrder", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "landmarkCntr", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "numberAquisitions", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "baselineStart", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "baselineEnd", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "enhancedStart", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "enhancedEnd", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "lastMod", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "allocKey", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "headerUpdateCnt", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "versionCreated", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "versionNow", DATATYPE_STRING, true, null);
		// The three pixel data size attributes on the series element are floats. The similarly
		// named pixelDataSizeA, pixelDataSizeC and pixelDataSizeU on the MR and CT elements are
		// integers.
		addAttribute(GE_SERIES_INFO_NAME, "storedPixelSize", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "compPixelDataSize", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "uncompPixelDataSize", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "checkSum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "complete", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "numArchived", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "lastImage", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "numberImages", DATATYPE_INTEGER, true, null);
		// These follow the same length-then-key layout as the exam element. Each of imageKey,
		// unstImageKey and unarchImageKey comes after an integer "KeyLen" attribute and a count,
		// and the format does not link their values.
		addAttribute(GE_SERIES_INFO_NAME, "imageKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "imageKey", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "numberUnstImages", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "unstImageKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "unstImageKey", DATATYPE_STRING, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "numberUnarchImages", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "unarchImageKeyLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "unarchImageKey", DATATYPE_STRING, true, null);
		// Eight echo groups, echo1 through echo8, each register four attributes in the same order:
		// Alpha and Beta as floats, Window and Level as integers. That is 32 attributes in all.
		// Adding another echo group means adding all four with the same types to keep the pattern
		// uniform.
		addAttribute(GE_SERIES_INFO_NAME, "echo1Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo1Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo1Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo1Level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo2Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo2Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo2Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo2Level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo3Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo3Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo3Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo3Level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo4Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo4Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo4Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo4Level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo5Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo5Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo5Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo5Level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo6Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo6Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo6Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo6Level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo7Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo7Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo7Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo7Level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo8Alpha", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo8Beta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo8Window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_SERIES_INFO_NAME, "echo8Level", DATATYPE_INTEGER, true, null);
		
		// CHILD_POLICY_CHOICE means, in the javax.imageio convention, that this element holds
		// exactly one of its legal children. Those children are the MR element registered next and
		// the CT element further down. For example, a tree for an MR image has one GE_IMAGE_INFO
		// holding a single GE_MR_IMAGE_INFO and no CT element. This container registers no
		// attributes itself.
		addElement(GE_IMAGE_INFO_NAME, NATIVE_METADATA_FORMAT_NAME, CHILD_POLICY_CHOICE);
		//Let this remain abstract....
		addElement(GE_MR_IMAGE_INFO_NAME, GE_IMAGE_INFO_NAME, CHILD_POLICY_EMPTY);
		// The MR element carries 185 attributes, from suiteID through slopStr2. Its first 47
		// attributes, through foreignImageRev, match the CT element's first 47 by name, order and
		// type. A change to one of those shared attributes should be made in both lists.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "suiteID", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "uniqueFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, new String("diskID"), DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "examNumber", DATATYPE_INTEGER, true, null);                   
		addAttribute(GE_MR_IMAGE_INFO_NAME, "seriesNum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "imageNum", DATATYPE_INTEGER, true, null);
		// AllocDateTime and ActualDateTime start with capitals, as do the TopLeft, TopRight,
		// BotRight, PSD and SAT names below. Because attribute names are matched exactly, the
		// capitalization must be kept as registered. Both date-time values here are integers.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "AllocDateTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "ActualDateTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "scanTime", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "sliceThick", DATATYPE_FLOAT, true, null);
		// The matrix sizes are integers. Display field, dimension and pixel size are floats in
		// both axes, so a 256 by 256 matrix is written as whole numbers while its pixel size can
		// carry decimals.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "iMatrixX", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "iMatrixY", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "displayFieldX", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "displayFieldY", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "dimensionX", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "dimensionY", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pixelSizeX", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pixelSizeY", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pixelDataID", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "contrastIV", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "contrastOral", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "contrastMode", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "seriesRX", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "imageRX", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "screenFormat", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "plane", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "scanSpacing", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "compression", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "scoutType", DATATYPE_INTEGER, true, null);
		// locationRAS is registered as a string, while imageLocation next to it is a float. The
		// same split appears on the CT element.
		addAttribute(GE_MR_IMAGE_INFO_NAME, new String("locationRAS"), DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "imageLocation", DATATYPE_FLOAT, true, null);
		// Five coordinate triples follow, each with R, A and S parts as floats: center, norm,
		// TopLeft, TopRight and BotRight. That makes 15 attributes. The CT element registers the
		// same 15 in the same order.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "centerR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "centerA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "centerS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "normR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "normA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "normS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "TopLeftR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "TopLeftA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "TopLeftS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "TopRightR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "TopRightA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "TopRightS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "BotRightR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "BotRightA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "BotRightS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "foreignImageRev", DATATYPE_STRING, true, null);
		// The MR timing values repTime, invTime, echoTime and echoTime2 are declared as integers,
		// unlike scanTime above, which is a float.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "repTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "invTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "echoTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "echoTime2", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "numEcho", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "echoNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "tableDelta", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "numExcitations", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "continuous", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "heartRate", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "timeDelay", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "averageSAR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "peakSAR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "monitorSAR", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "triggerWindow", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "cardRepTime", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "imagesPerCycle", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "transmitGain", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "recvGainAnalog", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "recvGainDigital", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "flipAngle", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "minDelay", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "cardiacPhase", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "swapPhaseFreq", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pauseInterval", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pauseTime", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "obliquePlane", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "sliceOff", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "transmitFreq", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "autoCenterFreq", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "autoTransGain", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "prescanR1Analog", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "prescanR2Digital", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "userBitmap", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "centerFreq", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "imagingMode", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "imagingOptions", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pulseSeq", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pulseSeqMode", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pulseSeqName", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "PSDDateTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "PSDName", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "coilType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "coilName", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "srfCoilType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "srfCoilExtr", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "rawRunNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "calFieldStrength", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "suppTech", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "varBandwidth", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "numSliceInScan", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "graphicPrescibed", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "interDelay", DATATYPE_INTEGER, true, null);
		// user0 through user22 are 23 float attributes. The numbering resumes with user23 and
		// user24 further down, after the image-type attributes, so the user values are split
		// across two blocks.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user0", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user1", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user2", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user3", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user4", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user5", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user6", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user7", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user8", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user9", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user10", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user11", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user12", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user13", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user14", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user15", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user16", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user17", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user18", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user19", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user20", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user21", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user22", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "projAngle", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "SATType", DATATYPE_FLOAT, true, null);
		// allocKey through complete are ten attributes that the CT element also registers, with
		// the same names and types and in the same order, just before its own biopsy fields.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "allocKey", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "lastMod", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "versionCreation", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "versionNow", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pixelDataSizeA", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pixelDataSizeC", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "pixelDataSizeU", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "checkSum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "archive", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "complete", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "SATBits", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "srfCoilIntensity", DATATYPE_INTEGER, true, null);
		// The saturation locations and thicknesses are registered as integers, unlike the float
		// center and corner coordinates above.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satXlocR", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satXlocL", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satYlocA", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satYlocP", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satZlocS", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satZlocI", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satXThick", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satYThick", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "satZThick", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "flowAxisContrast", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "velocityContrast", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "thickDisclaimer", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "prescanFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "changeBitmap", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "imageType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "collapse", DATATYPE_INTEGER, true, null);
		// user23 and user24 continue the float user series begun at user0. They are placed here
		// rather than beside user22, so a reader listing user values has to look in both places.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user23", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "user24", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "projectionAlg", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "projectionName", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "xAxisRot", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "yAxisRot", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "zAxisRot", DATATYPE_FLOAT, true, null);
		// The minimum and maximum pixel attributes come in two integer pairs, minPixel1 with
		// maxPixel1 and minPixel2 with maxPixel2.
		addAttribute(GE_MR_IMAGE_INFO_NAME, "minPixel1", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "maxPixel1", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "minPixel2", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "maxPixel2", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "echoTrainLen", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "fractionEcho", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "prepPulse", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "cardiacPhaseNum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "variableEcho", DATATYPE_INTEGER, true, null);
		// referenceField through slopStr2 is a 16-attribute tail that the CT element registers
		// with identical names, types and order. These are two strings, window and level, then
		// five integers, five floats and two strings.
		addAttribute(GE_MR_IMAGE_INFO_NAME, new String("referenceField"), DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, new String("summaryField"), DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopInt1", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopInt2", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopInt3", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopInt4", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopInt5", DATATYPE_INTEGER, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopFloat1", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopFloat2", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopFloat3", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopFloat4", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopFloat5", DATATYPE_FLOAT, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopStr1", DATATYPE_STRING, true, null);
		addAttribute(GE_MR_IMAGE_INFO_NAME, "slopStr2", DATATYPE_STRING, true, null);
		
		// The CT element is registered under the same parent as the MR element, so the choice rule
		// above allows only one of the two per image. It carries 188 attributes: the 47 shared
		// opening attributes, its own table, gantry and reconstruction fields, then the shared
		// blocks at the end.
		addElement(GE_CT_IMAGE_INFO_NAME, GE_IMAGE_INFO_NAME, CHILD_POLICY_EMPTY);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "suiteID", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "uniqueFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, new String("diskID"), DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "examNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "seriesNum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "imageNum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "AllocDateTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ActualDateTime", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scanTime", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "sliceThick", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "iMatrixX", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "iMatrixY", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "displayFieldX", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "displayFieldY", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "dimensionX", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "dimensionY", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "pixelSizeX", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "pixelSizeY", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "pixelDataID", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "contrastIV", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "contrastOral", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "contrastMode", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "seriesRX", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "imageRX", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "screenFormat", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "plane", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scanSpacing", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "compression", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scoutType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, new String("locationRAS"), DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "imageLocation", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "centerR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "centerA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "centerS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "normR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "normA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "normS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "TopLeftR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "TopLeftA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "TopLeftS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "TopRightR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "TopRightA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "TopRightS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "BotRightR", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "BotRightA", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "BotRightS", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "foreignImageRev", DATATYPE_STRING, true, null);
		// The CT-specific attributes start here, right after the shared foreignImageRev. The table
		// locations, speed and height are floats.
		addAttribute(GE_CT_IMAGE_INFO_NAME, "tableStartLoc", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "tableEndLoc", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "tableSpeed", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "tableHeight", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "midScanTime", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "midScanFlag", DATATYPE_INTEGER, true, null);
		// kvolt and mamp are registered as integers, while gantryTilt and gantryVel beside them
		// are floats.
		addAttribute(GE_CT_IMAGE_INFO_NAME, "kvolt", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "mamp", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "gantryTilt", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "azimuth", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "gantryVel", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "gantryFilter", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "triggerOnPos", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "degreeRot", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "xrayOn", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "xrayOff", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "numTriggers", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "inputViews", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "angleView1", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "triggerFreq", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "triggerSrc", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "fpaGain", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scanType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "outSrc", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "adInput", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "calMode", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "calFreq", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "regXM", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "autoZero", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "axialType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "phantSize", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "phantType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "filterType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "reconAlg", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "perisFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "iterboneFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "statFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "computeType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "segNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "segsTotal", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "iscanDelay", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scanField", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scanNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "viewStartChan", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "viewCompFactor", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "outViews", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "overRanges", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "totalRefChan", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scanDataSize", DATATYPE_INTEGER, true, null);
		// refChan0 through refChan5 are six separate integer attributes. A further attribute named
		// plainly refChan is registered near the end of the CT list, and the format treats it as a
		// distinct name.
		addAttribute(GE_CT_IMAGE_INFO_NAME, "refChan0", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "refChan1", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "refChan2", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "refChan3", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "refChan4", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "refChan5", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "postProcFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "xmPattern", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "rotType", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "rawDataFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ctScaleFactor", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ctWaterNumber", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ctBoneNumber", DATATYPE_INTEGER, true, null);
		// The three bbh coefficients are floats, while bbhNumBlend is an integer.
		addAttribute(GE_CT_IMAGE_INFO_NAME, "bbhCoef1", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "bbhCoef2", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "bbhCoef3", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "bbhNumBlend", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "firstChan", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "numChan", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "chanIncr", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "firstView", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "numView", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "viewIncr", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "windowRange", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scaleMin", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scaleMax", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "dataMode", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "qcalFile", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "calModFile", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "wordsPerView", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "rlRAS", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "apRAS", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scoutStartRAS", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scoutEndRAS", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scoutAnatomRef", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ppsScaleWindow", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ppsQcalFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ppsPcalFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ppsThetaFix", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "ppsBeamFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "spotSize", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "spotPos", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "reconDataSet", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "detCellField", DATATYPE_INTEGER, true, null);
		// scanStartTime is declared DATATYPE_DOUBLE, like the exam element's firstAxialTime,
		// rather than the float used for the other time values on this element.
		addAttribute(GE_CT_IMAGE_INFO_NAME, "scanStartTime", DATATYPE_DOUBLE, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "gantryDirection", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "rotorSpeed", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "trigMode", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "siTilt", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "rReconCenter", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "aReconCenter", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "backProjFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "fatqEstFlag", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "zAvg", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "leftRefAvg", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "leftRefMax", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "rightRefAvg", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "rightRefMax", DATATYPE_FLOAT, true, null);
		// allocKey through complete mirror the MR element's block of ten shared attributes name
		// for name and type for type.
		addAttribute(GE_CT_IMAGE_INFO_NAME, "allocKey", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "lastMod", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "versionCreation", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "versionNow", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "pixelDataSizeA", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "pixelDataSizeC", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "pixelDataSizeU", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "checkSum", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "archive", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "complete", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "biopsyPos", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "boipsyTLoc", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "biopsyRefLoc", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "refChan", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "bpCoef", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "pspeedCorr", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "overrangeCorr", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "dynZAlpha", DATATYPE_FLOAT, true, null);
		// This begins the 16-attribute tail shared with the MR element. Keeping the two tails
		// identical lets code handle window, level and the slop fields the same way for either
		// modality.
		addAttribute(GE_CT_IMAGE_INFO_NAME, new String("referenceField"), DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, new String("summaryField"), DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "window", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "level", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopInt1", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopInt2", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopInt3", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopInt4", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopInt5", DATATYPE_INTEGER, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopFloat1", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopFloat2", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopFloat3", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopFloat4", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopFloat5", DATATYPE_FLOAT, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopStr1", DATATYPE_STRING, true, null);
		addAttribute(GE_CT_IMAGE_INFO_NAME, "slopStr2", DATATYPE_STRING, true, null);
		

	}
	
	/**
	 * Returns the one instance created by the static initializer, so every call yields the same
	 * object, whose elements and attributes were all registered before this can run.
	 */
	public static GEMetadataFormat getInstance()
	{
		return _format;
	}
	
	/**
	 * Ignores both arguments and always returns true. That holds for any element name, including
	 * one never registered, and for any image type, including null. For example, asking about the
	 * CT element for an MR image still returns true, so the MR-or-CT rule is expressed only by the
	 * choice policy on the image container.
	 */
	public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType)
	{
		return true;
	}
	
}
