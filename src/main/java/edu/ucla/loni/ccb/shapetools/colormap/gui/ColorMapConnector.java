package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapManager;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The panel that joins a ColorMapDialog to the program using the maps. It passes the messages of
 * the dialog and its editors on to the manager.
 */
public abstract class ColorMapConnector extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    protected ColorMapManager _manager;

    /**
     * Every message method forwards to this manager, so it must be set before any of them is
     * called.
     */
    public ColorMapConnector(ColorMapManager manager) {
        _manager = manager;
    }


    public void error(String msg) {
        _manager.error(msg);
    }

    public void warn(String msg) {
        // Warnings go through the manager's error channel and are told apart only by the "Warning:
        // " prefix.
        _manager.error("Warning: " + msg);
    }

    public void info(String msg) {
        _manager.info(msg);
    }
}
