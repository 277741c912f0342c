package edu.ucla.loni.ccb.roidraw;

import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

import java.awt.Color;
import java.net.URL;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * The class used to store the constants used by RoiDraw.
 */
public final class RoiConstants {

  public static final String NAME = "RoiDraw";
  public static final String VERSION = "1.0";
  
  /**
   * Shared logger for the classes of this package.
   */
  final static Logger LOGGER = Logger.getLogger(RoiConstants.class.getName());
  
  /**
   * A flag that specifies the seed vertex selection method.
   */
  enum VertexSelectionMode {Points, OpenPath, ClosedPath, ClosedFilledPath};
  
  /**
   * A flag that specifies how edges are weighted in grow and shrink operations.
   */
  enum DistanceMode  {Unit, Distance};
  
    
  /**
   * Class that describes the parameters of a plugin slider.
   */
  enum Slider {

    /**
     * Parameters are label, tip, number of steps, min, max, default; max must differ from min and
     * num must be nonzero.
     */
    Distance("D", "The distance for grow and shrink operations", 30, 0.001f, 15.0f, 1.0f),
    RenderSize("R", "The size of the spheres used to render the ROI", 30, 0.001f, 5.0f, 1.0f);
  
    /** The slider label. */
    String lab;
    /** The slider tip. */
    String tip;
    /** The slider graduation. */
    int num;
    /** The slider minimum value. */
    float min;
    /** The slider maximum value. */
    float max;
    /** The slider default value. */
    float def;
    /** The slider current value. */
    float val;
    
    /** Constructor.  Specifies the parameters of a plugin slider.
     * 
     * @param lab		the slider label
     * @param tip		the slider tip
     * @param num		the slider graduation
     * @param min		the slider minimum value
     * @param max		the slider maximum value
     * @param def		the slider default value
     */
    Slider(String lab, String tip, int num, float min, float max, float def) {
      this.lab = lab;
      this.tip = tip;
      this.num = num;
      this.min = min;
      this.max = max;
      this.def = def;
      // val holds exactly def until setValue is first called.
      val = def;
    }
    
    /** Retrieves the default index of the slider.
     * 
     * @return the value between 0 and num
     */
    int getDefaultIndex(){
      // Floor rounds down. Example: Distance gives 30*(1-0.001)/(15-0.001) = 1.998, so index 1;
      // RenderSize gives 30*0.999/4.999 = 5.995, so index 5.
      return (int) Math.floor(num * (def - min) / (max - min)); 
    }
    
    /** Sets the current value of the floating point parameter
     * as a function of the slider position parameter.
     * 
     * @param idx the slider position value between 0 and num
     */
    void setValue(int idx){
      // Maps steps linearly: idx 0 gives min and idx num gives max. Example: Distance at idx 1
      // gives 0.001 + 14.999/30 = 0.50097, not the default 1.0.
      val = min + ((max - min) * idx) / num;
    }
  }

  /**
   * Class that describes the parameters of a plugin button.
   */
  enum Button {
    /**
     * getResource returns null when the image is not on the classpath, so icon may be null.
     */
    New(RoiConstants.class.getResource("/toolbarButtonGraphics/general/New24.gif"), "Create a new ROI from the current selection (hold shift for more validation)"),
    Load(RoiConstants.class.getResource("/toolbarButtonGraphics/general/Open24.gif"), "Load a previously defined ROI"),
    Delete(RoiConstants.class.getResource("/toolbarButtonGraphics/general/Delete24.gif"), "Delete the currently selected ROI (hold shift to skip confirmation)"),
    Save(RoiConstants.class.getResource("/toolbarButtonGraphics/general/Save24.gif"), "Save the ROIs (hold shift to save only the selected ROI)"),
    Up(RoiConstants.class.getResource("/toolbarButtonGraphics/navigation/Up24.gif"), "Move the currently selected ROI up in the list"),
    Grow(RoiConstants.class.getResource("/roi_icons/Grow24.gif"), "Grow the selected ROI"),
    Shrink(RoiConstants.class.getResource("/roi_icons/Shrink24.gif"), "Shrink the selected ROI"),
    Join(RoiConstants.class.getResource("/roi_icons/Add24.gif"), "Add the selected ROIs to the first selected ROI"),
    Flip(RoiConstants.class.getResource("/toolbarButtonGraphics/general/Preferences24.gif"), "Flip visibility of all ROIs"),
    Down(RoiConstants.class.getResource("/toolbarButtonGraphics/navigation/Down24.gif"), "Move the currently selected ROI down in the list");
  
    /** The location of the button icon. */
    URL icon;
    /** The button tip. */
    String tip;

    /** Constructor.  Specifies the parameters of a plugin button.
     * 
     * @param icon		the URL of a resource image.
     * @param tip		the button tip
     */
    Button(URL icon, String tip) {
      this.icon = icon;
      this.tip = tip;
    }
    
  }
 
