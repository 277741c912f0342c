/*
 * Runs the viewer from one shared singleton. main builds the optional 3D view from the argument
 * list, _createUI builds the window, the singleton is registered for tab changes, and
 * _parseCommand then opens each named file, graph and script. Opened volumes are decoded, wrapped
 * in slice views and added to the single LayerManager. Non-fMRI volumes are also cached by file
 * name so imageArray and imageShortArray can cut 2D slices from them. Nearly all state is static
 * and shared: the six view panels, the nested split panes, the tabbed pane and the one histogram,
 * which tab changes and property events move between the big pane and the left column.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.BrainGraph.algorithm.cartegw.BiconnectGraph;
import edu.ucla.loni.BrainGraph.algorithm.cgd.CGDAlgorithm;
import edu.ucla.loni.BrainGraph.algorithm.shawn.Spring;
import edu.ucla.loni.BrainGraph.algorithm.tree.BrainTreeAlgorithm;
import edu.ucla.loni.BrainGraph.examplealg.ExampleAlg2;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.hypertree.HTView;
import edu.ucla.loni.BrainGraph.graph.hypertree.demo.HyperPanel;
import edu.ucla.loni.BrainGraph.graph.hypertree.hyperMenu;
import edu.ucla.loni.BrainGraph.gui.GraphCanvas;
import edu.ucla.loni.BrainGraph.gui.GraphWindow;
import edu.ucla.loni.BrainGraph.gui.HTMLBrowserPanel;
import edu.ucla.loni.LOVE.utility.Utilities;
import edu.ucla.loni.LOVE.viewport.AxialViewPanel;
import edu.ucla.loni.LOVE.viewport.CoronalViewPanel;
import edu.ucla.loni.LOVE.viewport.SagittalViewPanel;
import edu.ucla.loni.LOVE.volume.ByteVolumeSliceView;
import edu.ucla.loni.LOVE.volume.IntVolumeSliceView;
import edu.ucla.loni.LOVE.volume.MultiContour;
import edu.ucla.loni.LOVE.volume.MultiContourSliceView;
import edu.ucla.loni.LOVE.volume.UShortVolumeSliceView;
import edu.ucla.loni.LOVE.volume.VolumeSliceView;
import edu.ucla.loni.LOVE.volume.properties.SubSampleProperty;
import edu.ucla.loni.LOVE.widget.MemoryMonitor;
import edu.ucla.loni.Virtual3D.Brain3D;
import edu.ucla.loni.Virtual3D.View3DMenu;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Receives property events from the layer manager (registered in the constructor), the hypergraph,
 * the 3D view and the histogram. It also receives change events from the tabbed pane once main
 * registers it. Both entry points rely on _createUI having built every panel.
 */
public class LOVE implements PropertyChangeListener, ChangeListener
{
	/**
	 * Integer codes for the three planes; the slice and layout code below names planes by the
	 * characters 'A', 'C' and 'S' instead.
	 */
	public static final int AXIAL	 = 0;
	public static final int SAGITTAL = 1;
	public static final int CORONAL	 = 2;

	/**
	 * Created when the class loads, so every panel, the status bar and every loaded layer share
	 * this one manager, and it exists before the singleton registers itself with it.
	 */
	private static LayerManager _layerManager = new LayerManager();
	private static LOVE _instance	= null;
	private static StatusBar _statusBar	= null;

	/**
	 * Built on the first showMemoryMonitor call and reused afterwards.
	 */
	static JDialog _memoryMonitor	= null;
	static MemoryMonitor _monitor	= null;
	static final String version_String=	new String("V5.1      June 8, 2004\nLONI, UCLA School of Medicine\n\n");

	private static JDialog _layerControl	= null;
	private static GraphWindow _brainGraph	= null;
	private static GraphCanvas _brainGraphCanvas	= null;

	/**
	 * Null until _createUI. getMainFrame, the memory monitor dialog and Node.setToolkit in
	 * showBrainGraph all read it, so they need the window built first.
	 */
	static JFrame  _frame	= null;
	final JFileChooser _fileChooser;

	/**
	 * Label lookups handed in by setLabel; _fullNames being non-null is what lets showBrainGraph
	 * apply labels to a graph built after them.
	 */
	private HashMap _abbr2Id;
	private HashMap _id2Abbr;
	private Vector _fullNames;
	/**
	 * Running image counter. _parseCommand adds one for each file argument whose name contains
	 * ".img" after its first character, before opening it, so the first image gets 1;
	 * openFile(String) reuses the current value.
	 */
	private static int volume_index=0;

	/**
	 * Small views in the left column; they stay null until _createUI, and resetCursorStyle,
	 * propertyChange and the fMRI loaders use them without null checks.
	 */
	private static  AxialViewPanel  axialView=null;
	private static  SagittalViewPanel  sagittalView=null;
	private static  CoronalViewPanel  coronalView=null;

	/**
	 * Stays null when the 3D class check in MyCreateBrain3D fails; every placement of this view is
	 * guarded by a null check for that case.
	 */
	private static Brain3D _brain3D=null;
	/**
	 * Set only by ConstructHypergraph; until then the split-pane and tab code pass null in its
	 * place.
	 */
	private static HTView _hyperView=null;

	private static  View3DMenu view3Dmenu =null;
	private static  hyperMenu HypeMenu;
	/**
	 * Large views shown as tabs 0, 1 and 2 of _bigPane; free drawing, editing and undo act only on
	 * these.
	 */
	private static  AxialViewPanel  bigAxialView=null;
	private static  SagittalViewPanel  bigSagittalView=null;
	private static  CoronalViewPanel  bigCoronalView=null;



	/**
	 * paneTop holds one small view above paneCenter, paneCenter holds a second view above
	 * paneBottom, and paneBottom holds the 3D view above the hypergraph; the tab code swaps which
	 * components fill these slots.
	 */
	private static JSplitPane paneTop ;
	private static JSplitPane paneCenter;
	private static JSplitPane paneBottom;
	/**
	 * Tab order fixed by _createUI: 0 Axial, 1 Coronal, 2 Sagittal, 3 3D view, 4 HyperGraph, 5
	 * HTML browser, and 6 the histogram once drawHistogram adds it. stateChanged, drawHistogram
	 * and setHTMLPanel depend on these indices.
	 */
	private static JTabbedPane  _bigPane;
	private static JPanel contentPane;
	/**
	 * Flag shared by propertyChange and setROIName so that layer-manager cursor events arriving
	 * while a hypergraph selection is being applied do not repaint the hypergraph.
	 */
	private boolean busySignal;

	private static boolean isJarLoad =false;

	/**
	 * Holds whatever addVolume returned for the most recently opened volume.
	 */
	private static VolumeElement VolElem;

	private static LOVEMenu _LoveMenu;
	private static LONIToolBar _toolBar;
	private static JPanel _timeSliderPanel;

	/**
	 * Filled by the non-fMRI branches of the two volume loaders, except for int buffers opened
	 * through openFile. imageArray casts entries to byte[] and imageShortArray to short[].
	 */
	private static Hashtable fileImagArray = new Hashtable();  //decoded voxel arrays by file name
	/**
	 * Same keys as fileImagArray; each value is the sampled volume property whose x_dim, y_dim and
	 * z_dim size the slices.
	 */
	private static Hashtable fileSampleRatios = new Hashtable();

	/**
	 * Only openVolumeFile writes this; openFile decodes into a local variable, so getDecoder
	 * returns the decoder of the last subsampled open.
	 */
	private static Decoder decoder;

	/**
	 * Starts as an empty frame and is replaced by the menu's slider frame when an fMRI byte volume
	 * is opened.
	 */
	private static JFrame _fMRISliderFrame=new JFrame();

	/**
	 * Created at most once, by drawHistogram, and then reused for every plane.
	 */
	private static HistogramGUI histogram;
	/**
	 * Plane shown in the big pane, 'A', 'C' or 'S'. It starts at 'C' because _createUI selects the
	 * Coronal tab before main registers the change listener, so no event sets it.
	 */
	private static char brainView='C';

	/**
	 * Set from the first loaded name ending in ".img" or ".img.gz" when the histogram is built, or
	 * from the argument after -slice3D.
	 */
	private static String fileNameForHistogram=null;
	/**
	 * Slice view of the volume whose tag equals the layer manager's three-color-map name;
	 * HistogramSupport receives it.
	 */
	private static VolumeSliceView volSView=null;
	/**
	 * File names handed to the loaders before the histogram exists; afterwards openFile(File)
	 * reports new names to HistogramSupport instead.
	 */
	private static Vector nameOfVolumeLoaded=new Vector();
	private static HistogramSupport _histogramSupport;
	private static int[] xyzDim;
	private static int radiusForCursor;
	/**
	 * Toggled only by drawFreeDrawing; edit, undo and redo do nothing while it is false.
	 */
	private static boolean freeDrawing=false;
	private int cursorStyle=1;
	/**
	 * Set from the argument after -seg.
	 */
	private static String volumeForThreeColorMap=null;

	/**
	 * Set by the first non-fMRI volume loaded, to 8, 16 or 24 from its buffer type, and left
	 * unchanged by later volumes. It stays 0 until then and is passed to HistogramGUI.
	 */
	private static int bitsPerPixel=0;

	/**
	 * Private so that getInstance is the only way in; registering here makes this object hear
	 * every change the shared layer manager fires.
	 */
	private LOVE()
	{
		// Pre-condition: singleton instantiation
		_fileChooser = new JFileChooser();
		_layerManager.addPropertyChangeListener(this);
	}
	
	/**
	 * Builds the singleton on the first call and returns the same object on every later call while
	 * the field holds it.
	 */
	public static LOVE getInstance()
	{
		if (_instance==null)
			_instance = new LOVE();

		return _instance;
	}

