/*
 * Holds the strings of an XML format, its DTD file name among them, as constants so that every
 * class using them shares one spelling for each name. An interface field is implicitly public,
 * static and final, so any class can read these or implement the interface to use them
 * unqualified.
 */
package edu.ucla.loni.ice.engine.io;

public interface XmlNames
{
    /**
     * Holds a DTD file name, unlike CLOSE_ENUF, which holds the shorter string "ice".
     */
    public final static String CLOSE_ENUF_DTD = "ice.dtd";

    public final static String CLOSE_ENUF = "ice";

    public final static String VERSION = "version";

    public final static String NETWORKS = "networks";

    public final static String MAIN_PATH = "main";

    public final static String MAIN_PATH_NAME = "name";

    /**
     * ADVANCER_PATH and ADVANCER differ only slightly in value, "advancer" against "advance", so
     * using the wrong one puts a different name in the document.
     */
    public final static String ADVANCER_PATH = "advancer";

    public final static String ADVANCER = "advance";

    /**
     * ADVANCER_ID, CLASSIFIER_ID and CLASSIFICATION_ID all hold "id", and MAIN_PATH_NAME,
     * CLASSIFICATION_NAME and BOX_NAME all hold "name", so a value seen alone does not show which
     * constant produced it.
     */
    public final static String ADVANCER_ID = "id";

    public final static String ADVANCE_TRAIN = "advanceTrain";

    /**
     * Three per-axis names here, X, Y and Z, and three offset names follow; the err-prefixed set
     * below mirrors all six name for name.
     */
    public final static String ADVANCE_MAG_X = "magX";

    public final static String ADVANCE_MAG_Y = "magY";

    public final static String ADVANCE_MAG_Z = "magZ";

    public final static String ADVANCE_OFF_X = "offX";

    public final static String ADVANCE_OFF_Y = "offY";

    public final static String ADVANCE_OFF_Z = "offZ";

    public final static String ADVANCE_ERR_MAG_X = "errMagX";

    public final static String ADVANCE_ERR_MAG_Y = "errMagY";

    public final static String ADVANCE_ERR_MAG_Z = "errMagZ";

    public final static String ADVANCE_ERR_OFF_X = "errOffX";

    public final static String ADVANCE_ERR_OFF_Y = "errOffY";

    public final static String ADVANCE_ERR_OFF_Z = "errOffZ";

    /**
     * The classifier group parallels the advancer group: CLASSIFIER_PATH is "classifier" while
     * CLASSIFIER is "classify".
     */
    public final static String CLASSIFIER_PATH = "classifier";

    public final static String CLASSIFIER = "classify";

    public final static String CLASSIFIER_ID = "id";

    public final static String CLASSIFICATION = "classification";

    public final static String CLASSIFICATION_ID = "id";

    public final static String CLASSIFICATION_NAME = "name";

    public final static String CLASSIFY_TRAIN = "classifyTrain";

    /**
     * Three grid sizes, then three cell sizes, each set in width, height, length order, the order
     * SampleWriter uses for dimensions.
     */
    public final static String GRID = "grid";

    public final static String GRID_WIDTH = "gridWidth";

    public final static String GRID_HEIGHT = "gridHeight";

    public final static String GRID_LENGTH = "gridLength";

    public final static String GRID_CELL_WIDTH = "cellWidth";

    public final static String GRID_CELL_HEIGHT = "cellHeight";

    public final static String GRID_CELL_LENGTH = "cellLength";

    /**
     * Nine split names; six contain a hyphen, which XML allows inside names, and the three without
     * one list all three axes in different orders.
     */
    public final static String SPLIT_PATH = "split";

    public final static String SPLIT_X_YZ = "splitX-YZ";

    public final static String SPLIT_Y_ZX = "splitY-ZX";

    public final static String SPLIT_Z_XY = "splitZ-XY";

    public final static String SPLIT_XY_Z = "splitXY-Z";

    public final static String SPLIT_YZ_X = "splitYZ-X";

    public final static String SPLIT_ZX_Y = "splitZX-Y";

    public final static String SPLIT_XYZ = "splitXYZ";

    public final static String SPLIT_ZXY = "splitZXY";

    public final static String SPLIT_YZX = "splitYZX";

    public final static String CHAINED_PATH = "chained";

    public final static String IDENTITY_PATH = "identity";

    public final static String INPUTS = "inputs";

    public final static String OUTPUTS = "outputs";

    public final static String FIXED_X = "fixedX";

    public final static String FIXED_Y = "fixedY";

    public final static String FIXED_Z = "fixedZ";

    public final static String BOXES = "boxes";

    /**
     * Volume sizes keep the same width, height, length order.
     */
    public final static String VOL_WIDTH = "volumeWidth";

    public final static String VOL_HEIGHT = "volumeHeight";

    public final static String VOL_LENGTH = "volumeLength";

    public final static String BOX = "box";

    public final static String BOX_NAME = "name";

    /**
     * A rect3d uses three coordinate names, x, y and z, then three size names.
     */
    public final static String RECT3D = "rect3d";

    public final static String RECT3D_X = "x";

    public final static String RECT3D_Y = "y";

    public final static String RECT3D_Z = "z";

    public final static String RECT3D_WIDTH = "width";

    public final static String RECT3D_HEIGHT = "height";

    public final static String RECT3D_LENGTH = "length";

    public final static String RESULTS = "results";

    public final static String RESULT_MODULE = "module";

    /**
     * Input and output results each take three names, ending in X, Y and Z.
     */
    public final static String RESULT_INPUT_X = "inputX";

    public final static String RESULT_INPUT_Y = "inputY";

    public final static String RESULT_INPUT_Z = "inputZ";

    public final static String RESULT_OUTPUT_X = "outputX";

    public final static String RESULT_OUTPUT_Y = "outputY";

    public final static String RESULT_OUTPUT_Z = "outputZ";

    public final static String RESULT_TYPE = "type";
}
