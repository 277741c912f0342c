package edu.ucla.loni.LOVE.viewport;

import edu.ucla.loni.LOVE.LayerManager;
import edu.ucla.loni.LOVE.vecmath.Point3d;

import java.awt.Image;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * This is the important panel that presents the Human Brain
 * Image view in a sagittal section.
 * 
 * This class have the exactly same structure as the AxialViewPanel
 * and CoronalViewPanel except for the orientaion related transforms.
 * 
 */
public class SagittalViewPanel extends SliceViewPanel
{
    /**
     * Constructor.
     * 
     * It invokes another constructor of SagittalViewPanel class 
     * which takes two arguments, a LayerManager object and an int. 
     * Zero is passed as the style argument.
     * 
     * @param layerManger  A layerManager instance manages all information 
     * 					   about the data to be displayed in the viewports.
     * @see                SagittalViewPanel(LayerManager, int) 
     */
    public SagittalViewPanel(LayerManager layerManger)
    {
        this(layerManger, 0);
    }
    
    /**
     * Another constructor of the SagittalViewport class.
     * 
     * It updates the properties of the super class and creates
     * the tooltip text. 
     * 
     * @param layerManger  A layerManager instance manages all information about 
     *                     the data to be displayed in the viewports.
     * @param style        The style passed on to the super class.
     * @see                SliceViewPanel
     */
    public SagittalViewPanel(LayerManager layerManger, int style) {
        super(layerManger, style);

        this._picture.setToolTipText("Sagittal View");
        // Orientation code 1 marks the sagittal Y-Z plane; getOrientation returns the same value.
        this._orientation = 1;

    }
    
    /**
     * Updates the sagittal image or the cursor location in response
     * to a property change of the _layerManager.
     * 
     * A "T" change loads the image for the current time slice, a change
     * of the Y or Z coordinate moves the cursor, and any other change
     * reloads the image.
     * 
     * @param evt A PropertyChangeEvent instance describing the change. 
     * @see #updateImage()
     * @see #screen2World(int, int)
     */
    public void updateImage(PropertyChangeEvent evt)
    {
        // Tells the cursor which small brain view to show; the value is 3 for this panel.
        this._cursor.setSmallBrainView(3);

        String propertyName = evt.getPropertyName();
        Image image;
        ImageIcon icon;
        Runnable runnable;
        if (propertyName.equals("T")) {
            image = this._layerManager.getSagittalImage(this._zoom, this._timeSlice);
            icon = new ImageIcon(image);
            this._picture.setIcon(icon);
            // This runnable is never scheduled in this branch, and it sizes the width from
            // getXSize while the other sagittal paths use getYSize.
            runnable = new Runnable() {
                                public void run() {
                                    SagittalViewPanel.this._imageHeight = (int)(SagittalViewPanel.this._layerManager.getZSize() * SagittalViewPanel.this._zoom);
                                    SagittalViewPanel.this._imageWidth = (int)(SagittalViewPanel.this._layerManager.getXSize() * SagittalViewPanel.this._zoom);
                                }
                            };
            updateCursorRange();
            repaint();
        }
        else if ((propertyName.equals("Y")) || (propertyName.equals("Z")) || (propertyName.equals("T"))) {
            updateCursorRange();
            // The horizontal screen axis shows Y in this view, so cursorX comes from the Y screen
            // value.
            int cursorX = (int)(this._layerManager.getYScreen() * this._zoom);
            // The screen y axis points down, so the Z screen value is flipped against the image
            // height.
            int cursorY = (int)(this._imageHeight - this._layerManager.getZScreen() * this._zoom);
            setCursorLocation(cursorX, cursorY);
            //set the data for circle cursor
            Image img = this._layerManager.getSagittalImage(this._zoom);
            updateDataForCircleCursor(new Character('S'), img);
        }
        else {
            image = this._layerManager.getSagittalImage(this._zoom);
            icon = new ImageIcon(image);
            this._picture.setIcon(icon);

            updateCursorRange();
            // The width comes from the Y size, because this view lays Y out horizontally.
            runnable = new Runnable() {
                                public void run() {
                                    SagittalViewPanel.this._imageHeight = (int)(SagittalViewPanel.this._layerManager.getZSize() * SagittalViewPanel.this._zoom);
                                    SagittalViewPanel.this._imageWidth = (int)(SagittalViewPanel.this._layerManager.getYSize() * SagittalViewPanel.this._zoom);
                                }
                            };
            // The size update runs later on the event thread, so updateCursorRange above and the
            // repaint request below still see the old height and width.
            SwingUtilities.invokeLater(runnable);
            repaint();
        }
    }    
   