	public LayerManager getLayerManager()
	{
		return _layerManager;
	}

	public JFrame getMainFrame()
	{
		return _frame;
	}
	/**
	 * Clears the static reference so a later getInstance builds a new object.
	 */
	public void finalize()
	{
		_instance = null;
	}

	/**
	 * Each action wraps this object with a label, and sometimes an icon from Utilities, in its own
	 * LOVEClosure class, which holds what the action does when fired.
	 */
	public Action aboutAction =
		new LOVEClosure(this, "About LOVE");

	public Action blackCursorAction =
		new LOVEClosure2(this, "Black");

	public Action exitAction =
		new LOVEClosure3(this, "Exit",Utilities.getResourceAsIcon("images/exit.gif"));

	public Action helpAction =
		new LOVEClosure4(this, "Help");

	public Action noCursorAction =
		new LOVEClosure5(this, "No Cursor");

	public Action normalCursorAction =
		new LOVEClosure6(this, "Normal");

	public Action circleCursorAction =
		new LOVEClosure7(this, "Circle");

	public Action openFileAction =
		new LOVEClosure8(this, "Open",Utilities.getResourceAsIcon("images/Open24.gif"));

	public Action saveFileAction =
		new LOVEClosure10(this, "Save Contour",Utilities.getResourceAsIcon("images/Save24.gif"));

	public Action showLayerControlAction =
		new LOVEClosure11(this, "Show Layer Control",Utilities.getResourceAsIcon("images/Layer24.gif"));

	public Action showMemoryMonitorAction =
		new LOVEClosure12(this, "Show Memory Monitor",Utilities.getResourceAsIcon("images/MemoryMonitor.gif"));
	public Action HistogramAction =
		new LOVEClosure14(this, "Histogram",Utilities.getResourceAsIcon("images/histogram004.gif"));
	public Action ContourAction =
		new LOVEClosure15(this, "Contour",Utilities.getResourceAsIcon("images/DrawContour24.gif"));
	public Action ContourEditAction =
		new LOVEClosure16(this, "ContourEdit",Utilities.getResourceAsIcon("images/Edit24.gif"));
	public Action thickCursorAction =
		new LOVEClosure13(this, "Thick");

	/**
	 * Applies one style to all six views and remembers it. Style 4 is what a true "Circle Cursor"
	 * event selects, and the histogram is told true only for that style; any other value, such as
	 * 0, tells it false. All six views must exist, so this cannot run before _createUI.
	 */
	public void resetCursorStyle(int style)
	{
		axialView.setCursorStyle(style);
		coronalView.setCursorStyle(style);
		sagittalView.setCursorStyle(style);

		bigAxialView.setCursorStyle(style);
		bigCoronalView.setCursorStyle(style);
		bigSagittalView.setCursorStyle(style);

		cursorStyle=style;

		if (style==4)
		{
			if (histogram !=null)
				histogram.updateHistogramGUI(true);
		}
		else
		{
			if (histogram !=null)
				histogram.updateHistogramGUI(false);
		}
	}

	/**
	 * With the custom Yes/No options, choosing Yes returns index 0, which equals YES_OPTION;
	 * choosing No or closing the dialog leaves the program running.
	 */
	public void exitLOVE()
	{
		Object[] options = new Object[] {"Yes","No"};
		int yes_no = JOptionPane.showOptionDialog(_frame,"Exit LOVE?",
								"Confirm exit",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								options,
								options[0]);
		if (yes_no == JOptionPane.YES_OPTION)
		System.exit(0);
	}

