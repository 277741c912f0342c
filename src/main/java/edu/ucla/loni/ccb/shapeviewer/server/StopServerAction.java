/*
 * Menu action that stops the local command server: clients are sent a stop notice, the server flag
 * is cleared, and then the start and connect actions are re-enabled while this one disables
 * itself.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.action.ConnectServerAction;
import edu.ucla.loni.ccb.shapeviewer.action.NewThreadAction;
import edu.ucla.loni.ccb.shapeviewer.action.StartServerAction;

public class StopServerAction extends NewThreadAction {

    public StopServerAction(String name) {
        super(name);
        setEnabled(false);
    }

    private static StopServerAction INSTANCE = new StopServerAction("Stop Server");

    public static StopServerAction getInstance() {
        return INSTANCE;
    }

    public void doAction() {
        // The server is stopped before the other actions are re-enabled, so a new start cannot
        // begin while this server is still marked running.
        stopServer();
        StartServerAction.getInstance().setEnabled(true);
        ConnectServerAction.getInstance().setEnabled(true);
        setEnabled(false);
        ShapeViewerApplet.getFrame().setTitle("Shape Viewer");
        ShapeViewerApplet.getViewer().setServerStatus("");
    }

    public void stopServer() {
        // Clients are told first, while the server is still marked started, then the flag is
        // cleared.
        CommandCenter.notifyClients("serverStopped()");
        CommandCenter.setServerStarted(false);
        LOGGER.info("server was stopped");
    }
}
