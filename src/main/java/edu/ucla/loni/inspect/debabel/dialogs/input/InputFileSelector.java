/*
 * Runs a modal dialog in which the user builds the input file list: an InputFileList on top and an
 * InputFileExplorerTree below share a split pane, and toolbar buttons, tree double-clicks and
 * list-model events all route back into this class. The constructor records the manager's current
 * files before showing, so Cancel can clear the list and restore that set. Every add or remove
 * goes straight to the SourceFileManager, so closing with OK needs no commit step. The static
 * LAST_DIRECTORY is written by InputFileList.addSourceFile and read here to choose where the tree
 * opens.
 */
package edu.ucla.loni.inspect.debabel.dialogs.input;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *
 * This dialog allows selecting one or more files from a file tree
 * and adding them to the list of input files.
 *
 */
public class InputFileSelector
	extends JDialog
	implements ActionListener, ListDataListener, MouseListener {

	/**
	 * Shared by every dialog instance; it holds the absolute path of the last file or directory
	 * added, which may be a plain file rather than a directory. The default "." is the working
	 * directory.
	 */
	public static String LAST_DIRECTORY = ".";

    /**
     * Each string is both the label passed to createButton and the command that actionPerformed
     * compares against, so editing one value changes both together.
     */
    private static final String ADD = "Add Files";
    private static final String REMOVE = "Remove Files";
    private static final String REMOVE_ALL = "Remove All Files";
    private static final String ACCEPT = "OK";
    private static final String CANCEL = "Cancel";
    
	private InputFileList _list;
	private JScrollPane _listScrollPane;
	
	private InputFileExplorerTree _tree;

	/**
	 * The files selected for input prior to this dialog being opened
	 */
	private File[] _previouslySelectedFiles;

	/**
	 * Builds and shows the modal file selection dialog.
	 *
	 * @param title Title of dialog.
	 * @param parent Frame for dialog.
	 * @param manager Manager maintaining list of source file sets.
	 */
	public InputFileSelector(String title, Frame parent, SourceFileManager manager) {
		// The true argument makes the dialog modal, so the setVisible call at the end of this
		// constructor blocks until dispose is called.
		super(parent, title, true);
		getContentPane().setLayout(new BorderLayout());

        DebabelerDialogFactory factory = new DebabelerDialogFactory();

        /*
         * Intro label
         */
        JPanel labelPanel = factory.createPanel();
        JLabel label = factory.createLabel("Selected Input Files:");
        labelPanel.add(label);
        this.getContentPane().add(labelPanel, BorderLayout.NORTH);

		/*
		 * Source file list (top)
		 */
        _list = new InputFileList(manager, "");
        // The InputFileList constructor has already filled the model from the manager, so those
        // first entries fire no event here; only later changes trigger scrolling.
        _list.getModel().addListDataListener(this);

        /*
         * Previously selected set of files (in case of cancel)
         */
        URI[] uris = manager.getSourceURIs();
        // This snapshot drives both the Cancel restore and the initial tree position.
        _previouslySelectedFiles = new File[uris.length];
        for (int i=0; i<uris.length; i++) {
        	_previouslySelectedFiles[i] = new File(uris[i]);
        }

		_listScrollPane = new JScrollPane(_list);

		/*
		 * File explorer tree (bottom)
		 */
		_tree = new InputFileExplorerTree();
        _tree.addMouseListener(this);
		JScrollPane treeScrollPane = new JScrollPane(_tree);

		/*
		 * Add scroll panes to split pane
		 */
		JSplitPane splitPane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT, _listScrollPane, treeScrollPane);
		// A weight of 0.0 gives any extra height to the tree pane when the dialog is resized.
		splitPane.setResizeWeight(0.0);
		getContentPane().add(splitPane, BorderLayout.CENTER);

		/*
		 * Setup buttons
		 */
        JPanel buttonPanel = factory.createPanel();
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        JToolBar toolBar = factory.createToolBar();
        buttonPanel.add(toolBar);

        String tip = "Add selected files from the tree.";
        JButton button = factory.createButton(ADD, tip);
		button.addActionListener(this);
        toolBar.add(button);

        tip = "Remove selected files from the list.";
        button = factory.createButton(REMOVE, tip);
		button.addActionListener(this);
        toolBar.add(button);

        tip = "Remove all the files from the list.";
        button = factory.createButton(REMOVE_ALL, tip);
		button.addActionListener(this);
        toolBar.add(button);

        toolBar.addSeparator();

        tip = "Accept the selections.";
        button = factory.createButton(ACCEPT, tip);
		button.addActionListener(this);
        toolBar.add(button);

        tip = "Cancel the selections.";
        button = factory.createButton(CANCEL, tip);
		button.addActionListener(this);
        toolBar.add(button);

		/*
		 * Pack and set location
		 */
		pack();
		// Setting the size after pack overrides the packed size with a fixed 600 by 600.
		final int width = 600;
		final int height = 600;
		this.setSize(new Dimension(width, height));
		this.setLocationRelativeTo(parent);

		final int listHeight = 100;
		// Set after sizing, so the list pane gets the top 100 pixels and the tree gets the rest.
		splitPane.setDividerLocation(listHeight);

        // This must come before setVisible, because the modal call blocks until the dialog closes.
        _setTreeNodeSelection();
		setVisible(true);
	}
	
    /*
     * ===============
     * ActionListener
     * ===============
     */
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
    	String command = event.getActionCommand();
        if (command.equals(ADD)) {
            // Directories chosen here are expanded one level by addSourceFile, whereas a
            // double-click ignores them.
            Vector selectedFiles = _tree.getSelectedFiles();
            File[] files = new File[selectedFiles.size()];
            for (int i=0; i<files.length; i++) {
                files[i] = (File)selectedFiles.elementAt(i);
            }
            _list.addSourceFiles(files);
        } else if (command.equals(REMOVE) ||
        		   command.equals(CANCEL)) {
        	// Cancel first removes every entry and then re-adds the snapshot.
        	// Re-adding skips files the manager already holds.
        	Object[] fileNames = _list.getSelectedValues();
        	// All entries are first copied into an array, because each removeSourceFile call
        	// changes the model while the loop runs.
        	if (command.equals(CANCEL)) {
        		ListModel listModel = _list.getModel();
        		fileNames = new Object[listModel.getSize()];
        		for (int i=0; i<fileNames.length; i++) {
        			fileNames[i] = listModel.getElementAt(i);
        		}
        	}
        	for (int i=0; i<fileNames.length; i++) {
        		String fileName = (String)fileNames[i];
        		// The manager drops every set that contains this file, and the list drops all of
        		// that set's paths, so an associated partner disappears too; a partner name
        		// reached later in the array then removes nothing.
        		_list.removeSourceFile(new File(fileName));
        	}

        	if (command.equals(CANCEL)) {
        		// Example: a snapshot of [a.img, a.hdr] adds a.img, which brings a.hdr into the
        		// same set, and then a.hdr is skipped as already present. This also updates
        		// LAST_DIRECTORY.
        		_list.addSourceFiles(_previouslySelectedFiles);
        		this.dispose();
        	}
        } else if (command.equals(REMOVE_ALL)) {
        	ListModel listModel = _list.getModel();
        	// The names are copied before removal for the same reason as the Cancel path: removal
        	// changes the model during iteration.
        	String[] fileNames = new String[listModel.getSize()];
        	for (int i=0; i<fileNames.length; i++) {
        		fileNames[i] = (String)listModel.getElementAt(i);
        	}
        	for (int i=0; i<fileNames.length; i++) {
        		_list.removeSourceFile(new File(fileNames[i]));
        	}
        } else if (command.equals(ACCEPT)) {
        	// Nothing needs saving, because each add and remove has already changed the manager.
        	this.dispose();
        }
    }
    
    /*
     * ==============================
     * MouseListener
     * ==============================
     */

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
		// Do nothing
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event) {
		// Do nothing
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event) {
		// Do nothing
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event) {
		// A double-click is detected on the second press rather than through mouseClicked.
		if (event.getClickCount() == 2) {
			/*
			 * Did I click in the tree
			 */
			if (event.getSource() == _tree) {
				File selectedFile = _tree.getSelectedFile();
				if (selectedFile == null) {
					return;
				}

				if (selectedFile.isDirectory()) {
					return;
				}

				// The row is -1 when the press is not on any row, so double-clicking empty space
				// while an earlier node is still selected adds nothing.
				int row = _tree.getRowForLocation(event.getX(), event.getY());
				if (row != -1) {
					_list.addSourceFile(selectedFile);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event) {
		// Do nothing
	}

    /*
     * ===================
     * ListDataListener
     * ===================
     */

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
	 */
	public void intervalAdded(ListDataEvent event) {
		// The update is deferred so it runs after the current event has been handled; setting
		// Integer.MAX_VALUE scrolls to the far right, keeping the ends of long paths visible.
		final JScrollBar bar = _listScrollPane.getHorizontalScrollBar();
		Runnable r = new Runnable() {
			public void run() {
			    bar.setValue(Integer.MAX_VALUE);
			}
		};
		SwingUtilities.invokeLater(r);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
	 */
	public void intervalRemoved(ListDataEvent event) {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
	 */
	public void contentsChanged(ListDataEvent event) {
        // Content changes get the same scrolling treatment as additions.
        this.intervalAdded(event);
	}

    /*
     * ==================
	 * Other Methods
     * ==================
     */
	
	private void _setTreeNodeSelection() {
		/*
		 * Select the last in the list
		 */
		if (_previouslySelectedFiles.length == 0) {
			// With no earlier files, the tree opens at LAST_DIRECTORY. If that path is a
			// directory, the first plain file in sorted order is revealed instead: for example, a
			// directory holding sub/, b.img and a.img reveals a.img. Otherwise the path itself is
			// revealed.
			File lastDirectory = new File(LAST_DIRECTORY);
            if (lastDirectory.isDirectory()) {
                File[] listOfFiles = lastDirectory.listFiles();
                Arrays.sort(listOfFiles);
                for (int i=0; i<listOfFiles.length; i++) {
                    if (listOfFiles[i].isFile()) {
                        lastDirectory = listOfFiles[i];
                        break;
                    }
                }
            }

            _tree.makeVisible(lastDirectory);
		} else {
			// Otherwise the last file in the snapshot is revealed.
			_tree.makeVisible(_previouslySelectedFiles[_previouslySelectedFiles.length-1]);
		}
	}
}
