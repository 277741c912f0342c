/*
 * Remote interface a client calls on the server: it logs in or out either as a callback listener
 * or under a guest name, and update takes an int and returns an object.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IServer extends Remote {

    /** login to server */
    public void login(ICommandListener listener) throws RemoteException;

    public void login(String guest) throws RemoteException;

    /** log off server */
    public void logout(ICommandListener listener) throws RemoteException;

    void logout(String guest) throws RemoteException;

    Object update(int iCount) throws RemoteException;
}
