/*
 * Builds a keyed record of one exam header's fields. The constructor takes every field already
 * decoded into Java primitives and byte arrays. It wraps each primitive in its matching wrapper
 * object, turns each byte array into a value through _createString, and registers each result
 * under a string key with _addElement. The public constants are those keys, so code that reads
 * fields back from the inherited GESubheader should look them up by these constants. The class
 * declares no other methods or fields, and elements are registered in the same order as the
 * parameter list.
 */
package edu.ucla.loni.ge;

/**
 * Each of the 67 key constants is passed to _addElement exactly once by the constructor, and no
 * key is registered twice.
 */
public class GEExamInfo extends GESubheader
{
  /**
   * Each constant's value is the key text itself, in lower camel case. Lookups match the exact
   * string, so readers should use the constant rather than retyping it, and changing a value
   * changes the key that every reader must use.
   */
  public static final String SUITE_ID = "suiteID";
  public static final String UNIQUE_FLAG = "uniqueFlag";
  public static final String DISK_ID = "diskID";
  public static final String EXAM_NUMBER = "examNumber";
  public static final String HOSPITAL_NAME = "hospitalName";
  public static final String DETECTOR = "detector";
  public static final String NUMBER_CELLS = "numberCells";
  public static final String ZERO_CELL = "zeroCell";
  public static final String CELL_SPACE = "cellSpace";
  public static final String SRC_TO_DET = "srcToDet";
  public static final String SRC_TO_ISO = "srcToIso";
  public static final String TUBE_TYPE = "tubeType";
  public static final String DAS_TYPE = "dasType";
  public static final String NUMBER_DECON_KERNALS = "numberDeconKernals";
  public static final String DECON_LEN = "deconLen";
  public static final String DECON_DENSITY = "deconDensity";
  public static final String DECON_STEP_SIZE = "deconStepSize";
  public static final String DECON_SHIFT_CNT = "deconShiftCnt";

  /**
   * PATIENT_ID, PATIENT_NAME and PATIENT_HISTORY come from byte arrays, while age, age qualifier,
   * sex and trauma arrive as shorts and weight as an int.
   */
  public static final String MAG_STRENGTH = "magStrength";
  public static final String PATIENT_ID = "patientID";
  public static final String PATIENT_NAME = "patientName";
  public static final String PATIENT_AGE = "patientAge";
  public static final String PATIENT_AGE_NOT = "patientAgeNot";
  public static final String PATIENT_SEX = "patientSex";
  public static final String PATIENT_WEIGHT = "patientWeight";
  public static final String TRAUMA = "trauma" ;
  public static final String PATIENT_HISTORY = "patientHistory";

  /**
   * EXAM_DATE and LAST_MOD are stored as the raw ints passed in, with no date conversion here, and
   * FIRST_AXIAL_TIME is the only double in the record.
   */
  public static final String REQ_NUMBER = "reqNumber";
  public static final String EXAM_DATE = "examDate";
  public static final String REF_PHYSICIAN = "refPhysician";
  public static final String DIAGRAD = "diagrad";
  public static final String OPERATOR = "operator";
  public static final String EXAM_DESCRIPTION = "examDescription";
  public static final String EXAM_TYPE = "examType";
  public static final String EXAM_FORMAT = "examFormat";
  public static final String FIRST_AXIAL_TIME = "firstAxialTime";
  public static final String HOST = "host";
  public static final String LAST_MOD = "lastMod";
  public static final String PROTOCOL_FLAG = "protocolFlag";
  public static final String ALLOC_KEY = "allocKey";
  public static final String UPDATA_CNT = "updataCnt";
  public static final String VERSION_CREATION = "versionCreation";
  public static final String VERSION_NOW = "versionNow";
  public static final String CHECK_SUM = "checkSum";

  public static final String COMPLETE_FLAG = "completeFlag";
  public static final String SERIES_CNT = "seriesCnt";
  public static final String NUMBER_ARCHIVED = "numberArchived";

  /**
   * The plain, UNST, UNARCH and PROS series groups each hold a count, a key length and a key. The
   * length is stored as its own Integer beside the key, and the constructor does not compare it
   * with the size of the key byte array.
   */
  public static final String NUMBER_SERIES = "numberSeries";
  public static final String SERIES_KEY_LEN = "seriesKeyLen";
  public static final String SERIES_KEY = "seriesKey";

