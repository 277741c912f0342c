package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.dialog.GetContourName;
import edu.ucla.loni.LOVE.volume.ByteVolumeSliceView;
import edu.ucla.loni.LOVE.volume.MultiContour;
import edu.ucla.loni.LOVE.volume.MultiContourSliceView;
import edu.ucla.loni.LOVE.volume.UShortVolumeSliceView;
import edu.ucla.loni.LOVE.volume.VolumeSliceView;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * This class is responsible for managing volume layers, contour layers, and ROIs.
 * This class implements <code>PropertyChangeListener</code> since it can both 
 * listen for the bound properties of the volume and contour 
 * layers and its own bound properties for the <code>BoundedModelImpl</code> class.
 * </p>
 * @see edu.ucla.loni.LOVE.BoundedModelImpl
 */

public class LayerManager extends BoundedModelImpl implements PropertyChangeListener {

    /** 
     * String array containing the labels for all of the ROIs 
     */
    private String[] _labelTable;
    /** 
     * Defines the axial orientation 
     */
    public static final int AXIAL    = 0;
    /** 
     * Defines the sagittal orientation 
     */
    public static final int SAGITTAL = 1;
    /** 
     * Defines the coronal orientation 
     */
    public static final int CORONAL  = 2;
    /**
     * A vector of the <code>VolumeElement</code> objects which hold all of the
     * information for a specific greyscale volume
     */
    private Vector _imageLayers;
    /**
     * A vector of the <code>VolumeElement</code> objects which hold all of the
     * information for the histogram equalized greyscale volume
     */
    private Vector _histogramImageLayer;
    /**
     * A vector of the <code>MultiContourSliceView</code> objects representing 
     * the ROIs
     */
    private Vector _contourLayers;
    //there is only one label volume
    /**
     * The currently loaded label volume
     * @see edu.ucla.loni.LOVE.volume.UShortVolumeSliceView
     */
    private UShortVolumeSliceView _labelVolume                           = null;
    //there is only one label volume
    /**
     * The currently loaded 8-bit label volume
     * @see edu.ucla.loni.LOVE.volume.ByteVolumeSliceView
     */
    private ByteVolumeSliceView   _byteVolume                            = null;
    /**
     * The background color on the display
     */
    private Color                 _backGroundColor;
    /**
     * The x location of the slice
     */
    private double                _xW;
    /**
     * The y location of the slice
     */
    private double                _yW;
    /**
     * The z location of the slice
     */
    private double                _zW;
    /**
     * The minimum x size of all the currently loaded volumes
     */
    private double                _x_min;
    /**
     * The minimum y size of all the currently loaded volumes
     */
    private double                _y_min;
    /**
     * The minimum z size of all the currently loaded volumes
     */
    private double                _z_min;
    /**
     * The minimum t size if a fourth dimension exists
     */
    private double                _t_min;
    /**
     * The maximum x size of all the currently loaded volumes
     */
    private double                _x_max;
    /**
     * The maximum y size of all the currently loaded volumes
     */
    private double                _y_max;
    /**
     * The maximum z size of all the currently loaded volumes
     */
    private double                _z_max;
    /**
     * The maximum t size if fourth dimension exists
     */
    private double                _t_max;
    /**
     * The x step/resolution of all the currently loaded volumes
     */
    private double                _x_step;
    /**
     * The y step/resolution of all the currently loaded volumes
     * @see #_x_step
     */
    private double                _y_step;
    /**
     * The z step/resolution of all the currently loaded volumes
     * @see #_x_step
     */
    private double                _z_step;
    /**
     * The t step/resolution if fourth dimension exists
     */
    private double                _t_step;
    /**
     * The x dimension/extent of all of the currently loaded volumes
     */
    private int                   _x_dim;
    /**
     * The y dimension/extent of all of the currently loaded volumes
     * @see #_x_dim
     */
    private int                   _y_dim;
    /**
     * The z dimension/extent of all of the currently loaded volumes
     * @see #_x_dim
     */
    private int                   _z_dim;
    /**
     * The t dimension/extent if a fourth dimension exists
     */
    private int                   _t_dim;
    /**
     * The regions of interest presently displayed in the dataset
     */
    private Vector                ROI_Labels;
    /**
     * The names of the current ROIs
     *
     */
    private Vector                ROI_Names;
    /**
     * A mapping from segmentation abbreviations to IDs
     */
    private HashMap               _abbr2Id;
    /**
     * A mapping from segmentation IDs to abbreviations
     */
    private HashMap               _id2Abbr;
    /**
     * A vector of full names of each of the segmentation regions
     */
    private Vector                _fullNames;
    private JFrame                _fmriSliderFrame;
    /**
     * The current axial slice display in the dataset
     */
    public static int             axialSlice         = 0;
    /**
     * The current sagittal slice display in the dataset
     */
    public static int             sagittalSlice      = 0;
    /**
     * The current coronal slice display in the dataset
     */
    public static int             coronalSlice       = 0;
    private String volumeForThreeColorMap="MRI";
    private int 		numOfVolume;
    private int 		volumeLoaded;
    private double              xVoxel;
    private double              yVoxel;
    private double              zVoxel;

    JFrame f1 = new JFrame();
    JFrame f2;
    JFrame f3;
    
    JPanel p1 = new JPanel();
    JPanel p2;
    JPanel p3;
    
    ImageIcon icon;

    JLabel l1;
    JLabel l2;
    JLabel l3;

    static int c1=0;
    static int c2=0;
    static int c3=0;

    /**
     * Construct a new <code>LayerManager</code> object.
     */
    public LayerManager() {
    			f2 = new JFrame();
    			p2 = new JPanel();

    			f3 = new JFrame();
    			p3 = new JPanel();
        _imageLayers   = new Vector();
        _contourLayers = new Vector();
        _xW            = 0;
        _yW            = 0;
        _zW            = 0;
        _backGroundColor   = Color.black;
    }

    //world to screen
    public void setWorldCoords(double[] point) {
        _xW = point[0];
        _yW = point[1];
        _zW = point[2];
        // The old value is passed as null so the event always fires, even when the coordinate has
        // not changed.
        firePropertyChange("X", null, new Double(_xW));
        firePropertyChange("Y", null, new Double(_yW));
        firePropertyChange("Z", null, new Double(_zW));
    }

    public void setXWorld(double xW) {
        _xW = xW;
        firePropertyChange("X", null, new Double(_xW));
    }

    /**
     * Returns the x location of the slice
     * @return In x location of the slice
     */
    public double getXWorld() {
        return _xW;
    }

    public void setYWorld(double yW) {
        _yW = yW;
        firePropertyChange("Y", null, new Double(_yW));
    }

    /**
     * Returns thte y location of the slice
     * @return The y location of the slice
     */
    public double getYWorld() {
        return _yW;
    }

    public void setZWorld(double zW) {
        _zW = zW;
        firePropertyChange("Z", null, new Double(_zW));
    }

    /**
     *  Returns the z location of the slice 
     * @return The z location of the slice
     */
    public double getZWorld() {
        return _zW;
    }

    /**
     * Screen to world is position/zoom plus the axis minimum: pixel 150 at zoom 3 with a minimum
     * of -20 gives world 30.
     */
    public void setXScreen(int position, double zoom) {
        setXWorld((double) position / zoom + _x_min);
    }

    public void setYScreen(int position, double zoom) {
        setYWorld((double) position / zoom + _y_min);
    }

    public void setXYScreen(int newXLocation, int newYLocation, double zoom) {
        setXWorld((double) newXLocation / zoom + _x_min);
        setYWorld((double) newYLocation / zoom + _y_min);
    }

    public void setXZScreen(int newXLocation, int newZLocation, double zoom) {
        setXWorld((double) newXLocation / zoom + _x_min);
        setZWorld((double) newZLocation / zoom + _z_min);
    }

    public void setYZScreen(int newYLocation, int newZLocation, double zoom) {
        setYWorld((double) newYLocation / zoom + _y_min);
        setZWorld((double) newZLocation / zoom + _z_min);
    }

    public double screen2WorldX(int position, double zoom) {
        return (double) position / zoom + _x_min;
    }

    public double screen2WorldY(int position, double zoom) {
        return (double) position / zoom + _y_min;
    }

    public double screen2WorldZ(int position, double zoom) {
        return (double) position / zoom + _z_min;
    }

