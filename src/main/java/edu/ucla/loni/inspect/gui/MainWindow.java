package edu.ucla.loni.inspect.gui;

import edu.ucla.loni.inspect.Inspector;
import edu.ucla.loni.inspect.column.ColumnListener;
import edu.ucla.loni.inspect.column.ColumnManager;
import edu.ucla.loni.inspect.column.FileMenuListener;
import edu.ucla.loni.inspect.compare.CompareOptionListener;
import edu.ucla.loni.inspect.control.ControlTabListener;
import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.debabel.dialogs.input.InputFileSelector;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;
import edu.ucla.loni.inspect.filter.FilterOptionListener;
import edu.ucla.loni.inspect.frame.FrameListener;
import edu.ucla.loni.inspect.gui.index.IndexTablePanel;
import edu.ucla.loni.inspect.gui.synchronizer.DividerSynchronizer;
import edu.ucla.loni.inspect.gui.synchronizer.ScrollBarSynchronizer;
import edu.ucla.loni.inspect.gui.value.PanelOrganizer;
import edu.ucla.loni.inspect.keyword.KeyWordListener;
import edu.ucla.loni.inspect.menubar.MenuBarListener;
import edu.ucla.loni.inspect.metadata.CacheCountListener;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.MetaDataCacheListener;
import edu.ucla.loni.inspect.table.RowListener;
import edu.ucla.loni.inspect.table.TableListener;

import java.awt.Toolkit;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 *  This class is a main window of the inspector consisting of index panel
 *  and contents panel.
 */
public class MainWindow extends JFrame implements MenuBarListener {
    /**
     * The window that divides index panel and contents panel.
     */
    private JSplitPane _baseSplit;

    /**
     * The divider position synchronizer.
     */
    private DividerSynchronizer _dividerSynchronizer;

    /**
     * The scrollbar position synchronizer.
     */
    private ScrollBarSynchronizer _barSynchronizer;

    /**
     * The Panel showing a table of the integrated metas.
     */
    private IndexTablePanel _indexTablePanel;

    /**
     * The bar of menu.
     */
    private InspectorMenuBar _inspectorMenuBar;

    /**
     * The panel of contents to organize.
     */
    private PanelOrganizer _panelOrganizer;

    /**
     * A list object holding listeners which notified of some changes in a
     * MetaDataCache.
     */
    private Vector _cacheListeners;

    /**
     * A list object holding listeners which notified of the keyword action.
     */
    private Vector _keywordListeners;

    /**
     * A list object holding listeners which notified of the column
     * added/deleted.
     */
    private Vector _columnListeners;

    /**
     * A list object holding listeners which notified of the change in the
     * filtering options.
     */
    private Vector _filterOptionListeners;

    /**
     * A list object holding listeners which notified of the change of file
     * name in this menubar.
     */
    private Vector _fileMenuListeners;

    /**
     * A list object holding listeners which notified of the change in the
     * viewing style.
     */
    private Vector _compareOptionListeners;

    /**
     * A list object holding listeners which notified of change in the tab
     * panel.
     */
    private Vector _optionTabListeners;

    /**
     * A list object holding listeners which notified of number of selected
     * files change.
     */
    private Vector _cacheCountListeners;

    /**
     * A list object holding listeners which notified of the menubar action.
     */
    private Vector _menuBarListeners;

    /**
     * A list object holding listeners which notified of row adding or removing
     * action.
     */
    private Vector _rowListeners;

    /**
     * A list object holding listeners which notified of a change in the
     * IndexTable.
     */
    private Vector _tableListeners;

    /**
     * A list object holding listeners which notified of a change in the
     * currently visible Frame.
     */
    private Vector _frameListeners;

    /**
     * A reference of the MetaDataCache instance which manages all data
     * required in this program.
     */
    private MetaDataCache _cache;

