/*
 * Keeps the bounded color map and six slice view panels in step with the two vertical bars of a
 * histogram. It listens for "L1" and "L2" property changes on the histogram and pushes each new
 * bar position into the views as a lower or upper limit. The color map also gets the limit, but
 * only while the map is "ThreeColorMap". updateActiveBar instead reads both bars straight from the
 * histogram and applies them to the color map whatever map is current. The views must be supplied
 * through setAllViewPanel before the histogram fires any event.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.colormap.BoundedColorMap;
import edu.ucla.loni.LOVE.viewport.AxialViewPanel;
import edu.ucla.loni.LOVE.viewport.CoronalViewPanel;
import edu.ucla.loni.LOVE.viewport.SagittalViewPanel;
import edu.ucla.loni.LOVE.volume.VolumeSliceView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

public class HistogramSupport implements PropertyChangeListener
{
    private HistogramDrawing _histogram = null;

    private VolumeSliceView _volumeSliceView = null;

    private BoundedColorMap bColorMap = null;

    private boolean isbeginningSetup = false;

    private Vector nameOfDefaultColorMap = null;

    private Vector fileNames;

    /**
     * The bars start at 0 and 255 and are overwritten by the first histogram event or the first
     * updateActiveBar call.
     */
    private int leftVerticalBar = 0;

    private int rightVerticalBar = 255;

    private String currentColorMapName = null;
    private String fileNameForHistogram = null;
    private LayerManager _layerManager;
    private AxialViewPanel axialView = null;

    private SagittalViewPanel sagittalView = null;

    private CoronalViewPanel coronalView = null;

    private AxialViewPanel bigAxialView = null;

    private SagittalViewPanel bigSagittalView = null;

    private CoronalViewPanel bigCoronalView = null;

    /**
     * Default constructor
     */
    public HistogramSupport()
    {
    }

    /**
     * Constructor with specified parameters.
     * 
     * @param histogram
     *            the histogram to attach to
     * @param volSView
     *                the VolumeSliceView
     */
    public HistogramSupport(HistogramDrawing histogram, VolumeSliceView volSView)
    {
        _histogram = histogram;
        _volumeSliceView = volSView;
        // Both fields must be set before this call, because it reads the color map from the slice
        // view and registers on the histogram.
        setUpRequired();
    }

    /**
     * Fetches the color map and registers as a histogram listener
     * 
     */
    private void setUpRequired()
    {
        // The color map is fetched only once, here, so every later limit change goes to this same
        // object.
        bColorMap = _volumeSliceView.getColorMap();
        _histogram.addPropertyChangeListener(this);
        
    }

    /**
     * Sets the default color map vector
     * 
     */
    public void setNameOfDefaultColorMap(Vector mapNames)
    {
        nameOfDefaultColorMap = mapNames;
    }

    /**
     * Gets the default color map vector
     * 
     */
    public Vector getNameOfDefaultColorMap()
    {
        return nameOfDefaultColorMap;
    }

    /**
     * Add a file name to the file vector
     * 
     */
    public void addFileName(String nameOfFile)
    {
        // setFileNames must be called first, because the vector is null until then.
        fileNames.addElement(nameOfFile);
    }

    /**
     * Set the file vector
     * 
     */
    public void setFileNames(Vector namesOfFiles)
    {
        // The caller's vector is stored as given, and each entry must be a String or the cast
        // below fails.
        fileNames = namesOfFiles;
        for (int i = 0; i < fileNames.size(); i++)
        {
            String s = (String) fileNames.elementAt(i);
            System.out.println(s);
        }
    }

    public Vector getFileNames()
    {
        return fileNames;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (!isbeginningSetup)
        {
            isbeginningSetup = true;
        }
        // The map name is read again on every event, so a switch to or from "ThreeColorMap" takes
        // effect on the next bar move.
        currentColorMapName = bColorMap.getCurrentColorMapName();
        if (evt.getPropertyName().equals("L2"))
        {
            // The new value must be an Integer. For example, dragging L2 to 200 sets an upper
            // limit of 200 on all six views.
            rightVerticalBar = ((Integer) evt.getNewValue()).intValue();

            // Only the three-color map is clipped, while the views below get the limit for every
            // map.
            if (currentColorMapName.equals("ThreeColorMap"))
            {
                bColorMap.setUpperLimit(rightVerticalBar);
            }
            // Any view left unset by setAllViewPanel is null here and throws.
            axialView.setUpperLimit(rightVerticalBar);
            sagittalView.setUpperLimit(rightVerticalBar);
            coronalView.setUpperLimit(rightVerticalBar);
            bigAxialView.setUpperLimit(rightVerticalBar);
            bigSagittalView.setUpperLimit(rightVerticalBar);
            bigCoronalView.setUpperLimit(rightVerticalBar);
        }
        else if (evt.getPropertyName().equals("L1"))
        {
            leftVerticalBar = ((Integer) evt.getNewValue()).intValue();
            if (currentColorMapName.equals("ThreeColorMap"))
            {
                bColorMap.setLowerLimit(leftVerticalBar);
            }
            axialView.setLowerLimit(leftVerticalBar);
            sagittalView.setLowerLimit(leftVerticalBar);
            coronalView.setLowerLimit(leftVerticalBar);
            bigAxialView.setLowerLimit(leftVerticalBar);
            bigSagittalView.setLowerLimit(leftVerticalBar);
            bigCoronalView.setLowerLimit(leftVerticalBar);
        }
    }
    /**
     * set colormap window
     * 
     */
    public void updateActiveBar()
    {
        currentColorMapName = bColorMap.getCurrentColorMapName();
        // The casts truncate the bar locations. For example, 127.9 becomes 127.
        rightVerticalBar = (int) _histogram.getLocationOfL2();
        leftVerticalBar = (int) _histogram.getLocationOfL1();
        // Unlike propertyChange, this applies both limits regardless of the current map name.
        bColorMap.setUpperLimit(rightVerticalBar);
        bColorMap.setLowerLimit(leftVerticalBar);
      
    }

    /**
     * Sets the right vertical bar position
     * 
     */
    public void setRightVerticalBar(int rValue)
    {
        rightVerticalBar = rValue;
    }

    /**
     * Sets the left vertical bar position
     * 
     */
    public void setLeftVerticalBar(int lValue)
    {
        leftVerticalBar = lValue;
    }
    
    /**
     *  set selected file name
     */
    public void setFileNameForHistogram(String fileForHisto){
    	fileNameForHistogram = fileForHisto;
    }
    
    /**
     *  get selected file name
     */
    public String getFileNameForHistogram(){
    	return fileNameForHistogram;
    }
    /**
     *  set layer manager 
     */
    public void setLayerManager(LayerManager layerManager){
    	_layerManager = layerManager;
    }
    /**
     *  set all the views for colormap change refresh
     */
    public void setAllViewPanel(AxialViewPanel axial, SagittalViewPanel sagittal, CoronalViewPanel coronal,AxialViewPanel bigAxial, SagittalViewPanel bigSagittal, CoronalViewPanel bigCoronal)
    {
    	axialView = axial;
    	sagittalView =sagittal;
    	coronalView =coronal; 
    	bigAxialView = bigAxial;
    	bigSagittalView =bigSagittal;
    	bigCoronalView = bigCoronal;
    	
    }
}