    public double screen2WorldX(double position, double zoom) {
        return position / zoom + _x_min;
    }

    public double screen2WorldY(double position, double zoom) {
        return position / zoom + _y_min;
    }

    public double screen2WorldZ(double position, double zoom) {
        return position / zoom + _z_min;
    }

    /**
     * The screen values returned here are world offsets from the minimum and still need
     * multiplying by zoom to become pixels.
     */
    public double getXScreen() {
        return _xW - _x_min;
    }

    public double getYScreen() {
        return _yW - _y_min;
    }

    public double getZScreen() {
        return _zW - _z_min;
    }

    /**
     * Returns the x length of the volume in world units.
     * @return x length of the volume in world units
     */
    public double getXSize() {
        return (double) _x_dim * _x_step;
    }

    /**
     * Returns the y length of the volume in world units.
     * @return y length of the volume in world units.
     */
    public double getYSize() {
        return (double) _y_dim * _y_step;
    }

    /**
     * Returns the z length of the volume in world units.
     * @return z length of the volume in world units
     */
    public double getZSize() {
        return (double) _z_dim * _z_step;
    }

    /** 
     * Returns the x step size in world units. 
     * @return x step size in world units
     */
    public double getXStep() {
        return _x_step;
    }

    /** 
     * Returns the y step size in world units. 
     * @return y step size in world units
     */
    public double getYStep() {
        return _y_step;
    }

    /** 
     * Returns the z step size in world units. 
     * @return z step size in world units
     */
    public double getZStep() {
        return _z_step;
    }

    /**
     * Returns the x voxel location on the slice.
     * This is equivalent to the x in world coordinates
     * without the offset being present.
     *
     */
    public double getXVoxel() {
        // This gives a fractional voxel index: world 30, minimum -20 and step 2 give 25.0. With no
        // volume loaded the step is 0 and the result is not finite.
        return (_xW - _x_min) / _x_step;
    }

    /**
     * Returns the y voxel location on the slice.
     * This is equivalent to the y in world coordinates
     * without the offset being present.
     *
     */
    public double getYVoxel() {
        return (_yW - _y_min) / _y_step;
    }

    /**
     * Returns the z voxel location on the slice.
     * This is equivalent to the z in world coordinates
     * without the offset being present.
     *
     */
    public double getZVoxel() {
        return (_zW - _z_min) / _z_step;
    }

    /**
     * Converts the voxel count to the x location in world coordinates
     * @param xV The voxel offset
     * @return The x position in world coordinates
     */
    public double voxelToWorldX(double xV) {
        return _x_step * xV + _x_min;
    }

    /**
     * Converts the voxel count to the y location in world coordinates
     * @param yV The voxel offset
     * @return The y position in world coordinates
     */
    public double voxelToWorldY(double yV) {
        return _y_step * yV + _y_min;
    }

    /**
     * Converts the voxel count to the z location in world coordinates
     * @param zV The voxel offset
     * @return The z position in world coordinates
     */
    public double voxelToWorldZ(double zV) {
        return _z_step * zV + _z_min;
    }

    /**
     * Adds a new contour to the current slice.
     * @param contour The multi contour that is to be added.
     * @see edu.ucla.loni.LOVE.volume.MultiContourSliceView
     */
    public void addContour(MultiContourSliceView contour) {

        _contourLayers.add(contour);
        contour.addPropertyChangeListener(this);
        firePropertyChange("AddLayer", null, contour);
    }

    /**
     * Contour is removed from the current slice.
     * @param contour The contour to be removed
     * @see edu.ucla.loni.LOVE.volume.MultiContourSliceView
     */
    public void removeContour(MultiContourSliceView contour) {

        _contourLayers.remove(contour);
        firePropertyChange("RemoveLayer", null, null);
    }

    /**
     * All the contours are removed from the current slice.
     *
     */
    public void clearAllContours() {

        _contourLayers.removeAllElements();

        firePropertyChange("RemoveLayer", null, null);
    }

    /** 
     * Adds a new volume to the slice.
     * Calls the method to add add the volume specifying:
     * the volume to be added, no specific decoder, and no label.
     * @param volume The volume to be added
     * @return A reference to the new VolumeElement
     * @see edu.ucla.loni.LOVE.VolumeElement
     */
    public VolumeElement addVolume(VolumeSliceView volume) {

        return addVolume(volume, null, null, false);
    }

    /**
     * Calls the method to add the volume specifying:
     * the volume to be added, the decoder to be used, 
     * and the label for the volume to be null.
     * @param volume The volume to be added
     * @param decoder The volumeDecoder for the volume to use
     * @return A reference to the new VolumeElement
     * @see edu.ucla.loni.LOVE.VolumeElement
     */
    public VolumeElement addVolume(VolumeSliceView volume, VolumeDecoder decoder) {

        return addVolume(volume, decoder, null, false);
    }

    /**
     * Calls the method to add the volume specifying:
     * the volume to be added, the decoder to be used, and 
     * whether or not this is an fMRI volume.
     * @param volume The volume to be added
     * @param decoder The volumeDecoder for the volume to use
     * @param isfMRI A boolean expressing whether this is an fMRI volume
     * @return A reference to the new VolumeElement
     * @see edu.ucla.loni.LOVE.VolumeElement
     */
    public VolumeElement addVolume(VolumeSliceView volume, VolumeDecoder decoder, boolean isfMRI) {

        return addVolume(volume, decoder, null, isfMRI);
    }

    /**
     * Calls the method to add the volume specifying:
     * the volume to be added, with no specific decoder,
     * and a specific label.
     * @param volume The volume to be added
     * @param label The label for this volume
     * @return A reference to the new VolumeElement
     * @see edu.ucla.loni.LOVE.VolumeElement
     */
    public VolumeElement addVolume(VolumeSliceView volume, String label) {

        return addVolume(volume, null, label, false);
    }

    /**
     * Adds a new volume of data to the slice
     * @param volume The volume to be added
     * @param decoder The volumeDecoder for this volume
     * @param label The label for this volume
     * @param isfMRI A boolean where if true signifies that
     * this is an fMRI volume
     * @return A reference to the new VolumeElement
     * @see edu.ucla.loni.LOVE.VolumeElement
     */
    public VolumeElement addVolume(VolumeSliceView volume, VolumeDecoder decoder, String label, boolean isfMRI) {
	
        boolean  firstVolume = false;
        // Create a VolumeElement to describe the volume
        VolumeElement ve   = new VolumeElement(volume, decoder, this, label);
        RawVolumeProperty volProperty = volume.getVolumeProperty();
        // We have a first volume
        if (_imageLayers.isEmpty()) {
            // set the starting parameters
            _x_min  = volProperty.x_start;
            _y_min  = volProperty.y_start;
            _z_min  = volProperty.z_start;
            // The max is the world position of the last voxel centre, not the far edge: start 0,
            // dim 10, step 2 gives max 18, so getXSize (dim*step = 20) is one step larger than
            // max-min.
            _x_max  = volProperty.x_start + ((volProperty.x_dim - 1) * volProperty.x_step);
            _y_max  = volProperty.y_start + ((volProperty.y_dim - 1) * volProperty.y_step);
            _z_max  = volProperty.z_start + ((volProperty.z_dim - 1) * volProperty.z_step);
            _x_step = volProperty.x_step;
            _y_step = volProperty.y_step;
            _z_step = volProperty.z_step;
            _t_step = volProperty.t_step;

            // Dimension counts samples inclusively: a span of 0 to 90 with step 2 gives (90-0)/2+1
            // = 46 voxels, matching the max computed from dim-1 steps above.
            _x_dim = (int) ((_x_max - _x_min) / _x_step + 1);
            _y_dim = (int) ((_y_max - _y_min) / _y_step + 1);
            _z_dim = (int) ((_z_max - _z_min) / _z_step + 1);            
            firstVolume = true;
	        // Time bounds are only set when the caller flags an fMRI volume; for other volumes
	        // _t_min, _t_max and _t_dim keep whatever an earlier fMRI load left in them.
	        if (isfMRI) {
	            _t_min  = volProperty.t_start;
	            _t_max  = volProperty.t_start + ((volProperty.t_dim - 1) * volProperty.t_step);
	            _t_dim  =volProperty.t_dim;
	        } 
        }
        else {
	        // An fMRI volume after the first still merges its spatial bounds, but its time range
	        // replaces the stored one instead of being merged.
	        if (isfMRI)
	        {  
	    	     // Later volumes widen the shared bounding box and can only shrink the step, so a
	    	     // coarser volume never lowers the display resolution.
	    	     _updateBoundVolumeProperty(volume);
	             _t_min  = volProperty.t_start;
	             _t_max  = volProperty.t_start + ((volProperty.t_dim - 1) * volProperty.t_step);
	             _t_dim  =volProperty.t_dim;
	        }
	        else {
               // We already an volume in memory, update only the min and max
               // and the step, as needed
               _updateBoundVolumeProperty(volume);
	       }
        }
        // add this volume to a vector
        _imageLayers.add(ve);
        // Listen for changes in the volume slice's propertie
        volume.addPropertyChangeListener(this);
        // Layer transform is changed
        _updateLayerTransformation();
        firePropertyChange("AddLayer", null, volume);
        // We just added the first volume -
        // center the initial slice location
        if (firstVolume) {
            // Only the first volume recentres the cursor; later loads keep the user's current
            // position even if the bounds grow.
            Runnable runnable =
                new Runnable() {

                    public void run() {
                        _centerSliceLocation();
                    }
                };
            SwingUtilities.invokeLater(runnable);
        }
        // return the VolumeElement
        return ve;
    }

