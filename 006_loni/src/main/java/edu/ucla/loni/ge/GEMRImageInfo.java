/*
 * Builds a set of named header values for one MR image by extending a general image-info type with
 * MR-specific entries. The constructor first hands the common header fields to the superclass
 * together with the constant 0xb9, then passes each MR parameter to _addElement, paired with a key
 * string. Numeric primitives are boxed into Integer, Short, Float or Character, and byte arrays
 * are turned into strings through _createString. Most keys come from the public constants declared
 * here, so code that reads a value back can use the same constant instead of retyping the string.
 */
package edu.ucla.loni.ge;

/**
 * Adds no fields or methods of its own beyond the key constants and one constructor, so every MR
 * value it carries is reached through whatever lookup the superclass offers for elements added
 * with _addElement.
 */
public class GEMRImageInfo extends GEImageInfo {

   /**
    * Each constant's value is the exact key passed to _addElement in the constructor, so a lookup
    * has to use the constant or an identical string; a key that differs by case or one letter will
    * not match.
    */
   public final static String REP_TIME = "repTime";
   public final static String INV_TIME = "invTime";
   public final static String ECHO_TIME = "echoTime";
   public final static String ECHO_TIME2 = "echoTime2";
   public final static String NUM_ECHO = "numEcho";
   public final static String ECHO_NUMBER = "echoNumber";
   public final static String TABLE_DELTA = "tableDelta";
   public final static String NUM_EXCITATIONS = "numExcitations";
   public final static String CONTINUOUS = "continuous";
   public final static String HEART_RATE = "heartRate";
   public final static String TIME_DELAY = "timeDelay";
   public final static String AVERAGE_SAR = "averageSAR";
   public final static String PEAK_SAR = "peakSAR";
   public final static String MONITOR_SAR = "monitorSAR";
   public final static String TRIGGER_WINDOW = "triggerWindow";
   public final static String CARD_REP_TIME = "cardRepTime";
   public final static String IMAGES_PER_CYCLE = "imagesPerCycle";
   public final static String TRANSMIT_GAIN = "transmitGain";
   public final static String RECV_GAIN_ANALOG = "recvGainAnalog";
   public final static String RECV_GAIN_DIGITAL = "recvGainDigital";
   public final static String FLIP_ANGLE = "flipAngle";
   public final static String MIN_DELAY = "minDelay";
   public final static String CARDIAC_PHASE = "cardiacPhase";
   public final static String SWAP_PHASE_FREQ = "swapPhaseFreq";
   public final static String PAUSE_INTERVAL = "pauseInterval";
   public final static String PAUSE_TIME = "pauseTime";
   public final static String OBLIQUE_PLANE = "obliquePlane";
   public final static String SLICE_OFF = "sliceOff";
   public final static String TRANSMIT_FREQ = "transmitFreq";
   public final static String AUTO_CENTER_FREQ = "autoCenterFreq";
   public final static String AUTO_TRANS_GAIN = "autoTransGain";
   public final static String PRESCAN_R1_ANALOG = "prescanR1Analog";
   public final static String PRESCAN_R2_DIGITAL = "prescanR2Digital";
   public final static String USER_BITMAP = "userBitmap";
   public final static String CENTER_FREQ = "centerFreq";
   /**
    * The constant names IMAGEING_MODE and IMAGEING_OPTIONS differ in spelling from their string
    * values, imagingMode and imagingOptions; the string value is the key that gets added.
    */
   public final static String IMAGEING_MODE = "imagingMode";
   public final static String IMAGEING_OPTIONS = "imagingOptions";
   public final static String PULSE_SEQ = "pulseSeq";
   public final static String PULSE_SEQ_MODE = "pulseSeqMode";
   public final static String PULSE_SEQ_NAME = "pulseSeqName";
   public final static String PSD_DATE_TIME = "PSDDateTime";
   public final static String PSD_NAME = "PSDName";
   public final static String COIL_TYPE = "coilType";
   public final static String COIL_NAME = "coilName";
   public final static String SRF_COIL_TYPE = "srfCoilType";
   public final static String SRF_COIL_EXTR = "srfCoilExtr";
   public final static String RAW_RUN_NUMBER = "rawRunNumber";
   public final static String CAL_FIELD_STRENGTH = "calFieldStrength";
   public final static String SUPP_TECH = "suppTech";
   public final static String VAR_BANDWIDTH = "varBandwidth";
   public final static String NUM_SLICE_IN_SCAN = "numSliceInScan";
   /**
    * The stored key is the string graphicPrescibed exactly as written here, so code that types the
    * key out by hand instead of using GRAPHIC_PRESCRIBED must match that spelling.
    */
   public final static String GRAPHIC_PRESCRIBED = "graphicPrescibed";
   public final static String INTER_DELAY = "interDelay";
   /**
    * The numbered user keys USER0 to USER22 are all added as Float values, and USER23 and USER24
    * further down are too.
    */
   public final static String USER0 = "user0";
   public final static String USER1 = "user1";
   public final static String USER2 = "user2";
   public final static String USER3 = "user3";
   public final static String USER4 = "user4";
   public final static String USER5 = "user5";
   public final static String USER6 = "user6";
   public final static String USER7 = "user7";
   public final static String USER8 = "user8";
   public final static String USER9 = "user9";
   public final static String USER10 = "user10";
   public final static String USER11 = "user11";
   public final static String USER12 = "user12";
   public final static String USER13 = "user13";
   public final static String USER14 = "user14";
   public final static String USER15 = "user15";
   public final static String USER16 = "user16";
   public final static String USER17 = "user17";
   public final static String USER18 = "user18";
   public final static String USER19 = "user19";
   public final static String USER20 = "user20";
   public final static String USER21 = "user21";
   public final static String USER22 = "user22";
   public final static String PROJ_ANGLE = "projAngle";
   public final static String SAT_TYPE = "SATType";
   public final static String SAT_BITS = "SATBits";
   public final static String SRF_COIL_INTENSITY = "srfCoilIntensity";
   /**
    * The saturation location and thickness keys are all added as Short values, one per axis
    * direction, so a reader must cast to Short rather than Integer.
    */
   public final static String SAT_X_LOC_R = "satXlocR";
   public final static String SAT_X_LOC_L = "satXlocL";
   public final static String SAT_Y_LOC_A = "satYlocA";
   public final static String SAT_Y_LOC_P = "satYlocP";
   public final static String SAT_Z_LOC_S = "satZlocS";
   public final static String SAT_Z_LOC_I = "satZlocI";
   public final static String SAT_X_THICK = "satXThick";
   public final static String SAT_Y_THICK = "satYThick";
   public final static String SAT_Z_THICK = "satZThick";
   public final static String FLOW_AXIS_CONTRAST = "flowAxisContrast";
   public final static String VELOCITY_CONTRAST = "velocityContrast";
   public final static String THICK_DISCLAIMER = "thickDisclaimer";
   public final static String PRESCAN_FLAG = "prescanFlag";
   public final static String CHANGE_BITMAP = "changeBitmap";
   public final static String IMAGE_TYPE = "imageType";
   public final static String COLLAPSE = "collapse";
   public final static String USER23 = "user23";
   public final static String USER24 = "user24";
   public final static String PROJECTION_ALG = "projectionAlg";
   public final static String PROJECTION_NAME = "projectionName";
   public final static String X_AXIS_ROT = "xAxisRot";
   public final static String Y_AXIS_ROT = "yAxisRot";
   public final static String Z_AXIS_ROT = "zAxisRot";
   /**
    * The min and max pixel keys are added as Integer values, while most neighbouring entries are
    * Short, so a reader must pick the right box type for each key.
    */
   public final static String MIN_PIXEL1 = "minPixel1";
   public final static String MAX_PIXEL1 = "maxPixel1";
   public final static String MIN_PIXEL2 = "minPixel2";
   public final static String MAX_PIXEL2 = "maxPixel2";
   public final static String ECHO_TRAIN_LEN = "echoTrainLen";
   public final static String FRACTION_ECHO = "fractionEcho";
   public final static String PREP_PULSE = "prepPulse";
   public final static String CARDIAC_PHASE_NUM = "cardiacPhaseNum";
   public final static String VARIABLE_ECHO = "variableEcho";

