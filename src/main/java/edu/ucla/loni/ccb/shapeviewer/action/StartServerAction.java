/*
 * Singleton "Start Server..." action that opens a dialog for the RMI code base and the listen and
 * export ports. On OK it stores those values as properties and launches rmiregistry from java.home
 * as a child process. It then rebinds CommandCenter under ViewerServer on the listen port. Once
 * the bind succeeds, postServerStarted marks the server started, retitles the frame, swaps which
 * server actions are enabled and adds a shutdown hook that stops the server.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapeviewer.gui.MyJDialog;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.shapeviewer.server.StopServerAction;

import java.awt.AWTException;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.rmi.ConnectException;
import java.rmi.Naming;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class StartServerAction extends NewThreadAction {
	ServerDialog m_serverDialog;
	/**
	 * Created eagerly when the class loads; callers reach it through getInstance().
	 */
	protected static StartServerAction INSTANCE = new StartServerAction();

	public static StartServerAction getInstance() {
		return INSTANCE;
	}

	protected StartServerAction() {
		super("Start Server...");
	}

	/**
	 * The dialog is built and packed only on the first call and reused after that, so edited field
	 * values persist between openings.
	 */
	public void actionPerformed(ActionEvent e) {
		if (m_serverDialog == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("will create server dialog");
			m_serverDialog = new ServerDialog();
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("server dialog will pack()");
			m_serverDialog.pack();
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("server dialog pack()");
		}

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("server dialog show()");
		m_serverDialog.setVisible(true);
	}

	/**
	 * invoke rmiregistry
	 */
	public void startServer() {
		// Launching runs on a daemon thread, but the join below still blocks the caller for at
		// least the two-second sleep.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					String javahome = System.getProperty("java.home");

					int port = ShapeViewerApplet.getIntProperty("rmi_listen_port", 1099);
					// This string is used only in the log message; the process gets the separate
					// argument array below.
					String rmi = javahome + "/bin/rmiregistry " + port;

					// pass the executable path as one argument so spaces in java.home survive
					final Process process = Runtime.getRuntime().exec(
							new String[] { javahome + "/bin/rmiregistry",
									// Java 7 and later load classes only from the codebase when told so
									"-J-Djava.rmi.server.useCodebaseOnly=false", "" + port });
					// Gives the registry time to start listening before binding; if it is slower,
					// bind2Server gets a ConnectException and retries once.
					Thread.sleep(2000);
					LOGGER.debug("rmiregistry executed: cmd=" + rmi);

					// The registry child process is destroyed when this JVM exits.
					Runtime.getRuntime().addShutdownHook(new Thread() {
						public void run() {
							if (process != null)
								process.destroy();
							LOGGER.debug("rmiregistry stoped");
						}
					});
				} catch (Exception e) {
					LOGGER.warn(e, e);
				}
			}
		});
		thread.setDaemon(true);
		thread.start();

		try {
			// Binding must wait until the launch attempt and its pause are over.
			thread.join();
		} catch (InterruptedException e) {
			LOGGER.error(e, e);
		}

		bind2Server();
	}

	/**
	 * bind the command center to the rmi registry
	 */
	protected void bind2Server() {
		// Both ports default to 1099 and 1100 when the properties are absent; the export port is
		// only logged here.
		int listenport = ShapeViewerApplet.getIntProperty("rmi_listen_port", 1099);
		int exportport = ShapeViewerApplet.getIntProperty("rmi_export_port", 1100);
		String url = "rmi://localhost:" + listenport + "/ViewerServer";

		try {
			LOGGER.debug("CodeBase: " + ShapeViewerApplet.getProperty("rmi_code_base"));
			// Sets the codebase before the rebind; a null rmi_code_base makes System.setProperty
			// throw, which ends in the generic failure branch.
			System.setProperty("java.rmi.server.codebase", ShapeViewerApplet.getProperty("rmi_code_base"));
			Naming.rebind(url, CommandCenter.getInstance());

			LOGGER.info("server CodeBase: " + System.getProperty("java.rmi.server.codebase"));
			LOGGER.info("server started and listening at port: " + listenport);
			LOGGER.info("server exported at port: " + exportport);

			postServerStarted();
		} catch (Exception e) {
			// A refused connection gets a single retry after two seconds; any other failure, or a
			// second failure, is only logged at debug level and the server is not marked started.
			if (e instanceof ConnectException) {
				try {
					Thread.sleep(2000); // wait and then try again

					Naming.rebind(url, CommandCenter.getInstance());
					postServerStarted();
				} catch (Exception e1) {
					LOGGER.debug("Binding server failed due to " + e1);
				}
			} else
				LOGGER.debug("Binding server failed due to " + e);
		}
	}

	/**
	 * Static, so it is usable without the dialog; it disables both ways of starting or connecting
	 * and enables stopping.
	 */
	public static void postServerStarted() {
		CommandCenter.setServerStarted(true);

		ShapeViewerApplet.getFrame().getTitle();
		ShapeViewerApplet.getFrame().setTitle("Shape Viewer (Server)");
		ShapeViewerApplet.getViewer().setServerStatus(CommandCenter.getInstance().state());

		ConnectServerAction.getInstance().setEnabled(false);
		StartServerAction.getInstance().setEnabled(false);
		StopServerAction.getInstance().setEnabled(true);

		// At exit the server is stopped only if CommandCenter still reports it as started.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				if (CommandCenter.isServerStarted())
					StopServerAction.getInstance().stopServer();
			}
		});
	}

	class ServerDialog extends MyJDialog {
		JTextField m_codebase = new JTextField();
		JTextField m_listenPort = new JTextField();
		JTextField m_exportPort = new JTextField();

		ServerDialog() {
			super(ShapeViewerApplet.getFrame());
			setTitle("Start Server");
			setGui();
			m_codebase.setText(ShapeViewerApplet.getProperty("rmi_code_base"));
			m_listenPort.setText(ShapeViewerApplet.getProperty("rmi_listen_port", "1099"));
			m_exportPort.setText(ShapeViewerApplet.getProperty("rmi_export_port", "1100"));

			getBanner().setIcon(GUIUTIL.getIcon("STLogo_small32.jpg"));
		}

		/**
		 * If storing a property throws, its message is shown and the dialog stays open; otherwise
		 * startServer blocks until the bind attempt ends, then the dialog closes.
		 */
		public void ok() {
			try {
				ShapeViewerApplet.setProperty("rmi_listen_port", m_listenPort.getText());
				ShapeViewerApplet.setProperty("rmi_export_port", m_exportPort.getText());
				ShapeViewerApplet.setProperty("rmi_code_base", m_codebase.getText());
			} catch (Exception e) {
				GUIUTIL.showMsg(e.getMessage());
				return;
			}

			startServer();
			super.ok();
		}

		/**
		 * Lays out one label and field pair per GridBag row, with r as the row index and labels in
		 * column 0.
		 */
		private void setGui() {
			Container content = getContentPane();
			content.setLayout(new GridBagLayout());
			try {
				int r = 0;
				JLabel label = new JLabel("Code Base");
				label.setLabelFor(m_codebase);
				GUIUTIL.addComponent(content, label, 0, r, 1, 1);
				GUIUTIL.addComponent(content, m_codebase, 1, r, 1, 1);

				label = new JLabel("Listen Port");
				label.setLabelFor(m_listenPort);
				r++;
				GUIUTIL.addComponent(content, label, 0, r, 1, 1);
				GUIUTIL.addComponent(content, m_listenPort, 1, r, 1, 1);

				label = new JLabel("Export Port");
				label.setLabelFor(m_exportPort);
				r++;
				GUIUTIL.addComponent(content, label, 0, r, 1, 1);
				GUIUTIL.addComponent(content, m_exportPort, 1, r, 1, 1);
			} catch (AWTException e) {
				LOGGER.error(e, e);
			}
		}
	}
}
