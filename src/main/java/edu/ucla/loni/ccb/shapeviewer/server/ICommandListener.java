/*
 * Remote callback interface: a server pushes commands to a client either as an event object or as
 * a plain string.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICommandListener extends Remote {

    public void commandReceived(ICommandEvent event) throws RemoteException;

    public void commandReceived(String event) throws RemoteException;

}
