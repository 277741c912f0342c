/*
 * Holds the static constants shared by the curve drawing plugin: toolbar button definitions, help
 * text, labels and tooltips, slider ranges, table column layouts, data attribute ids and file
 * suffixes. Every value is set once when the class initializes. Several values are derived from
 * others, such as the number of button rows from the enum size and the default slider positions
 * from their ranges, so editing a source value also changes what is derived from it.
 */
package edu.ucla.loni.ccb.curvedraw;

import edu.ucla.loni.ccb.roidraw.RoiConstants;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

import java.awt.Color;
import java.net.URL;
import java.util.Random;

import org.apache.log4j.Logger;

public class CurveDrawConstants
{
	/**
	 * Each constant pairs a toolbar icon with its tooltip text; the declaration order also fixes
	 * the count that the button grid layout is computed from.
	 */
	enum Button
	{
				
		/**
		 * The leading slash makes each resource path absolute on the classpath; Class.getResource
		 * returns null when the image is missing rather than throwing.
		 */
		New(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/New24.gif"),
		"Create a new curve"), 
		
		Delete(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/Delete24.gif"),
		"Delete the currently selected curve(s) (hold shift to skip confirmation)"), 
		
		Undo(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/Undo24.gif"),
		"Undo the last deletion"),
		
		Up(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/navigation/Up24.gif"),
				"Move the currently selected curve up in the list"),
		
		Flip(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/Preferences24.gif"),
				"Flip visibility of all ROIs"),
		
		Reverse(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/Refresh24.gif"),
				"Reverse the order of the vertices in the selection curve"),
		
		Interp(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/media/FastForward24.gif"),
				"Interpolate the selected curve (hold shift to interpolate all)"),
		
		Down(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/navigation/Down24.gif"),
		"Move the currently selected curve down in the list"),
		
		Load(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/Open24.gif"),
		"Load curve(s)"), 
		
		Save(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/Save24.gif"),
		"Save the curve(s) (hold shift to save only the selected ROI)"),
		
		LoadProtocol(CurveDrawConstants.class.getResource("/toolbarButtonGraphics/general/OpenProtocol24.gif"),
				"Load Protocol");
				
		/**
		 * Package-private and not final, so code in this package can read or reassign the icon and
		 * tip of any constant.
		 */
		URL icon;
		String tip;
		
		Button(URL icon, String tip)
		{
			this.icon = icon;
			this.tip = tip;
		}
	}
	
	public static final String NAME = "CurveDraw";
	public static final String VERSION = "1.1b";
	/**
	 * One log4j logger, named after this class, shared by the plugin's classes that reference it.
	 */
	static final Logger LOGGER = Logger.getLogger(CurveDrawConstants.class.getName());
	/**
	 * Loaded through another class, but because the path is absolute only that class's loader
	 * matters, not its package.
	 */
	static final URL INFO_ICON = RoiConstants.class.getResource("/toolbarButtonGraphics/general/Information16.gif");
	static final String INFO_TIP = "Display plugin information";
	static final String INFO_COMMAND = "Info";
	static final String INFO_TITLE = "CurveDraw Help";
	/**
	 * Built by concatenation with explicit newlines so it shows as separate lines in the help
	 * dialog; the plugin ID line appends VERSION, so the two stay in step.
	 */
	static final String INFO_TEXT = 
		"This plugin allows the user to define a set of curves on a mesh. " + " \n" + 
		"To specify a curve, enable point picking by selection the menu" + " \n" + 
		"item Advanced>Pick Points, then start clicking vertices on the" + " \n" +
		"mesh to define the curve.  By default, the shortest path between" + " \n" +
		"clicked vertices is found; however, there are options to change" + " \n" +
		"this behavior.  The curves and their vertices may be interpolated," + " \n" +
		"deleted, reversed, moved up and down, loaded and saved and mapped" + " \n" +
		"between meshes that are currently available.  When saving the curves," + " \n" +
		"these file formats are supported: vtk xml (ascii), ucf, obj or txt.  When the pointer is" + " \n" +
		"paused over a plugin element, an explanation of its use will be shown." + "\n" + "\n" + 
		"VERTEX SPHERE RADIUS" + "\n" +
		"The point sphere radii may be changed. If the current shape is selected " + "\n" + 
		"from the Shape menu, the radius range maximum is set to approximately 1/20 " + "\n" + 
		"of the maximum distance between vertices." + "\n" +
		"CURVE PROTOCOL FILE" + "\n" +
		"An ascii file containing a list of curve names, one per line. Lines starting with \"#\" are ignored. " + "\n" + "\n" + 
		"Author: Alex Example, aexample@lab.example, Sam Sample , ssample@lab.example" + "\n" + 
		"CurveDrawPluginID: CurveDraw_v_" + VERSION;
	
