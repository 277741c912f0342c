/*
 * Shows the axial slice of the LayerManager's volume and keeps the on-screen cursor in step with
 * it. Manager property events reach updateImage(PropertyChangeEvent), which either redraws the
 * slice or only moves the cursor. In the other direction, updateCursor sends cursor moves back to
 * the manager as X and Y screen coordinates. Cursor placement, cursor feedback and screen2World
 * all use _imageHeight to flip the vertical axis, so it must match the current zoom before any of
 * them runs.
 */
package edu.ucla.loni.LOVE.viewport;

import edu.ucla.loni.LOVE.LayerManager;
import edu.ucla.loni.LOVE.vecmath.Point3d;

import java.awt.Image;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class AxialViewPanel extends SliceViewPanel
{
    public AxialViewPanel(LayerManager layerManager)
    {
        this(layerManager, 0);
    }

    /**
     * Sets orientation 0, the same value that getOrientation returns.
     */
    public AxialViewPanel(LayerManager layerManager, int style) {
        super(layerManager, style);

        this._picture.setToolTipText("Axial View");
        this._orientation = 0;
    }

    /**
     * Chooses its work by event name: "T" draws the image for the current _timeSlice, and "X" or
     * "Y" only moves the cursor and refreshes the circle-cursor data. Any other name redraws the
     * image at the current zoom.
     */
    public void updateImage(PropertyChangeEvent evt)
    {
        this._cursor.setSmallBrainView(1);

        String propertyName = evt.getPropertyName();
        Image image;
        ImageIcon icon;
        Runnable runnable;
        if (propertyName.equals("T")) {
            image = this._layerManager.getAxialImage(this._zoom, this._timeSlice);

            icon = new ImageIcon(image);
            this._picture.setIcon(icon);

            runnable = new Runnable()
            {
                public void run() {
                    AxialViewPanel.this._imageHeight = (int)(AxialViewPanel.this._layerManager.getYSize() * AxialViewPanel.this._zoom);
                    AxialViewPanel.this._imageWidth = (int)(AxialViewPanel.this._layerManager.getXSize() * AxialViewPanel.this._zoom);
                }

            };
            updateCursorRange();

            repaint();
        }
        else if ((propertyName.equals("X")) || (propertyName.equals("Y")) || (propertyName.equals("T")))
        {
            updateCursorRange();

            int cursorX = (int)(this._layerManager.getXScreen() * this._zoom);
            // Flips the row because Swing rows grow downward. With _imageHeight 512, a Y screen
            // value of 100 and zoom 2, the cursor row is 512 - 200 = 312.
            int cursorY = (int)(this._imageHeight - this._layerManager.getYScreen() * this._zoom);
            setCursorLocation(cursorX, cursorY);

            Image img = this._layerManager.getAxialImage(this._zoom);
            updateDataForCircleCursor(new Character('A'), img);
        }
        else {
            image = this._layerManager.getAxialImage(this._zoom);
            icon = new ImageIcon(image);
            this._picture.setIcon(icon);
            updateCursorRange();
            runnable = new Runnable()
            {
                public void run() {
                    AxialViewPanel.this._imageHeight = (int)(AxialViewPanel.this._layerManager.getYSize() * AxialViewPanel.this._zoom);
                    AxialViewPanel.this._imageWidth = (int)(AxialViewPanel.this._layerManager.getXSize() * AxialViewPanel.this._zoom);
                }

            };
            repaint();
            // Recomputes _imageHeight and _imageWidth from the Y and X sizes at the current zoom,
            // later, on the Swing event dispatch thread.
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Sets the image size before placing the cursor, because the cursor row is computed from
     * _imageHeight.
     */
    public synchronized void updateImage()
    {
        this._imageHeight = (int)(this._layerManager.getYSize() * this._zoom);
        this._imageWidth = (int)(this._layerManager.getXSize() * this._zoom);

        Image image = this._layerManager.getAxialImage(this._zoom);
        ImageIcon icon = new ImageIcon(image);
        this._picture.setIcon(icon);

        int cursorX = (int)(this._layerManager.getXScreen() * this._zoom);
        int cursorY = (int)(this._imageHeight - this._layerManager.getYScreen() * this._zoom);
        setCursorLocation(cursorX, cursorY);

        updateCircleCursor();
    }

    public void updateCursor(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();

        if (propertyName.equals("CenterChange")) {
            // Reverses the flip used when placing the cursor, so the manager receives the row
            // measured from the bottom of the image.
            this._layerManager.setXYScreen(this._cursor.getXLocation(), this._imageHeight - this._cursor.getYLocation(), this._zoom);
        }
    }

    public int getOrientation()
    {
        return 0;
    }

    public Point3d screen2World(int x, int y)
    {
        double xW = this._layerManager.screen2WorldX(x, this._zoom);
        // Converts the clicked column and the flipped row to world X and Y, while world Z comes
        // from the manager's getZWorld.
        double yW = this._layerManager.screen2WorldY(this._imageHeight - y, this._zoom);
        double zW = this._layerManager.getZWorld();
        return new Point3d(xW, yW, zW);
    }

    /**
     * Each limit or radius change rebuilds the circle-cursor data from a freshly rendered axial
     * image at the current zoom.
     */
    public void setLowerLimit(int lowerLimit)
    {
        this._cursor.setLowerLimit(lowerLimit);
        Image img = this._layerManager.getAxialImage(this._zoom);
        updateDataForCircleCursor(new Character('A'), img);
        this._picture.setLowerLimit(lowerLimit);
    }

    public void setUpperLimit(int upperLimit)
    {
        this._cursor.setUpperLimit(upperLimit);
        Image img = this._layerManager.getAxialImage(this._zoom);
        updateDataForCircleCursor(new Character('A'), img);
        this._picture.setUpperLimit(upperLimit);
    }

    public void setRadius(int radius)
    {
        this._cursor.setRadius(radius);
        Image img = this._layerManager.getAxialImage(this._zoom);
        updateDataForCircleCursor(new Character('A'), img);
        updateCircleCursor();
    }

    /**
     * Resets the circle cursor for the current zoom only when the cursor style is 4; other styles
     * are left as they are.
     */
    public void updateCircleCursor() {
        if (this._cursor.getCursorStyle() == 4)
            this._cursor.resetCircleCursor(this._zoom);
    }
}
