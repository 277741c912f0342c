package edu.ucla.loni.inspect.gui.index;

import edu.ucla.loni.inspect.column.ColumnListener;
import edu.ucla.loni.inspect.column.FileMenuListener;
import edu.ucla.loni.inspect.compare.CompareOptionListener;
import edu.ucla.loni.inspect.control.ControlTabListener;
import edu.ucla.loni.inspect.filter.FilterOptionManager;
import edu.ucla.loni.inspect.gui.ToolTipTable;
import edu.ucla.loni.inspect.gui.renderer.IndexTableRenderer;
import edu.ucla.loni.inspect.gui.synchronizer.DividerSynchronizer;
import edu.ucla.loni.inspect.gui.synchronizer.ScrollBarSynchronizer;
import edu.ucla.loni.inspect.keyword.KeyWordListener;
import edu.ucla.loni.inspect.metadata.CacheCountManager;
import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.FocusedCellIndex;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.MetaDataCacheListener;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;
import edu.ucla.loni.inspect.table.RowListener;
import edu.ucla.loni.inspect.table.TableManager;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @desc Panel holding the source set table, with header on top and scroll bar on side.
 */
public class IndexTablePanel extends Box implements 
ChangeListener, MetaDataCacheListener, KeyWordListener, ColumnListener, CompareOptionListener,
RowListener, FileMenuListener, ControlTabListener {
    
    /**
     * a table in the display panel.
     */
    private ToolTipTable _table;
    
    /**
     * table model to be used in the _table.
     */
    private IndexTableModel _tableModel;

    /**
     * scroll pane that contains the table.
     */
    private JScrollPane _scrollPane;

    /**
     * split pane containing the above scroll pane and a panel below it, which may be empty, or may contain the search panel, etc.
     */
    private JSplitPane _splitPane;
    
    /**
     * tabbed pane containing the search panel and compare panel. 
     */
    private ControlTabPane _controlPane;
    
    /**
     * synchronizes any scrollbar movements with other panels, specifically the cell painting panel, and the column headers.
     */
    private ScrollBarSynchronizer _scrollBarSynchronizer;

    /**
     * maintains synchronization of divider positions in split panes.
     */
    private DividerSynchronizer _dividerSynchronizer;
    
    /**
     * renderer to highlight the keyword shown in the table. 
     */
    private IndexTableRenderer _keyWordRenderer;
    
    /**
     * stores all the meta data information and GUI status. 
     */
    private MetaDataCache _cache;
    

    /**
     * creates a panel displaying the source set table, with headers and a scroll bar.
     * 
     * @param cache stores all the meta data information and GUI status.
     * @param scrollBarSynchronizer synchronizes any scrollbar movements with other panels,
     * specifically the cell painting panel, and the column headers.
     * @param dividerSynchronizer maintains synchronization of divider positions in split panes.
     */
    public IndexTablePanel(MetaDataCache cache, ScrollBarSynchronizer scrollBarSynchronizer,
            DividerSynchronizer dividerSynchronizer) {
        super(BoxLayout.Y_AXIS);
        
        _cache = cache;
        
        _controlPane = new ControlTabPane(_cache);
        // Compare stays disabled until more than one panel is open.
        _controlPane.setEnabledAt(ControlTabPane.COMPARE_TAB_INDEX, false);
        // The listener is added after the tabs exist, so adding them fires no stateChanged into
        // the cache.
        _controlPane.addChangeListener(IndexTablePanel.this);
        
        _scrollBarSynchronizer = scrollBarSynchronizer;
        _dividerSynchronizer = dividerSynchronizer;
        
        _tableModel = new IndexTableModel(_cache);
        _table = new ToolTipTable(_tableModel, _cache);
        TableManager rowManager = _cache.getTableManager();
        // The shared TableManager receives this table's mouse and key events, which drive row
        // selection across panels.
        _table.addMouseListener(rowManager);
        _table.addKeyListener(rowManager);
        // The wheel goes to the synchronizer because this scroll pane shows no scroll bars of its
        // own.
        _table.addMouseWheelListener(_scrollBarSynchronizer);
        
        // don't use the normal scrollpane border, or else there is an extra border on top.
        _scrollPane = new JScrollPane(_table, 
                JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);  
        // The preferred height of 500 leaves room below the divider, which is placed at 480.
        _scrollPane.setPreferredSize(new Dimension(100, 500));
        _scrollPane.setBorder(null);        
        
        _keyWordRenderer = new IndexTableRenderer(_cache);
        // Registering for Object.class covers every column, since the model keeps
        // AbstractTableModel's column class of Object.
        _table.setDefaultRenderer(Object.class, _keyWordRenderer); // set cell renderer for all objects.
        CacheCountManager cacheCountManager = _cache.getCacheCountManager();
        // The renderer listens to count changes so that its highlighting tracks the current index
        // layout.
        cacheCountManager.addCacheCountListener(_keyWordRenderer);

        // add the split pane
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _scrollPane, _controlPane);
        _splitPane.setDividerSize(3);
        // The divider sits at 480, near the bottom of the 500 pixel scroll pane, leaving the
        // control tabs a small area.
        _splitPane.setDividerLocation(480);
        _splitPane.setBorder(null);
        
        // register the scrollbar with the synchronizer, and add it as a listener.
        JScrollBar verticalBar = _scrollPane.getVerticalScrollBar();
        // The vertical bar is never shown but still tracks the viewport. Registering it lets the
        // synchronizer scroll this table along with the others.
        _scrollBarSynchronizer.addComponent(verticalBar);
        verticalBar.addAdjustmentListener(_scrollBarSynchronizer);
        
        // add the split pane to the divider synchronizer
        _dividerSynchronizer.addComponent(_splitPane);
        // Divider moves here are passed on so that the other split panes follow.
        _splitPane.addPropertyChangeListener(_dividerSynchronizer);
        
        FilterOptionManager filterManager = _cache.getFilterOptionManager();
        // Filter option changes also reach the renderer, which decides what is highlighted.
        filterManager.addFilterOptionListener(_keyWordRenderer);
        
        add(_splitPane);
    }

    /**
     * fire tableDataChanged when keywords updated.   
     * @see edu.ucla.loni.inspect.keyword.KeyWordListener#searchKeywordUpdated()
     */
    public void searchKeywordUpdated() {
        String keyword = _cache.getKeyword();
       // The keyword is set on the renderer before the data change, so the repaint uses the new
       // keyword.
       _keyWordRenderer.setKeyword(keyword);
       _tableModel.fireTableDataChanged();
    }
    
    /**
     * table fire data changes.
     * 
     * @see edu.ucla.loni.inspect.metadata.MetaDataCacheListener#metaDataAdded(edu.ucla.loni.inspect.metadata.SourceSetMetaData)
     */
    public void metaDataAdded(SourceSetMetaData data) {
        _tableModel.fireTableDataChanged();
        // The compare tab depends on the panel count, which changes when metadata is added.
        _setEnableOrDisableCompareTab();
    }
    
    /**
     * table fire data changes.
     * 
     * @see edu.ucla.loni.inspect.metadata.MetaDataCacheListener#metaDataRemoved()
     */
    public void metaDataRemoved() {
        _tableModel.fireTableDataChanged();
        _setEnableOrDisableCompareTab();
    }

    /**
     * table fire data changes.
     * 
     * @see edu.ucla.loni.inspect.keyword.KeyWordListener#filterKeywordUpdated()
     */
    public void filterKeywordUpdated() {
        _tableModel.fireTableDataChanged();
    }
    
    /**
     * update the compare tab state.
     * 
     * @see edu.ucla.loni.inspect.column.ColumnListener#columnAdded()
     */
    public void columnAdded() {
        _setEnableOrDisableCompareTab();
    }

    /**
     * update the compare tab state.
     * 
     * @see edu.ucla.loni.inspect.column.ColumnListener#columnDeleted(java.lang.String)
     */
    public void columnDeleted(String deletedFileName) {
        _tableModel.fireTableDataChanged();
        _setEnableOrDisableCompareTab();
    }

    /**
     * store the selected tab index to the cache.
     * 
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // The index is stored before the switch is announced, so listeners read the newly selected
        // tab.
        int selectedTabIndex = _controlPane.getSelectedIndex();
        _cache.setSelectedTabIndex(selectedTabIndex);
        _cache.optionTabSwitched();
    }
    
    /**
     * repaint the table when compare options update.
     * 
     * @see edu.ucla.loni.inspect.compare.CompareOptionListener#compareOptionUpdated()
     */
    public void compareOptionUpdated() {
        _tableModel.fireTableDataChanged();
    }

    /**
     * focus on the selected row.
     * 
     * @see edu.ucla.loni.inspect.table.RowListener#selectedRowUpdated()
     */
    public void selectedRowUpdated() {
        // The table is refreshed first, and then the selection is moved.
        _tableModel.fireTableDataChanged();
        
        FocusedCellIndex focusedIndex = _cache.getFocusedCellIndex();
        int focusedRowIndex = focusedIndex.getRowIndex();
        int focusedColumnIndex = focusedIndex.getColumnIndex();
        // The selection only moves when the focused cell belongs to this table. An index of -1
        // means there is no cell.
        if (focusedIndex.getTableHashCode() == _table.hashCode() && 
                focusedRowIndex > -1 && focusedColumnIndex > -1) {
            // Passing false twice replaces the selection with the single cell rather than toggling
            // or extending it.
            _table.changeSelection(focusedRowIndex, focusedColumnIndex, false, false);
        }
    }

    /**
     * update compare tab state when selected a different panel.
     * 
     * @see edu.ucla.loni.inspect.column.FileMenuListener#selectedFileUpdated()
     */
    public void selectedFileUpdated() {
        _setEnableOrDisableCompareTab();
    }

    /**
     * select the appropriate tab when all the tabs are switched.
     * 
     * @see edu.ucla.loni.inspect.control.ControlTabListener#optionTabSwitched()
     */
    public void optionTabSwitched() {
        FilterOptions filterOption = _cache.getFilterOptions();
        // The tab is chosen from the cache's filter options, keeping the tab pane in line with the
        // stored mode.
        if (filterOption.isSearch()) {
            _controlPane.setSelectedIndex(ControlTabPane.SEARCH_TAB_INDEX);
        }
        else {
            _controlPane.setSelectedIndex(ControlTabPane.COMPARE_TAB_INDEX);
        }
    }
    
    /**
     * enable or disable the compare tab.
     */
    private void _setEnableOrDisableCompareTab() {
        // Comparing needs at least two panels, so the tab is disabled at one panel or none.
        if (_cache.getNumberOfPanels() > 1) {
            _controlPane.setEnabledAt(ControlTabPane.COMPARE_TAB_INDEX, true);
        }
        else {
            _controlPane.setEnabledAt(ControlTabPane.COMPARE_TAB_INDEX, false);
        }
    }
}