	static final int PADDING = 5;
	
	static final int BUTTON_COLUMNS = 5;
	/**
	 * Rows needed to lay out every Button in BUTTON_COLUMNS columns, rounded up: the enum has 11
	 * constants, so 11 / 5 = 2.2, which rounds up to 3.
	 */
	static final int BUTTON_ROWS =
		(int) Math.ceil(((double) Button.values().length) / ((double) BUTTON_COLUMNS));
	static final int BUTTON_INSET = 5;
	
	/**
	 * Shifting 2 left by 15 gives 2^16, that is 65536.
	 */
	static final int IO_BUFFER_SIZE = 2 << 15;
	/**
	 * A single file browser created at class initialization and reused by everything that refers
	 * to it.
	 */
	static final VFSBrowser CHOOSER = new VFSBrowser();
	
	/**
	 * One shared generator, created with an unspecified seed, so the values it produces differ
	 * between runs.
	 */
	static final Random RANDOM = new Random();
	static final String NEW_CURVE_BASENAME = "curve";
	static final String COMMENT = "#";
	static final String NAME_HEADER = "name";
	static final String COLOR_HEADER = "color";
	
	static final Color START_COLOR = Color.GREEN;
	static final Color END_COLOR = Color.RED;
	static final Color SELECT_COLOR = Color.BLUE;
	
	static final String CHANGE_COLOR_COMMAND = "Change Color";
	
	static final String CONF_TITLE = "Confirmation";
	static final String YES = "Yes";
	static final String NO = "No";
	static final String ALWAYS = "Always";
	static final String NEVER = "Never";
	/**
	 * The order here is the order the four choices appear in, so any code that maps a chosen
	 * position back to a meaning depends on it.
	 */
	static final String[] OPTS = new String[] { ALWAYS, YES, NEVER, NO };
	
	/**
	 * A point has three coordinates, addressed by the X, Y and Z indices below.
	 */
	static final int DIM = 3;
	static final int X_IDX = 0;
	static final int Y_IDX = 1;
	static final int Z_IDX = 2;
	
	static final int DEF_IDX = 0;
	static final float DEF_X = 0.0f;
	static final float DEF_Y = 0.0f;
	static final float DEF_Z = 0.0f;
	
	/**
	 * Positions in a two-element index array: slot 0 holds the point index and slot 1 the curve
	 * index.
	 */
	static final int POINT_INDEX = 0;
	static final int CURVE_INDEX = 1;
	static final int INDEX_ARRAY_SIZE = 2;
	
	/**
	 * Index value meaning nothing is selected; it is negative, so it can never be a real list
	 * position.
	 */
	static final int INVALID_SELECTION = -1;
	
	static final String THICK_NAME = "T";
	static final String THICK_TOOLTIP = "Specify the thickness of the rendering";
	
	static final float DEF_THICK = 1.5f;
	static final float MIN_THICK = 0.001f;
	static final float MAX_THICK = 5f;
	static final float DIF_THICK = MAX_THICK - MIN_THICK;
	static final int NUM_THICK = 20;
	/**
	 * Default slider step for the thickness range split into NUM_THICK steps: (1.5 - 0.001) /
	 * 4.999 ≈ 0.29986, times 20 ≈ 5.997, which floors to 5.
	 */
	static final int DEF_THICK_IDX = 
		(int) Math.floor(((DEF_THICK - MIN_THICK) / DIF_THICK) * ((double) NUM_THICK));
	
	static final String INTERP_LABEL = "Interp:";
	static final String INTERP_SAVE_LABEL = "S";
	static final String INTERP_COMP_LABEL = "C";
	static final String INTERP_REND_LABEL = "R";
	
	static final String INTERP_TIP = "The options for interpolating picked points";
	static final String INTERP_SAVE_TIP = "Whether interpolated points should be saved";
	static final String INTERP_COMP_TIP = "Whether interpolated points should be computed";
	static final String INTERP_REND_TIP = "Whether interpolated points should be rendered";
	
	// whether to show the interpolation checkboxes
	static final boolean SHOW_INTERP = false;
	static final boolean DEF_SAVE_INTERP = true;
	static final boolean DEF_REND_INTERP = true;
	static final boolean DEF_COMP_INTERP = true;