	/**
	 * Opens the file by path and then records its name: into HistogramSupport once the histogram
	 * has been built, otherwise into nameOfVolumeLoaded for the histogram to pick up later. Any
	 * exception is printed and swallowed, and since the open comes first, a failed open records no
	 * name.
	 */
	public static void openFile(File file)
	{
		try	{
			String fileName	= file.getPath();
			LOVE.openFile(fileName);
			if (_histogramSupport !=null)
				_histogramSupport.addFileName(fileName);
			else
				nameOfVolumeLoaded.addElement(fileName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Extracts one 2D slice of the given view from a loaded byte volume.
	public static byte[] imageArray (String filename,Character view,int slice)
	{	xyzDim=new int[3];
		// xyzDim is replaced on every call, so after an early return getXYZDim yields three zeros.
		if( fileImagArray.isEmpty ()) {
			System.out.println ("There are no image data!");
			return null;
		}

		// An empty name prints a message and returns null; a null name throws when length is
		// called.
		if (filename.length () !=0) {
			// The entry must be a byte[]. A name never loaded yields null here and then fails on
			// rawVolProp, and a name cached as short[] fails the cast.
			byte[] tempVolumeArray  = (byte[]) fileImagArray.get (filename);
			RawVolumeProperty rawVolProp=(RawVolumeProperty) fileSampleRatios.get (filename);
			// The cached volume is stored x fastest, then y, then z, so voxel (x, y, z) sits at
			// z*xDim*yDim + y*xDim + x; each branch below reads one plane of that layout.
			int xDim=rawVolProp.x_dim;
			int yDim=rawVolProp.y_dim;
			int zDim=rawVolProp.z_dim;
			xyzDim[0]=xDim;
			xyzDim[1]=yDim;
			xyzDim[2]=zDim;
			// Axial: slice is z, and the plane is one contiguous run. With xDim 4 and yDim 3,
			// slice 2 copies 12 values starting at 24. An out-of-range slice is printed and the
			// all-zero array is still returned, since arraycopy checks bounds before copying
			// anything.
			if (view.equals(new Character('A'))) {
				byte[] imageArray = new byte[ xDim * yDim];
				try {
					System.arraycopy (tempVolumeArray,slice*xDim*yDim, imageArray, 0,xDim*yDim );
				} catch (ArrayIndexOutOfBoundsException e) {
					System.err.println("Caught ArrayIndexOutOfBoundsException: " + e.getMessage());
					System.err.println("LOVE::imageArray::filename: "+filename);
				} // catch
				return imageArray;
			} //if view axial
			else if (view.equals(new Character('C'))) {
				// Coronal: slice is y, and the result has zDim rows of xDim values. Row i starts
				// at xDim*(i*yDim + slice), and the first copy is that formula with i = 0. With
				// xDim 4, yDim 3 and slice 1, row 0 starts at 4 and row 1 at 16. This branch has
				// no catch, so an out-of-range slice throws.
				byte[] imageArray = new byte[ xDim * zDim ];
				System.arraycopy (tempVolumeArray,slice*xDim, imageArray, 0,xDim );
				for (int i = 1; i < zDim; i++)
					System.arraycopy (tempVolumeArray,xDim*(i*yDim+slice), imageArray, xDim*i,xDim );
				return imageArray;
			} //if coronal
			else if (view.equals(new Character('S'))) {
				// Sagittal: slice is x, and the result has zDim rows of yDim values, one voxel per
				// y. The first loop is row j = 0. With xDim 4, yDim 3 and slice 2, result index 1
				// reads voxel 6, and index 4 (j 1, i 1) reads 12 + 4 + 2 = 18.
				byte[] imageArray = new byte[ yDim * zDim ];

				for(int i=0;i<yDim;i++)
					imageArray[i]=tempVolumeArray [i*xDim + slice];

				for (int j = 1; j < zDim; j++)
					for(int i=0;i<yDim;i++)
						imageArray[i+j*yDim]=tempVolumeArray [j*xDim*yDim+i*xDim+ slice];

				return imageArray;
			} //if
			else
				return null;
		} //end of if..
		else {
			System.out.println ("filename is null!!!");
			return null;
		}
	} // end of int array 2D Slice..

	/**
	 * Picks the current slice for the plane from LayerManager's static positions; any other
	 * character prints a hint and returns null.
	 */
	public static byte[] imageArray (String filename,Character view)
	{
		if (view.equals(new Character('A')))
			return imageArray(filename,new Character('A'),LayerManager.axialSlice);
		else if (view.equals(new Character('C')))
			return imageArray(filename,new Character('C'),LayerManager.coronalSlice);
		else if (view.equals(new Character('S')))
			return imageArray(filename,new Character('S'),LayerManager.sagittalSlice);
		else
		{
			System.out.println ("Please provide character 'A', 'C', or 'S'");
			return null;
		}
	} // end of imageArray

	// Extracts one 2D slice of the given view from a loaded short volume.
	public static short[] imageShortArray (String filename,Character view,int slice)
	{	xyzDim=new int[3];
		// Mirrors imageArray step for step, including the zeroed xyzDim on an empty cache, for
		// volumes cached as short[].
		if( fileImagArray.isEmpty ()) {
			System.out.println ("There are no image data!");
			return null;
		}

		if (filename.length () !=0) {
			// A byte[] entry fails this cast, so callers must match the method to the volume's
			// cached type.
			short[] tempVolumeArray  = (short[]) fileImagArray.get (filename);
			RawVolumeProperty rawVolProp=(RawVolumeProperty) fileSampleRatios.get (filename);
			int xDim=rawVolProp.x_dim;
			int yDim=rawVolProp.y_dim;
			int zDim=rawVolProp.z_dim;
			xyzDim[0]=xDim;
			xyzDim[1]=yDim;
			xyzDim[2]=zDim;
			if (view.equals(new Character('A'))) {
				short[] imageArray = new short[ xDim * yDim];
				try {
					System.arraycopy (tempVolumeArray,slice*xDim*yDim, imageArray, 0,xDim*yDim );
				} catch (ArrayIndexOutOfBoundsException e) {
					System.err.println("Caught ArrayIndexOutOfBoundsException: " + e.getMessage());
					System.err.println("LOVE::imageArray::filename: "+filename);
				} // catch
				return imageArray;
			} //if view axial
			else if (view.equals(new Character('C'))) {
				// Same coronal row arithmetic as imageArray: zDim rows of xDim values, row i
				// starting at xDim*(i*yDim + slice).
				short[] imageArray = new short[ xDim * zDim ];
				System.arraycopy (tempVolumeArray,slice*xDim, imageArray, 0,xDim );
				for (int i = 1; i < zDim; i++)
					System.arraycopy (tempVolumeArray,xDim*(i*yDim+slice), imageArray, xDim*i,xDim );
				return imageArray;
			} //if coronal
			else if (view.equals(new Character('S'))) {
				// Same sagittal gather as imageArray: result index i + j*yDim reads voxel
				// j*xDim*yDim + i*xDim + slice.
				short[] imageArray = new short[ yDim * zDim ];

				for(int i=0;i<yDim;i++)
					imageArray[i]=tempVolumeArray [i*xDim + slice];

				for (int j = 1; j < zDim; j++)
					for(int i=0;i<yDim;i++)
						imageArray[i+j*yDim]=tempVolumeArray [j*xDim*yDim+i*xDim+ slice];

				return imageArray;
			} //if
			else
				return null;
		} //end of if..
		else {
			System.out.println ("filename is null!!!");
			return null;
		}
	} // end of int array 2D Slice..

	/**
	 * Routes each plane to its current slice in LayerManager, as the byte overload does.
	 */
	public static short[] imageShortArray (String filename,Character view)
	{
		if (view.equals(new Character('A')))
			return imageShortArray(filename,new Character('A'),LayerManager.axialSlice);
		else if (view.equals(new Character('C')))
			return imageShortArray(filename,new Character('C'),LayerManager.coronalSlice);
		else if (view.equals(new Character('S')))
			return imageShortArray(filename,new Character('S'),LayerManager.sagittalSlice);
		else
		{
			System.out.println ("Please provide character 'A', 'C', or 'S'");
			return null;
		}
	} // end of imageShortArray


	/**
	 * Builds the histogram the first time it is called with the Axial, Coronal or Sagittal tab
	 * selected; with any other tab, nothing is built and a message is printed. Once built, a later
	 * call re-adds the Histogram tab only when fewer than seven tabs exist, that is, when tab 6 is
	 * absent.
	 */
	public static void drawHistogram()
	{

		if (histogram ==null) {

			if (_bigPane.getSelectedIndex()==0 || _bigPane.getSelectedIndex()==1 || _bigPane.getSelectedIndex()==2)  //axial,coronal,sagittal
				System.out.println("Create instance of HistogramGUI");
			else	 {
				System.out.println("Select View First.");
		   }
		}
		else {
			if (_bigPane.getTabCount() < 7)
				_bigPane.addTab("Histogram",histogram);
			else
				System.out.println("Histogram is already created.");

		}


		if (histogram ==null)   //allow the histogram to be created only one time
		{
			// The first loaded name ending in ".img.gz" or ".img" wins; when none matches,
			// fileNameForHistogram keeps any value -slice3D gave it.
			String title = null;
			for (int i=0;i<nameOfVolumeLoaded.size();i++)
			{
		 	  if (((String) nameOfVolumeLoaded.elementAt(i)).endsWith(".img.gz") ||
				 ((String) nameOfVolumeLoaded.elementAt(i)).endsWith(".img"))
					{
						fileNameForHistogram=(String) nameOfVolumeLoaded.elementAt(i);
						break;
					}
				else
				{
					String s=(String) nameOfVolumeLoaded.elementAt(i);
					System.out.println(s);
				}
			}

			// Axial tab: the histogram is built for plane 'A' and becomes tab 6. The left column
			// gets coronal above sagittal above the 3D and hypergraph pair, the two planes not in
			// the big pane.
			if (_bigPane.getSelectedIndex()==0) {
				System.out.println("HistogramGUI('A')");


				histogram= new HistogramGUI('A',fileNameForHistogram,_layerManager, bitsPerPixel);
				_bigPane.addTab("Histogram",histogram);

				paneTop.setTopComponent(coronalView);
				paneTop.setBottomComponent(paneCenter);

				paneCenter.setTopComponent(sagittalView);
				paneCenter.setBottomComponent(paneBottom);

				if (_brain3D !=null)
				  paneBottom.setTopComponent(_brain3D);
				paneBottom.setBottomComponent(_hyperView);

				// Fractions of each pane's current size: a quarter for the top view, three tenths
				// of the rest for the next view, and seven tenths of what remains for the 3D view.
				// The same three values are reapplied after every rearrangement below.
				paneTop.setDividerLocation(0.25);
				paneCenter.setDividerLocation(0.3);
				paneBottom.setDividerLocation(0.7);

				brainView='A';
				title="Axial";
			}  //if 'A'
			else if (_bigPane.getSelectedIndex()==1) {
				System.out.println("HistogramGUI('C')");
					histogram= new HistogramGUI('C',fileNameForHistogram,_layerManager, bitsPerPixel);
					_bigPane.addTab("Histogram",histogram);

					_bigPane.setComponentAt(3,new JTextArea("3D View"));
					_bigPane.setComponentAt(4,new JTextArea("HyperGraph"));

					paneTop.setTopComponent(axialView);
					paneTop.setBottomComponent(paneCenter);

					paneCenter.setTopComponent(sagittalView);
					paneCenter.setBottomComponent(paneBottom);

					if (_brain3D !=null)
						paneBottom.setTopComponent(_brain3D);
					paneBottom.setBottomComponent(_hyperView);

					paneTop.setDividerLocation(0.25);
					paneCenter.setDividerLocation(0.3);
					paneBottom.setDividerLocation(0.7);
					brainView='C';
					title="Coronal";
			} //if 'C'

			else if (_bigPane.getSelectedIndex()==2)
				 {
				     System.out.println("HistogramGUI('S')");
					 histogram= new HistogramGUI('S',fileNameForHistogram,_layerManager, bitsPerPixel);
					 _bigPane.addTab("Histogram",histogram);

					 paneTop.setTopComponent(axialView);
					 paneTop.setBottomComponent(paneCenter);

					 paneCenter.setTopComponent(coronalView);
					 paneCenter.setBottomComponent(paneBottom);

					 if (_brain3D !=null)
					  paneBottom.setTopComponent(_brain3D);
					 paneBottom.setBottomComponent(_hyperView);

					 paneTop.setDividerLocation(0.25);
					 paneCenter.setDividerLocation(0.3);
					 paneBottom.setDividerLocation(0.7);
					 brainView='S';
					 title="Sagittal";
			 } //end if 'S'

			 // If no tab 0–2 was selected, histogram is still null at this point, so nothing more
			 // is done.
			 if (histogram == null)
				 return;
			 // Wires the new histogram: the current free-drawing mode, the singleton as its
			 // listener, and a HistogramSupport that gets the drawing, the three-color-map slice
			 // view, the loaded names, the chosen file and all six views.
			 histogram.setFreeDrawingMood(freeDrawing);
			 histogram.addPropertyChangeListener(getInstance());
			 _histogramSupport=new HistogramSupport(histogram.getHistogramDrawing(),volSView);
			 _histogramSupport.setFileNames(nameOfVolumeLoaded);
			 _histogramSupport.setFileNameForHistogram(fileNameForHistogram);
			 _histogramSupport.setAllViewPanel(axialView,sagittalView,coronalView,bigAxialView,bigSagittalView,bigCoronalView);
			 histogram.setBrainView(brainView);
			 histogram.setHistogramTitle(title);
			 histogram.getHistogramDrawing().repaint();
	   } // end of histogram ==null

	} // end of drawHistogram

	/**
	 * Opens a volume with an explicit subsample box and ratios instead of calling
	 * showDefaultReadControl, and keeps the decoder in the static field. An empty modality is
	 * tagged "MRI", but the fMRI test reads the raw modality, so an empty one counts as non-fMRI.
	 * Non-fMRI data is split by buffer type into byte, unsigned short and int slice views. fMRI
	 * data shows the fMRI menu and, for byte data, a time slider.
	 */
	public static void openVolumeFile(String fileName, SubSampleProperty ssp, int volume_index)
	{
		decoder = DecoderFactory.createDecoder(fileName);
		if (decoder instanceof VolumeDecoder)
		{
			VolumeDecoder volDecoder =(VolumeDecoder)decoder;
			volDecoder.setSampleProperty(ssp);
			String nameOfVolumeForTag=(volDecoder.getModality());
			if (nameOfVolumeForTag.equals(""))
				nameOfVolumeForTag="MRI";

			DataBuffer data=null;

			if( (data= volDecoder.getData()) !=null)
			{
				if(!volDecoder.getModality().equals("fMRI")) //volume image is not fMRI
				{
					// 8-bit volume: bitsPerPixel is set only if no earlier volume set it. A file
					// name containing "Labels" (case-sensitive; matches needs the whole name to
					// fit, hence the wildcards) also becomes the label volume, as
					// MAP_Labels.img.gz does.
					if(data instanceof DataBufferByte)
						{
							if (bitsPerPixel==0)
								bitsPerPixel=8;
							ByteVolumeSliceView sliceView= new ByteVolumeSliceView(data,volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);

							// Keeps this slice view for the histogram when its tag names the
							// three-color-map volume.
							if (nameOfVolumeForTag.equals(_layerManager.getVolumeForThreeColorMap()))
								volSView=sliceView;

							if (fileName.matches(".*Labels.*"))
							{
								System.out.println("The 8-bit volume img file "+fileName+" represents the labels!!!");
								_layerManager.setLabelVolume(sliceView);
							}
							// Caches the raw bytes and the sampled property under the file name
							// for imageArray.
							fileImagArray.put (fileName,volDecoder.getByteVolume ());
							fileSampleRatios.put (fileName,volDecoder.getSampledVolumeProperty());

						}
					else if (data instanceof DataBufferUShort)
						{
							if (bitsPerPixel==0)
								bitsPerPixel=16;
							UShortVolumeSliceView sliceView= new UShortVolumeSliceView(data,volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);

							if (nameOfVolumeForTag.equals(_layerManager.getVolumeForThreeColorMap()))
								volSView=sliceView;

							if (fileName.matches(".*Labels.*"))
							{
								System.out.println("The 16-bit volume img file "+fileName+" represents the labels!!!");
								// The label layer gets its own slice view built from the decoder's
								// data, separate from the one added as a layer above.
								_layerManager.setLabelVolume( new UShortVolumeSliceView(volDecoder.getData(), volDecoder.getSampledVolumeProperty(), volume_index));
							}
							fileImagArray.put (fileName,volDecoder.getShortVolume ());
							fileSampleRatios.put (fileName,volDecoder.getSampledVolumeProperty());

						}
					else if (data instanceof DataBufferInt)
						{
							if  (bitsPerPixel==0)
								bitsPerPixel=24;
							IntVolumeSliceView sliceView= new IntVolumeSliceView(volDecoder.getIntVolume(),volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);
							if (fileName.matches(".*Labels.*"))
							{
								System.out.println("The 24-bit volume img file "+fileName+" represents the labels!!!");
								_layerManager.setLabelVolume(sliceView);
							}
							// For int buffers, the cache entry comes from getShortVolume.
							fileImagArray.put (fileName,volDecoder.getShortVolume ());
							fileSampleRatios.put (fileName,volDecoder.getSampledVolumeProperty());

						}
				}//end of false
				else
				{
					System.out.println("The volume is fMRI!!!");

					// The menu is shown later on the event dispatch thread; this job is queued
					// before the slider job below, so it runs first.
					Runnable showfMRIDialog=new Runnable()
					{
						public void run()
						{
							_LoveMenu.show_fMRI_Menu();
						}
					};
				SwingUtilities.invokeLater(showfMRIDialog);

					if(data instanceof DataBufferByte)
						{
							ByteVolumeSliceView sliceView= new ByteVolumeSliceView(data,volDecoder.getSampledVolumeProperty(), volume_index);
							// fMRI volumes are added through the three-argument addVolume with
							// true and no tag.
							VolElem=_layerManager.addVolume(sliceView,volDecoder,true);
							// Requires _LoveMenu from _createUI. The same slider frame and panel
							// go to all six views, and the panel is added to the toolbar on the
							// event thread.
							_fMRISliderFrame=_LoveMenu.getSliderFrame();
							_timeSliderPanel=new TimeSliderPanel();
							Runnable addTimeSlider=new Runnable()
							{
								public void run()
								{
									_toolBar.add(_timeSliderPanel);
									_toolBar.validate();
								}
							};
							SwingUtilities.invokeLater(addTimeSlider);
							axialView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							bigAxialView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							sagittalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							bigSagittalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							coronalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							bigCoronalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
						}
					else if (data instanceof DataBufferUShort)
						{
							UShortVolumeSliceView sliceView= new UShortVolumeSliceView(data,volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,true);
						}
					else if (data instanceof DataBufferInt)
						{
							IntVolumeSliceView sliceView= new IntVolumeSliceView(volDecoder.getIntVolume(),volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,true);
						}
				}

			}

		}//end of if
		else{
			System.out.println("Something's wrong with your img volume file");
		}

	}

	/**
	 * Opens with the counter's current value, which _parseCommand last set.
	 */
	public static void openFile(String fileName){
		openFile(fileName, volume_index);
	} 

	/**
	 * Unlike openVolumeFile, this calls showDefaultReadControl on the decoder before reading and
	 * posts status messages, and the decoder stays local. Volumes, contours and names without a
	 * decoder take separate branches.
	 */
	public static void openFile(String fileName, int volume_index)
	{
		Decoder decoder = DecoderFactory.createDecoder(fileName);

		if (decoder instanceof VolumeDecoder)
		{
			VolumeDecoder volDecoder =(VolumeDecoder)decoder;
			volDecoder.showDefaultReadControl();
			// setStatus needs the status bar built by _createUI.
			setStatus(new StringBuffer("Loading volume: ").append(fileName).toString());

			String nameOfVolumeForTag=(volDecoder.getModality());

			System.out.println("LOVE::openFile::Name of Volume: "+nameOfVolumeForTag);
			if (nameOfVolumeForTag.equals(""))
				nameOfVolumeForTag="MRI";


			DataBuffer data=null;
			// If the decoder returns no data, nothing is added, yet the status still ends as
			// "Ready".
			if( (data= volDecoder.getData()) !=null)
			{
				if(!volDecoder.getModality().equals("fMRI")) //volume image is not fMRI
				{
					if(data instanceof DataBufferByte)
						{
							if (bitsPerPixel==0)
								bitsPerPixel=8;
							ByteVolumeSliceView sliceView= new ByteVolumeSliceView(data,volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);

							if (nameOfVolumeForTag.equals(_layerManager.getVolumeForThreeColorMap()))
								volSView=sliceView;

							if (fileName.matches(".*Labels.*"))
							{
								System.out.println("The 8-bit volume img file "+fileName+" represents the labels!!!");
								_layerManager.setLabelVolume(sliceView);
							}
							fileImagArray.put (fileName,volDecoder.getByteVolume ());
							fileSampleRatios.put (fileName,volDecoder.getSampledVolumeProperty());

						}
					else if (data instanceof DataBufferUShort)
						{

							if (bitsPerPixel==0)
								bitsPerPixel=16;
							UShortVolumeSliceView sliceView= new UShortVolumeSliceView(data,volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);

							if (nameOfVolumeForTag.equals(_layerManager.getVolumeForThreeColorMap()))
								volSView=sliceView;

							if (fileName.matches(".*Labels.*"))
							{
								System.out.println("The 16-bit volume img file "+fileName+" represents the labels!!!");
								_layerManager.setLabelVolume( new UShortVolumeSliceView(volDecoder.getData(), volDecoder.getSampledVolumeProperty(), volume_index));
							}

							fileImagArray.put (fileName,volDecoder.getShortVolume ());
							fileSampleRatios.put (fileName,volDecoder.getSampledVolumeProperty());

						}
					else if (data instanceof DataBufferInt)
						{
							// Int volumes from this path get a slice view and a layer but no cache
							// entry, so imageArray cannot read them.
							if(bitsPerPixel==0)
								bitsPerPixel=24;
							IntVolumeSliceView sliceView= new IntVolumeSliceView(volDecoder.getIntVolume(),volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);
							if (fileName.matches(".*Labels.*"))
							{
								System.out.println("The 24-bit volume img file "+fileName+" represents the labels!!!");
								_layerManager.setLabelVolume(sliceView);
							}

						}
				}//end of false
				else
				{
					System.out.println("The volume is fMRI!!!");

					Runnable showfMRIDialog=new Runnable()
					{
						public void run()
						{
							_LoveMenu.show_fMRI_Menu();
						}
					};
					SwingUtilities.invokeLater(showfMRIDialog);

					// fMRI volumes here are added with their tag and false, unlike the true flag
					// openVolumeFile passes.
					if(data instanceof DataBufferByte)
						{

							ByteVolumeSliceView sliceView= new ByteVolumeSliceView(data,volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);
							_fMRISliderFrame=_LoveMenu.getSliderFrame();
							_timeSliderPanel=new TimeSliderPanel();
							Runnable addTimeSlider=new Runnable()
							{
								public void run()
								{
									_toolBar.add(_timeSliderPanel);
									_toolBar.validate();
								}
							};
							SwingUtilities.invokeLater(addTimeSlider);
							axialView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							bigAxialView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							sagittalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							bigSagittalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							coronalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
							bigCoronalView.setSlider(_fMRISliderFrame,_timeSliderPanel);
						}
					else if (data instanceof DataBufferUShort)
						{


							// For unsigned short fMRI data, the slice view is built from
							// getShortVolume rather than from the raw buffer.
							UShortVolumeSliceView sliceView= new UShortVolumeSliceView(volDecoder.getShortVolume(),volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);
						}
					else if (data instanceof DataBufferInt)
						{
							IntVolumeSliceView sliceView= new IntVolumeSliceView(volDecoder.getIntVolume(),volDecoder.getSampledVolumeProperty(), volume_index);
							VolElem=_layerManager.addVolume(sliceView,volDecoder,nameOfVolumeForTag,false);
						}
				}

			}
			setStatus("Ready");
		}
		else if (decoder instanceof ContourDecoder)
		{
			// Contours are decoded into a MultiContour and added as a contour layer.
			setStatus(new StringBuffer("Loading contour: ").append(fileName).toString());
			MultiContour contour = ((ContourDecoder)decoder).getData();
			MultiContourSliceView sliceView = new MultiContourSliceView(contour);
			_layerManager.addContour(sliceView);
			setStatus("Ready");
		}
		else if (decoder == null)
		{
			// No decoder: names ending in lbl or cax are only announced, and nothing is loaded for
			// them here.
			if (fileName.endsWith("lbl"))
				   System.out.println("Parsing Labels file: "+fileName);
			else if (fileName.endsWith("cax"))
				    System.out.println("Parsing Coordinate Affine Transformation file: "+fileName);
			else
			    System.out.println("No decoder is available for: "+fileName);
		}
		System.out.println("LOVE::openFile::End of Line");
	}


	/**
	 * Builds the whole window once: menu bar and toolbar, the six view panels, the nested left
	 * column, the tabbed pane, the status bar and the layer control dialog. Run it after
	 * _createBrain3D, because the 3D menu and 3D pane are added only when _brain3D already exists.
	 * Run it before any open, since the loaders use the views, menu, toolbar and status bar.
	 */
	public static void _createUI()
	{

		_LoveMenu=new LOVEMenu();
		_toolBar=new LOVEToolBar();

		_frame=new JFrame("LOVE: LONI Visualization Environment");
		// Closing the window exits at once, without the confirmation exitLOVE asks for.
		_frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		_frame.setIconImage(Utilities.getResourceAsImage("images/loni_logo.jpg"));

		axialView= new AxialViewPanel(_layerManager);

		sagittalView= new SagittalViewPanel(_layerManager);
		coronalView= new CoronalViewPanel(_layerManager);

		if (_brain3D != null)
		view3Dmenu =new View3DMenu(_brain3D);

		HypeMenu = new hyperMenu();

		if (view3Dmenu !=null)
			_LoveMenu.add(view3Dmenu.getMenu3D());

		_LoveMenu.add(HypeMenu.getMenuHype()); //HyperGraph menu

		// The glue takes the free width of the menu bar, so the Help menu sits at its right end.
		_LoveMenu.add(Box.createHorizontalGlue());
		_LoveMenu.add(createHelpMenu());
		_frame.setJMenuBar(_LoveMenu);
		_statusBar	= new StatusBar(_layerManager);
		paneBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		if (_brain3D !=null)
			paneBottom.setTopComponent(_brain3D);

		// _hyperView is normally still null here; the -graph option fills this slot later.
		paneBottom.setBottomComponent(_hyperView);

		paneBottom.setBorder(null);
		paneBottom.setOneTouchExpandable(true);

		paneCenter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		paneCenter.setTopComponent(sagittalView);
		paneCenter.setBottomComponent(paneBottom);

		paneCenter.setBorder(null);
		paneCenter.setOneTouchExpandable(true);

		paneTop = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		paneTop.setTopComponent(axialView);
		paneTop.setBottomComponent(paneCenter);
		paneTop.setOneTouchExpandable(true);

		bigAxialView = new AxialViewPanel(_layerManager,1);
		bigCoronalView = new CoronalViewPanel(_layerManager,1);
		bigSagittalView = new SagittalViewPanel(_layerManager,1);
		_bigPane = new JTabbedPane();
		// The insertion order fixes the tab indices that stateChanged, drawHistogram and
		// setHTMLPanel rely on.
		_bigPane.addTab("Axial",bigAxialView);

		_bigPane.addTab("Coronal",bigCoronalView);
		_bigPane.addTab("Sagittal",bigSagittalView);
		_bigPane.addTab("3DView",new JTextArea("3D View"));   //placeholder

		_bigPane.addTab("HyperGraph",new JTextArea("HyperGraph"));

		_bigPane.addTab("HTML Browser",new JTextArea("HTML Browser"));

		// Selected before main adds the change listener, so no stateChanged runs for it and
		// brainView keeps its matching initial 'C'.
		_bigPane.setSelectedIndex(1);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		splitPane.setLeftComponent(paneTop);
		splitPane.setRightComponent(_bigPane);

		splitPane.setOneTouchExpandable(true);

		contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(splitPane,BorderLayout.CENTER);
		contentPane.add(_toolBar,BorderLayout.NORTH);

		_toolBar.addMonitoredPanel(axialView);
		_toolBar.addMonitoredPanel(bigAxialView);
		_toolBar.addMonitoredPanel(coronalView);
		_toolBar.addMonitoredPanel(bigCoronalView);
		_toolBar.addMonitoredPanel(sagittalView);
		_toolBar.addMonitoredPanel(bigSagittalView);

		contentPane.add(_statusBar,BorderLayout.SOUTH);

		_frame.setContentPane(contentPane);
		_frame.setSize(1000,1000);
		// Divider fractions are taken from each pane's current size, so they are applied only
		// after the frame is shown and sized.
		_frame.setVisible(true);

		paneTop.setDividerLocation(0.25);

		// paneCenter's fraction is queued on the event thread, so it is applied after the work
		// already queued there.
		Runnable resetDividers = new Runnable()
		{
			public void run()
			{
				paneCenter.setDividerLocation(0.3);
			}
		};

		paneBottom.setDividerLocation(0.7);
		
		SwingUtilities.invokeLater(resetDividers);
		
		// The dialog is owned by the frame; showLayerControl uses it, so it must exist before that
		// is called.
		_layerControl= new LayerControlPanel(_layerManager,_frame);
	}

	/**
	 * Puts the browser panel in tab 5 in place of its text area; needs _createUI first.
	 */
	public static void setHTMLPanel (HTMLBrowserPanel htmlPanel)
	{
		_bigPane.setComponentAt(5,htmlPanel);
	}
	/**
	 * The Help menu and its items use bold italic 20-point text; F1 with no modifier triggers
	 * online help.
	 */
	private static JMenu createHelpMenu()
	{
		LOVE love	= LOVE.getInstance();
		JMenu helpMenu  = new JMenu("Help",true);

		Font font = new Font("Sans-Serif", Font.BOLD | Font.ITALIC, 20);

		JMenuItem onlineHelpMenu	= new JMenuItem(love.helpAction);
		onlineHelpMenu.setMnemonic('H');
		onlineHelpMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));

		onlineHelpMenu.setFont(font);

		JMenuItem aboutMenu	= new JMenuItem(love.aboutAction);
		aboutMenu.setMnemonic('A');

		aboutMenu.setFont(font);

		helpMenu.add(onlineHelpMenu);
		helpMenu.add(aboutMenu);
		helpMenu.setMnemonic('H');

		helpMenu.setFont(font);
		return helpMenu;
	}

	/**
	 * Shows or hides the graph window, building it without a file the first time.
	 */
	public void showBrainGraph(boolean isVisible)
	{
		showBrainGraph( isVisible, null );    
	}

	/**
	 * The graph window, its algorithm menus and the canvas are built once; later calls only show or
	 * hide the window and ignore a different fileName.
	 */
	public void showBrainGraph(boolean isVisible, String fileName )
	{
		// Node.setToolkit reads _frame, so the window must be built before the first call.
		if(_brainGraph==null)
		{
			Node.setToolkit(_frame.getToolkit());
			GraphWindow graph_editing_window = new GraphWindow(true);

			graph_editing_window.addAlgorithmMenu("BrainTree");
			ExampleAlg2 alg2 = new ExampleAlg2();
			graph_editing_window.addAlgorithm(alg2,  "Random Arrangement");
			// Each BrainTreeAlgorithm direction letter, 'd', 'u', 'l' and 'r', is paired with its
			// Down, Up, Left and Right entry.
			BrainTreeAlgorithm talg = new BrainTreeAlgorithm('d');
			graph_editing_window.addAlgorithm(talg,  "BrainTree", "BrainTree Down");

			talg = new BrainTreeAlgorithm('u');
			graph_editing_window.addAlgorithm(talg,  "BrainTree", "BrainTree Up");
 			talg = new BrainTreeAlgorithm('l');
			graph_editing_window.addAlgorithm(talg,  "BrainTree", "BrainTree Left");
			talg = new BrainTreeAlgorithm('r');
			graph_editing_window.addAlgorithm(talg,  "BrainTree", "BrainTree Right");

			graph_editing_window.addAlgorithmMenu("CGD");
			CGDAlgorithm calg = new CGDAlgorithm();
			graph_editing_window.addAlgorithm(calg, "CGD", "CGD");
			// The CGD variant built with true is listed as the parse-tree entry.
			calg = new CGDAlgorithm(true);
			graph_editing_window.addAlgorithm(calg, "CGD", "show CGD parse tree");
	
 		    Spring spring = new Spring();
			graph_editing_window.addAlgorithm(spring, "Spring" );
			
			graph_editing_window.addAlgorithmMenu("Biconnectivity");
 
			// The instance built with true is listed as removing articulation points, and the one
			// built with false as finding them.
			BiconnectGraph make_biconnect = new BiconnectGraph(true);
			graph_editing_window.addAlgorithm(make_biconnect, "Biconnectivity", "Remove Articulation Points" );
			BiconnectGraph check_biconnect = new BiconnectGraph(false);
			graph_editing_window.addAlgorithm(check_biconnect, "Biconnectivity", "Find Articulation Points" );
			graph_editing_window.setTitle("BrainGraph");
			
			_brainGraph = graph_editing_window;
			
			// The file is loaded only when the window is first built.
			if (fileName != null)
				_brainGraph.loadFile(fileName);
		
			

			// The canvas is read from the window's public field and drawn at half scale. Labels
			// set earlier by setLabel are applied now, and setLabel applies later ones itself.
			_brainGraphCanvas=_brainGraph.graphCanvas_;  
			_brainGraphCanvas.setScale(0.5);
			if( _fullNames != null )
				_setBrainGraphLabels();
		}		
		_brainGraph.setVisible(isVisible);
	}    

	//Construct hypergraph
	public void ConstructHypergraph()
	{
		  // Needs the graph window from showBrainGraph, whose graph seeds the hypergraph;
		  // _parseCommand calls them in that order for -graph.
		  HyperPanel h	= new HyperPanel(_brainGraph.getGraph());

			_hyperView=h.getHTView();
			//when a node is selected in the hypergraph, LOVE is notified
			_hyperView.addPropertyChangeListener(this);
			//when a node is selected in the hypergraph, the tree rectangular representation is notified
			_hyperView.addPropertyChangeListener(_brainGraphCanvas);

	}

	/**
	 * Builds the dialog and monitor once; a false flag before the first show still builds them and
	 * then hides the dialog. Each show starts the monitor's surf and repacks.
	 */
	public void showMemoryMonitor(boolean flag)
	{
		if (_memoryMonitor == null)
		{
			_monitor= new MemoryMonitor();

			WindowListener l	= new LOVEClosure22(this);

			_memoryMonitor	= new JDialog(_frame, "Memory Monitor");
			_memoryMonitor.addWindowListener(l);
			_memoryMonitor.getContentPane().add("Center",_monitor);
			_memoryMonitor.pack();
			_memoryMonitor.setResizable(false);
		}
		if (flag) {
			_monitor.surf.start();
			_memoryMonitor.pack();
			_memoryMonitor.show();
		}
		else  _memoryMonitor.hide();
	}

	/**
	 * Needs the dialog from _createUI.
	 */
	public void showLayerControl(boolean flag)
	{
		if (flag)
			_layerControl.setVisible(true);
		else
			_layerControl.setVisible(false);
	}

	/**
	 * Layer-manager cursor moves on X, Y or Z paint the first contour name red in the hypergraph,
	 * but only when a graph exists and busySignal is clear. A hypergraph "Select Node" event moves
	 * the contours to that name. The radius and circle-cursor checks below run for events from any
	 * source.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
	   
		String propertyName	= e.getPropertyName();

		if (e.getSource() == _layerManager) {
			if( (propertyName.equals("X") || propertyName.equals("Y")  || propertyName.equals("Z"))
					&& _brainGraph != null && ! busySignal ) {
				// If the layer manager reports X, Y or Z while setROIName holds busySignal, this
				// block is skipped, so a selection begun in the hypergraph is not sent back to it.
				busySignal = true;

				Vector contourNames = _layerManager.getContourNamesAsVector();
				if (contourNames.isEmpty())
					System.out.println("contour Names is empty!!!");

				busySignal = false;
				// Painting assumes ConstructHypergraph has set _hyperView.
				if (!contourNames.isEmpty())
					_hyperView.paintNodeRed( (String) contourNames.elementAt(0));
			}

		}
		else if (e.getSource() == _hyperView) {

			if (propertyName.equals("Select Node")) {

				System.out.println("Moving to node " + e.getNewValue() + " in 2D and 3D");
				setROIName((String) e.getNewValue());  //Sync up LOVE contours
			}
		}
		
		
		if (e.getPropertyName().equals("radius"))
		{
							// The new value must be a numeric String; it sets the cursor radius on
							// all six views. The histogram view is then reset to the current
							// plane, which needs the histogram to exist.
							radiusForCursor=Integer.valueOf((String)e.getNewValue()).intValue ();
							axialView.setRadius (radiusForCursor);
							coronalView.setRadius (radiusForCursor);
							sagittalView.setRadius (radiusForCursor);
							bigAxialView.setRadius (radiusForCursor);
							bigCoronalView.setRadius (radiusForCursor);
							bigSagittalView.setRadius (radiusForCursor);

															if(new Character(brainView).equals(new Character('A')))
																histogram.getHistogramDrawing ().setView ('A');
															else if(new Character(brainView).equals(new Character('C')))
																histogram.getHistogramDrawing ().setView ('C');
															else if(new Character(brainView).equals(new Character('S')))
																histogram.getHistogramDrawing ().setView ('S');

		}
		if (e.getPropertyName().equals("Circle Cursor"))
		{
				// true selects style 4, the circle cursor; false returns to style 0.
				if (((Boolean)e.getNewValue()).booleanValue())
						resetCursorStyle(4);
				else
						resetCursorStyle(0);

		}
	}

//***********Freehand Drawing...

public void drawFreeDrawing ()
{
		// Builds the histogram first if needed, which works only with a plane tab selected, and
		// each later step checks it for null. Turning drawing off also resets the cursor to style
		// 0, while turning it on keeps the current style.
		if (histogram ==null)
			drawHistogram();

		if (freeDrawing)
		{
			if (histogram !=null)
					histogram.setFreeDrawingMood (false);
			resetCursorStyle(0);
			freeDrawing=false;
			freeStyleDrawing (freeDrawing);
			if (histogram !=null)
					histogram.getHistogramDrawing ().setFreeDrawing (false);
		}
		else
		{
			if (histogram !=null)
				histogram.setFreeDrawingMood (true);
			freeDrawing=true;
			freeStyleDrawing (freeDrawing);
			if (histogram !=null)
				histogram.getHistogramDrawing ().setFreeDrawing (true);
			//we need to maintain the same cursor style...
		}//else

}//drawFreeDrawing..

/**
 * Forwards to the big view of the current plane, and only while free drawing is on.
 */
public void editFreeDrawing ()
{

	if (freeDrawing)
	{

		if(new Character(brainView).equals(new Character('A'))){
			bigAxialView.editFreeDrawing ();
		}
		else if(new Character(brainView).equals(new Character('C'))){
			bigCoronalView.editFreeDrawing ();
		}
		else if(new Character(brainView).equals(new Character('S'))){
			bigSagittalView.editFreeDrawing ();
		}
	}
}//editFreeDrawing...

/**
 * Same plane dispatch as editFreeDrawing, for undo.
 */
public void undoEdit ()
{
	if (freeDrawing)
	{
			if(new Character(brainView).equals(new Character('A'))){
				bigAxialView.undoEdit ();
			}
			else if(new Character(brainView).equals(new Character('C'))){
				bigCoronalView.undoEdit ();
			}
			else if(new Character(brainView).equals(new Character('S'))){
				bigSagittalView.undoEdit ();
			}
	}
}//undoEdit...

/**
 * Same plane dispatch as undoEdit, for redo.
 */
private void redoEdit ()
{
	if (freeDrawing)
	{
			if(new Character(brainView).equals(new Character('A'))){
				bigAxialView.redoEdit ();
			}
			else if(new Character(brainView).equals(new Character('C'))){
				bigCoronalView.redoEdit ();
			}
			else if(new Character(brainView).equals(new Character('S'))){
				bigSagittalView.redoEdit ();
			}
	}
}

/**
 * Turns free-style drawing on or off in all three big views. When on, only the current plane's
 * view also gets its plane code: 1 for axial, 2 for coronal, 3 for sagittal.
 */
private void freeStyleDrawing (boolean onOff)
{
	if (onOff)
	{
		bigAxialView.setFreeStyleDrawing (true);
		bigCoronalView.setFreeStyleDrawing (true);
		bigSagittalView.setFreeStyleDrawing (true);
		if(new Character(brainView).equals( new Character('A')))
			bigAxialView.setBrainView (1);
		else if(new Character(brainView).equals(new Character('C')))
			bigCoronalView.setBrainView (2);
		else if(new Character(brainView).equals(new Character('S')))
			bigSagittalView.setBrainView (3);
	}
	else
	{
		bigAxialView.setFreeStyleDrawing (false);
		bigCoronalView.setFreeStyleDrawing (false);
		bigSagittalView.setFreeStyleDrawing (false);
	}
}

/**
 * Passes one drawing state to the three big views.
 */
public void setDrawingState(int newState)
{
		bigAxialView.setState (newState);
		bigCoronalView.setState (newState);
		bigSagittalView.setState (newState);
}

/**
 * Only "Normal" and "Edit" reach the toolbar; other names are ignored.
 */
public void resetTool(String nextTool)
{
	if (nextTool.equals("Normal")) //coming out FreeDrawing
		_toolBar.resetButton("Normal");
	else if (nextTool.equals("Edit"))
		_toolBar.resetButton("Edit");

}

/**
 * Rearranges the layout after a tab change. For a plane tab (0 to 2), the left column shows the
 * other two planes above the 3D view and hypergraph, brainView and the histogram follow the plane,
 * and free drawing moves to that plane's big view with the Edit tool. Tabs 3 and 4 move the 3D
 * view or the hypergraph into the big pane; tab 5 changes nothing; tab 6 rearranges around the
 * histogram.
 */
public void stateChanged(ChangeEvent e) {
	if(_bigPane.getSelectedIndex()==0){ //axial view

			// Text areas refill tabs 3 and 4, because placing the 3D view or hypergraph in a split
			// pane below takes it out of any tab it was in.
			_bigPane.setComponentAt(3,new JTextArea("3D View"));   //placeholder
			_bigPane.setComponentAt(4,new JTextArea("HyperGraph"));

			paneTop.setTopComponent(coronalView);
			paneTop.setBottomComponent(paneCenter);

			paneCenter.setTopComponent(sagittalView);
			paneCenter.setBottomComponent(paneBottom);

			if (_brain3D !=null)
			paneBottom.setTopComponent(_brain3D);
			paneBottom.setBottomComponent(_hyperView);

			paneTop.setDividerLocation(0.25);
			paneCenter.setDividerLocation(0.3);
			paneBottom.setDividerLocation(0.7);

			if (brainView!='A')
			{
				HistogramGUI previousHistogram = histogram;
			}
			brainView='A';
			if (histogram !=null)
			{
				histogram.setBrainView ('A');
				histogram.setHistogramTitle("Axial View");
			}
			if (freeDrawing)
			{
				bigAxialView.setBrainView (1);
				getInstance().resetTool("Edit");
			}
			}
			if(_bigPane.getSelectedIndex()==1){ //coronal view

			_bigPane.setComponentAt(3,new JTextArea("3D View"));   //placeholder
			_bigPane.setComponentAt(4,new JTextArea("HyperGraph"));

			paneTop.setTopComponent(axialView);
			paneTop.setBottomComponent(paneCenter);

			paneCenter.setTopComponent(sagittalView);
			paneCenter.setBottomComponent(paneBottom);

			if (_brain3D !=null)
			paneBottom.setTopComponent(_brain3D);
			paneBottom.setBottomComponent(_hyperView);

			paneTop.setDividerLocation(0.25);
			paneCenter.setDividerLocation(0.3);
			paneBottom.setDividerLocation(0.7);
			if (brainView!='C')
			{
				HistogramGUI previousHistogram = histogram;
			}
			brainView='C';
			if (histogram !=null)
			{
				histogram.setBrainView ('C');
				histogram.setHistogramTitle("Coronal View");
			}
			if (freeDrawing)
			{
				bigCoronalView.setBrainView (2);
				getInstance().resetTool("Edit");
			}
		}
		if(_bigPane.getSelectedIndex()==2){ //sagittal view

			_bigPane.setComponentAt(3,new JTextArea("3D View"));   //placeholder
			_bigPane.setComponentAt(4,new JTextArea("HyperGraph"));

			paneTop.setTopComponent(axialView);
			paneTop.setBottomComponent(paneCenter);

			paneCenter.setTopComponent(coronalView);
			paneCenter.setBottomComponent(paneBottom);

			if (_brain3D !=null)
			paneBottom.setTopComponent(_brain3D);
			paneBottom.setBottomComponent(_hyperView);

			paneTop.setDividerLocation(0.25);
			paneCenter.setDividerLocation(0.3);
			paneBottom.setDividerLocation(0.7);
			if (brainView!='S')
			{
				HistogramGUI previousHistogram = histogram;
			}
			brainView='S';
			if (histogram !=null)
			{
				histogram.setBrainView ('S');
				histogram.setHistogramTitle("Sagittal View");
			}
			if (freeDrawing)
			{
				bigSagittalView.setBrainView (3);
				getInstance().resetTool("Edit");
			}
		}
		// 3D tab: the 3D view moves into tab 3, and sagittal takes its left-column slot.
		if(_bigPane.getSelectedIndex()==3){ //3D view
			_bigPane.setComponentAt(4,new JTextArea("HyperGraph"));

			paneTop.setTopComponent(axialView);
			paneTop.setBottomComponent(paneCenter);

			paneCenter.setTopComponent(coronalView);
			paneCenter.setBottomComponent(paneBottom);

			paneBottom.setTopComponent(sagittalView);
			paneBottom.setBottomComponent(_hyperView);

			if (_brain3D !=null)
			  _bigPane.setComponentAt(3,_brain3D);
			paneTop.setDividerLocation(0.25);
			paneCenter.setDividerLocation(0.3);
			paneBottom.setDividerLocation(0.7);
		}

		// HyperGraph tab: the hypergraph moves into tab 4 when it exists, and the 3D view takes
		// its slot at the bottom of the left column.
		if(_bigPane.getSelectedIndex()==4){ //HyperGraph
			_bigPane.setComponentAt(3,new JTextArea("3D View"));
			paneTop.setTopComponent(axialView);
			paneTop.setBottomComponent(paneCenter);

			paneCenter.setTopComponent(coronalView);
			paneCenter.setBottomComponent(paneBottom);

			paneBottom.setTopComponent(sagittalView);

			if (_brain3D !=null)
			   paneBottom.setBottomComponent(_brain3D);

			if(_hyperView!=null)
				_bigPane.setComponentAt(4,_hyperView);
			else
			   _bigPane.setComponentAt(4,new JTextArea("HyperGraph"));

			paneTop.setDividerLocation(0.25);
			paneCenter.setDividerLocation(0.3);
			paneBottom.setDividerLocation(0.7);

		}

		// Histogram tab: brainView keeps the plane shown before, and all three small views fill
		// the left column with that plane at the bottom. histogram is never null here, because tab
		// 6 is added only after it is built.
		if(_bigPane.getSelectedIndex()==6){ //histogram view
			switch (brainView){
				case 'A':
					histogram.setBrainView ('A');
					histogram.setHistogramTitle("Axial View");
					paneTop.setTopComponent(coronalView);
					paneTop.setBottomComponent(paneCenter);
					paneCenter.setTopComponent(sagittalView);
					paneCenter.setBottomComponent(paneBottom);
						paneBottom.setTopComponent(axialView);
					// The null check governs only the paneTop divider call that follows it.
					if (_brain3D !=null)
						paneTop.setDividerLocation(0.25);
					paneCenter.setDividerLocation(0.3);
					paneBottom.setDividerLocation(0.7);
					break;
				case 'C':
					histogram.setBrainView ('C');
					histogram.setHistogramTitle("Coronal View");
					_bigPane.setComponentAt(3,new JTextArea("3D View"));   //placeholder
					_bigPane.setComponentAt(4,new JTextArea("HyperGraph"));
					paneTop.setTopComponent(axialView);
					paneTop.setBottomComponent(paneCenter);
					paneCenter.setTopComponent(sagittalView);
					paneCenter.setBottomComponent(paneBottom);
					paneBottom.setTopComponent(coronalView);
					if (_brain3D !=null)
						paneTop.setDividerLocation(0.25);
					paneCenter.setDividerLocation(0.3);
					paneBottom.setDividerLocation(0.7);
					break;
				case 'S':
					histogram.setBrainView ('S');
					histogram.setHistogramTitle("Sagittal View");
					_bigPane.setComponentAt(3,new JTextArea("3D View"));   //placeholder
					_bigPane.setComponentAt(4,new JTextArea("HyperGraph"));
					paneTop.setTopComponent(axialView);
					paneTop.setBottomComponent(paneCenter);
					paneCenter.setTopComponent(coronalView);
					paneCenter.setBottomComponent(paneBottom);
					paneBottom.setTopComponent(sagittalView);
					if (_brain3D !=null)
						paneTop.setDividerLocation(0.25);
					paneCenter.setDividerLocation(0.3);
					paneBottom.setDividerLocation(0.7);
					break;
				default:
					break;
			}
		}

}  //end of stateChanged

//**********************************************************************

	public void setROIName(String name)
	{
		// A name that Utilities.matchString finds among the current contour names is left alone;
		// otherwise the layer manager is told to select it. busySignal blocks re-entry while this
		// runs.
		if(!busySignal) {
			busySignal = true;

			if (Utilities.matchString(_layerManager.getContourNamesAsVector(), name)) {
				busySignal = false;
				return;
			}

			_layerManager.setROIName(name);

			busySignal = false;
		}
	}

	/**
	 * Keeps the label maps, hands them to the layer manager, and relabels the graph if it exists;
	 * otherwise showBrainGraph applies them when it builds the graph.
	 */
	public void setLabel(HashMap id2Abbr, HashMap abbr2Id, Vector fullNames)
	{
		_id2Abbr = id2Abbr;
		_abbr2Id = abbr2Id;
		_fullNames = fullNames;

		_layerManager.setLabel(_id2Abbr,_abbr2Id,_fullNames);
		if( _brainGraph != null )
			_setBrainGraphLabels();

	}

	public void setMatrices(HashMap matrices)
	{
		_statusBar.setMatrices(matrices);
	}

	/**
	 * Needs the status bar from _createUI.
	 */
	public static void setStatus(String status)
	{
		_statusBar.setStatus(status);
	}

	/**
	 * Needs the graph canvas; both callers reach this only once the graph exists.
	 */
	private void _setBrainGraphLabels()
	{
		_brainGraphCanvas.getGraph().setLabel( _id2Abbr, _abbr2Id );
		_brainGraphCanvas.getGraph().setFullLabels( _fullNames );
	}

	//**********************************************************************
	public static void main(String args[])
	{
		// Creating the singleton first registers it with the layer manager before any volume is
		// added.
		LOVE love	= LOVE.getInstance();
		

		// Default data paths are relative to the working directory.
		String backDir = "../";

		String D	= backDir + "data/";
		String L	= backDir + "data/LWO/";


		// Default arguments. Each -subsample is followed by nine integers: x min and max, y min
		// and max, z min and max, then the x, y and z ratios. For MAP_MRI that is x 0–511, y 0–74
		// and z 0–511 at ratios 2, 1 and 2.
		String NoArgs[] = {
			D + "structures.lbl",
			D + "sample.cax",
			D + "MAP_MRI.img.gz", "-subsample","0","511","0",
						"74","0","511","2","1","2",
			D	+ "MAP_Blockface.img.gz", "-subsample","0","511","0",
						"74","0","511","5","1","5",
			D	+ "MAP_Nissl.img.gz", "-subsample","0","511","0",
						"74","0","511","1","1","1",
			D	+ "MAP_Labels.img.gz", "-subsample","0","511","0",
						"74","0","511","8","1","8",

			"-lws",	L	+ "BR.lws",
			"-lws",	L	+ "ACB.lws",
			"-lws",	L	+ "AOB.lws",
			"-lws",	L	+ "AON.lws",
			"-lws",	L	+ "aco.lws",
			"-lws",	L	+ "act.lws",

			"-lws",	L	+ "DOR.lws",
			"-lws",	L	+ "fi.lws",
			"-lws",	L	+ "fx.lws",
			"-lws",	L	+ "GP.lws",
			"-lws",	L	+ "int.lws",
			"-lws",	L	+ "LSX.lws",
			"-lws",	L	+ "LZ.lws",
			"-lws",	L	+ "MEZ.lws",
			"-lws",	L	+ "MSC.lws",
			"-lws",	L	+ "SEZ.lws",
			"-lws",	L	+ "PVZ.lws",
			"-lws",	L	+ "SI.lws",
			"-lws",	L	+ "sm.lws",
			"-lws",	L	+ "st.lws",
			"-lws",	L	+ "VNT.lws",

			"-graph",	D + "MAP_BrainGraph.gml",
			"-seg",	"MRI"
		};

		// The same list goes to the 3D view and, later, to _parseCommand.
		if (args.length != 0)
			_createBrain3D(args);
		else			
			_createBrain3D(NoArgs);

		// With a 3D view, the layer manager takes its volume count and three-color-map volume name
		// before any volume is opened.
		if (_brain3D !=null)
		{
			_layerManager.setNumOfVolume (_brain3D.getNumOfVolume());
			_layerManager.setVolumeForThreeColorMap (_brain3D.getVolumeForThreeColorMap ());
		}
		else
			System.out.println ("LOVE::main::brain3d is null");

		_createUI();   //_createUI must be called AFTER _brain3D
		// Registered only after _createUI has selected the initial tab.
		_bigPane.addChangeListener(love);
		if (args.length != 0)
			_parseCommand(args);
		else
			_parseCommand(NoArgs);
	}

	//**********************************************************************
	public static void openScript(String fileName)
	{
		// The first line must read exactly "LOVE Script" or nothing is done. Every other line is
		// split on whitespace and all tokens form one argument list, so line breaks carry no
		// meaning. An empty file gives a null first line, which the catch prints as an error.
		try {
			Vector argsVector=new Vector();
			System.err.println("Reading script file:"+fileName+".");
			BufferedReader buffReader=new BufferedReader(new FileReader(fileName));

			String line=buffReader.readLine();
				if(!line.equals("LOVE Script"))
					  return;

			while ((line=buffReader.readLine()) !=null)
			{
				StringTokenizer myTokens=new StringTokenizer(line);
				while (myTokens.hasMoreElements())
				{
					String elem=myTokens.nextToken();
					argsVector.add(elem);
				}
			}
			String[] arguments=new String[argsVector.size()];
			for (int i=0;i<argsVector.size();i++)
			   arguments[i]=(String)argsVector.elementAt(i);
			// Scripts run through the same parser, so a script can name further scripts.
			_parseCommand(arguments);
			return;
	  }
	  catch (Exception e) {
			System.err.println("Error reading script file: "+fileName);
			e.printStackTrace();
		}
	}
	//**********************************************************************
	public boolean isClassAvailable(String className)
	{
	   // Class.forName also initializes the class. Only ClassNotFoundException maps to false;
	   // other loading errors propagate.
	   boolean isFound=false;
	   try{
		  Class.forName(className);
		  isFound=true;
	   }
	   catch (ClassNotFoundException e)
	   {
		   isFound=false;
	   }
	   return isFound;
	}

	private void MyCreateBrain3D(String args[])
	{
		// Without this 3D class the view is not built, _brain3D stays null, and every 3D step
		// elsewhere is skipped.
		if (isClassAvailable("javax.media.j3d.ModelClip"))
	    {

		    _brain3D =new Brain3D(args,_layerManager);
		    _brain3D.addPropertyChangeListener(this);
	    }
	    else
	    {
			  System.out.println("LOVE::MyCreateBrain3D::javax.media.j3d.ModelClip is not available ");
		  }
	}

	public static void _createBrain3D(String args[])
	{
	    LOVE love	= LOVE.getInstance();
	    love.MyCreateBrain3D(args);
	}
	public static HTView getHyperView()
	{
		return _hyperView;
	}

	public static void setJarFlag(boolean newJarflag)
	{
		isJarLoad=newJarflag;
	}
	public static boolean getJarFlag()
	{
		return isJarLoad;
	}
	public static Decoder getDecoder()
	{
		return decoder;
	}
	/**
	 * Returns bitsPerPixel as stored: 8, 16, 24, or 0 before any non-fMRI volume.
	 */
	public static int getBytesPerPixel()
	{
		return bitsPerPixel;
	}

public static HistogramGUI getHistogramGUI(){
	return histogram;
}

public static HistogramSupport getHistogramSupport(){
	return _histogramSupport;
}

/**
 * Dimensions from the most recent slice call; null before any.
 */
public static int[] getXYZDim()
{
	return xyzDim;
}

public static Character getBrainView()
{
	return new Character(brainView);
}

/**
 * Walks the arguments with one index. Options that take a value advance past it, except -slice3D
 * and -seg, which leave the index on their value, so the next pass also treats that value as a
 * file. -lws and -dxf collect names until the next argument starting with "-" and only report how
 * many they got. Anything else is a file to open.
 */
public static void _parseCommand(String args[])
{

	Vector LwsVector=new Vector();
	Vector DxfVector=new Vector();

    LOVE love	= LOVE.getInstance();

    String arg;
    int i	= 0;

		int nArgs	= args.length;

		while (i < nArgs) {
			arg	= args[i];

			if( arg.equals( "-noargs" ) || arg.equals( "-NoArgs" ) ) {
				System.out.println("No input files!");
			i++;
			}  //end of if..
		else if(arg.equals("-slice3D"))
		{
			System.out.println ("3D Slice exists: You must have a graphics card better than ATI Radeon 7000,\n"+
			"or nVIDIA GeForce3 and above (The GeForce 4 MX does not render it either) to see it.");
			 i++;
			 // The index stays on this name, so the next pass also decodes it as a file.
			 fileNameForHistogram=args[i];

		} //end of slice3D
		else if( arg.equals( "-graph" ) ) {
				// Builds and shows the graph window, derives the hypergraph from it, and places it
				// at the bottom of the left column; the main window must already exist.
				String fileName	= args [++i];
				love.showBrainGraph(true, fileName );
				love.ConstructHypergraph();

				paneBottom.setBottomComponent(_hyperView);
				i++;

			} //end of graph
			else if (arg.equals("-seg"))
			{

			   // The index is left on this value, so it is also handed to the file branch next; in
			   // the default list, "MRI" is the last argument and is opened with no -subsample.
			   volumeForThreeColorMap= args [++i];
			}


		 else if(arg.equals("-script"))
		 {
								String fileName	= args [++i];
								i++;
				// Runs the script immediately, in the middle of this list, sharing all static
				// state.
				openScript(fileName);
			} //end of script

			else	if( arg.equals( "-lws" ) ) {


				// Stops on the first argument starting with "-" without consuming it, so the outer
				// loop handles that option next.
				while(++i < nArgs)
				{
						 String fileName	= args [i];

										if (fileName.startsWith("-"))
									break;

							arg	= args[ i ];
							fileName= arg;
							LwsVector.add(fileName);
				}//while
			}	else	if( arg.equals( "-dxf" ) ) {
				while(++i < nArgs)
				{
						 String fileName	= args [i];

										if (fileName.startsWith("-"))
									break;

							arg	= args[ i ];
							fileName= arg;
							DxfVector.add(fileName);
				}  //end of while
			}  //end of else
			else {

			 System.out.println("Decoding file: "+arg);
			 String fileName= arg;
			 // The counter goes up before the open, for names containing ".img" after their first
			 // character, so MAP_MRI.img.gz in the default list opens as image 1.
			 if (fileName.indexOf(".img") > 0)
				 volume_index++;

			 // The argument after the file may be "-subsample"; a file given last is opened too.
			 {
				 // The look-ahead advances the index; when the argument is not -subsample it is
				 // not consumed, and the next pass reads it. In the default list, structures.lbl
				 // looks ahead at sample.cax, which is then opened on the following pass.
				 arg	= ++i < nArgs ? args[i] : "";

				  if( arg.equals("-subsample") )
				  {
			   			// Exactly nine integers must follow, or parsing throws; the index then
			   			// moves past the last one.
			   			int x_min	= Integer.parseInt( args[ ++i ] );
			   			int x_max	= Integer.parseInt( args[ ++i ] );

			   			int y_min	= Integer.parseInt( args[ ++i ] );
			   			int y_max	= Integer.parseInt( args[ ++i ] );

			   			int z_min	= Integer.parseInt( args[ ++i ] );
			   			int z_max	= Integer.parseInt( args[ ++i ] );

			   			int x_ratio	= Integer.parseInt( args[ ++i ] );
			   			int y_ratio	= Integer.parseInt( args[ ++i ] );
			   			int z_ratio	= Integer.parseInt( args[ ++i ] );
			   			i++;

					  		SubSampleProperty ssp	= new SubSampleProperty( x_min, x_max, y_min, y_max, z_min, z_max, x_ratio, y_ratio, z_ratio );

					  		System.out.println("LOVE::parse -> Call OpenFile!");
								// Subsampled images go through openVolumeFile; other files go
								// through openFile with the read control.
								LOVE.openVolumeFile(fileName, ssp, volume_index);
			   }
			 else
			 {
					love.openFile(fileName,volume_index);

				}
				// Every name that reaches this branch is recorded, including label files,
				// transform files and names without a decoder.
				nameOfVolumeLoaded.addElement(fileName);
		   }
		}  //end of else
	} //end of while
		// Only counts are reported for the collected 3D object names.
		if(LwsVector.size()!=0){
			System.out.println ("You have loaded "+LwsVector.size()+" Lightwave (LWO) 3D objects");
	}
		if(DxfVector.size()!=0){
			System.out.println ("You have loaded "+DxfVector.size()+" Drawing Exchange Format (DXF) 3D objects");
	}
}//end of second parm command
/**
 * Prints the new file name and walks the names HistogramSupport holds, so the histogram support
 * must exist first.
 */
private static void _testVolumeName(String fileName)
{
	Vector vectorTest=_histogramSupport.getFileNames();
	System.out.println("LOVE::openFile::A new volume is opened...The file paht and name of the new volume is "+fileName);
	for (int i=0;i<vectorTest.size();i++)
	{
		String s=(String)vectorTest.elementAt(i);
	}
}

}