    /**
     * Updates the image size, the image and the cursor location
     * using the current zoom and the _layerManager.
     * 
     * It doesn't need a PropertyChangeEvent as argument. 
     */
    public synchronized void updateImage()
    {
        // Updates the height before the cursor is placed, because cursorY is flipped against
        // _imageHeight.
        this._imageHeight = (int)(this._layerManager.getZSize() * this._zoom);
        this._imageWidth = (int)(this._layerManager.getYSize() * this._zoom);
        
        Image image = this._layerManager.getSagittalImage(this._zoom);
        ImageIcon icon = new ImageIcon(image);
        this._picture.setIcon(icon);

        int cursorX = (int)(this._layerManager.getYScreen() * this._zoom);
        int cursorY = (int)(this._imageHeight - this._layerManager.getZScreen() * this._zoom);
        setCursorLocation(cursorX, cursorY);
        
        updateCircleCursor();
    }

    /**
     * On a "CenterChange" event, passes the current location of the
     * cursor to the _layerManager as Y and Z screen coordinates.
     * 
     * @param evt A PropertyChangeEvent instance describing the change.
     */
    public void updateCursor(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        if (propertyName.equals("CenterChange")) {
        	 // The horizontal cursor position stands for Y in this view, and the vertical position
        	 // is flipped back to Z.
        	 this._layerManager.setYZScreen(this._cursor.getXLocation(), 
        								   this._imageHeight - this._cursor.getYLocation(),
        								   this._zoom);

        }
    }

    /**
     * Returns the orientation of this view.
     * 
     * @return An int value representing the current view's orientation. 
     */
    public int getOrientation()
    {
        return 1;
    }

    /**
     * Returns a Point3d instance with the x, y, and z coordinates 
     * in the world coordinate. The x coordinate is fetched by the 
     * _layerManager.getXWorld() method. The y coordinate is fetched by
     * calling _layerManager.screen2WorldY with the x coordinate of the
     * mouse click event. The z coordinate is fetched by calling
     * _layerManager.screen2WorldZ with the image height minus the
     * y coordinate of the mouse click event.
     * 
     * @param x The x coordinate of the mouse click event.
     * @param y The y coordinate of the mouse click event.
     * @return The 3D coordinate.
     */
    public Point3d screen2World(int x, int y)
    {
        // The sagittal plane fixes x, so the current world x is used with the mapped y and z.
        double xW = this._layerManager.getXWorld();
        double yW = this._layerManager.screen2WorldY(x, this._zoom);
        double zW = this._layerManager.screen2WorldZ(this._imageHeight - y, this._zoom);
        return new Point3d(xW, yW, zW);
    }

    /**
     * Passes the minimum pixel intensity of the image data 
     * to the cursor so that it can be display accordingly. 
     * It also passes the value to the picture so that the brain image 
     * has the right contrast control.
     * 
     * @param lowerLimit The minimum pixel intensity value.
     */
    public void setLowerLimit(int lowerLimit)
    {
        this._cursor.setLowerLimit(lowerLimit);
       	// Refreshes the circle cursor data with the image at the current zoom before the limit
       	// reaches the picture.
       	Image img = this._layerManager.getSagittalImage(this._zoom);
       	updateDataForCircleCursor(new Character('S'), img);
 
        this._picture.setLowerLimit(lowerLimit);
    }

    /**
     * Passes the maximum pixel intensity of the image data 
     * to the cursor so that it can be 
     * displayed accordingly. It also passes the value 
     * to the picture so that the brain image has the 
     * right contrast control.
     * 
     * @param upperLimit The maximum pixel intensity value.
     */
    public void setUpperLimit(int upperLimit) {
        this._cursor.setUpperLimit(upperLimit);
        Image img = this._layerManager.getSagittalImage(this._zoom);
        updateDataForCircleCursor(new Character('S'), img);
        this._picture.setUpperLimit(upperLimit);
    }

    /**
     * Asks the Cursor instance to update its radius.
     * 
     * @param radius The radius the Cursor will update.
     */
    public void setRadius(int radius) {
        this._cursor.setRadius(radius);
        // Refreshes the circle data before the circle is rebuilt with the new radius.
        Image img = this._layerManager.getSagittalImage(this._zoom);
        updateDataForCircleCursor(new Character('S'), img);
        updateCircleCursor();
    }

    /**
     * Only when the circle cursor style is on, the circle cursor
     * is reset for the current zoom.
     */
    public void updateCircleCursor() {
        if(this._cursor.getCursorStyle() == 4){
        	this._cursor.resetCircleCursor(this._zoom);
        }
    }
}
