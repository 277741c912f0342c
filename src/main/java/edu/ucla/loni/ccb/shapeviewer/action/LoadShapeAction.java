package edu.ucla.loni.ccb.shapeviewer.action;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.shapeviewer.server.LoadShapeCommand;

/**
 * Loads shape files: chosen in a file dialog (the menu entry), given as a list of names, or
 * listed one a line in a text file.
 */
public class LoadShapeAction extends NewThreadAction
{
	private static final long serialVersionUID = 1L;

	private final boolean _clearViewer;
	private final GeneralManager _manager;

	public LoadShapeAction(String name, boolean clearViewer, GeneralManager manager)
	{
		super(name);
		_clearViewer = clearViewer;
		_manager = manager;
	}

	public void doAction()
	{
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Load Shapes");
		// Cancelling loads nothing.
		if (chooser.showOpenDialog(ShapeViewerApplet.getFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File[] files = chooser.getSelectedFiles();
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
		{
			names[i] = files[i].getAbsolutePath();
		}
		readFileList(names);
	}

	public void readFileList(String[] files)
	{
		LoadShapeCommand command = new LoadShapeCommand(files, null, _clearViewer, true);
		// The cursor is restored even if loading throws; clients are told only after a load that
		// did not throw.
		_manager.showWaitCursor();
		try
		{
			command.execute();
		}
		finally
		{
			_manager.showDefaultCursor();
		}
		CommandCenter.notifyClients(command);
	}

	/**
	 * Loads the files named one a line in a text file; blank lines and lines starting with # are
	 * skipped.
	 */
	public void loadShapeFromList(String listFile)
	{
		List<String> names = new ArrayList<String>();
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(listFile));
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				// Trimmed first, so indented "#" lines count as comments and names lose their
				// surrounding spaces.
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
				{
					names.add(line);
				}
			}
			in.close();
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot read file list " + listFile + ": " + e.getLocalizedMessage());
			// On a read error nothing is loaded, not even the names read before it.
			return;
		}
		// An empty list is still passed on to the load command.
		readFileList(names.toArray(new String[names.size()]));
	}
}