  public static final String NUMBER_UNST_SERIES = "numberUnstSeries";
  public static final String UNST_SERIES_KEY_LEN = "unstSeriesKeyLen";
  public static final String UNST_SERIES_KEY = "unstSeriesKey";

  public static final String NUMBER_UNARCH_SERIES = "numberUnarchSeries";
  public static final String UNARCH_SERIES_KEY_LEN = "unarchSeriesKeyLen";
  public static final String UNARCH_SERIES_KEY = "unarchSeriesKey";

  public static final String NUMBER_PROS_SERIES = "numberProsSeries";
  public static final String PROS_SERIES_KEY_LEN = "prosSeriesKeyLen";
  public static final String PROS_SERIES_KEY = "prosSeriesKey";

  /**
   * The model group has the same count, length and key shape, with MODEL_NUMBER stored in front of
   * it.
   */
  public static final String MODEL_NUMBER = "modelNumber";
  public static final String MODEL_CNT = "modelCnt";
  public static final String MODEL_KEY_LEN = "modelKeyLen";
  public static final String MODEL_KEY = "modelKey";

  public static final String PATIENT_STATUS = "patientStatus";
  public static final String SYSTEM_ID = "systemID";
  public static final String SERVICE_ID = "serviceID";
  public static final String MOBLE_LOCATION = "mobleLocation";

