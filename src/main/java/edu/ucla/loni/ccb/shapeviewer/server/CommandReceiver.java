/*
 * Singleton listener that runs every command it receives on the local side. Both overloads are
 * synchronized on the one instance, so commands execute one at a time, and a plain string is
 * wrapped in StringCommandEvent before it runs.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import java.rmi.RemoteException;

public class CommandReceiver implements ICommandListener {

    private static CommandReceiver INSTANCE = new CommandReceiver();


    private CommandReceiver() {
        super();
    }

    public static CommandReceiver getInstance() {
        return INSTANCE;
    }


    public synchronized void commandReceived(ICommandEvent event) throws RemoteException {
        event.execute();
    }


    public synchronized void commandReceived(String event) throws RemoteException {
        (new StringCommandEvent(event)).execute();
    }

}
