/*
 * Shows the coronal slice of the LayerManager's volume, with X across and Z on the vertical axis,
 * and keeps the cursor in step with it. Manager property events arrive in
 * updateImage(PropertyChangeEvent), which redraws the slice or only moves the cursor. In the other
 * direction, updateCursor sends cursor moves back to the manager as X and Z screen coordinates.
 * _imageHeight, derived from the Z size and the zoom, flips rows in cursor placement, cursor
 * feedback and screen2World, so it has to be current first.
 */
package edu.ucla.loni.LOVE.viewport;

import edu.ucla.loni.LOVE.LayerManager;
import edu.ucla.loni.LOVE.vecmath.Point3d;

import java.awt.Image;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class CoronalViewPanel extends SliceViewPanel
{
    public CoronalViewPanel(LayerManager layerManger)
    {
        this(layerManger, 0);
    }

    /**
     * Sets orientation 2, matching what getOrientation returns.
     */
    public CoronalViewPanel(LayerManager layerManger, int style) {
        super(layerManger, style);

        this._picture.setToolTipText("Coronal View");
        this._orientation = 2;
    }

    /**
     * Chooses its work by event name: "T" draws the image for the current _timeSlice, and "X" or
     * "Z" only moves the cursor and refreshes the circle-cursor data. Any other name redraws the
     * image at the current zoom.
     */
    public void updateImage(PropertyChangeEvent evt)
    {
        this._cursor.setSmallBrainView(2);

        String propertyName = evt.getPropertyName();
        Image image;
        ImageIcon icon;
        Runnable runnable;
        if (propertyName.equals("T"))
        {
            image = this._layerManager.getCoronalImage(this._zoom, this._timeSlice);
            icon = new ImageIcon(image);
            this._picture.setIcon(icon);

            runnable = new Runnable()
            {
                public void run()
                {
                    CoronalViewPanel.this._imageHeight = (int)(CoronalViewPanel.this._layerManager.getZSize() * CoronalViewPanel.this._zoom);
                    CoronalViewPanel.this._imageWidth = (int)(CoronalViewPanel.this._layerManager.getXSize() * CoronalViewPanel.this._zoom);
                }
            };
            updateCursorRange();

            repaint();
        }
        else if ((propertyName.equals("X")) || (propertyName.equals("Z")) || (propertyName.equals("T")))
        {
            updateCursorRange();

            int cursorX = (int)(this._layerManager.getXScreen() * this._zoom);
            // Flips the row because Swing rows grow downward. With _imageHeight 300, a Z screen
            // value of 50 and zoom 1.5, the cursor row is 300 - 75 = 225.
            int cursorY = (int)(this._imageHeight - this._layerManager.getZScreen() * this._zoom);
            setCursorLocation(cursorX, cursorY);

            Image img = this._layerManager.getCoronalImage(this._zoom);
            updateDataForCircleCursor(new Character('C'), img);
        }
        else {
            image = this._layerManager.getCoronalImage(this._zoom);
            icon = new ImageIcon(image);
            this._picture.setIcon(icon);
            runnable = new Runnable()
            {
                public void run() {
                    CoronalViewPanel.this._imageHeight = (int)(CoronalViewPanel.this._layerManager.getZSize() * CoronalViewPanel.this._zoom);
                    CoronalViewPanel.this._imageWidth = (int)(CoronalViewPanel.this._layerManager.getXSize() * CoronalViewPanel.this._zoom);
                }
            };
            // Recomputes _imageHeight and _imageWidth from the Z and X sizes at the current zoom,
            // later, on the Swing event dispatch thread.
            SwingUtilities.invokeLater(runnable);

            repaint();
        }
    }

    /**
     * Sets the image size before placing the cursor, because the cursor row depends on
     * _imageHeight.
     */
    public synchronized void updateImage() {
        this._imageHeight = (int)(this._layerManager.getZSize() * this._zoom);
        this._imageWidth = (int)(this._layerManager.getXSize() * this._zoom);

        Image image = this._layerManager.getCoronalImage(this._zoom);
        ImageIcon icon = new ImageIcon(image);
        this._picture.setIcon(icon);

        int cursorX = (int)(this._layerManager.getXScreen() * this._zoom);
        int cursorY = (int)(this._imageHeight - this._layerManager.getZScreen() * this._zoom);
        setCursorLocation(cursorX, cursorY);

        updateCircleCursor();
    }

    public void updateCursor(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();

        if (propertyName.equals("CenterChange")) {
            // Undoes the row flip, so the manager gets the X column and the Z row counted from the
            // bottom of the image.
            this._layerManager.setXZScreen(this._cursor.getXLocation(), this._imageHeight - this._cursor.getYLocation(), this._zoom);
        }
    }

    public int getOrientation()
    {
        return 2;
    }

    public Point3d screen2World(int x, int y)
    {
        // Converts the clicked column to world X and the flipped row to world Z, while world Y
        // comes from the manager's getYWorld.
        double xW = this._layerManager.screen2WorldX(x, this._zoom);
        double yW = this._layerManager.getYWorld();
        double zW = this._layerManager.screen2WorldZ(this._imageHeight - y, this._zoom);
        return new Point3d(xW, yW, zW);
    }

    /**
     * Each limit or radius change rebuilds the circle-cursor data from a freshly rendered coronal
     * image at the current zoom.
     */
    public void setLowerLimit(int lowerLimit)
    {
        this._cursor.setLowerLimit(lowerLimit);
        Image img = this._layerManager.getCoronalImage(this._zoom);
        updateDataForCircleCursor(new Character('C'), img);
        this._picture.setLowerLimit(lowerLimit);
    }

    public void setUpperLimit(int upperLimit)
    {
        this._cursor.setUpperLimit(upperLimit);
        Image img = this._layerManager.getCoronalImage(this._zoom);
        updateDataForCircleCursor(new Character('C'), img);
        this._picture.setUpperLimit(upperLimit);
    }

    public void setRadius(int radius)
    {
        this._cursor.setRadius(radius);
        Image img = this._layerManager.getCoronalImage(this._zoom);
        updateDataForCircleCursor(new Character('C'), img);
        updateCircleCursor();
    }

    /**
     * Resets the circle cursor for the current zoom only when the cursor style is 4.
     */
    public void updateCircleCursor() {
        if (this._cursor.getCursorStyle() == 4)
            this._cursor.resetCircleCursor(this._zoom);
    }
}
