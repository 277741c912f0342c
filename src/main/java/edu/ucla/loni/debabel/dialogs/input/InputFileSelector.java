/*
 * Shows a modal dialog in which the user builds a list of input files by picking them from a file
 * explorer tree shown below the list in a vertical split. The InputFileList, built from the
 * SourceFileManager and a property name, holds the current choices, and the manager's source URIs
 * are copied into files at construction so Cancel can restore them. Toolbar buttons add the tree's
 * selected files, remove the selected rows or all rows, accept, or cancel, and a double-click on a
 * file in the tree adds that file. A listener on the list model scrolls the list to its right end
 * whenever rows are added or change. The constructor ends with setVisible(true) on a modal dialog,
 * so it returns only after the dialog is disposed.
 */
package edu.ucla.loni.debabel.dialogs.input;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.inspect.debabel.dialogs.input.InputFileExplorerTree;
import edu.ucla.loni.inspect.debabel.dialogs.input.InputFileList;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URI;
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

public class InputFileSelector extends JDialog
    implements ActionListener, ListDataListener, MouseListener {


  /* =============================================================
   *
   * I N S T A N C E  V A R I A B L E S

   * ============================================================= */
  private static final String ADD        = "Add Files";
  /**
   * actionPerformed matches the action command against these button labels.
   */
  private static final String REMOVE     = "Remove Files";
  private static final String REMOVE_ALL = "Remove All Files";
  private static final String ACCEPT     = "OK";
  private static final String CANCEL     = "Cancel";

  /**
   * A copy of the sources taken before any editing; Cancel re-adds these after emptying the list.
   */
  private File[]              _previouslySelectedFiles;
  private InputFileList       _list;
  private JScrollPane         _listScrollPane;
  private InputFileExplorerTree _tree;


  /* =============================================================
   *
   * C O N S T R U C T O R S

   * ============================================================= */
  public InputFileSelector(final String title, final Frame parent,
         final SourceFileManager manager, final String propertyName) {
    // The third argument makes the dialog modal.
    super(parent, title, true);

    getContentPane().setLayout(new BorderLayout());


    // CREATE THE TITLE PANEL AND ADD TO ROOT PANEL
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    JPanel panel = factory.createPanel();
    String name  = "Selected Input Files:";
    JLabel label = factory.createLabel(name);
    panel.add(label);
    getContentPane().add(panel, "North");


    // CREATE THE LIST PANEL
    _list = new InputFileList(manager, propertyName);
    // Registering on the list model lets intervalAdded and contentsChanged keep long paths
    // scrolled into view.
    _list.getModel().addListDataListener(this);

    // new File(URI) accepts only absolute, hierarchical file URIs and throws
    // IllegalArgumentException for any other kind.
    URI[] uris = manager.getSourceURIs();
    _previouslySelectedFiles = new File[uris.length];
    for (int i = 0; i < uris.length; i++) {
      _previouslySelectedFiles[i] = new File(uris[i]);
    }

    _listScrollPane = new JScrollPane(_list);
    _tree           = new InputFileExplorerTree();
    _tree.addMouseListener(this);
    JScrollPane treeScrollPane = new JScrollPane(_tree);
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
             _listScrollPane, treeScrollPane);
    // A resize weight of 0 gives all extra height to the tree pane, so the list keeps its divider
    // position.
    splitPane.setResizeWeight(0.0);
    getContentPane().add(splitPane, "Center");


    // CREATE THE PANEL WITH THE TOOLBAR BUTTONS
    panel = factory.createPanel();
    getContentPane().add(panel, "South");
    JToolBar toolBar = factory.createToolBar();
    panel.add(toolBar);

    String tip    = "Add selected files from the tree.";
    JButton button = factory.createButton(ADD, tip);
    button.addActionListener(this);
    toolBar.add(button);

    tip    = "Remove selected files from the list.";
    button = factory.createButton(REMOVE, tip);
    button.addActionListener(this);
    toolBar.add(button);

    tip    = "Remove all the files from the list.";
    button = factory.createButton(REMOVE_ALL, tip);
    button.addActionListener(this);
    toolBar.add(button);

    toolBar.addSeparator();

    tip    = "Accept the selections." ;
    button = factory.createButton(ACCEPT, tip);
    button.addActionListener(this);
    toolBar.add(button);

    tip    = "Cancel the selections." ;
    button = factory.createButton(CANCEL, tip);
    button.addActionListener(this);
    toolBar.add(button);


    // CONFIGURE AND MAKE VISIBLE
    pack();
    PropertyManager pManager = PropertyManager.getInstance();
    String sizeName = "Initial size of the dialog for selecting input files.";
    // The configured size replaces the packed size before the dialog is centred on the parent.
    setSize(pManager.getDimensionProperty(sizeName));
    setLocationRelativeTo(parent);

    String heightName = "Initial height (in pixels) of the file list in " +
             "the input selection dialog.";
    int listHeight = pManager.getIntegerProperty(heightName);
    // The divider is set in pixels, which fixes the list's starting height.
    splitPane.setDividerLocation(listHeight);

    // MAKE THE LAST DIRECTORY VISIBLE IN THE TREE
    String directoryName = pManager.getStringProperty(propertyName);
    File lastDirectory = new File(directoryName);
    _tree.makeVisible(lastDirectory);

    // On a modal dialog this call blocks until dispose is called from Accept or Cancel.
    setVisible(true);
  }


  /* =============================================================
   *
   * A C T I O N  L I S T E N E R  M E T H O D

   * ============================================================= */
  public void actionPerformed(final ActionEvent e) {

    String command = e.getActionCommand();

    if (command.equals(ADD)) {

      // The tree's selection is copied into an array because addSourceFiles takes File[].
      Vector selectedFiles = _tree.getSelectedFiles();
      File[] files = new File[selectedFiles.size()];
      for (int i = 0; i < files.length; i++) {
        files[i] = (File) selectedFiles.elementAt(i);
      }
      _list.addSourceFiles(files);

    } else if (command.equals(REMOVE) || command.equals(CANCEL)) {

      // Cancel also runs this removal of selected rows before its own full reset.
      Object[] fileNames = _list.getSelectedValues();

      for (int i = 0; i < fileNames.length; i++) {
        // List rows are path strings, so each is wrapped in a File to find the matching source.
        String fileName = (String) fileNames[i];
        _list.removeSourceFile(new File(fileName));
      }

      if (command.equals(CANCEL)) {
        // Every remaining row is removed and the snapshot is restored, then the dialog closes.
        ListModel listModel = _list.getModel();
        // All names are copied out first because each removal shrinks the model, which would shift
        // indices in a loop over the live model.
        String[] allNames = new String[listModel.getSize()];
        for (int i = 0; i < allNames.length; i++) {
          allNames[i] = (String) listModel.getElementAt(i);
        }
        for (int i = 0; i < allNames.length; i++) {
          _list.removeSourceFile(new File(allNames[i]));
        }
        // Restoring the snapshot after emptying the list leaves exactly the files present when the
        // dialog opened.
        _list.addSourceFiles(_previouslySelectedFiles);
        dispose();
      }

    } else if (command.equals(REMOVE_ALL)) {

      ListModel listModel = _list.getModel();
      String[] fileNames = new String[listModel.getSize()];

      // Copied before removal for the same index-shifting reason as in Cancel.
      for (int i = 0; i < fileNames.length; i++) {
        fileNames[i] = (String) listModel.getElementAt(i);
      }

      for (int i = 0; i < fileNames.length; i++) {
        _list.removeSourceFile(new File(fileNames[i]));
      }

    } else if (command.equals(ACCEPT)) {
      // Accept only closes the dialog; the changes already made through the list are kept.
      dispose();
    }
  }


  /* =============================================================
   *
   * M O U S E  L I S T E N E R  M E T H O D S

  * ============================================================= */
  public void mousePressed(final MouseEvent e) {

    // Only a double press on the tree adds a file; the other mouse callbacks do nothing.
    if ((e.getClickCount() != 2) || (e.getSource() != _tree))    { return; }

    File selectedFile = _tree.getSelectedFile();
    // Nothing is added when the tree has no selected file or the selection is a directory.
    if ((selectedFile == null) || selectedFile.isDirectory())    { return; }

    // The press must land on a tree row, so a double-click on empty space does not add a file that
    // was selected earlier.
    int row = _tree.getRowForLocation(e.getX(), e.getY());
    if (row == -1)    { return; }

    _list.addSourceFile(selectedFile);
  }

  public void mouseReleased(final MouseEvent e)         { ; }
  public void mouseClicked (final MouseEvent e)         { ; }
  public void mouseEntered (final MouseEvent e)         { ; }
  public void mouseExited  (final MouseEvent e)         { ; }


  /* =============================================================
   *
   * L I S T  D A T A  L I S T E N E R  M E T H O D S

  * ============================================================= */
  public void intervalAdded(final ListDataEvent e) {
    // The scroll is deferred with invokeLater so it runs after the list has updated; JScrollBar
    // clamps Integer.MAX_VALUE to its maximum, which shows the right end of the longest path.
    final JScrollBar bar = _listScrollPane.getHorizontalScrollBar();
    Runnable r = new Runnable() {
        public void run() {
          bar.setValue(Integer.MAX_VALUE);
        }
    };
    SwingUtilities.invokeLater(r);
  }

  public void intervalRemoved(final ListDataEvent e)    { ; }

  /**
   * Changed rows get the same scroll to the right end as added rows.
   */
  public void contentsChanged(final ListDataEvent e)    { intervalAdded(e); }
}
