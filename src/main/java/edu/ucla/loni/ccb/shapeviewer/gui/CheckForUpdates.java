/*
 * Compares a fixed version string with what the IApplicationInfo reports and tells the user the
 * result through dialogs. If the running version is outdated, it offers the download URL and, on
 * Yes, opens that URL in a browser through OpenURI. If the version is current, it says so only
 * when the two-argument constructor asked for that.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.applications.applicationinfo.IApplicationInfo;
import edu.ucla.loni.ccb.applications.web.OpenURI;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;

import java.net.URL;

import javax.swing.JOptionPane;

public class CheckForUpdates implements Runnable {

	/**
	 * This is false by default, so the one-argument constructor shows nothing when the version is
	 * current.
	 */
	private boolean _notifyCurrentVersion = false;
	
	IApplicationInfo _appInfo;
	
	public CheckForUpdates(IApplicationInfo appInfo){
		_appInfo = appInfo;
		
	}
	
	public CheckForUpdates(IApplicationInfo appInfo, boolean notifyCurrentVersion) {
		_notifyCurrentVersion = notifyCurrentVersion;
		_appInfo = appInfo;
	}
	
	@Override
	public void run() {
		String thisVersion = "2.0.6b4";
		String about = "Your version of the ShapeViewer (" + thisVersion + ") is current.";
		
		// A null info object is treated as the version server being unreachable, and the user sees
		// a dialog saying so.
		if (_appInfo == null) {
			about = "Unable to contact the ShapeViewer version server.";
			JOptionPane.showMessageDialog(null, about,
					"ShapeViewer Version", JOptionPane.PLAIN_MESSAGE, ShapeViewerApplet.LONI_ICON);
		} else {
			String title = "ShapeViewer Version";
			if (_appInfo.isCurrent(thisVersion) == false) {
				String currentVersion = _appInfo.getCurrentVersion();
				URL downloadURL = _appInfo.getApplicationDownload();
				about = "A newer version of the ShapeViewer (" + currentVersion + ") is available from "
				+ downloadURL.toExternalForm() + System.getProperty("line.separator") + "Download it now ?";
				int result = JOptionPane.showConfirmDialog(null, about, title,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE, ShapeViewerApplet.LONI_ICON);
				if (result == JOptionPane.YES_OPTION) {
					String stringURL = downloadURL.toExternalForm();
					String[] URI = { stringURL };
					OpenURI downloadWebBrowser = new OpenURI(URI);
					String errors = downloadWebBrowser.getErrors();
					// Problems launching the browser are only printed to standard error; no dialog
					// reports them.
					if (errors != null) {
						System.err.println(errors);
					}
				}
			}else if (_notifyCurrentVersion == true) {
					JOptionPane.showMessageDialog(null, about,
							"ShapeViewer Version", JOptionPane.PLAIN_MESSAGE, ShapeViewerApplet.LONI_ICON);
			}
		}
	}

}