    /**
     * Default constructor. All the member objects will be instantiated and
     * composed here.
     * 
     * @param cache the MetaDataCache instance
     */
    public MainWindow(MetaDataCache cache) {
        // The window uses fixed bounds from MainWindowSettings: 1000 by 700 pixels at (10, 10).
        _cache = cache;
        setTitle(MainWindowSettings.WINDOW_TITLE);
        setBounds(MainWindowSettings.APPLICATION_X_COORDINATE,
                MainWindowSettings.APPLICATION_Y_COORDINATE,
                MainWindowSettings.APPLICATION_WIDTH,
                MainWindowSettings.APPLICATION_HEIGHT);
        // The synchronizers are created first because both panels take them. Both panels share the
        // same instances, which keeps their dividers and scroll bars in step.
        _dividerSynchronizer = new DividerSynchronizer(_cache);
        _barSynchronizer = new ScrollBarSynchronizer();
        _indexTablePanel = new IndexTablePanel(cache, _barSynchronizer,
                _dividerSynchronizer);
        _panelOrganizer = new PanelOrganizer(this, cache, _barSynchronizer,
                _dividerSynchronizer);
        _baseSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                _indexTablePanel, _panelOrganizer);
        // The proportional location is computed from the pane's current size, which is zero until
        // the frame is realized on screen.
        _baseSplit
                .setDividerLocation((double) 2 / (double) 3);
        _baseSplit.setDividerSize(MainWindowSettings.PANEL_DIVIDER_SIZE);
        add(_baseSplit);

        _inspectorMenuBar = new InspectorMenuBar(cache);
        setJMenuBar(_inspectorMenuBar);
        // The frame icon uses the same classpath GIF as LoniLogoLabel.
        ClassLoader classLoader = getClass().getClassLoader();
        String logoLoc = MainWindowSettings.IMAGE_DIR
                + MainWindowSettings.LONI_MINI_LOGO_GIF;
        URL logoUrl = classLoader.getResource(logoLoc);
        setIconImage(Toolkit.getDefaultToolkit().createImage(logoUrl));

        // The order of each add below is the order of the array its getter returns, and so the
        // order in which those listeners receive events.
        _cacheListeners = new Vector();
        _cacheListeners.add(_panelOrganizer);
        _cacheListeners.add(_indexTablePanel);
        _cacheListeners.add(_inspectorMenuBar);

        _keywordListeners = new Vector();
        _keywordListeners.add(_indexTablePanel);
        _keywordListeners.add(_panelOrganizer);

        _columnListeners = new Vector();
        _columnListeners.add(_panelOrganizer);
        _columnListeners.add(_indexTablePanel);
        _columnListeners.add(_inspectorMenuBar);

        _fileMenuListeners = new Vector();
        _fileMenuListeners.add(_panelOrganizer);
        _fileMenuListeners.add(_inspectorMenuBar);
        _fileMenuListeners.add(_indexTablePanel);
        _fileMenuListeners.add(_barSynchronizer);

        // The filter option, cache count, menu bar and table lists get no entries here, so their
        // getters return empty arrays.
        _filterOptionListeners = new Vector();

        _compareOptionListeners = new Vector();
        _compareOptionListeners.add(_panelOrganizer);
        _compareOptionListeners.add(_indexTablePanel);

        _optionTabListeners = new Vector();
        _optionTabListeners.add(_panelOrganizer);
        _optionTabListeners.add(_indexTablePanel);

        _cacheCountListeners = new Vector();

        _menuBarListeners = new Vector();

        _rowListeners = new Vector();
        _rowListeners.add(_panelOrganizer);
        _rowListeners.add(_indexTablePanel);

        _tableListeners = new Vector();

        _frameListeners = new Vector();
        _frameListeners.add(_panelOrganizer);