    /**
     * Removes this particular VolumeElement object from the 
     * vector of all VolumeElement objects. Since the coordinate system
     * depends upon a volume loaded into memory, the overall minimums
     * and maximums are recomputed.
     * @param ve The VolumeElement to be removed
     */
    public void removeVolume(VolumeElement ve) {

        // Bounds are rebuilt before the transforms, since each transform offsets from the new
        // minimums.
        _imageLayers.remove(ve);

        // The properties depend what's in the memory
        _updateAllVolumeProperty();
        _updateLayerTransformation();
        // Need to update the current location
        if (_xW < _x_min) {
            setXWorld(_x_min);
        } else if (_xW > _x_max) {
            setXWorld(_x_max);
        }
        if (_yW < _y_min) {
            setYWorld(_y_min);
        } else if (_yW > _y_max) {
            setYWorld(_y_max);
        }
        if (_zW < _z_min) {
            setZWorld(_z_min);
        } else if (_zW > _z_max) {
            setZWorld(_z_max);
        }

        // There is some VolumeElement removed
        firePropertyChange("RemoveLayer", null, null);
    }
     
    /**
     * This method removes all of the the volumes loaded at the moment.
     * It should only occur when the user is preparing to load 
     * exclusively new data.
     */
    public void clearAllVolumes() {

    	    _imageLayers.removeAllElements();

    		firePropertyChange("RemoveLayer", null, null);
    }

    /**
     * Creates the control panels for each of the loaded
     * volume(s) and contour(s).
     * @return A JTabbed panel with all of the requisite tabs,
     * or null if there is nothing loaded.
     */
    public JTabbedPane getControlPanel() {
		
        JTabbedPane tabbedPane = new JTabbedPane();

        // add all of the volume control panels
        int         i     = 0;
		int count =0;
        String       volumeLabel;
		
		Enumeration  myEnum = _imageLayers.elements();
		
        while (myEnum.hasMoreElements()) {
            i++;count++;
            VolumeElement ve = (VolumeElement) myEnum.nextElement();
			
			// The three-colour tab name is used only on the call where volumeLoaded has counted up
			// to the expected number of volumes. volumeLoaded rises on every call, so later
			// rebuilds fall back to plain labels.
			if (volumeLoaded==numOfVolume)
			{
				if ((ve.getLabel()).equals(volumeForThreeColorMap))
				{
					// Only the last volume, and only when it carries the configured name, is
					// renamed to ThreeColorMap; with a single expected volume it keeps its own
					// label.
					if (count==numOfVolume)
					{
						if (numOfVolume==1)
						{
							volumeLabel = ve.getLabel();
						}	
						else
						{
							volumeLabel = "ThreeColorMap";
						}			
					}
					else
					{
						volumeLabel = ve.getLabel();
					}
				}
				else
				{
						volumeLabel = ve.getLabel();
				}
			}
			else
			{
					volumeLabel = ve.getLabel();
			}

            tabbedPane.addTab(volumeLabel, ve.getControlPanel());
        }
		volumeLoaded++;
		i=0;
		
        // add all of the contour control panels
        myEnum = _contourLayers.elements();
        while (myEnum.hasMoreElements()) { 
			count++;
			i++;
			MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
			ContourControlPanel controlPanel = new ContourControlPanel(this, contour);
			// Contour tabs are numbered from 1 in list order, separately from the volume tabs.
			tabbedPane.addTab(new StringBuffer("Contour ").append(i).toString(), controlPanel);
        }

		// Null rather than an empty pane is returned when there are neither volumes nor contours.
		if (count==0)
		{
		 	return null;	
		}
		else
		{
            return tabbedPane;
		}

    }

    /**
     * Get one volume when the volume name is sent in.
     * @param volumeName The name of the volume searched for
     * @return The volume with that name, null for not found
     */
    	public VolumeSliceView getVolume(String volumeName) {

		for(int i=0; i<_imageLayers.size(); i++){
			VolumeElement ve = (VolumeElement) _imageLayers.elementAt(i);
			String name = ve.getLabel();
			// The first layer whose label matches wins; a layer with a null label throws here.
			if(name.equals(volumeName)){
				return ve.volume;
			}
		}

		return null;
    	}
    /**
     * Creates a vector of greyscale volumes which have pelriniaIDs
     * @return The vector of the high resolution volumes
     */
    public Vector getHighResVolumes()
    {
        Vector volumes = new Vector();
        for(int i=0; i<_imageLayers.size(); i++)
        {
           VolumeElement ve = (VolumeElement) _imageLayers.elementAt(i); 
           String pelriniaID = ve.pelriniaID;
           System.out.println("LayerManager::getHighResVolumes()::pelriniaID: " + ve.pelriniaID);
           if( pelriniaID != null)
           {
               volumes.add(ve);
           }
        }
        return volumes;
    }
    public double getROIVolume(double x, double y, double z) {
        return 0;
    }

    public double getROIVoume(String ROIName) {
        return 0;
    }

    public double getROIArea(double x, double y, double z) {
        return 0;
    }

    public double getROIArea(String ROIName, double z, double orientation) {
        return 0;
    }