  /**
   * Parameters appear in the same order as the key constants and the _addElement calls. Byte-array
   * arguments are handed to _createString unchanged, so how their bytes become a value is decided
   * there, not in this constructor.
   */
  public GEExamInfo(byte[] suiteId, short uniqueFlag,
                    char diskId, short examNumber, byte[] hospitalName,
                    short detector, int numberCells,
                    float zeroCell, float cellSpace,
                    float srcToDet, float srcToIso,
                    short tubeType, short dasType,
                    short numberDeconKernals, short deconLen,
                    short deconDensity, short deconStepSize, short deconShiftCnt,
                    int magStrength, byte[] patientId, byte[] patientName,
                    short patientAge, short patientAgeNot, short patientSex,
                    int patientWeight, short trauma, byte[] patientHistory,
                    byte[] reqNumber, int examDate, byte[] refPhysician,
                    byte[] diagrad, byte[] operator, byte[] examDescription,
                    byte[] examType, short examFormat,
                    double firstAxialTime,byte[] host, int lastMod,
                    short protocolFlag, byte[] allocKey,
                    int updataCnt, byte[] versionCreation,
                    byte[] versionNow, int checkSum, int completeFlag,
                    int seriesCnt, int numberArchived,
                    int numberSeries, int seriesKeyLen, byte[] seriesKey,
                    int numberUnstSeries, int unstSeriesKeyLen,
                    byte[] unstSeriesKey, int numberUnarchSeries,
                    int unarchSeriesKeyLen, byte[] unarchSeriesKey,
                    int numberProsSeries, int prosSeriesKeyLen,
                    byte[] prosSeriesKey, int modelNumber,
                    int modelCnt, int modelKeyLen,
                    byte[] modelKey, short patientStatus,
                    byte[] systemId, byte[] serviceId, int mobleLocation)
  {
    // 67 matches the number of _addElement calls below: 45 single fields, 2 counters, four series
    // groups of 3, and two groups of 4 (45 + 2 + 12 + 8 = 67).
    super(67);
    _addElement(SUITE_ID, _createString(suiteId));
    _addElement(UNIQUE_FLAG, new Short(uniqueFlag));
    // DISK_ID is the only char field and is boxed as a Character. Every other scalar becomes a
    // Short, Integer, Float or Double, matching its parameter type.
    _addElement(DISK_ID, new Character(diskId));
    _addElement(EXAM_NUMBER, new Short(examNumber));
    _addElement(HOSPITAL_NAME, _createString(hospitalName));
    _addElement(DETECTOR, new Short(detector));
    _addElement(NUMBER_CELLS, new Integer(numberCells));
    _addElement(ZERO_CELL, new Float(zeroCell));
    _addElement(CELL_SPACE, new Float(cellSpace));
    _addElement(SRC_TO_DET, new Float(srcToDet));
    _addElement(SRC_TO_ISO, new Float(srcToIso));
    _addElement(TUBE_TYPE, new Short(tubeType));
    _addElement(DAS_TYPE, new Short(dasType));
    _addElement(NUMBER_DECON_KERNALS, new Short(numberDeconKernals));
    _addElement(DECON_LEN, new Short(deconLen));
    _addElement(DECON_DENSITY, new Short(deconDensity));
    _addElement(DECON_STEP_SIZE, new Short(deconStepSize));
    _addElement(DECON_SHIFT_CNT, new Short(deconShiftCnt));
    _addElement(MAG_STRENGTH, new Integer(magStrength));
    _addElement(PATIENT_ID, _createString(patientId));
    _addElement(PATIENT_NAME, _createString(patientName));
    _addElement(PATIENT_AGE, new Short(patientAge));
    _addElement(PATIENT_AGE_NOT, new Short(patientAgeNot));
    _addElement(PATIENT_SEX, new Short(patientSex));
    _addElement(PATIENT_WEIGHT, new Integer(patientWeight));
    _addElement(TRAUMA, new Short(trauma));
    _addElement(PATIENT_HISTORY, _createString(patientHistory));
    _addElement(REQ_NUMBER, _createString(reqNumber));
    _addElement(EXAM_DATE, new Integer(examDate));
    _addElement(REF_PHYSICIAN, _createString(refPhysician));
    _addElement(DIAGRAD, _createString(diagrad));
    _addElement(OPERATOR, _createString(operator));
    _addElement(EXAM_DESCRIPTION, _createString(examDescription));
    _addElement(EXAM_TYPE, _createString(examType));
    _addElement(EXAM_FORMAT, new Short(examFormat));
    _addElement(FIRST_AXIAL_TIME, new Double(firstAxialTime));
    _addElement(HOST, _createString(host));
    _addElement(LAST_MOD, new Integer(lastMod));
    _addElement(PROTOCOL_FLAG, new Short(protocolFlag));
    _addElement(ALLOC_KEY, _createString(allocKey));
    _addElement(UPDATA_CNT, new Integer(updataCnt));
    _addElement(VERSION_CREATION, _createString(versionCreation));
    _addElement(VERSION_NOW, _createString(versionNow));
    _addElement(CHECK_SUM, new Integer(checkSum));
    _addElement(COMPLETE_FLAG, new Integer(completeFlag));

    // SERIES_CNT and NUMBER_ARCHIVED are stored as separate Integers, and neither is checked
    // against the per-group counts that follow.
    _addElement(SERIES_CNT, new Integer(seriesCnt));
    _addElement(NUMBER_ARCHIVED, new Integer(numberArchived));

    _addElement(NUMBER_SERIES, new Integer(numberSeries));
    _addElement(SERIES_KEY_LEN, new Integer(seriesKeyLen));
    _addElement(SERIES_KEY, _createString(seriesKey));

    _addElement(NUMBER_UNST_SERIES, new Integer(numberUnstSeries));
    _addElement(UNST_SERIES_KEY_LEN, new Integer(unstSeriesKeyLen));
    _addElement(UNST_SERIES_KEY, _createString(unstSeriesKey));

    _addElement(NUMBER_UNARCH_SERIES, new Integer(numberUnarchSeries));
    _addElement(UNARCH_SERIES_KEY_LEN, new Integer(unarchSeriesKeyLen));
    _addElement(UNARCH_SERIES_KEY, _createString(unarchSeriesKey));

    _addElement(NUMBER_PROS_SERIES, new Integer(numberProsSeries));
    _addElement(PROS_SERIES_KEY_LEN, new Integer(prosSeriesKeyLen));
    _addElement(PROS_SERIES_KEY, _createString(prosSeriesKey));

    _addElement(MODEL_NUMBER, new Integer(modelNumber));
    _addElement(MODEL_CNT, new Integer(modelCnt));
    _addElement(MODEL_KEY_LEN, new Integer(modelKeyLen));
    _addElement(MODEL_KEY, _createString(modelKey));

    // PATIENT_STATUS is a Short like the other patient fields, while the closing system and
    // service ids come from byte arrays and MOBLE_LOCATION is an Integer.
    _addElement(PATIENT_STATUS, new Short(patientStatus));
    _addElement(SYSTEM_ID, _createString(systemId));
    _addElement(SERVICE_ID, _createString(serviceId));
    _addElement(MOBLE_LOCATION, new Integer(mobleLocation));
  }

}
