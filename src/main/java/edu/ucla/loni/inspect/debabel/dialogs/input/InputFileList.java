package edu.ucla.loni.inspect.debabel.dialogs.input;

import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.net.URI;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This list maintains the files that contain source data for any operation
 * performed by this utility.  Files may be added to the list via <b>addSourceFile</b>
 * or <b>addSourceFiles</b> and removed via <b>removeSourceFile</b>.
 * <p>
 * Files may also be added via a drag/drop operation.
 *
 */
public class InputFileList extends JList implements DropTargetListener {
	private SourceFileManager _manager;
    private String _propertyName;
	private DropTarget _dropTarget;

	/**
	 * Constructor
	 *
     * @param manager Manager maintaining list of source file sets.
     * @param propertyName Property representing this list.
	 */
	public InputFileList(SourceFileManager manager, String propertyName) {
		// The model is always a DefaultListModel. Every method here casts getModel() to it, so
		// passing a different model breaks them.
		super(new DefaultListModel());
		_manager = manager;
        _propertyName = propertyName;

        // Entries are stored as URI path strings, and removeSourceFile matches on that same string
        // form.
        URI[] sourceUris = _manager.getSourceURIs();
        DefaultListModel listModel = (DefaultListModel)this.getModel();

        for (int i=0; i<sourceUris.length; i++) {
            listModel.addElement(sourceUris[i].getPath());
        }

		_dropTarget = new DropTarget(this, this);
	}

	/**
	 * Add the specified input data file to the list of input data. If the file
	 * is a directory, the files directly contained in it are added. Any files
	 * associated with an added file are automatically added along with it.
	 *
	 * @param sourceFile A file to add.
	 */
	public void addSourceFile(File sourceFile) {
		if (sourceFile.isDirectory()) {
			Vector indices = new Vector();
			File[] contents = sourceFile.listFiles();
			for (int i=0; i<contents.length; i++) {
				if (contents[i].isFile()) {
					this.addSourceFile(contents[i]);
					// getSelectedIndices is the running selection after each child is added. The
					// loop below re-selects every snapshot, so entries selected along the way end
					// up selected.
					indices.add(this.getSelectedIndices());
				}
			}
			Enumeration enumeration = indices.elements();
			while (enumeration.hasMoreElements()) {
				int[] indexes = (int[])enumeration.nextElement();
			    for (int i=0; i<indexes.length; i++) {
			    	this.addSelectionInterval(indexes[i], indexes[i]);
			    }
			}
		} else {
			/*
			 * The files this file is associated with.
			 */
	        URI[] sourceUris = _manager.addSourceFile(sourceFile);

	        DefaultListModel listModel = (DefaultListModel)this.getModel();
	        for (int i=0; i<sourceUris.length; i++) {
	        	listModel.addElement(sourceUris[i].getPath());
		        int lastIndex = listModel.getSize()-1;
	            // Each new path, including any associated file the manager paired with it, is
	            // appended and added to the current selection.
	            this.addSelectionInterval(lastIndex, lastIndex);
	        }
		}

		// For a directory this stores the directory itself and for a file the file's own path.
		// InputFileSelector handles both cases when it opens.
		if (sourceFile != null) {
			InputFileSelector.LAST_DIRECTORY = sourceFile.getAbsolutePath();
		}
	}

	/**
	 * The specified files are added to the source file list, in the order
	 * provided within the array. Each file specified within the array
	 * will be subject to the behavior defined in <b>addSourceFile</b>.
	 *
	 * @param sourceFiles An array of files to add to the list
	 * @see #addSourceFile
	 */
	public void addSourceFiles(File[] sourceFiles) {
		Vector indices = new Vector();
		for (int i=0; i<sourceFiles.length; i++) {
			this.addSourceFile(sourceFiles[i]);
			indices.add(this.getSelectedIndices());
		}

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			int[] indexes = (int[])enumeration.nextElement();
		    for (int i=0; i<indexes.length; i++) {
		    	this.addSelectionInterval(indexes[i], indexes[i]);
		    }
		}
	}

    /**
     * Remove the specified input data file from the list of input data. Any
     * files associated with the file are automatically removed along with it.
     *
     * @param sourceFile A file to remove.
     */
	public void removeSourceFile(File sourceFile) {
		URI[] sourceUris = _manager.removeSourceFile(sourceFile);

        DefaultListModel listModel = (DefaultListModel)this.getModel();
        for (int i=0; i<sourceUris.length; i++) {
       	    // removeElement drops only the first equal string. This relies on the manager's
       	    // duplicate check keeping each path once in the list.
       	    listModel.removeElement(sourceUris[i].getPath());
        }
	}

	/*
	 * ==================
	 * DropTargetListener
	 * ==================
	 */

	/*
	 * (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		// Any drag is accepted here. The flavor is checked only in drop.
		dtde.acceptDrag(DnDConstants.ACTION_MOVE);
	}

    /*
     * (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
	public void dragOver(DropTargetDragEvent dtde) {
		// Do nothing
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
		// Do nothing
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte) {
        // Do nothing
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent dtde) {
		boolean accepted = false;
		// Is the data flavor supported?
		try {
			Transferable transferable = dtde.getTransferable();
			if (!transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				dtde.rejectDrop();
				return;
			}

			// Retrieve the data
			dtde.acceptDrop(DnDConstants.ACTION_MOVE);
			accepted = true;
			// The whole transferred string is treated as a single file path.
			String fileName = (String)transferable.getTransferData(DataFlavor.stringFlavor);
			this.addSourceFile(new File(fileName));

			// Completion is signalled only after the add returns. Any exception during the
			// transfer or the add goes to the catch and completes the drop as failed.
			dtde.getDropTargetContext().dropComplete(true);
		} catch (Exception exception) {
			exception.printStackTrace();
			if (accepted) {
				dtde.dropComplete(false);
			} else {
				// Reject the drop
			    dtde.rejectDrop();
			}
		}
	}
}
