/*
 * Lets the user pick a ShapeToolsIO plugin jar in the VFS browser dialog and hands the chosen file
 * to the GeneralManager to load; a cancelled dialog loads nothing, and any failure is logged.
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

public class ShapeToolsIOPluginJarFileChooser {

	GeneralManager _generalManager;
	/**
	 * Logs under the ShapeViewerApplet logger category, not this class's own.
	 */
	public static final Logger LOGGER = Logger.getLogger(ShapeViewerApplet.class);

	public ShapeToolsIOPluginJarFileChooser(GeneralManager manager) {
		_generalManager = manager;
	}

	public void loadPlugin() {

		try {

			VFSBrowser vfs = VFSChooser.getVFSBrowser();
			vfs.setDialogTitle("Select a ShapeToolsIO JAR File");
			String filter = "*.jar *.Jar *.JAR";
			vfs.setFileFilter(filter);
			int usrChoice = vfs.showOpenDialog(ShapeViewerApplet.getViewer());

			if (usrChoice != JFileChooser.APPROVE_OPTION) {
				return;
			}

			FileObject tmp = vfs.getSelectedFile();
			// The selected file's name is read as a URL and only its path part is kept, so the
			// manager gets a local File.
			String filePath = VFSBrowser.safename(tmp);
			URL fileUrl = new URL(filePath);
			File pluginFile = new File(fileUrl.getPath());
			_generalManager.loadShapeToolsIOPluginFile(pluginFile);

		} catch (Exception e) {
			// Each exception, from opening the dialog through loading, is caught and logged under
			// this class's name rather than thrown.
			LOGGER.error(this.getClass().getName(), e);
		}

	}

}
