/*
 * Shows the VFS browser with a jar filter and passes the chosen ShapeViewer plugin jar to the
 * GeneralManager's loadPluginFile; cancelling returns without loading anything.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.VFSChooser;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;

import org.apache.commons.vfs.FileObject;
import org.apache.log4j.Logger;

/**
 * A GUI interface that allows a user to pick the plugin file to load, using
 * the VFS Browser to get the file.
 */
public class ShapeViewerPluginJarFileChooser {

	GeneralManager _generalManager;
	/**
	 * Shares the ShapeViewerApplet logger category instead of using one named for this class.
	 */
	public static final Logger LOGGER = Logger.getLogger(ShapeViewerApplet.class);

	public ShapeViewerPluginJarFileChooser(GeneralManager manager) {
		_generalManager = manager;
	}

	public void loadPlugin() {

		try {

			VFSBrowser vfs = VFSChooser.getVFSBrowser();
			vfs.setDialogTitle("Select a ShapeViewer JAR File");
			String filter = "*.jar *.Jar *.JAR";
			vfs.setFileFilter(filter);
			int usrChoice = vfs.showOpenDialog(ShapeViewerApplet.getViewer());

			if (usrChoice != JFileChooser.APPROVE_OPTION) {
				return;
			}

			FileObject tmp = vfs.getSelectedFile();
			// The chosen file's name is parsed as a URL and reduced to its path, so only local
			// file paths reach loadPluginFile.
			String filePath = VFSBrowser.safename(tmp);
			URL fileUrl = new URL(filePath);
			File pluginFile = new File(fileUrl.getPath());
			_generalManager.loadPluginFile(pluginFile);

		} catch (Exception e) {
			// Any exception, including a malformed URL or a load failure, is logged here and not
			// passed to the caller.
			LOGGER.error(this.getClass().getName(), e);
		}

	}

}
