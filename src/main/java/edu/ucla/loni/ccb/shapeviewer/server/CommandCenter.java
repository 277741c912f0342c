/*
 * Acts as the RMI server that records commands and hands them to clients, either to polling
 * clients through update or to callback listeners through commandReceived. All state is static and
 * shared: the command history, the poll and callback registries, the current viewer attributes, a
 * sender executor per listener and a failure count per listener. setServerStarted(true) empties
 * the history, and notifyClients records and sends nothing until that flag is set. Each callback
 * listener is served by its own single-worker executor, so its commands arrive in the order sent,
 * and it is removed from the registry after repeated RemoteExceptions.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class CommandCenter extends UnicastRemoteObject implements IServer
{

    private static final long serialVersionUID = 1L;

    public static final Logger LOGGER =
            Logger.getLogger(CommandCenter.class);

    /**
     * Read from the net_tolerance property with a default of 3; a listener is dropped on the
     * failure that pushes its count above this value.
     */
    public static final int TOLERANCE =
            ShapeViewerApplet.getIntProperty("net_tolerance", 3);

    /**
     * Holds one "name from host" string per poll login, so the same name can appear more than
     * once.
     */
    static List<String> s_loginedUsers = new ArrayList<String>();

    /**
     * Callback listeners are stored as both key and value; because the map is weak-keyed, an entry
     * may vanish once nothing else references the listener.
     */
    static WeakHashMap s_loginedListeners = new WeakHashMap();

    static Map s_problemicListeners = new HashMap();

    static Map s_senders = new WeakHashMap();

    static Map s_viewer_att = new HashMap();

    /**
     * Grows with every command sent while the server runs, and is emptied only when the server is
     * started again; its indices are the positions that polling clients pass to update.
     */
    static List<ICommandEvent> commandsList =
            new Vector<ICommandEvent>(100);

    /**
     * The one and only instance of this Singleton.
     */
    protected static CommandCenter INSTANCE;

    private static volatile boolean s_serverStarted = false;

    private static boolean s_is_recording = false;

    /**
     * @return True, if recording, and false otherwise.
     */
    public static boolean isRecording()
    {
        return s_is_recording;
    }

    /**
     * This is the way to obtain a reference to the one-and-only Singleton for
     * this class.
     */
    public static CommandCenter getInstance()
    {
        // If exporting fails, the stack trace is printed and null is returned; a later call tries
        // again.
        if (INSTANCE == null)
        {
            try
            {
                INSTANCE = new CommandCenter();
            }
            catch (java.rmi.RemoteException e)
            {
                e.printStackTrace();
            }
        }

        return INSTANCE;
    }

    /**
     * Exports this object on the configured RMI port.
     */

    protected CommandCenter() throws RemoteException
    {
        // Exports on the rmi_export_port property, defaulting to 1100.
        super(ShapeViewerApplet.getIntProperty("rmi_export_port", 1100));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * edu.ucla.loni.ccb.shapeviewer.server.IServer#login(java.lang.String)
     */
    public void login(String from) throws RemoteException
    {
        String cHost = from;

        try
        {
            // If the client host cannot be read, the bare name is kept, so logout matches only
            // when it builds the same string.
            cHost += " from " + getClientHost();
        }
        catch (Exception e)
        {
        }

        s_loginedUsers.add(cHost);
        ShapeViewerApplet.getViewer().setStatus(cHost
                + " connected (poll).");
        ShapeViewerApplet.getViewer().setServerStatus(state());
    }

    public String state()
    {
        return s_loginedListeners.size() + " callbacks, "
                + s_loginedUsers.size() + " polls";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * edu.ucla.loni.ccb.shapeviewer.server.IServer#logout(java.lang.String)
     */
    public void logout(String user) throws RemoteException
    {
        String cHost = user;

        try
        {
            cHost += " from " + getClientHost();
        }
        catch (Exception e)
        {
        }

        // Removes the first entry equal to the rebuilt "name from host" string; a logout from a
        // different host leaves the entry in place.
        s_loginedUsers.remove(cHost);
        ShapeViewerApplet.getViewer().setStatus(cHost
                + " disconnected (poll).");
        ShapeViewerApplet.getViewer().setServerStatus(state());
    }

    /**
     * @return True, if server is started, and false otherwise.
     */
    public static boolean isServerStarted()
    {
        return s_serverStarted;
    }

    /**
     * @param b true when the server starts, false when it stops
     */
    public static void setServerStarted(boolean b)
    {
        s_serverStarted = b;

        if (b)
        {
            commandsList.clear();
        }
        else
        {
            s_loginedListeners.clear();
            s_loginedUsers.clear();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * edu.ucla.loni.ccb.shapeviewer.server.IServer#login(edu.ucla.loni.ccb.
     * shapeviewer.server.ICommandListener)
     */
    public void login(ICommandListener client) throws RemoteException
    {
        // Registering the same listener twice keeps only one entry.
        s_loginedListeners.put(client, client);
        String cHost = "User from ";

        try
        {
            cHost += getClientHost();
        }
        catch (Exception e)
        {
        }

        ShapeViewerApplet.getViewer().setStatus(cHost
                + " connected (callback).");
        ShapeViewerApplet.getViewer().setServerStatus(state());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * edu.ucla.loni.ccb.shapeviewer.server.IServer#logout(edu.ucla.loni.
     * ccb.shapeviewer.server.ICommandListener)
     */
    public void logout(ICommandListener client) throws RemoteException
    {
        s_loginedListeners.remove(client);
        String cHost = "User from ";

        try
        {
            cHost += getClientHost();
        }
        catch (Exception e)
        {
        }

        ShapeViewerApplet.getViewer().setStatus(cHost
                + " disconnected (callback).");
        ShapeViewerApplet.getViewer().setServerStatus(state());
    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.ucla.loni.ccb.shapeviewer.server.IServer#update(int)
     */
    public Object update(int index) throws RemoteException
    {
        // The first element is the live viewer-attribute map; the second is the list of commands
        // the caller has not seen yet.
        List result = new ArrayList(2);

        result.add(s_viewer_att);

        int size = commandsList.size();
        int length = size - index;

        // Example: with 10 stored commands, index 7 yields commands 7, 8 and 9; with index 12,
        // length is clamped to 0 and the loop does not run.
        if (length < 0)
        {
            length = 0;
        }

        List cmds = new ArrayList(length);

        result.add(cmds);

        for (int i = index; i < size; i++)
        {
            cmds.add(commandsList.get(i));
        }

        return result;
    }

    public static void setShapeAttribute(
            IShape shape,
            String name,
            String value)
    {
        String label = shape.getLabel();
        // Only the shape's label is passed on, so the command identifies the shape by its label.
        new ShapeAttributeCommand(label, name, value).execute();
    }

    public static void setViewerAttribute(String
            attribute, Object value)
    {
        // Stored before the command runs so that polling clients see the latest value through
        // update.
        s_viewer_att.put(attribute, value);
        new ViewerAttributeCommand(attribute, value).execute();
    }

    /**
     * Executes the given command locally.
     * 
     * @param command the application specific command
     */
    public static void runCommand(String command)
    {
        StringCommandEvent evt = new StringCommandEvent(command);
        evt.execute();
    }

    /**
     * Notify all clients that something interesting happened.
     */
    public static void notifyClients(String command)
    {
        ICommandEvent cmd = new StringCommandEvent(command);
        notifyClients(cmd);
    }

    /**
     * Notify all clients that something interesting happened.
     */
    public static void notifyClients(ICommandEvent cmd)
    {
        // While stopped, commands are neither stored for polling nor sent to listeners.
        if (!s_serverStarted)
        {
            return;
        }

        storeCommand(cmd);

        // The registry is copied into an array first, so listeners removed by failing sends on
        // sender threads do not disturb this loop.
        ICommandListener[] listeners =
                (ICommandListener[]) s_loginedListeners
                        .keySet()
                        .toArray(
                                new ICommandListener[0]);

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("notifyClient::" + cmd);
        }

        for (int i = 0; i < listeners.length; i++)
        {
            notifiyClient(listeners[i], cmd);
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER
                    .debug("FINISHED:notify " + listeners.length + " clients");
        }
    }

    private static void storeCommand(ICommandEvent cmd)
    {
        commandsList.add(cmd);
    }

    /**
     * Synchronized so that the lookup and creation of a listener's executor cannot run twice at
     * once and create two senders for one listener.
     */
    private static synchronized void notifiyClient(
            final ICommandListener listener,
            final ICommandEvent cmd)
    {
        // One sender thread per listener, so each client gets the commands in the order sent.
        ExecutorService sender = (ExecutorService) s_senders.get(listener);

        if (sender == null)
        {
            // Zero core threads, at most one worker and an unbounded queue: the single worker
            // takes tasks in submission order and exits after one idle second.
            sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
            s_senders.put(listener, sender);
        }

        sender.execute(new Runnable() {

            public void run()
            {
                try
                {
                    // The remote call runs on the sender thread, so a slow client delays only its
                    // own queue and not the caller.
                    listener.commandReceived(cmd);
                }
                catch (RemoteException e)
                {
                    // Count failures; drop the listener once it exceeds the tolerance.
                    int[] t = (int[]) s_problemicListeners.get(listener);

                    // The first failure records a count of 1; for example, with a tolerance of 3
                    // the fourth failure reaches 4 and the listener is removed.
                    if (t == null)
                    {
                        t = new int[1];
                        t[0] = 1;
                        s_problemicListeners.put(listener, t);
                    }
                    else if (++t[0] > TOLERANCE)
                    {
                        s_loginedListeners.remove(listener);
                    }
                }
            }
        });
    }
}
