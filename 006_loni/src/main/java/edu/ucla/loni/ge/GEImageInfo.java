/*
 * Declares the keys and the shared constructor of an image header record that subclasses build on,
 * since the class is abstract. The constructor wraps each decoded primitive, converts each byte
 * array with _createString, and registers each result under its key through _addElement.
 * Subclasses choose the size argument passed to GESubheader. Several key values, such as suiteID,
 * examNumber, allocKey, lastMod and checkSum, are the same strings the exam header uses, so a key
 * name can mean a field in either record.
 */
package edu.ucla.loni.ge;

public abstract class GEImageInfo extends GESubheader
{

  /**
   * Key values are case-sensitive strings. ALLOC_DATE_TIME, ACTUAL_DATE_TIME and the TOP_LEFT,
   * TOP_RIGHT and BOT_RIGHT keys start with a capital letter, unlike the rest. A lookup typed as
   * "allocDateTime" or "topLeftR" would therefore miss, so readers should use the constants.
   */
  public static final String SUITE_ID = "suiteID";
  public static final String UNIQUE_FLAG = "uniqueFlag";
  public static final String DISK_ID = "diskID";
  public static final String EXAM_NUMBER = "examNumber";
  public static final String SERIES_NUM = "seriesNum";
  public static final String IMAGE_NUM = "imageNum";
  public static final String ALLOC_DATE_TIME = "AllocDateTime";
  public static final String ACTUAL_DATE_TIME = "ActualDateTime";
  public static final String SCAN_TIME = "scanTime";
  public static final String SLICE_THICK = "sliceThick";
  public static final String I_MATRIX_X = "iMatrixX";
  public static final String I_MATRIX_Y = "iMatrixY";
  public static final String DISPLAY_FIELD_X = "displayFieldX";
  public static final String DISPLAY_FIELD_Y = "displayFieldY";
  public static final String DIMENSION_X = "dimensionX";
  public static final String DIMENSION_Y = "dimensionY";
  public static final String PIXEL_SIZE_X = "pixelSizeX";
  public static final String PIXEL_SIZE_Y = "pixelSizeY";
  public static final String PIXEL_DATA_ID = "pixelDataID";
  public static final String CONTRAST_IV = "contrastIV";
  public static final String CONTRAST_ORAL = "contrastOral";
  public static final String CONTRAST_MODE = "contrastMode";
  public static final String SERIES_RX = "seriesRX";
  public static final String IMAGE_RX = "imageRX";
  public static final String SCREEN_FORMAT = "screenFormat";
  public static final String PLANE = "plane";
  public static final String SCAN_SPACING = "scanSpacing";
  public static final String COMPRESSION = "compression";
  public static final String SCOUT_TYPE = "scoutType";
  /**
   * LOCATION_RAS holds a single char. CENTER and NORM, and each of the three corner groups, split
   * one point or vector into R, A and S float components under three separate keys.
   */
  public static final String LOCATION_RAS = "locationRAS";
  public static final String IMAGE_LOCATION = "imageLocation";
  public static final String CENTER_R = "centerR";
  public static final String CENTER_A = "centerA";
  public static final String CENTER_S = "centerS";
  public static final String NORM_R = "normR";
  public static final String NORM_A = "normA";
  public static final String NORM_S = "normS";
  public static final String TOP_LEFT_R = "TopLeftR";
  public static final String TOP_LEFT_A = "TopLeftA";
  public static final String TOP_LEFT_S = "TopLeftS";
  public static final String TOP_RIGHT_R = "TopRightR";
  public static final String TOP_RIGHT_A = "TopRightA";
  public static final String TOP_RIGHT_S = "TopRightS";
  public static final String BOT_RIGHT_R = "BotRightR";
  public static final String BOT_RIGHT_A = "BotRightA";
  public static final String BOT_RIGHT_S = "BotRightS";
  public static final String FOREIGN_IMAGE_REV = "foreignImageRev";
  /**
   * The keys from ALLOC_KEY down to SLOP_STR2 are declared here, but this constructor does not
   * register them; it stops at FOREIGN_IMAGE_REV.
   */
  public static final String ALLOC_KEY = "allocKey";
  public static final String LAST_MOD = "lastMod";
  public static final String VERSION_CREATION = "versionCreation";
  public static final String VERSION_NOW = "versionNow";
  public static final String PIXEL_DATA_SIZE_A = "pixelDataSizeA";
  public static final String PIXEL_DATA_SIZE_C = "pixelDataSizeC";
  public static final String PIXEL_DATA_SIZE_U = "pixelDataSizeU";
  public static final String CHECK_SUM = "checkSum";
  public static final String ARCHIVE = "archive";
  public static final String COMPLETE = "complete";
  public static final String REFERENCE_FIELD = "referenceField";
  public static final String SUMMARY_FIELD = "summaryField";
  public static final String WINDOW = "window";
  public static final String LEVEL = "level";
  public static final String SLOP_INT1 = "slopInt1";
  public static final String SLOP_INT2 = "slopInt2";
  public static final String SLOP_INT3 = "slopInt3";
  public static final String SLOP_INT4 = "slopInt4";
  public static final String SLOP_INT5 = "slopInt5";
  public static final String SLOP_FLOAT1 = "slopFloat1";
  public static final String SLOP_FLOAT2 = "slopFloat2";
  public static final String SLOP_FLOAT3 = "slopFloat3";
  public static final String SLOP_FLOAT4 = "slopFloat4";
  public static final String SLOP_FLOAT5 = "slopFloat5";
  public static final String SLOP_STR1 = "slopStr1";
  public static final String SLOP_STR2 = "slopStr2";