    	/**
    	 * The method fills vp with the first image layer's geometry at the requested bit depth,
    	 * which overrides any values taken from the label volume above. It returns null when no
    	 * image is loaded.
    	 */
    	public byte[][][] getROIAsVolume(RawVolumeProperty vp, boolean is16bits) {
    		
        // take the properties of the matching label volume first, if any
  		  VolumeSliceView labelVolume = getLabelVolume(is16bits);
		  int bitsPerPixel = 8;
		  if(is16bits)
		    bitsPerPixel = 16;
 
        if( labelVolume!=null){
            RawVolumeProperty vp1 = labelVolume.getVolumeProperty();
	     vp.setValues(vp1.x_dim, vp1.y_dim, vp1.z_dim,  
	     	          vp1.t_dim, vp1.x_step, vp1.y_step, vp1.z_step, 
	     	          vp1.t_step, vp1.x_start, vp1.y_start, vp1.z_start, 
	     	          vp1.t_start, bitsPerPixel);
		}

        if(_imageLayers.isEmpty())
        {    
            return null;
        }
        
        VolumeElement ve = (VolumeElement) _imageLayers.elementAt(0); 
        
        VolumeSliceView volume = ve.volume;
        //obtain the RawVolumeDescription 
        RawVolumeProperty vp1 = volume.getVolumeProperty(); 
	     int x_dim    = vp1.x_dim;
	     int y_dim    = vp1.y_dim;
	     int z_dim    = vp1.z_dim;
	     vp.setValues(vp1.x_dim, vp1.y_dim, vp1.z_dim,  
	     	         vp1.t_dim, vp1.x_step, vp1.y_step, vp1.z_step, 
	     	         vp1.t_step, vp1.x_start, vp1.y_start, vp1.z_start, 
	     	         vp1.t_start, bitsPerPixel);

        // Data is indexed [z][y][x], copied from a flat byte buffer with x varying fastest. This
        // assumes the first layer is backed by a byte buffer; other buffer types fail the cast.
        byte[][][]    data = new byte[z_dim][y_dim][x_dim];

        //The below is for the standard greyscale single
        //data type occurence.
        byte[] array1 = ((DataBufferByte)volume.getData()).getData();
        int    index  = 0;
        for (int i = 0; i < z_dim; i++) {
           for (int j = 0; j < y_dim; j++) {
                for (int k = 0; k < x_dim; k++) {
                    data[i][j][k] = array1[index];
                    index++;
                }
           }
        }

        //Right now there is only one contour.
        if(_contourLayers.isEmpty())
        {
            return data;
            
        }
        Vector names = getContourNamesAsVector();
        if(names.isEmpty() )
        {
            return data;
        }
        GetContourName contourNameDialog = new GetContourName(null, names);
        String ROI_Name = contourNameDialog.getContourName();
        contourNameDialog.dispose();
        
        System.out.println("You have selected the region: " + ROI_Name);

        byte[][][] voi_volume = new byte[z_dim][y_dim][x_dim];
        int count = 0;
        //Crude method to detect extents of contour
        for (int z = 1; z < z_dim - 1; z++) {
            for (int x = 1; x < x_dim - 1; x++) {
                for (int y = 1; y < y_dim - 1; y++) {
                    if ((data[z][y][x] != 0) &&
                        ((data[z - 1][y][x] == 0) ||
                         (data[z + 1][y][x] == 0) ||
                         (data[z][y - 1][x] == 0) ||
                         (data[z][y + 1][x] == 0) ||
                         (data[z][y][x - 1] == 0) ||
                         (data[z][y][x + 1] == 0))) {
                        voi_volume[z][y][x] = 1;
                        count=count+1;
                    } else {
                        voi_volume[z][y][x] = 0;
                    }
                }
            }
        }
        System.out.println("Counted points of mask volume"+ count);
        // Only the first contour layer is rasterised.
        MultiContourSliceView contourSliceView=(MultiContourSliceView)_contourLayers.elementAt(0);
        MultiContour 				contour=contourSliceView.getContour();
        MultiContourObject MCO=contour.getMCO();
        int orientation=contour.getOrientation();
        int realZLevel;int realX;int realY;
        SingleContourObject currentSCO;
        int contourNumber;int zLevel;Polygon myPolygon=null;
        if (orientation==AXIAL) //axial direction
        {
            for (int z = 1; z < z_dim - 1; z++) {
                // Contour coordinates are taken as three times the voxel index, both for the level
                // lookup and for the in-plane test point. Voxels inside the chosen polygon are set
                // to -1, overwriting the boundary marks.
                realZLevel=z*3;
                zLevel=realZLevel;
                contourNumber=MCO.getNumberOfContoursAtCurrentZLevel(zLevel);
                if (contourNumber>0) {
                     for (int contours = 0 ; contours < contourNumber ;contours++ ) {
                        currentSCO = MCO.getOneContourAtCurrentZLevel(zLevel,contours);                        
                        if (((currentSCO.getContourName()).compareTo(ROI_Name))==0) {
                        	myPolygon=new Polygon(currentSCO.getXCoordinates(),currentSCO.getYCoordinates(),currentSCO.getNumberOfPoints());
                        	for (int x = 1; x < x_dim - 1; x++) {
                        		for (int y = 1; y < y_dim - 1; y++) {
                        			realX=x*3;realY=y*3;
                        			if (myPolygon.contains(realX,realY))
                        				voi_volume[z][y][x]=-1;
						    			} 
						    		}
						    	}
						    }
					    }
					}
			return voi_volume;
			}
			else if (orientation==CORONAL) //coronal direction
			{
			// In coronal contours, the level is the y index and the polygon uses the x and z
			// coordinates.
			for (int y = 1; y < y_dim - 1; y++) {
                realZLevel=y*3;
                zLevel=realZLevel;
                contourNumber=MCO.getNumberOfContoursAtCurrentZLevel(zLevel);
                if (contourNumber>0) {
                     for (int contours = 0 ; contours < contourNumber ;contours++ ) {
                        currentSCO = MCO.getOneContourAtCurrentZLevel(zLevel,contours);                        
                        if (((currentSCO.getContourName()).compareTo(ROI_Name))==0) {
                        	myPolygon=new Polygon(currentSCO.getXCoordinates(),currentSCO.getZCoordinates(),currentSCO.getNumberOfPoints());
                        	for (int x = 1; x < x_dim - 1; x++) {
                        		for (int z = 1; z < z_dim - 1; z++) {
                        			realX=x*3;realY=z*3;
                        			if (myPolygon.contains(realX,realY))
                        				voi_volume[z][y][x]=-1;
						    			} 
						    		}
						    	}
						    }
					    }
					}
			return voi_volume;			
			}
			else	
			{
				return voi_volume;
			} 
    }

    /**
     * Sets the vector of Pelrinia IDs
     * @param labels The vector of Pelrinia IDs
     * @param names  The long names of the structures
     */
    public void setLabel(Vector labels, Vector names) {
    		ROI_Names  = names;
        ROI_Labels = labels;
    }

    /**
     * Sets the vectors which are meant to be the mappings for
     * nucleii labels to nucleii names.  Duplication with  
     * setLabel(Vector labels, Vector names).
     * @param id2Abbr The nucleii label to name mapping
     * @param abbr2Id The nucleii name to label mapping
     * @param fullNames The full names of the notated nucleii
     */
    public void setLabel(HashMap id2Abbr, HashMap abbr2Id,Vector fullNames) {
        _id2Abbr    = id2Abbr;
        _abbr2Id    = abbr2Id;
        _fullNames  = fullNames;
    }

    /**
     * Sets the current volume to the label volume
     * @param v A <code>volumeSliceView</code> to be set as the label volume
     */ 
    public void setLabelVolume(VolumeSliceView v) {
    		if(v instanceof UShortVolumeSliceView)
    			_labelVolume = (UShortVolumeSliceView)v;
    		else if(v instanceof ByteVolumeSliceView)
    			_byteVolume  = (ByteVolumeSliceView)v;
    }

    /**
     * Gets the volume that holds the label information
     * @param is16bits This is set to true if it is to be a short, and false for a byte
     * @return The matching label volume
     */
    public VolumeSliceView getLabelVolume(boolean is16bits) {
    		if(is16bits)
    			return _labelVolume;
    		else
    			return _byteVolume;
    }
    