   /**
    * Takes every common header field first, then the MR-specific ones, in one long positional
    * list. A caller must supply the arguments in exactly this order, because many neighbouring
    * parameters share a type (for example runs of short or float), and swapping two of them
    * compiles without error but stores each value under the other's key. The common fields go to
    * the superclass. Everything from repTime onward, including the allocKey, window, level and
    * slop values, is added as a separate element here.
    */
   public GEMRImageInfo(byte[] suiteId, short uniqueNumber, char diskId,
                        short examNumber, short seriesNumber, short imageNumber,
                        int allocDateTime, int actualDateTime,
                        float scanDuration, float sliceThickness,
                        short matrixSizeX, short matrixSizeY,
                        float fovX, float fovY, float imageDimX, float imageDimY,
                        float pixelSizeX, float pixelSizeY,
                        byte[] pixelDataId, byte[] ivContrastAgent, byte[] oralContrastAgent,
                        short contrastMode, short seriesRx, short imageRx,
                        short screenFormat, short planeType, float scanSpacing,
                        short compression, short scoutType, char locRAS,
                        float imageLocation, float centerR, float centerA, float centerS,
                        float normalR, float normalA, float normalS,
                        float tlhcR, float tlhcA, float tlhcS,
                        float trhcR, float trhcA, float trhcS,
                        float brhcR, float brhcA, float brhcS,
                        byte[] foreignHeaderFile,

                        // MR specific fields
                        int repTime, int invTime, int echoTime, int echoTime2,
                        short numEcho, short echoNumber,
                        float tableDelta, float numExcitations,
                        short continuous, short heartRate, int timeDelay,
                        float averageSAR, float peakSAR,
                        short monitorSAR, short triggerWindow, float cardRepTime,
                        short imagesPerCycle, short transmitGain,
                        short recvGainAnalog, short recvGainDigital, short flipAngle,
                        int minDelay, short cardiacPhase, short swapPhaseFreq,
                        short pauseInterval, float pauseTime,
                        int obliquePlane, int sliceOff, int transmitFreq, int autoCenterFreq,
                        short autoTransGain, short prescanR1Analog, short prescanR2Digital,
                        int userBitmap, short centerFreq, short imagingMode, int imagingOptions,
                        short pulseSeq, short pulseSeqMode, byte[] pulseSeqName,
                        int PSDDateTime, byte[] PSDName, short coilType, byte[] coilName,
                        short srfCoilType, short srfCoilExtr,
                        int rawRunNumber, int calFieldStrength, short suppTech,
                        float varBandwidth, short numSliceInScan, short graphicPrescibed,
                        int interDelay,
                        float user0, float user1, float user2, float user3, float user4,
                        float user5, float user6, float user7, float user8, float user9,
                        float user10, float user11, float user12, float user13, float user14,
                        float user15, float user16, float user17, float user18, float user19,
                        float user20, float user21, float user22,
                        float projAngle, float SATType,
                        byte[] allocKey, int lastMod, byte[] versionCreation, byte[] versionNow,
                        int pixelDataSizeA, int pixelDataSizeC, int pixelDataSizeU,
                        int checkSum, int archive, int complete,
                        short SATBits, short srfCoilIntensity,
                        short satXlocR, short satXlocL, short satYlocA, short satYlocP,
                        short satZlocS, short satZlocI,
                        short satXThick, short satYThick, short satZThick,
                        short flowAxisContrast, short velocityContrast, short thickDisclaimer,
                        short prescanFlag, short changeBitmap, short imageType, short collapse,
                        float user23, float user24,
                        short projectionAlg, byte[] projectionName,
                        float xAxisRot, float yAxisRot, float zAxisRot,
                        int minPixel1, int maxPixel1, int minPixel2, int maxPixel2,
                        short echoTrainLen, short fractionEcho, short prepPulse,
                        short cardiacPhaseNum, short variableEcho,
                        char referenceField, char summaryField,
                        short window, short level,
                        int slopInt1, int slopInt2, int slopInt3, int slopInt4, int slopInt5,
                        float slopFloat1, float slopFloat2, float slopFloat3,
                        float slopFloat4, float slopFloat5,
                        byte[] slopStr1, byte[] slopStr2) {

      // Java requires the superclass constructor to run before any _addElement call, so the common
      // fields are handed over before any MR entry is added. The constant 0xb9 is passed unchanged
      // as the superclass's first argument.
      super(0xb9, suiteId,
            uniqueNumber, diskId, examNumber, seriesNumber, imageNumber,
            allocDateTime, actualDateTime, scanDuration, sliceThickness,
            matrixSizeX, matrixSizeY, fovX, fovY, imageDimX, imageDimY,
            pixelSizeX, pixelSizeY, pixelDataId, ivContrastAgent, oralContrastAgent,
            contrastMode, seriesRx, imageRx, screenFormat, planeType, scanSpacing,
            compression, scoutType, locRAS, imageLocation,
            centerR, centerA, centerS, normalR, normalA, normalS,
            tlhcR, tlhcA, tlhcS, trhcR, trhcA, trhcS, brhcR, brhcA, brhcS,
            foreignHeaderFile);

      // Each primitive is boxed before it is added, and the box type matches the parameter type. A
      // short parameter becomes a Short and keeps its sign: a raw 16-bit value read as short
      // 0xFFFF arrives here as -1 and is stored as Short -1, not as 65535. An int is boxed as an
      // Integer, so its value is never narrowed.
      _addElement(REP_TIME, new Integer(repTime));
      _addElement(INV_TIME, new Integer(invTime));
      _addElement(ECHO_TIME, new Integer(echoTime));
      _addElement(ECHO_TIME2, new Integer(echoTime2));
      _addElement(NUM_ECHO, new Short(numEcho));
      _addElement(ECHO_NUMBER, new Short(echoNumber));
      _addElement(TABLE_DELTA, new Float(tableDelta));
      _addElement(NUM_EXCITATIONS, new Float(numExcitations));
      _addElement(CONTINUOUS, new Short(continuous));
      _addElement(HEART_RATE, new Short(heartRate));
      _addElement(TIME_DELAY, new Integer(timeDelay));
      _addElement(AVERAGE_SAR, new Float(averageSAR));
      _addElement(PEAK_SAR, new Float(peakSAR));
      _addElement(MONITOR_SAR, new Short(monitorSAR));
      _addElement(TRIGGER_WINDOW, new Short(triggerWindow));
      _addElement(CARD_REP_TIME, new Float(cardRepTime));
      _addElement(IMAGES_PER_CYCLE, new Short(imagesPerCycle));
      _addElement(TRANSMIT_GAIN, new Short(transmitGain));
      _addElement(RECV_GAIN_ANALOG, new Short(recvGainAnalog));
      _addElement(RECV_GAIN_DIGITAL, new Short(recvGainDigital));
      _addElement(FLIP_ANGLE, new Short(flipAngle));
      _addElement(MIN_DELAY, new Integer(minDelay));
      _addElement(CARDIAC_PHASE, new Short(cardiacPhase));
      _addElement(SWAP_PHASE_FREQ, new Short(swapPhaseFreq));
      _addElement(PAUSE_INTERVAL, new Short(pauseInterval));
      _addElement(PAUSE_TIME, new Float(pauseTime));
      _addElement(OBLIQUE_PLANE, new Integer(obliquePlane));
      _addElement(SLICE_OFF, new Integer(sliceOff));
      _addElement(TRANSMIT_FREQ, new Integer(transmitFreq));
      _addElement(AUTO_CENTER_FREQ, new Integer(autoCenterFreq));
      _addElement(AUTO_TRANS_GAIN, new Short(autoTransGain));
      _addElement(PRESCAN_R1_ANALOG, new Short(prescanR1Analog));
      _addElement(PRESCAN_R2_DIGITAL, new Short(prescanR2Digital));
      _addElement(USER_BITMAP, new Integer(userBitmap));
      _addElement(CENTER_FREQ, new Short(centerFreq));
      _addElement(IMAGEING_MODE, new Short(imagingMode));
      _addElement(IMAGEING_OPTIONS, new Integer(imagingOptions));
      _addElement(PULSE_SEQ, new Short(pulseSeq));
      _addElement(PULSE_SEQ_MODE, new Short(pulseSeqMode));
      // Byte-array fields such as the pulse sequence name are not stored as arrays. They go
      // through _createString first, so the element added under PULSE_SEQ_NAME is whatever string
      // _createString builds from those bytes.
      _addElement(PULSE_SEQ_NAME, _createString(pulseSeqName));
      _addElement(PSD_DATE_TIME, new Integer(PSDDateTime));
      _addElement(PSD_NAME, _createString(PSDName));
      _addElement(COIL_TYPE, new Short(coilType));
      _addElement(COIL_NAME, _createString(coilName));
      _addElement(SRF_COIL_TYPE, new Short(srfCoilType));
      _addElement(SRF_COIL_EXTR, new Short(srfCoilExtr));
      _addElement(RAW_RUN_NUMBER, new Integer(rawRunNumber));
      _addElement(CAL_FIELD_STRENGTH, new Integer(calFieldStrength));
      _addElement(SUPP_TECH, new Short(suppTech));
      _addElement(VAR_BANDWIDTH, new Float(varBandwidth));
      _addElement(NUM_SLICE_IN_SCAN, new Short(numSliceInScan));
      _addElement(GRAPHIC_PRESCRIBED, new Short(graphicPrescibed));
      _addElement(INTER_DELAY, new Integer(interDelay));
      // The user values arrive as float parameters and are boxed as Float one by one, so each
      // keeps the exact float it was given, with no rounding to a wider or narrower type.
      _addElement(USER0, new Float(user0));
      _addElement(USER1, new Float(user1));
      _addElement(USER2, new Float(user2));
      _addElement(USER3, new Float(user3));
      _addElement(USER4, new Float(user4));
      _addElement(USER5, new Float(user5));
      _addElement(USER6, new Float(user6));
      _addElement(USER7, new Float(user7));
      _addElement(USER8, new Float(user8));
      _addElement(USER9, new Float(user9));
      _addElement(USER10, new Float(user10));
      _addElement(USER11, new Float(user11));
      _addElement(USER12, new Float(user12));
      _addElement(USER13, new Float(user13));
      _addElement(USER14, new Float(user14));
      _addElement(USER15, new Float(user15));
      _addElement(USER16, new Float(user16));
      _addElement(USER17, new Float(user17));
      _addElement(USER18, new Float(user18));
      _addElement(USER19, new Float(user19));
      _addElement(USER20, new Float(user20));
      _addElement(USER21, new Float(user21));
      _addElement(USER22, new Float(user22));
      _addElement(PROJ_ANGLE, new Float(projAngle));
      // SATType is declared as a float parameter and is boxed as Float to match, while SATBits
      // further down is a short and is stored as Short.
      _addElement(SAT_TYPE, new Float(SATType));
      // These keys are written as string literals and have no public constant in this class, so
      // code that reads them must use the same literal text, for example allocKey or checkSum.
      _addElement("allocKey", _createString(allocKey));
      // lastMod, the three pixel data sizes, checkSum, archive and complete are each stored as
      // Integer, exactly as passed, with no check of their range or of how they relate to one
      // another.
      _addElement("lastMod", new Integer(lastMod));
      _addElement("versionCreation", _createString(versionCreation));
      _addElement("versionNow", _createString(versionNow));
      _addElement("pixelDataSizeA", new Integer(pixelDataSizeA));
      _addElement("pixelDataSizeC", new Integer(pixelDataSizeC));
      _addElement("pixelDataSizeU", new Integer(pixelDataSizeU));
      _addElement("checkSum", new Integer(checkSum));
      _addElement("archive", new Integer(archive));
      _addElement("complete", new Integer(complete));
      // The block from SATBits to collapse is all Short values, kept in the same order as the
      // constructor's parameters.
      _addElement(SAT_BITS, new Short(SATBits));
      _addElement(SRF_COIL_INTENSITY, new Short(srfCoilIntensity));
      _addElement(SAT_X_LOC_R, new Short(satXlocR));
      _addElement(SAT_X_LOC_L, new Short(satXlocL));
      _addElement(SAT_Y_LOC_A, new Short(satYlocA));
      _addElement(SAT_Y_LOC_P, new Short(satYlocP));
      _addElement(SAT_Z_LOC_S, new Short(satZlocS));
      _addElement(SAT_Z_LOC_I, new Short(satZlocI));
      _addElement(SAT_X_THICK, new Short(satXThick));
      _addElement(SAT_Y_THICK, new Short(satYThick));
      _addElement(SAT_Z_THICK, new Short(satZThick));
      _addElement(FLOW_AXIS_CONTRAST, new Short(flowAxisContrast));
      _addElement(VELOCITY_CONTRAST, new Short(velocityContrast));
      _addElement(THICK_DISCLAIMER, new Short(thickDisclaimer));
      _addElement(PRESCAN_FLAG, new Short(prescanFlag));
      _addElement(CHANGE_BITMAP, new Short(changeBitmap));
      _addElement(IMAGE_TYPE, new Short(imageType));
      _addElement(COLLAPSE, new Short(collapse));
      // user23 and user24 are added here, after the saturation and flow entries, not next to
      // user22, so the element order follows the parameter list rather than the numbering in the
      // key names.
      _addElement(USER23, new Float(user23));
      _addElement(USER24, new Float(user24));
      _addElement(PROJECTION_ALG, new Short(projectionAlg));
      // The projection name is a byte array like the other name fields and goes through
      // _createString before it is added.
      _addElement(PROJECTION_NAME, _createString(projectionName));
      // The three axis rotations are boxed as Float, and each value is stored as given, with no
      // conversion between units.
      _addElement(X_AXIS_ROT, new Float(xAxisRot));
      _addElement(Y_AXIS_ROT, new Float(yAxisRot));
      _addElement(Z_AXIS_ROT, new Float(zAxisRot));
      _addElement(MIN_PIXEL1, new Integer(minPixel1));
      _addElement(MAX_PIXEL1, new Integer(maxPixel1));
      _addElement(MIN_PIXEL2, new Integer(minPixel2));
      _addElement(MAX_PIXEL2, new Integer(maxPixel2));
      // The echo train, fraction echo, prep pulse, cardiac phase number and variable echo values
      // are short parameters and are stored as Short.
      _addElement(ECHO_TRAIN_LEN, new Short(echoTrainLen));
      _addElement(FRACTION_ECHO, new Short(fractionEcho));
      _addElement(PREP_PULSE, new Short(prepPulse));
      _addElement(CARDIAC_PHASE_NUM, new Short(cardiacPhaseNum));
      _addElement(VARIABLE_ECHO, new Short(variableEcho));
      // referenceField and summaryField are char parameters, so they are boxed as Character; a
      // reader expecting a String or a number under these literal keys would need a cast that
      // fails at runtime.
      _addElement("referenceField", new Character(referenceField));
      _addElement("summaryField", new Character(summaryField));
      // window and level are added as Short under literal keys, with no constant for either, so a
      // reader must use the strings window and level exactly.
      _addElement("window", new Short(window));
      _addElement("level", new Short(level));
      // The five int slop values, the five float slop values and the two string slop values are
      // each added as their own element under a numbered literal key. Each keeps the box type of
      // its parameter: Integer, Float, or the result of _createString.
      _addElement("slopInt1", new Integer(slopInt1));
      _addElement("slopInt2", new Integer(slopInt2));
      _addElement("slopInt3", new Integer(slopInt3));
      _addElement("slopInt4", new Integer(slopInt4));
      _addElement("slopInt5", new Integer(slopInt5));
      _addElement("slopFloat1", new Float(slopFloat1));
      _addElement("slopFloat2", new Float(slopFloat2));
      _addElement("slopFloat3", new Float(slopFloat3));
      _addElement("slopFloat4", new Float(slopFloat4));
      _addElement("slopFloat5", new Float(slopFloat5));
      // The two slop byte arrays are the last elements added, and, like the other byte-array
      // fields, they are stored as strings made by _createString rather than as raw bytes.
      _addElement("slopStr1", _createString(slopStr1));
      _addElement("slopStr2", _createString(slopStr2));
   }

}
