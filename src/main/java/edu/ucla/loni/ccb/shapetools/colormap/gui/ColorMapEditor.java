package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A ColorMapEditor is a JPanel to manipulate an IColorMap.
 * The editor can be as simple as a SingleColorChooserEditor, or
 * as sophisticated as a 2D drawing area where control points are added,
 * removed and moved on a 2D drawing surface.
 */
public abstract class ColorMapEditor extends JPanel
{
    /**
     * Must be non-null before error, warn or info is called; they forward without a check.
     */
    protected ColorMapConnector _connector;

    /**
     * Null until a subclass sets it, so getSelectedColorMap may return null.
     */
    protected IColorMap _colorMap;

    public ColorMapEditor(ColorMapConnector connector)
    {
        this._connector = connector;
    }

    public void error(String msg)
    {
        _connector.error(msg);
    }

    public void warn(String msg)
    {
        _connector.warn(msg);
    }

    public void info(String msg)
    {
        _connector.info(msg);
    }

    /**
     * Return a image of the editor's gui. This is used for saving out a image
     * of the colormap.
     * @return a BufferedImage of the GUI.
     */
    public abstract BufferedImage getImage();

    /**
     * Get the current color map for the editor.
     * @return an IColorMap, or null if not set.
     */
    public IColorMap getSelectedColorMap()
    {
        return _colorMap;
    }

    /**
     * Forces the Editor to update its GUI to reflect
     * the changes in the IColorMap.
     */
    public abstract void refresh();

    /**
     * Set the IColorMap to edit.
     * @param colorMap the color map to edit
     */
    public abstract void setSelectedColorMap(IColorMap colorMap);
}