  /**
   * Registers the first 47 keys, SUITE_ID through FOREIGN_IMAGE_REV, in declaration order. The
   * size argument goes straight to the GESubheader constructor and is not compared with that count
   * here.
   */
  public GEImageInfo(int size, byte[] suiteId, short uniqueFlag,
                     char diskId, short examNumber,
                     short seriesNum, short imageNum,
                     int allocDateTime, int actualDateTime,
                     float scanTime, float sliceThick,
                     short iMatrixX, short iMatrixY, float displayFieldX,
                     float displayFieldY, float dimensionX,
                     float dimensionY, float pixelSizeX, float pixelSizeY,
                     byte[] pixelDataId, byte[] contrastIv,
                     byte[] contrastOral, short contrastMode,
                     short seriesRx, short imageRx, short screenFormat,
                     short plane, float scanSpacing,
                     short compression, short scoutType,
                     char locationRas, float imageLocation,
                     float centerR, float centerA, float centerS,
                     float normR, float normA, float normS,
                     float topLeftR, float topLeftA, float topLeftS,
                     float topRightR, float topRightA, float topRightS,
                     float botRightR, float botRightA, float botRightS,
                     byte[] foreignImageRev)
  {
    // Java requires the superclass call to run first, so every _addElement below runs after
    // GESubheader has received size.
    super(size);
    _addElement(SUITE_ID, _createString(suiteId));
    _addElement(UNIQUE_FLAG, new Short(uniqueFlag));
    // DISK_ID and LOCATION_RAS are the only char fields and are boxed as Character. All other
    // scalars keep the wrapper type of their parameter.
    _addElement(DISK_ID, new Character(diskId));
    _addElement(EXAM_NUMBER, new Short(examNumber));
    _addElement(SERIES_NUM, new Short(seriesNum));
    _addElement(IMAGE_NUM, new Short(imageNum));
    _addElement(ALLOC_DATE_TIME, new Integer(allocDateTime));
    _addElement(ACTUAL_DATE_TIME, new Integer(actualDateTime));
    _addElement(SCAN_TIME, new Float(scanTime));
    _addElement(SLICE_THICK, new Float(sliceThick));
    // The matrix sizes are shorts, while the display field, dimension and pixel size pairs are
    // floats. The size-related entries therefore come back as a mix of Short and Float values.
    _addElement(I_MATRIX_X, new Short(iMatrixX));
    _addElement(I_MATRIX_Y, new Short(iMatrixY));
    _addElement(DISPLAY_FIELD_X, new Float(displayFieldX));
    _addElement(DISPLAY_FIELD_Y, new Float(displayFieldY));
    _addElement(DIMENSION_X, new Float(dimensionX));
    _addElement(DIMENSION_Y, new Float(dimensionY));
    _addElement(PIXEL_SIZE_X, new Float(pixelSizeX));
    _addElement(PIXEL_SIZE_Y, new Float(pixelSizeY));
    _addElement(PIXEL_DATA_ID, _createString(pixelDataId));
    _addElement(CONTRAST_IV, _createString(contrastIv));
    _addElement(CONTRAST_ORAL, _createString(contrastOral));
    _addElement(CONTRAST_MODE, new Short(contrastMode));
    _addElement(SERIES_RX, new Short(seriesRx));
    _addElement(IMAGE_RX, new Short(imageRx));
    _addElement(SCREEN_FORMAT, new Short(screenFormat));
    _addElement(PLANE, new Short(plane));
    _addElement(SCAN_SPACING, new Float(scanSpacing));
    _addElement(COMPRESSION, new Short(compression));
    _addElement(SCOUT_TYPE, new Short(scoutType));
    _addElement(LOCATION_RAS, new Character(locationRas));
    _addElement(IMAGE_LOCATION, new Float(imageLocation));
    // The center, normal and three corner points are registered R, A, S in turn. A full point has
    // to be read back from three separate keys.
    _addElement(CENTER_R, new Float(centerR));
    _addElement(CENTER_A, new Float(centerA));
    _addElement(CENTER_S, new Float(centerS));
    _addElement(NORM_R, new Float(normR));
    _addElement(NORM_A, new Float(normA));
    _addElement(NORM_S, new Float(normS));
    _addElement(TOP_LEFT_R, new Float(topLeftR));
    _addElement(TOP_LEFT_A, new Float(topLeftA));
    _addElement(TOP_LEFT_S, new Float(topLeftS));
    _addElement(TOP_RIGHT_R, new Float(topRightR));
    _addElement(TOP_RIGHT_A, new Float(topRightA));
    _addElement(TOP_RIGHT_S, new Float(topRightS));
    _addElement(BOT_RIGHT_R, new Float(botRightR));
    _addElement(BOT_RIGHT_A, new Float(botRightA));
    _addElement(BOT_RIGHT_S, new Float(botRightS));
    // FOREIGN_IMAGE_REV is the last element this constructor adds, and the only byte-array field
    // after the pixel and contrast strings.
    _addElement(FOREIGN_IMAGE_REV, _createString(foreignImageRev));
  }

}
