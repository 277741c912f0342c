/*
 * Lets the user pick a directory and loads every file in it whose suffix matches a shape reader
 * suffix, ignoring case, as one LoadShapeCommand. doAction shows a directory chooser and calls
 * loadDirectory with recursion on. loadDirectory lowercases the known suffixes, has _collect walk
 * the tree in sorted order, runs the command under a wait cursor and then passes it to
 * CommandCenter.notifyClients.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerOptions;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.shapeviewer.server.LoadShapeCommand;

/**
 * Loads every shape file of a directory (files whose suffix a shape reader knows).
 */
public class LoadDirectoryAction extends NewThreadAction
{
	private static final long serialVersionUID = 1L;

	private final GeneralManager _manager;
	private final boolean _clearViewer;
	private final boolean _fitView;
	private final ShapeViewerOptions _options;

	public LoadDirectoryAction(String name, GeneralManager manager, boolean clearViewer, boolean fitView,
			ShapeViewerOptions options)
	{
		super(name);
		_manager = manager;
		_clearViewer = clearViewer;
		_fitView = fitView;
		_options = options;
	}

	public void doAction()
	{
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(ShapeViewerApplet.getFrame()) == JFileChooser.APPROVE_OPTION)
		{
			loadDirectory(chooser.getSelectedFile().getAbsolutePath(), _options.getLoadUcfAsGrid(), true);
		}
	}

	/**
	 * @param ucfAsGrid whether UCF contour files are shown as grid surfaces
	 * @param recurse whether files of sub-directories are loaded too
	 */
	public void loadDirectory(String directory, boolean ucfAsGrid, boolean recurse)
	{
		// Suffixes are lowercased once so that _collect can match without regard to case; a reader
		// suffix "OBJ" matches "brain.obj".
		List<String> suffixes = new ArrayList<String>();
		String[] known = ShapePluginIO.getReaderFileSuffixes();
		for (int i = 0; i < known.length; i++)
		{
			suffixes.add(known[i].toLowerCase());
		}
		List<String> files = new ArrayList<String>();
		_collect(new File(directory), suffixes, recurse, files);
		// A directory with no matching files still builds and runs a command, with an empty path
		// array.
		LoadShapeCommand command = new LoadShapeCommand(files.toArray(new String[files.size()]), null, _clearViewer, _fitView);
		_manager.showWaitCursor();
		try
		{
			command.execute();
		}
		finally
		{
			// The finally block restores the cursor even if execute throws, but notifyClients is
			// then skipped because the exception propagates.
			_manager.showDefaultCursor();
		}
		CommandCenter.notifyClients(command);
	}

	private static void _collect(File directory, List<String> suffixes, boolean recurse, List<String> files)
	{
		// listFiles returns null when the path is not a readable directory, so such a directory
		// adds nothing.
		File[] entries = directory.listFiles();
		if (entries == null)
		{
			return;
		}
		// Sorting gives a fixed load order, and a recursive call finishes a sub-directory before
		// its later siblings.
		Arrays.sort(entries);
		for (int i = 0; i < entries.length; i++)
		{
			File f = entries[i];
			if (f.isDirectory())
			{
				if (recurse)
				{
					_collect(f, suffixes, recurse, files);
				}
				continue;
			}
			String name = f.getName();
			// lastIndexOf takes the final extension, so "a.tar.gz" is matched on "gz". A name with
			// no dot is never loaded, and "file." yields an empty suffix.
			int dot = name.lastIndexOf('.');
			if (dot >= 0 && suffixes.contains(name.substring(dot + 1).toLowerCase()))
			{
				files.add(f.getAbsolutePath());
			}
		}
	}
}
