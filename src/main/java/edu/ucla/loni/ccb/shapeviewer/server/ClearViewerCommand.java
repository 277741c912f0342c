/*
 * Serializable command whose execute() calls initialize() on ShapeViewerApplet's viewer.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;

import java.io.Serializable;

public class ClearViewerCommand implements ICommandEvent, Serializable
{

    public void execute()
    {
        ShapeViewerApplet.getViewer().initialize();
    }

}