	static final String PROTOCOL_ACTION_COMMAND = "LoadProtocol";
	static final String PROTOCOL_TIP = "Load one or two col. tab delimited ascii file containing curve names and optional order.";
	static final String PROTOCOL_LABEL = "Prtcl";
	
	static final String SHAPE_CHOOSE_UPDATE_LABEL = "U";
	static final String SHAPE_CHOOSE_NONE_LABEL = "N";
	static final String SHAPE_CHOOSE_LABEL = "Shape";
	static final String SHAPE_CHOOSE_COMMAND = "ShapeChosen";

	static final String RADIUS_NAME = "R";
	static final String RADIUS_TOOLTIP = "Specify the radius of the sphere renderings";
	static final String RADIUS_TEXT_TOOLTIP = "Specify the radius of the sphere renderings. Press 'Enter' to change value.";
	
	static final float DEF_RAD = 1.0f;
	static final float MIN_RAD = 0.001f;
	static final float MAX_RAD = 2.5f;
	static final float DIF_RAD = MAX_RAD - MIN_RAD;
	static final int NUM_RAD = 20;
	/**
	 * Same scheme as the thickness default: (1.0 - 0.001) / 2.499 ≈ 0.39976, times 20 ≈ 7.995,
	 * which floors to 7.
	 */
	static final int DEF_RAD_IDX = 
		(int) Math.floor(((DEF_RAD - MIN_RAD) / DIF_RAD) * ((double) NUM_RAD));
	
	static final String RADIUS_TEXT_COMMAND = "ShapeChosen";
	/**
	 * One thirtieth of a distance, used as a radius fraction.
	 */
	static final float RADIUS_PERCENT = 1f / 30f;
	
	/**
	 * Names, example values and tips are parallel arrays read by position, and the index constants
	 * below address the same positions, so all of them must stay the same length and order.
	 */
	static final String[] CURVE_COLUMN_NAMES = new String[] { "V", "C", "Name" };
	static final Object[] CURVE_COLUMN_EXAMPLES =
		new Object[] { true, Color.white, new String("A long curve name") };
	static final String[] CURVE_COLUMN_TIPS =
		new String[] { "visibility", "color", "name" };
	
	static final int CURVE_VISIBILITY_INDEX = 0;
	static final int CURVE_COLOR_INDEX = 1;
	static final int CURVE_NAME_INDEX = 2;
	
	static final String CURVE_TAB_NAME = "Curves";
	static final String CURVE_TAB_TIP = "List of curves";
	
	/**
	 * Derived from the names array, so adding a name raises the count without matching entries in
	 * the example or tip arrays.
	 */
	static final int NUM_CURVE_COLUMNS = CURVE_COLUMN_NAMES.length;
	
	/**
	 * Parallel arrays for the point table, kept in the same order as the point column indices
	 * below.
	 */
	static final String[] POINT_COLUMN_NAMES =
		new String[] { "curve idx", "mesh idx" };
	static final Object[] POINT_COLUMN_EXAMPLES =
		new Object[] { "100000", "10000" };
	static final String[] POINT_COLUMN_TIPS =
		new String[] { "the point's index in the curve", "the point's index in the shape" };
	
	static final String POINT_TAB_NAME = "Points";
	static final String POINT_TAB_TIP = "List of points for the selected curve";
	
	static final int POINT_COLUMN_CURVE_INDEX = 0;
	static final int POINT_COLUMN_SHAPE_INDEX = 1;
	
	/**
	 * Follows the length of the point names array, just as the curve column count does.
	 */
	static final int NUM_POINT_COLUMNS = POINT_COLUMN_NAMES.length;
	
	/**
	 * Keys for the vertex index, coordinate and name data attached to saved curves.
	 */
	static final String MESH_INDEX_ATTRIBUTE_ID = "meshVertexIndices";
	static final String MESH_COORDINATE_ATTRIBUTE_ID = "meshVertexCoordinates";
	public static final String CURVE_NAME_ATTRIBUTE_ID = "curveNames";
	
	/**
	 * File extensions without the dot; the help text lists the formats offered when saving.
	 */
	public static final String TEXT_FILE_SUFFIX = "txt";
	public static final String CURVE_DRAW_FILE_SUFFIX = "cdw";
	public static final String VTK_FILE_SUFFIX = "vtp";
	public static final String UCF_FILE_SUFFIX = "ucf";
	public static final String OBJ_FILE_SUFFIX = "obj";
}