  static final URL INFO_ICON = RoiConstants.class.getResource("/toolbarButtonGraphics/general/Information24.gif");
  static final String INFO_TIP = "Display plugin information";
  static final String INFO_COMMAND = "Info";
  static final String INFO_TITLE = "RoiDraw Help";
  /**
   * The version line is built from VERSION, so the help text follows it.
   */
  static final String INFO_TEXT =
    "This plugin allows the user to define a set of region of interests (ROIs) on a mesh.\n" +
    "Each vertex of a mesh can be as classified to either background or a user-defined ROI.\n" +
    "To specify an ROI, enable point picking by selection the menu item Advanced>Pick Points,\n" +
    "select a type of seed selection from the Selection combo box, click the desired seed \n" +
    "vertices, select the Create button, then an ROI is added to the list.  The ROIs may be \n" +
    "grown, shrunk, added, deleted, moved up and down, loaded and saved.  The integer label\n" +
    "of an ROI is its zero-based index in the list.  ROIs are saved to a text format where\n" +
    "the i-th non-comment and non-white space line encodes the integerlabel of the i-th\n" +
    "vertex.  When the pointer is paused over a plugin element, an explanation of its use\n" +
    "will be shown.  \n" +
    "\nVersion: " + VERSION +
    "\nAuthor: Alex Sample, asample@lab.example";

  /**
   * Eight colors.
   */
  static final Color[] DEFAULT_COLORS = {
    Color.BLUE,
    Color.CYAN,
    Color.GREEN,
    Color.MAGENTA,
    Color.ORANGE,
    Color.PINK,
    Color.RED,
    Color.YELLOW
  };

  static final int BUTTON_COLUMNS = 5;
  /**
   * Rounds up so that a partly filled row still counts. Example: 10 buttons over 5 columns give 2
   * rows; 11 would give 3.
   */
  static final int BUTTON_ROWS = (int) Math.ceil((double) Button.values().length / (double) BUTTON_COLUMNS);
  static final int BUTTON_INSET = 5;
  /**
   * 65536 bytes.
   */
  static final int IO_BUFFER_SIZE = 1 << 16;
  /**
   * One file chooser for the whole class, created when this class initializes.
   */
  static final VFSBrowser CHOOSER = new VFSBrowser();
  static final Random RANDOM = new Random();
  /**
   * Per-axis tolerance used by PointPick.equals.
   */
  static final double DELTA = 1e-6;
  static final int PADDING = 5;
  static final String NEW_ROI_BASENAME = "roi";
  static final String COMMENT = "#";
  static final String NAME_HEADER = "name";
  static final String COLOR_HEADER = "color";
  static final String CONF_TITLE = "Confirmation";
  static final String YES = "Yes";
  static final String NO = "No";
  static final String ALWAYS = "Always";
  static final String NEVER = "Never";
  /**
   * The order fixes each answer's index in this array.
   */
  static final String[] OPTS = new String[]{ALWAYS, YES, NEVER, NO};
  static final int DEF_SPHERE_DIV = 3;
  static final Color BACKGROUND_COLOR = Color.DARK_GRAY;
  static final Color PICK_COLOR = Color.BLUE;
  static final Integer BACKGROUND_LABEL = 0;
  static final String NUM_VTX = "num_vertices";
  static final String NUM_LABELS = "num_labels";
  static final String LABEL_MAPPING = "label";
  static final String VSM_COMMAND = "VertexSelectionMode";
  static final String WM_COMMAND = "WeightMode";
  static final String CHANGE_COLOR_COMMAND = "ChangeColorCommand";
  static final String COLOR_ID = "VertexColors";
  /**
   * Color components per vertex, one more than the DIM spatial coordinates.
   */
  static final int COLOR_DIM = 4;
  static final int DIM = 3;
  /**
   * X_IDX, Y_IDX and Z_IDX index arrays of length DIM.
   */
  static final int X_IDX = 0;
  static final int Y_IDX = 1;
  static final int Z_IDX = 2;
  static final int DEF_IDX = 0;
  static final float DEF_X = 0.0f;
  static final float DEF_Y = 0.0f;
  static final float DEF_Z = 0.0f;
  /**
   * POINT_INDEX and CURVE_INDEX index arrays of length INDEX_ARRAY_SIZE.
   */
  static final int POINT_INDEX = 0;
  static final int CURVE_INDEX = 1;
  static final int INDEX_ARRAY_SIZE = 2;
  static final int INVALID_SELECTION = -1;
  static final int DEEFAULT_ARRAY_SIZE = 10;
  /**
   * These four arrays are parallel: position ROI_COLOR_INDEX, ROI_NAME_INDEX and ROI_LABEL_INDEX
   * in each refer to the same column. Keep them the same length and order.
   */
  static final String[] ROI_COLUMN_NAMES = new String[]{"Color", "Name", "Label"};
  /**
   * Each example value has the type listed at the same position in ROI_COLUMN_CLASSES.
   */
  static final Object[] ROI_COLUMN_EXAMPLES = new Object[]{Color.white, new String("A long curve name"), 100};
  static final Class[] ROI_COLUMN_CLASSES = new Class[]{Color.class, String.class, Integer.class};
  static final String[] ROI_COLUMN_TIPS = new String[]{"color used when rendering", "name used in file header", "label (integer) used in file encoding"};
  static final int ROI_COLOR_INDEX = 0;
  static final int ROI_NAME_INDEX = 1;
  static final int ROI_LABEL_INDEX = 2;
  /**
   * Derived from the names array, so it is 3.
   */
  static final int NUM_COLUMNS = ROI_COLUMN_NAMES.length;
  static final String VSM_LABEL = "Selection Type:";
  static final String VSM_TIP = "Specify the how initial vertices are selected";
  static final String WM_LABEL = "Weighting Type:";
  static final String WM_TIP = "Specify the how edges are weighted in grow and shrink operations";
  static final VertexSelectionMode DEF_VSM = VertexSelectionMode.Points;
  static final DistanceMode DEF_DM = DistanceMode.Unit;

  /**
   * Holds only constants, so no instance can be made.
   */
  private RoiConstants(){}
}