    /**
     * Moves your focus to the ROI whose name is passed in
     * @param name The name of the ROI
     */
    	public void setROIName(String name) {
        //First search volume specific label table
        int i;
        double point[];
        if (_abbr2Id != null) {
            Integer ID = (Integer) _abbr2Id.get(name);
            if (ID != null) {
                int      id = ID.intValue();
                // When a 16-bit label volume is set and does not contain the id, the 8-bit volume
                // is not tried and the search goes straight to the general table.
                if (_labelVolume!=null) {
                    point = _labelVolume.findIntensity(id);
                    if (point != null) {
                        setWorldCoords(point);
                        return;
                    }
                }
                else
                {
                    if(_byteVolume !=null)
                    {
                        point = _byteVolume.findIntensity(id);
                        if(point !=null )
                        {
                            setWorldCoords(point);
                            return;
                        }
                    }
                }
            }
        }
        // Then search in general location
        if (ROI_Names != null) {
            for (i = 0; i < ROI_Names.size(); i++) {
                if (name.equals(ROI_Names.elementAt(i))) {
                    // A name listed in ROI_Names needs an entry at the same index in ROI_Labels;
                    // the two vectors are read in parallel.
                    int intensity = Integer.parseInt((String) ROI_Labels.elementAt(i));

                    // only the first volume can be searched
                    VolumeSliceView v     = ((VolumeElement) _imageLayers.elementAt(0)).volume; 
                    point = v.findIntensity(intensity);
                    if (point != null) {
                        //update the whole slice location
                        setWorldCoords(point);

                        // Task is finished!
                        return;
                    }
                }
            }
        }

        // Finally search the contour layer
        Enumeration myEnum = _contourLayers.elements();
        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            point = contour.findROIName(name);
            if (point != null) {
                //update only the contour slice location
                setWorldCoords(point);

                // Task is finished!
                return;
            }
        }
    }

    /** return names of contours at the current cursor location.
     * The default precision value provided here is 100.
     * @return The names of the contours at the current cursor location
     */
    public String getContourNames() {
        
        String contourName  = new String("");
        // A fixed zoom of 100 turns world offsets into integer hit-test positions with 0.01-unit
        // precision: an x offset of 12.345 becomes 1234.
        double zoom         = 100.;

        // the current cursor location
        int x = (int) ((_xW - _x_min) * zoom);
        int y = (int) ((_yW - _y_min) * zoom);
        int z = (int) ((_zW - _z_min) * zoom);

        // Get axial contour names
        contourName  += getContourNames(x, y, 0, zoom, false);
        // Get coronal contour names
        contourName  += getContourNames(x, z, 2, zoom, false);
        // Get sagittal contour names
        contourName  += getContourNames(y, z, 1, zoom, false);
        return contourName;
    }


    /**
     * Returns the names of the contours at your current location.
     * This variant assumes that the image is in need of flipping.
     * @param x The x screen location
     * @param y The y screen location
     * @param orientation The current volume orientation
     * @param zoom The current zoom factor
     * @return The contours which can be found at that location
     */
    public String getContourNames(int x, int y, int orientation, double zoom) {
        return getContourNames(x, y, orientation, zoom, true);
    }

    /**
     * Returns the names of the contours at your current location
     * @param x The x screen location
     * @param y The y screen location
     * @param orientation The current volume orientation
     * @param zoom The current zoom factor
     * @param needFlip If set to true the volume is flipped around for
     * drawing which will necessitate the image's transform being changed
     * @return The contours which can be found at that location
     */
    public String getContourNames (int x, int y, int orientation, double zoom, boolean needFlip) {                	

        String                   str        = new String("");
        double                world2Screen_z = 0;
        AffineTransform          world2Screen;
        MultiContourSliceView    contour;
        String                   name;
        Enumeration myEnum = null;
        int         i      = 0;

        // We have to check whether the contour array is empty
        if (_contourLayers.isEmpty()) {
            return (str);
        }

        myEnum = _contourLayers.elements();

        // Axial display
        world2Screen = new AffineTransform();
        int imageY;
        if (orientation == AXIAL) {
            if (needFlip) {
                imageY = (int) ((_y_max - _y_min) * zoom) + 1;
                world2Screen.translate(0, imageY);
                world2Screen.scale(1, -1);
            }
            world2Screen.scale(zoom, zoom);
            world2Screen.translate(-_x_min, -_y_min);
            // The out-of-plane world coordinate selects which contour slice is tested: z for
            // axial, y for coronal, x for sagittal.
            world2Screen_z = _zW;
        } else if (orientation == CORONAL) {
            if (needFlip) {
                imageY = (int) ((_z_max - _z_min) * zoom) + 1;
                world2Screen.translate(0, imageY);
                world2Screen.scale(1, -1);
            }
            world2Screen.scale(zoom, zoom);
            world2Screen.translate(-_x_min, -_z_min);
            world2Screen_z = _yW;
        } else if (orientation == SAGITTAL) {
            if (needFlip) {
                imageY = (int) ((_z_max - _z_min) * zoom) + 1;
                world2Screen.translate(0, imageY);
                world2Screen.scale(1, -1);
            }
            world2Screen.scale(zoom, zoom);
            world2Screen.translate(-_y_min, -_z_min);
            world2Screen_z = _xW;
        }

        while (myEnum.hasMoreElements()) {
            contour = (MultiContourSliceView) myEnum.nextElement();
            name    = contour.getContourNames(x, y, orientation, world2Screen, world2Screen_z);
            if (!name.equals("")) {
                // Non-empty names from several contour layers are joined with newlines, and layers
                // with no hit add nothing.
                if (i == 0) {
                    str = name;
                } else {
                    str += ("\n" + name);
                }
                i++;
            }
        }
        return str;
    }

    /**
     * Returns the segmentation label (if any) and the names of the contours
     * at the current location with the precision of 100
     * @return The label and contour names at the current coordinates
     */
    public Vector getContourNamesAsVector() {

        Vector       contourNames  = new Vector();
        double zoom = 100;
        int x = (int)((_xW - _x_min) * zoom);
        int y = (int)((_yW - _y_min) * zoom);
        int z = (int)((_zW - _z_min) * zoom);

        // A segmentation label, if found, always comes first in the vector, ahead of any contour
        // names.
        String label = getLabel();
        if(label != null)
        {
            contourNames.add(label);
        }
        
        contourNames.addAll(getContourNamesAsVector(x,y,AXIAL,zoom,false));
        contourNames.addAll(getContourNamesAsVector(x,z,CORONAL,zoom,false));
        contourNames.addAll(getContourNamesAsVector(y,z,SAGITTAL,zoom,false));

        return contourNames;

    }
	public String getLabel()
	{
		return getLabel(_xW,_yW,_zW);
	}
	
    /**
     * The lookup order is the 16-bit label volume, otherwise the 8-bit one, then the general ROI
     * table on the first image layer. The 8-bit volume is never consulted while a 16-bit one is
     * set.
     */
    public String getLabel(double xW, double yW, double zW) {

        String                   label   = null;
        //First search label table
        if(_labelVolume != null )
        {
            // Any exception in the label lookup, such as an id outside the full-name list, is
            // swallowed and the search falls through to the general ROI table.
            try {
                    int      id = _labelVolume.getElementAt(xW, yW, zW);
                    if (_id2Abbr != null) {
                        String abbr = (String) _id2Abbr.get(new Integer(id));
			// The full name is fetched for its index check only, so an id beyond the list raises
			// an exception that the catch below swallows.
			String FN =(String) _fullNames.elementAt(id);
                        if (abbr != null) {
                            return abbr;
                        } else {
                            // An id with no abbreviation returns five spaces, not null, so callers
                            // always get a non-null label when a label volume and mapping exist.
                            return new String("     ");
                        }
                    }
            } catch (Exception e) {
            }
        }else
        if(_byteVolume != null )
        {
            try {
                    int id = _byteVolume.getElementAt(xW, yW, zW); 
                    if (_id2Abbr != null) {
                        String abbr = (String) _id2Abbr.get(new Integer(id));
			String FN =(String) _fullNames.elementAt(id);
                        if (abbr != null) {
                            return abbr;
                        } else {
                            return new String("     ");
                        }
                    }
            } catch (Exception e) {
            }
            
        }
       // Then search general location
        if (ROI_Labels == null) {
            return null;
        }else if(ROI_Names ==null)
        {
            return null;
        }
        // This needs at least one image layer; with the ROI tables set and no volume loaded,
        // elementAt(0) throws.
        int            i     = 0;
        // Only the first volume can be carried a label table
        VolumeSliceView v     = ((VolumeElement) _imageLayers.elementAt(0)).volume;
        int         index = v.getElementAt(xW,yW,zW);
        // Search for the matching labelling    
        for (i = 0; i < ROI_Labels.size(); i++) {
            // ROI_Labels holds numeric strings that are parsed on each comparison, and a
            // non-numeric entry throws NumberFormatException. The first matching entry wins.
            if (Integer.parseInt((String) ROI_Labels.elementAt(i)) == index) { 
                label   = (String) ROI_Names.elementAt(i);
            	break;
            }
        }    
        System.out.println("LayerManager::getLabel->LayerManager:: Label: " + label);
        return label;
    }

    public Vector getContourNamesAsVector(int x, int y, int orientation, double zoom) {
        return getContourNamesAsVector(x,y,orientation,zoom,true);
    }

    public Vector getContourNamesAsVector(int x, int y, int orientation, double zoom, boolean needFlip)
    {
        Vector                   names = new Vector();
        double                world2Screen_z = 0;
        AffineTransform          world2Screen;
        MultiContourSliceView    contour;
        Vector                   name;
        Enumeration myEnum = null;

        // We have to check whether the contour array is empty
        if (_contourLayers.isEmpty()) {
            return (names);
        }

        myEnum = _contourLayers.elements();

        // Axial display
        world2Screen = new AffineTransform();
        int imageY;
        if (orientation == AXIAL) {
            if (needFlip) {
                imageY = (int) ((_y_max - _y_min) * zoom) + 1;
                world2Screen.translate(0, imageY);
                world2Screen.scale(1, -1);
            }
            world2Screen.scale(zoom, zoom);
            world2Screen.translate(-_x_min, -_y_min);
            world2Screen_z = _zW;
        } else if (orientation == CORONAL) {
            if (needFlip) {
                imageY = (int) ((_z_max - _z_min) * zoom) + 1;
                world2Screen.translate(0, imageY);
                world2Screen.scale(1, -1);
            }
            world2Screen.scale(zoom, zoom);
            world2Screen.translate(-_x_min, -_z_min);
            world2Screen_z = _yW;
        } else if (orientation == SAGITTAL) {
            if (needFlip) {
                imageY = (int) ((_z_max - _z_min) * zoom) + 1;
                world2Screen.translate(0, imageY);
                world2Screen.scale(1, -1);
            }
            world2Screen.scale(zoom, zoom);
            world2Screen.translate(-_y_min, -_z_min);
            world2Screen_z = _xW;
        }

        while (myEnum.hasMoreElements()) {
            contour = (MultiContourSliceView) myEnum.nextElement();
            name    = contour.getContourNamesAsVector(x, y, orientation, world2Screen, world2Screen_z);
            if (!name.isEmpty()) {
                names.addAll(name);
            }
        } 

        return names;
    }

    /**
     * Returns the axial image at the current display
     * @param sliceWorld Current location
     * @param zoom Current zoom factor
     * @return The image of the entire axial slice
     */
    public Image getAxialImage(double sliceWorld, double zoom) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;

        // The canvas covers the whole shared bounding box: x range 0..18 at zoom 2 gives (18*2)+1
        // = 37 pixels. The extra pixel keeps the last voxel position on the canvas.
        sliceImage = null;

        // create a new image
        int imageX = (int) ((_x_max - _x_min) * zoom) + 1;
        int imageY = (int) ((_y_max - _y_min) * zoom) + 1;
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
    	g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        // draw the image layers
        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
	    RawVolumeProperty vp = volume.getVolumeProperty();
            // This truncated index is computed but not used; the rounded value below is the one
            // that selects the slice.
            int slice = (int) ((sliceWorld - vp.z_start)/vp.z_step);
            // Each volume picks its own nearest slice from its own start and step, so volumes with
            // different grids show the slice closest to the same world position. The static field
            // is overwritten by every visible layer and keeps the last one's index.
            axialSlice = (int) Math.round((sliceWorld - vp.z_start)/vp.z_step);
	    // A volume that does not reach this depth is skipped instead of being clamped, so it
	    // simply disappears on slices outside its extent.
	    if(axialSlice < 0 || axialSlice >=vp.z_dim) continue; 
            sliceImage = volume.getAxialImage(axialSlice, 0);
            AffineTransform xform = new AffineTransform();
            // Images are flipped vertically so world y grows upward on screen; the flip is applied
            // before zoom and the per-volume transform, so the translation uses the zoomed canvas
            // height.
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            // The per-volume transform is applied last so it acts first on the slice pixels,
            // placing each voxel at its world offset before zoom and flip.
            xform.concatenate(ve.axialTransform);
            g.drawImage(sliceImage, xform, null);
        }
        // draw the contour layers
        myEnum = _contourLayers.elements();
        // Contours get the same flip and zoom as the images, but in world coordinates, so the
        // minimums are subtracted here instead of coming from a volume transform.
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_x_min, -_y_min);
        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawAxialImage(world2Screen, g, sliceWorld);
        }
        return bi;
    }

    /**
     * Get the axial image at the current cursor locations.
     * @param zoom The current zoom factor
     * @return The axial image at the current location, which is now
     * returned as an offscreen image
     */
    public Image getAxialImage(double zoom) {
        return getAxialImage(_zW, zoom);
    }

    /** 
     * Get the axial image at the current cursor locations.
     * @param zoom The current zoom factor
     * @param dummy Unused
     * @return The axial image at the current location
     */
    public Image getAxialImage(double zoom, String dummy) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;

        sliceImage = null;
        
        // create a new image
        int imageX = (int) ((_x_max - _x_min) * zoom) + 1;
        int imageY = (int) ((_y_max - _y_min) * zoom) + 1;
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
    	g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        // draw the image layers
        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
	        RawVolumeProperty vp = volume.getVolumeProperty();
            axialSlice = (int) Math.round((_zW - vp.z_start)/vp.z_step);
	        if(axialSlice < 0 || axialSlice >=vp.z_dim) continue; 
            sliceImage = volume.getAxialImage(axialSlice, 0);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.axialTransform);
            g.drawImage(sliceImage, xform, null);
        }
        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_x_min, -_y_min);
        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawAxialImage(world2Screen, g, _zW);
        }
        return bi;
    }
    /**
     * Get the axial image at the given location and time slice.
     * @param sliceWorld The current z location
     * @param zoom The current zoom factor
     * @param timeSlice The current slice of time series
     * @return The axial image at the given location, which is now
     * returned as an offscreen image
     */
    public Image getAxialImage(double sliceWorld, double zoom, int timeSlice) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;

        sliceImage = null;
        
        // create a new image
        int imageX = (int) ((_x_max - _x_min) * zoom) + 1;
        int imageY = (int) ((_y_max - _y_min) * zoom) + 1;
        
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();

	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        // draw the image layers
        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
	        RawVolumeProperty vp = volume.getVolumeProperty();
	        axialSlice = (int) Math.round((sliceWorld - vp.z_start)/vp.z_step);
	        // The time index is checked against each volume's own time dimension; volumes with
	        // fewer frames are skipped for later times rather than showing their last frame.
	        if(axialSlice < 0 || axialSlice >=vp.z_dim || timeSlice < 0 || timeSlice >=vp.t_dim) continue; 
            sliceImage = volume.getAxialImage(axialSlice, timeSlice);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.axialTransform);
            g.drawImage(sliceImage, xform, null);
        }

        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_x_min, -_y_min);
        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawAxialImage(world2Screen, g, sliceWorld);
        }

        return bi;
    }

    /**
     * Get the axial image at the current cursor locations.
     * @param zoom The current zoom factor
     * @param timeSlice The current slice of time series
     * @return The axial image corresponding to the current zoom and 
     * time slice 
     */
    public Image getAxialImage(double zoom, int timeSlice) {
        return getAxialImage(_zW, zoom, timeSlice);
    }

    /**
     * Get the sagittal image at the current location.
     * @param sliceWorld X location
     * @param zoom The current zoom factor
     * @return The sagittal image at the current location
     */
    public Image getSagittalImage(double sliceWorld, double zoom) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;
        sliceImage = null;

        // create a new image
        int imageX = (int) ((_y_max - _y_min) * zoom) + 1;
        int imageY = (int) ((_z_max - _z_min) * zoom) + 1;
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    // The sagittal canvas is y by z wide and tall, matching the sagittal layer transforms.
	    Graphics2D g = (Graphics2D) bi.getGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
    	g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        
        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
	    RawVolumeProperty vp = volume.getVolumeProperty();
            // The sagittal slice index comes from x, the axis the sagittal plane is perpendicular
            // to.
            sagittalSlice = (int) Math.round((sliceWorld - vp.x_start)/vp.x_step);
	    if(sagittalSlice < 0 || sagittalSlice >=vp.x_dim) continue; 
            sliceImage = volume.getSagittalImage(sagittalSlice, 0);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.sagittalTransform);
            g.drawImage(sliceImage, xform, null);
        }

        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_y_min, -_z_min);

        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawSagittalImage(world2Screen, g, sliceWorld);
        }
        return bi;
    }

    /**
     * Get the sagittal image at the current location.
     * @param zoom The current zoom factor
     * @param dummy Unused
     * @return The sagittal image at the current location
     */
    public Image getSagittalImage(double zoom, String dummy) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;
        sliceImage = null;

        // create a new image
        int imageX = (int) ((_y_max - _y_min) * zoom) + 1;
        int imageY = (int) ((_z_max - _z_min) * zoom) + 1;
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
    	g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        
        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
	    RawVolumeProperty vp = volume.getVolumeProperty();
            sagittalSlice = (int) Math.round((_xW - vp.x_start)/vp.x_step);
	    if(sagittalSlice < 0 || sagittalSlice >=vp.x_dim) continue; 
            sliceImage = volume.getSagittalImage(sagittalSlice, 0);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.sagittalTransform);
            g.drawImage(sliceImage, xform, null);
        }

        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_y_min, -_z_min);

        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawSagittalImage(world2Screen, g, _xW);
        }
        return bi;
    }

    /**
     * Get the sagittal image at the current cursor location
     * @param sliceWorld The current x location
     * @param zoom The current zoom location
     * @param timeSlice The current time slice
     * @return The sagittal image at the current location
     */
    public Image getSagittalImage(double sliceWorld, double zoom, int timeSlice) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;
        sliceImage = null;

        // create a new image
        int imageX = (int) ((_y_max - _y_min) * zoom) + 1;
        int imageY = (int) ((_z_max - _z_min) * zoom) + 1;
        
        // Unlike the other image builders, the time-series variants set no rendering-speed hint,
        // and the sagittal and coronal ones set no antialiasing either.
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();
        
        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
	        RawVolumeProperty vp = volume.getVolumeProperty();
            sagittalSlice = (int) Math.round((sliceWorld - vp.x_start)/vp.x_step);
    	    if(sagittalSlice < 0 || sagittalSlice >=vp.x_dim || timeSlice < 0 || timeSlice >=vp.t_dim) continue; 
            sliceImage = volume.getSagittalImage(sagittalSlice, timeSlice);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.sagittalTransform);
            g.drawImage(sliceImage, xform, null);
        }

        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_y_min, -_z_min);

        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawSagittalImage(world2Screen, g, sliceWorld);
        }

        return bi;
    }

    /**
     * Get the sagittal image at the current cursor location
     * @param zoom The current zoom location
     * @return The sagittal image at the current location
     */
    public Image getSagittalImage(double zoom) {
        return getSagittalImage(_xW, zoom);
    }

    /**
     * Get the sagittal image at the current cursor location
     * @param zoom The current zoom location
     * @param timeSlice The current time slice
     * @return The sagittal image at the current location
     */
    public Image getSagittalImage(double zoom, int timeSlice) {
        return getSagittalImage(_xW, zoom, timeSlice);
    }

    /**
     * Get the coronal image at the given location
     * @param sliceWorld The current y location
     * @param zoom The current zoom location
     * @return The coronal image at the current location
     */
    public Image getCoronalImage(double sliceWorld, double zoom) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;
        sliceImage = null;

        // create a new image
        int imageX = (int) ((_x_max - _x_min) * zoom) + 1;
        int imageY = (int) ((_z_max - _z_min) * zoom) + 1;
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
    	g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        
        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
	    RawVolumeProperty vp = volume.getVolumeProperty();
            // The coronal slice index comes from y.
            coronalSlice = (int) Math.round((sliceWorld - vp.y_start)/vp.y_step);	    
            if(coronalSlice < 0 || coronalSlice >=vp.y_dim) continue; 
            sliceImage = volume.getCoronalImage(coronalSlice, 0);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.coronalTransform);
            g.drawImage(sliceImage, xform, null);
        }

        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_x_min, -_z_min);  

        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawCoronalImage(world2Screen, g, sliceWorld);
        }
        return bi;
    }
    
    
    /**
     * Get the coronal image at the current cursor location
     * @param zoom The current zoom location
     * @param dummy Unused
     * @return The coronal image at the current location
     */
    public Image getCoronalImage(double zoom, String dummy) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;
        sliceImage = null;

        // create a new image
        int imageX = (int) ((_x_max - _x_min) * zoom) + 1;
        int imageY = (int) ((_z_max - _z_min) * zoom) + 1;
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
    	g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        
        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
		    RawVolumeProperty vp = volume.getVolumeProperty();
            coronalSlice = (int) Math.round((_yW - vp.y_start)/vp.y_step);	    
            if(coronalSlice < 0 || coronalSlice >=vp.y_dim) continue; 
            sliceImage = volume.getCoronalImage(coronalSlice, 0);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.coronalTransform);
            g.drawImage(sliceImage, xform, null);
        }

        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_x_min, -_z_min);  

        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawCoronalImage(world2Screen, g, _yW);
        }
        return bi;
    }

    /**
     * Get the coronal image at the current cursor location
     * @param sliceWorld The current coronal slice position
     * @param zoom The current zoom location
     * @param timeSlice The Current timeslice
     * @return The coronal image at the current location
     */
    public Image getCoronalImage(double sliceWorld, double zoom, int timeSlice) {

        Image                    sliceImage;
        VolumeSliceView          volume;
        VolumeElement            ve;
        sliceImage = null;

        // create a new image
        int imageX = (int) ((_x_max - _x_min) * zoom) + 1;
        int imageY = (int) ((_z_max - _z_min) * zoom) + 1;
        
        BufferedImage bi = new BufferedImage(imageX, imageY, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) bi.getGraphics();
        
        // draw the image onto this new image
        g.setColor(_backGroundColor);
        g.fillRect(0, 0, imageX, imageY);

        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            ve     = (VolumeElement) myEnum.nextElement();
            if(!ve.isVisible) continue;
            volume = ve.volume;
		    RawVolumeProperty vp = volume.getVolumeProperty();
            coronalSlice = (int) Math.round((sliceWorld - vp.y_start)/vp.y_step);
    		if(coronalSlice < 0 || coronalSlice >=vp.y_dim || timeSlice < 0 || timeSlice >=vp.t_dim) continue; 
       
            sliceImage = volume.getCoronalImage(coronalSlice, timeSlice);
            AffineTransform xform = new AffineTransform();
            xform.translate(0, imageY);
            xform.scale(1, -1);
            xform.scale(zoom, zoom);
            xform.concatenate(ve.coronalTransform);
            g.drawImage(sliceImage, xform, null);
        }

        // draw the contour layers
        myEnum = _contourLayers.elements();
        AffineTransform world2Screen = new AffineTransform();
        world2Screen.translate(0, imageY);
        world2Screen.scale(1, -1);
        world2Screen.scale(zoom, zoom);
        world2Screen.translate(-_x_min, -_z_min);  

        while (myEnum.hasMoreElements()) {
            MultiContourSliceView contour = (MultiContourSliceView) myEnum.nextElement();
            contour.drawCoronalImage(world2Screen, g, sliceWorld);
        }

        return bi;
    }

    /**
     * Get the coronal image at the current cursor location
     * @param zoom The current zoom location
     * @return The coronal image at the current location
     */
    public Image getCoronalImage(double zoom) {
	
        return getCoronalImage(_yW, zoom);
    }

    /**
     * Get the coronal image at the current cursor location
     * @param zoom The current zoom location
     * @param timeSlice The current time slice
     * @return The coronal image at the current location
     */
    public Image getCoronalImage(double zoom, int timeSlice) {
        return getCoronalImage(_yW, zoom, timeSlice);
    }

    /**
     * Handles any property changes which occur
     * @param evt The event that fired this method
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // Simply forward the message
        firePropertyChange("Forwarded message", null, evt);
    }

    /**
     * Given the width and height of the provided image panel,
     * this function will return the zoom from which
     * everything will be shown.
     * @param width The image panel width
     * @param height The image panel height
     * @param orientation The current orientation
     * @return The preferred zoom factor
     */
    //the function takes care of different volume orientations
    public double getPreferredZoom(int width, int height, int orientation) {

        // Size uses dim*step, one step larger than the max-min span the images are built from, so
        // the fitted image leaves a small margin.
        double  x_size = (double)_x_dim * _x_step;
        double  y_size = (double)_y_dim * _y_step;
        double  z_size = (double)_z_dim * _z_step;
		double zoom = 1;
 		if(orientation == AXIAL && x_size != 0 && y_size != 0)
 		{
 			//fit the zoom to the frame size
 			double xZoom = (double)width/x_size;
 			double yZoom = (double)height/y_size;
 			zoom = Math.min(xZoom, yZoom);
 		}
 		else if (orientation == CORONAL && x_size != 0 && z_size != 0)
 		{
 			//fit the zoom to the frame size
 			double xZoom = (double)width/x_size;
 			double yZoom = (double)height/z_size;
 			zoom = Math.min(xZoom, yZoom);
 		}
 		else if (orientation == SAGITTAL && y_size != 0 && z_size != 0)
 		{
 			//fit the zoom to the frame size
 			double xZoom = (double)width/y_size;
 			double yZoom = (double)height/z_size;
 			zoom = Math.min(xZoom, yZoom);
 		}	

        return zoom;
    }

    private void _printBoundProperty() {

        System.out.println("The overall volume property:");
        System.out.println("X dimension: " + _x_dim);
        System.out.println("Y dimension: " + _y_dim);
        System.out.println("Z dimension: " + _z_dim);
        System.out.println("X step: " + _x_step);
        System.out.println("Y step: " + _y_step);
        System.out.println("Z step: " + _z_step);
        System.out.println("X minimum: " + _x_min);
        System.out.println("Y minimum: " + _y_min);
        System.out.println("Z minimum: " + _z_min);
        System.out.println("X maximum: " + _x_max);
        System.out.println("Y maximum: " + _y_max);
        System.out.println("Z maximum: " + _z_max);
    }
    //Used for debugging
    public void printBoundProperty() {

        System.out.println("The overall volume property:");
        System.out.println("X dimension: " + _x_dim);
        System.out.println("Y dimension: " + _y_dim);
        System.out.println("Z dimension: " + _z_dim);
        System.out.println("X step: " + _x_step);
        System.out.println("Y step: " + _y_step);
        System.out.println("Z step: " + _z_step);
        System.out.println("X minimum: " + _x_min);
        System.out.println("Y minimum: " + _y_min);
        System.out.println("Z minimum: " + _z_min);
        System.out.println("X maximum: " + _x_max);
        System.out.println("Y maximum: " + _y_max);
        System.out.println("Z maximum: " + _z_max);
        System.out.println("X in World: " +_xW);
        System.out.println("Y in World: " +_yW);
        System.out.println("Z in World: " +_zW);
    }

    /**
     * Merges one volume into the shared bounds: mins take the smaller start, maxes the larger
     * last-voxel position, steps the smaller value, and dims are rederived. It never shrinks the
     * box, so removal must rebuild from scratch.
     */
    private void _updateBoundVolumeProperty(VolumeSliceView volume) {
        //obtain the RawVolumeDescription 
        //for this particular volume object
        RawVolumeProperty volProperty = volume.getVolumeProperty();
        double   x_min;
        double   y_min;
        double   z_min;
        double   x_max;
        double   y_max;
        double   z_max;
        double   x_step;
        double   y_step;
        double   z_step;
        x_min = volProperty.x_start;
        y_min = volProperty.y_start;
        z_min = volProperty.z_start;
        x_max = volProperty.x_start + ((volProperty.x_dim - 1) * volProperty.x_step);
        y_max = volProperty.y_start + ((volProperty.y_dim - 1) * volProperty.y_step);
        z_max = volProperty.z_start + ((volProperty.z_dim - 1) * volProperty.z_step);

        //update minimum and maximum
        if (_x_min > x_min) {
            _x_min = x_min;
        }
        if (_y_min > y_min) {
            _y_min = y_min;
        }
        if (_z_min > z_min) {
            _z_min = z_min;
        }
        if (_x_max < x_max) {
            _x_max = x_max;
        }
        if (_y_max < y_max) {
            _y_max = y_max;
        }
        if (_z_max < z_max) {
            _z_max = z_max;
        }

        //update the step sizes
        x_step = volProperty.x_step;
        y_step = volProperty.y_step;
        z_step = volProperty.z_step;
        if (_x_step > x_step) {
            _x_step = x_step;
        }
        if (_y_step > y_step) {
            _y_step = y_step;
        }
        if (_z_step > z_step) {
            _z_step = z_step;
        }

        //update overall dimension
        _x_dim = (int) ((_x_max - _x_min) / _x_step + 1);
        _y_dim = (int) ((_y_max - _y_min) / _y_step + 1);
        _z_dim = (int) ((_z_max - _z_min) / _z_step + 1);
    }

    //update all the volume property according to volumes beging
    //displayed in the panel
    private void _updateAllVolumeProperty() {

        //reset everything when no volume is left
        if(_imageLayers.isEmpty())
        {
            _x_dim  = 0;
            _y_dim  = 0;
            _z_dim  = 0;
            _xW     = 0;
            _yW     = 0;
            _zW     = 0;
            _x_step = 0;
            _y_step = 0;
            _z_step = 0;
            _x_min  = 0;
            _y_min  = 0;
            _z_min  = 0;
            _x_max  = 0;
            _y_max  = 0;
            _z_max  = 0;
        }
        else
        {
            Enumeration     myEnum = _imageLayers.elements();
            VolumeElement   ve     = (VolumeElement) myEnum.nextElement();
            VolumeSliceView volume = ve.volume;
	    RawVolumeProperty vp = volume.getVolumeProperty();

            //initialize the  starting parameters
            _x_min  = vp.x_start;
            _y_min  = vp.y_start;
            _z_min  = vp.z_start;
            _x_max  = vp.x_start + ((vp.x_dim - 1) * vp.x_step);
            _y_max  = vp.y_start + ((vp.y_dim - 1) * vp.y_step);
            _z_max  = vp.z_start + ((vp.z_dim - 1) * vp.z_step);
            _x_step = vp.x_step;
            _y_step = vp.y_step;
            _z_step = vp.z_step;
            _x_dim  = (int) ((_x_max - _x_min) / _x_step + 1);
            _y_dim  = (int) ((_y_max - _y_min) / _y_step + 1);
            _z_dim  = (int) ((_z_max - _z_min) / _z_step + 1);

            //to update the minimum, maximum and so forth
            while (myEnum.hasMoreElements()) {
               ve     = (VolumeElement) myEnum.nextElement();
               volume = ve.volume;
               _updateBoundVolumeProperty(volume);
            }
        }
    }

    //center the initial slice location.
    private void _centerSliceLocation() {
        setXWorld((_x_max - _x_min) / 2 + _x_min);
        setYWorld((_y_max - _y_min) / 2 + _y_min);
        setZWorld((_z_max - _z_min) / 2 + _z_min);
    }

    //update the whole layer transformation equipment
    private void _updateLayerTransformation() {

        Enumeration myEnum = _imageLayers.elements();
        while (myEnum.hasMoreElements()) {
            VolumeElement ve     = (VolumeElement) myEnum.nextElement();
            VolumeSliceView volume = ve.volume;
	    RawVolumeProperty vp = volume.getVolumeProperty();
            double      x_trans;
            double      y_trans;
            double      z_trans;
            x_trans = vp.x_start - _x_min;
            y_trans = vp.y_start - _y_min;
            z_trans = vp.z_start - _z_min;

            AffineTransform xform;
            xform = new AffineTransform();
            xform.translate(x_trans, y_trans);
            xform.scale(vp.x_step, vp.y_step);
            ve.axialTransform = xform;

            // The sagittal plane uses y as horizontal and z as vertical, so it takes the y and z
            // offsets and steps.
            xform = new AffineTransform();
            xform.translate(y_trans, z_trans);
            xform.scale(vp.y_step, vp.z_step);
            ve.sagittalTransform = xform;

            // The coronal plane uses x as horizontal and z as vertical.
            xform = new AffineTransform();
            xform.translate(x_trans, z_trans);
            xform.scale(vp.x_step, vp.z_step);
            ve.coronalTransform = xform;
        }
    }

    public void set_fmriSliderFrame(JFrame SliderFrame) {

        _fmriSliderFrame = SliderFrame;
    }

    public JFrame get_fmriSliderFrame() {
        return _fmriSliderFrame;
    }

    public int getTimeDim() {
        return _t_dim;
    }
    
    /**
     *Sets the name of the volume for the <code>ThreeColorMap</code>
     */
	
    public void setVolumeForThreeColorMap(String nameOfVolume)
    {
	volumeForThreeColorMap = nameOfVolume;
    }
	
    /**
     *Gets the name of the volume for the <code>ThreeColorMap</code>
     */
    public String getVolumeForThreeColorMap()
    {
	return volumeForThreeColorMap;
    }

    /**
     *Sets the expected number of volumes that will be loaded
     */
    public void setNumOfVolume(int numberOfVolume)
    {
	numOfVolume = numberOfVolume;
    }

    public int getXDim()
    {
	return _x_dim;
    }
    public int getYDim()
    {
	return _y_dim;
    }
    public int getZDim()
    {
	return _z_dim;
    }
}