        // Closing one window disposes only that window. Windows opened with newWindow stay open;
        // only the exit command ends the whole process.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The frame is shown last, after the menu bar and every listener list exist, so getters
        // called later never see a null list.
        setVisible(true);
    }

    /**
     * Returns the listeners notified of a change in the data cache status.
     * 
     * @return the MetaDataCacheListener[]
     */
    public MetaDataCacheListener[] getCacheListeners() {
        // Each getter returns a new array, so callers can loop over it or change it without
        // touching the stored list.
        return (MetaDataCacheListener[]) _cacheListeners
                .toArray(new MetaDataCacheListener[0]);
    }

    /**
     * Returns the listeners notified that an operation for key word
     * happened.
     * 
     * @return the KeyWordListeners[]
     */
    public KeyWordListener[] getKeyWordListeners() {
        return (KeyWordListener[]) _keywordListeners
                .toArray(new KeyWordListener[0]);
    }

    /**
     * Returns the listeners notified that a column was added or
     * deleted.
     * 
     * @return the ColumnListener[]
     */
    public ColumnListener[] getColumnListeners() {
        return (ColumnListener[]) _columnListeners
                .toArray(new ColumnListener[0]);
    }

    /**
     * Returns the listeners notified that the filter option is
     * changed.
     * 
     * @return the FilterOptionListener[]
     */
    public FilterOptionListener[] getFilterOptionListeners() {
        return (FilterOptionListener[]) _filterOptionListeners
                .toArray(new FilterOptionListener[0]);
    }

    /**
     * Returns the listeners notified that the file is loaded or
     * deleted.
     * 
     * @return the FileMenuListener[]
     */
    public FileMenuListener[] getFileMenuListeners() {
        return (FileMenuListener[]) _fileMenuListeners
                .toArray(new FileMenuListener[0]);
    }

    /**
     * Returns the listeners notified that the visibility of a file
     * has changed.
     * 
     * @return the CompareOptionListeners[]
     */
    public CompareOptionListener[] getCompareOptionListeners() {
        return (CompareOptionListener[]) _compareOptionListeners
                .toArray(new CompareOptionListener[0]);
    }

    /**
     * Returns the listeners notified when the selected tab changes.
     * 
     * @return the ControlTabListener[]
     */
    public ControlTabListener[] getOptionTabListeners() {
        return (ControlTabListener[]) _optionTabListeners
                .toArray(new ControlTabListener[0]);
    }

    /**
     * Returns the listeners notified when the number of selected file
     * columns changes.
     * 
     * @return the CacheCountListener[]
     */
    public CacheCountListener[] getCacheCountListeners() {
        return (CacheCountListener[]) _cacheCountListeners
                .toArray(new CacheCountListener[0]);
    }

    /**
     * Returns the listeners notified of the menubar actions.
     * 
     * @return the MenuBarListener[]
     */
    public MenuBarListener[] getMenuBarListeners() {
        return (MenuBarListener[]) _menuBarListeners
                .toArray(new MenuBarListener[0]);
    }

    /**
     * Returns the listeners notified when table rows are added or removed.
     * 
     * @return the RowListener[]
     */
    public RowListener[] getRowListeners() {
        return (RowListener[]) _rowListeners.toArray(new RowListener[0]);
    }

    /**
     * Returns the listeners notified when the table is changed.
     * 
     * @return the TableListener[]
     */
    public TableListener[] getTableListeners() {
        return (TableListener[]) _tableListeners.toArray(new TableListener[0]);
    }

    /**
     * Returns the listeners notified when a frame is set to be visible.
     * 
     * @return the FrameListener[]
     */
    public FrameListener[] getFrameListeners() {
        return (FrameListener[]) _frameListeners.toArray(new FrameListener[0]);
    }

    /**
     * The selector is built first, then the source sets are read straight from the shared
     * SourceFileManager. Only failures while loading the columns are caught and reported here.
     */
    public void loadFiles() {
        SourceFileManager fileManager = Inspector.getSourceFileManager();
        new InputFileSelector(
                MainWindowSettings.FILE_SELECTOR_TITLE, this, fileManager);
        SourceSet[] sourceSets = fileManager.getSourceSets();
        ColumnManager columnManager = _cache.getColumnManager();
        
        try {
            columnManager.loadFiles(sourceSets);
        } catch (Exception e) {
            ExceptionManager.handleException(e);
        }
    }

    /**
     * This ends the whole JVM, including every other open window.
     */
    public void exitInspector() {
        System.exit(0);
    }

    public void newWindow() {
        Inspector.start();
    }

    /**
     * Exceptions are not caught here; they reach the menu bar's handler, which reports them
     * through ExceptionManager.
     */
    public void addColumn() {
        ColumnManager manager = _cache.getColumnManager();
        manager.columnAdded();
    }
}
