/*
 * Connects this viewer to a remote viewer server through RMI and keeps it in step. connectServer
 * looks up the server, then either registers the exported CommandReceiver as a callback listener,
 * or logs in under a guest name and starts a daemon thread that fetches new commands and runs
 * them. logout undoes whichever way was chosen. A successful connect and a logout each switch the
 * enabled state of this action and the server actions. The connection state lives on the one
 * shared instance.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.server.CommandReceiver;
import edu.ucla.loni.ccb.shapeviewer.server.DisConnectServerAction;
import edu.ucla.loni.ccb.shapeviewer.server.ICommandEvent;
import edu.ucla.loni.ccb.shapeviewer.server.ICommandListener;
import edu.ucla.loni.ccb.shapeviewer.server.IServer;
import edu.ucla.loni.ccb.shapeviewer.server.StopServerAction;
import edu.ucla.loni.ccb.shapeviewer.server.ViewerAttributeCommand;

/**
 * Makes this viewer a client of a viewer server (rmi://rmi_server_name:rmi_server_port/ViewerServer):
 * with a callback the server sends each command to this viewer; without one this viewer polls the
 * server's commands every rmi_update_rate milliseconds.
 */
public class ConnectServerAction extends NewThreadAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * The instance handed out by getInstance; the server, listener and polling state are kept on
	 * it.
	 */
	private static ConnectServerAction INSTANCE = new ConnectServerAction();

	private IServer _server;
	private ICommandListener _listener;
	/**
	 * Volatile, so a false set by logout is seen by the poll thread, which then stops after its
	 * current pass.
	 */
	private volatile boolean _polling;
	/**
	 * The guest name is fixed when the instance is made, so login and logout by name send the same
	 * text.
	 */
	private final String _guest = "viewer" + System.currentTimeMillis();

	protected ConnectServerAction()
	{
		super("Connect Server");
	}

	public static ConnectServerAction getInstance()
	{
		return INSTANCE;
	}

	public void doAction()
	{
		connectServer(true);
	}

	public String getServerURL()
	{
		String host = ShapeViewerApplet.getProperty(ShapeViewerApplet.RMI_SERVER_NAME, "127.0.0.1");
		int port = ShapeViewerApplet.getIntProperty(ShapeViewerApplet.RMI_SERVER_PORT, 1099);
		return "rmi://" + host + ":" + port + "/ViewerServer";
	}

	public void connectServer(boolean callback)
	{
		String url = getServerURL();
		try
		{
			_server = (IServer) Naming.lookup(url);
			if (callback)
			{
				int port = ShapeViewerApplet.getIntProperty(ShapeViewerApplet.RMI_CALLBACK_PORT, 0);
				// Port 0 lets RMI pick any free port; the exported stub is what the server calls
				// back with commands.
				_listener = (ICommandListener) UnicastRemoteObject.exportObject(CommandReceiver.getInstance(), port);
				_server.login(_listener);
			}
			else
			{
				_server.login(_guest);
				_startPolling();
			}
			// Reached only when lookup and login succeed. On any exception the error is logged and
			// the actions keep their current enabled state.
			setEnabled(false);
			StartServerAction.getInstance().setEnabled(false);
			DisConnectServerAction.getInstance().setEnabled(true);
			if (ShapeViewerApplet.getViewer() != null)
			{
				ShapeViewerApplet.getViewer().setServerStatus("Connected to " + url);
			}
			LOGGER.info("Connected to viewer server " + url);
		}
		catch (Exception e)
		{
			LOGGER.error("Cannot connect to viewer server " + url + ": " + e.getLocalizedMessage());
		}
	}

	private void _startPolling()
	{
		_polling = true;
		final int rate = ShapeViewerApplet.getIntProperty(ShapeViewerApplet.RMI_UPDATE_RATE, 1000);
		Thread poll = new Thread(new Runnable()
		{
			public void run()
			{
				// Count of server commands already run. It is sent with each request so the server
				// returns only the commands after it.
				int index = 0;
				while (_polling)
				{
					try
					{
						List result = (List) _server.update(index);
						Map attributes = (Map) result.get(0);
						List commands = (List) result.get(1);
						// Viewer attributes are applied while index is 0: on the first poll, and
						// again on each later poll until a command has arrived.
						if (index == 0)
						{
							for (Iterator it = attributes.entrySet().iterator(); it.hasNext();)
							{
								Map.Entry e = (Map.Entry) it.next();
								new ViewerAttributeCommand((String) e.getKey(), e.getValue()).execute();
							}
						}
						for (Iterator it = commands.iterator(); it.hasNext();)
						{
							((ICommandEvent) it.next()).execute();
						}
						// For example, 3 commands and then 2 more leave index at 5.
						index += commands.size();
						Thread.sleep(rate);
					}
					catch (Exception e)
					{
						// Any failure, including an interrupted sleep, ends the polling; no
						// reconnect is tried.
						LOGGER.error("Lost the viewer server: " + e.getLocalizedMessage());
						_polling = false;
					}
				}
			}
		}, "viewer server poll");
		// A daemon thread, so the poll does not keep the JVM running on its own.
		poll.setDaemon(true);
		poll.start();
	}

	public void logout()
	{
		_polling = false;
		try
		{
			if (_server != null)
			{
				if (_listener != null)
				{
					try
					{
						_server.logout(_listener);
					}
					finally
					{
						// Unexported in finally so the receiver stops taking calls even when the
						// server logout fails; true forces this while calls are still running.
						UnicastRemoteObject.unexportObject(CommandReceiver.getInstance(), true);
					}
				}
				else
				{
					_server.logout(_guest);
				}
			}
		}
		catch (RemoteException e)
		{
			LOGGER.warn("Logout from viewer server failed: " + e.getLocalizedMessage());
		}
		// Cleared, with the actions reset, even when logout failed, so a new connect can start
		// from a clean state.
		_server = null;
		_listener = null;
		setEnabled(true);
		StartServerAction.getInstance().setEnabled(true);
		DisConnectServerAction.getInstance().setEnabled(false);
		StopServerAction.getInstance().setEnabled(false);
	}
}
