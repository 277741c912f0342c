package edu.ucla.loni.inspect.gui;

import edu.ucla.loni.inspect.column.ColumnListener;
import edu.ucla.loni.inspect.column.FileMenuListener;
import edu.ucla.loni.inspect.menubar.MenuBarManager;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.MetaDataCacheListener;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 *  This class make the menu bar for inspector.
 */
public class InspectorMenuBar extends JMenuBar implements ActionListener,
        MetaDataCacheListener, ColumnListener, FileMenuListener {

    /**
     * Title of the file menu.
     */
    private static final String _FILE_MENU_TITLE = "FILE";

    /**
     * Title of the file menu item loading files.
     */
    private static final String _FILE_MENU_LOAD_FILE = "Add/Remove Files...";

    /**
     * Title of the file menu item exiting the application.
     */
    private static final String _FILE_MENU_EXIT_APPLICATION = "Exit";

    /**
     * Title of the view menu panel.
     */
    private static final String _VIEW_MENU_TITLE = "VIEW";

    /**
     * Title of the menu item adding a column.
     */
    private static final String _VIEW_MENU_ADD_COLUMN = "Add column";

    /**
     * Title for the new window menu item.
     */
    private static final String _VIEW_MENU_NEW_WINDOW = "New window";

    /**
     * The menu to control files.
     */
    private JMenu _fileMenu;

    /**
     * The menu to control View.
     */
    private JMenu _viewMenu;

    /**
     * The menuItem to load files.
     */
    private JMenuItem _loadFile;

    /**
     * The menuItem to exit application.
     */
    private JMenuItem _exitApplication;

    /**
     * The menuItem to add column.
     */
    private JMenuItem _addColumn;

    /**
     * The menuItem to open a new window.
     */
    private JMenuItem _newWindow;

    /**
     * The cache object for holding MetaDatas.
     */
    private MetaDataCache _cache;

    /**
     * Constructor of <code>InspectorMenuBar</code> Instantiate all member
     * variables & compose them
     * 
     * @param cache the <code>MetaDataCache</code> instance.
     */
    public InspectorMenuBar(MetaDataCache cache) {
        // Every item below sends its InspectorAction string as its action command, and
        // actionPerformed dispatches on that string. The command strings must stay distinct.
        _cache = cache;

        _fileMenu = new JMenu(_FILE_MENU_TITLE);
        _fileMenu.setMnemonic(KeyEvent.VK_F);

        _loadFile = new JMenuItem(_FILE_MENU_LOAD_FILE);
        _loadFile.addActionListener(this);
        _loadFile.setActionCommand(InspectorAction.LOAD_ACTION);
        // Ctrl+O, Ctrl+E, Ctrl+T and Ctrl+N trigger the same commands as clicking the items.
        _loadFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                InputEvent.CTRL_DOWN_MASK));

        _exitApplication = new JMenuItem(_FILE_MENU_EXIT_APPLICATION);
        _exitApplication.addActionListener(this);
        _exitApplication.setActionCommand(InspectorAction.EXIT_ACTION);
        _exitApplication.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                InputEvent.CTRL_DOWN_MASK));

        _fileMenu.add(_loadFile);
        _fileMenu.add(_exitApplication);

        _viewMenu = new JMenu(_VIEW_MENU_TITLE);
        _viewMenu.setMnemonic(KeyEvent.VK_V);

        _addColumn = new JMenuItem(_VIEW_MENU_ADD_COLUMN);
        _addColumn.addActionListener(this);
        _addColumn.setActionCommand(InspectorAction.ADD_ACTION);
        _addColumn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
                InputEvent.CTRL_DOWN_MASK));
        // The item starts disabled because nothing is loaded yet. _setEnableOrDisableColumnAddMenu
        // enables it later.
        _addColumn.setEnabled(false);

        _newWindow = new JMenuItem(_VIEW_MENU_NEW_WINDOW);
        _newWindow.addActionListener(this);
        _newWindow.setActionCommand(InspectorAction.WINDOW_ACTION);
        _newWindow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                InputEvent.CTRL_DOWN_MASK));

        _viewMenu.add(_addColumn);
        _viewMenu.add(_newWindow);

        add(_fileMenu);
        add(_viewMenu);

    }

    /**
     * Listener for file menu & view menu.
     * 
     * @param event the ActionEvent instance.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        // Any exception from a menu command goes to ExceptionManager and is shown to the user
        // instead of reaching the event thread. A command that matches no branch is ignored.
        try {
            // The MenuBarManager is looked up from the cache on every action, never kept in a
            // field.
            MenuBarManager manager = _cache.getMenuBarManager();

            if (command.equals(InspectorAction.LOAD_ACTION)) {
                manager.loadFiles();
            } else if (command.equals(InspectorAction.EXIT_ACTION)) {
                manager.exitInspector();
            } else if (command.equals(InspectorAction.ADD_ACTION)) {
                manager.addColumn();
            } else if (command.equals(InspectorAction.WINDOW_ACTION)) {
                manager.newWindow();
            }
        } catch (Exception e) {
            ExceptionManager.handleException(e);
        }
    }

    /**
     * Every cache, column and file-selection event recomputes whether a column can be added, so
     * the item always follows the latest state.
     */
    public void metaDataAdded(SourceSetMetaData metaData) {
        _setEnableOrDisableColumnAddMenu();
    }

    public void metaDataRemoved() {
        _setEnableOrDisableColumnAddMenu();
    }

    public void columnAdded() {
        _setEnableOrDisableColumnAddMenu();
    }

    public void columnDeleted(String deletedFileName) {
        _setEnableOrDisableColumnAddMenu();
    }

    public void selectedFileUpdated() {
        _setEnableOrDisableColumnAddMenu();
    }

    /**
     * Set the "CommandAddColumn" to be enabled only when it can have an
     * operation.
     */
    private void _setEnableOrDisableColumnAddMenu() {
        // Adding a column needs at least one loaded file that is not yet shown. For example, with
        // 3 files loaded and all 3 shown, num is 0 and the item is disabled.
        int num = _cache.getNumberOfUnselectedFileItems();

        if (num > 0) _addColumn.setEnabled(true);
        else _addColumn.setEnabled(false);
    }
}
