/*
 * Menu action that disconnects from a server by handing off to ConnectServerAction.logout; a
 * single shared instance is created when the class loads.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import edu.ucla.loni.ccb.shapeviewer.action.ConnectServerAction;
import edu.ucla.loni.ccb.shapeviewer.action.NewThreadAction;

public class DisConnectServerAction extends NewThreadAction {

    protected DisConnectServerAction() {
        super("Disconnect Server");
        // The action starts disabled; it is only usable once something else enables it.
        setEnabled(false);
    }

    protected static DisConnectServerAction INSTANCE = new DisConnectServerAction();

    public static DisConnectServerAction  getInstance() {
        return INSTANCE;
    }


    public void doAction() {
        ConnectServerAction.getInstance().logout();

    }

}
