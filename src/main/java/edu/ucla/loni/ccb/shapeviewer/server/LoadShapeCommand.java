/*
 * Serializable command that, when run on the receiving side, optionally resets the current viewer
 * and then loads the given shape sources with their attribute map through LoadSchedular.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import edu.ucla.loni.ccb.shapeviewer.LoadSchedular;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;

import java.io.Serializable;
import java.util.Map;

public class LoadShapeCommand implements ICommandEvent, Serializable {


    /**
     * Replaced by whatever array the constructor receives.
     */
    String[] m_shapeSrcs = new String[0];
    Map m_attributes ;
    boolean m_clearViewer;
    boolean m_calculateRP;


    public LoadShapeCommand(String[] shapesrcs, Map att, boolean clearViewer, boolean calculateRP) {
        m_shapeSrcs = shapesrcs;
        m_attributes = att;
        m_clearViewer = clearViewer;
        m_calculateRP = calculateRP;
    }


    public void execute() {

        J3DViewer viewer = ShapeViewerApplet.getViewer();
        if (m_clearViewer) {
            // Clearing happens before the load, so the new shapes replace any already shown.
            viewer.initialize();

        }
        LoadSchedular.loadShapes(m_shapeSrcs, m_attributes, viewer);
        if (!m_calculateRP) return;
    }



}
