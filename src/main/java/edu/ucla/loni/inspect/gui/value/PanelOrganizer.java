/*
 * Arranges a horizontal row of ValueTablePanel views and keeps them in step with the shared
 * MetaDataCache. Panels sit in a chain of JSplitPanes that nest to the right, so the leftmost
 * panel is the left child of the outermost split, and _panels holds them in the same left-to-right
 * order. Listener callbacks drive three kinds of work: _split adds a panel at the right end,
 * _merge collapses the rightmost split, and the file-menu rebuilds hand out file names from the
 * cache's pool of unselected items panel by panel. Every add or remove through the helper methods
 * writes the new panel count back to the cache. A single ValueTableRenderer is shared by all
 * panels and registered with the cache count and filter option managers.
 */
package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.column.ColumnListener;
import edu.ucla.loni.inspect.column.ColumnManager;
import edu.ucla.loni.inspect.column.FileMenuListener;
import edu.ucla.loni.inspect.compare.CompareManager;
import edu.ucla.loni.inspect.compare.CompareOptionListener;
import edu.ucla.loni.inspect.control.ControlTabListener;
import edu.ucla.loni.inspect.control.ControlTabManager;
import edu.ucla.loni.inspect.dataflow.source.file.SourceFiles;
import edu.ucla.loni.inspect.filter.FilterOptionManager;
import edu.ucla.loni.inspect.frame.FrameListener;
import edu.ucla.loni.inspect.gui.renderer.ValueTableRenderer;
import edu.ucla.loni.inspect.gui.synchronizer.DividerSynchronizer;
import edu.ucla.loni.inspect.gui.synchronizer.ScrollBarSynchronizer;
import edu.ucla.loni.inspect.keyword.KeyWordListener;
import edu.ucla.loni.inspect.keyword.KeyWordManager;
import edu.ucla.loni.inspect.metadata.CacheCountManager;
import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.MetaDataCacheListener;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;
import edu.ucla.loni.inspect.table.RowListener;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class PanelOrganizer extends Box implements MetaDataCacheListener, ColumnListener, KeyWordListener,
    FileMenuListener, CompareOptionListener, RowListener, ControlTabListener, FrameListener {

  private MetaDataCache _cache;
  private ScrollBarSynchronizer _scrollBarSynchronizer;
  private DividerSynchronizer _dividerSynchronizer;
  /**
   * Shared by every panel, so a keyword or option change only has to reach this one renderer
   * before each table is refired.
   */
  private ValueTableRenderer _keyWordRenderer;
  /**
   * Index 0 is the leftmost panel; the order must match the split nesting because menus, formats
   * and divider resets walk both in the same order.
   */
  private Vector<ValueTablePanel> _panels;
  private JFrame _parent;

  public PanelOrganizer(JFrame parent, MetaDataCache cache, ScrollBarSynchronizer scrollBarSynchronizer,
      DividerSynchronizer dividerSynchronizer) {
    super(BoxLayout.X_AXIS);

    _cache = cache;
    _parent = parent;
    _panels = new Vector<ValueTablePanel>();
    _scrollBarSynchronizer = scrollBarSynchronizer;
    _dividerSynchronizer = dividerSynchronizer;
    _keyWordRenderer = new ValueTableRenderer(_cache);
    CacheCountManager cacheCountManager = _cache.getCacheCountManager();
    cacheCountManager.addCacheCountListener(_keyWordRenderer);
    // Starts with one placeholder panel holding empty source metadata, so a table is visible
    // before any file loads; metaDataAdded later fills this panel.
    ValueTablePanel newPanel =
        new ValueTablePanel(_parent, new SourceSetMetaData(null, ""), _cache, _scrollBarSynchronizer,
            _dividerSynchronizer, _keyWordRenderer);
    _addPanel(newPanel);
    FilterOptionManager filterManager = _cache.getFilterOptionManager();
    filterManager.addFilterOptionListener(_keyWordRenderer);

    add(newPanel);
  }

  @Override
  public void metaDataAdded(SourceSetMetaData data) {
    int lastPanelIndex = _panels.size() - 1;

    // the first loaded data fills the initial empty panel
    if (!_cache.isFirstDataLoaded()) {
      ValueTablePanel lastPanel = _panels.get(lastPanelIndex);
      if (lastPanelIndex == 0) {
        lastPanel.setEnableCloseButton(false);
        lastPanel.setData(data);
        String sourceName = ((SourceFiles) data.getSourceSet()).getAbsolutePath();
        lastPanel.enableColumnControler(sourceName);
      }

      String fileFormat = data.getSourceType();
      int panelIndex = lastPanelIndex;
      if (!fileFormat.equals(_cache.getFileFormat())) {
        panelIndex = 0;
      } else {
        if (panelIndex == 0) {
          _createPanel(data);
          panelIndex++;
        }
      }

      _cache.setFileFormat(fileFormat);

      String selectedFileName = ((SourceFiles) data.getSourceSet()).getAbsolutePath();
      _updateFileMenu(selectedFileName, panelIndex);
    } else {
      // After the first load, new data only ever turns a single panel into two; otherwise just the
      // file menus are rebuilt.
      if (_panels.size() == 1) {
        _createPanel(data);
      }
      _updateFileMenu();
    }
  }

  @Override
  public void metaDataRemoved() {
    _removeUnnecessaryPanels();
  }

  @Override
  public void columnAdded() {
    // Takes every file already shown out of the unselected pool, so whatever remains is free for
    // the new column.
    Iterator<ValueTablePanel> itr = _panels.iterator();
    while (itr.hasNext()) {
      ValueTablePanel panel = itr.next();
      String selectedName = panel.getSelectedItem();
      _cache.removeUnselectedFileItem(selectedName);
    }

    // With no free file left, no column is added.
    String[] fileMenuItems = _cache.getUnselectedFileItems();
    if (fileMenuItems == null || fileMenuItems.length == 0) {
      return;
    }
    // The menu array was read before this removal, so the new panel's own file still appears in
    // its combo box.
    String selectedFileName = fileMenuItems[0];
    _cache.removeUnselectedFileItem(selectedFileName);

    SourceSetMetaData data = _cache.getCachedMetaData(selectedFileName);
    ValueTablePanel newPanel =
        new ValueTablePanel(_parent, data, _cache, _scrollBarSynchronizer, _dividerSynchronizer, _keyWordRenderer);
    newPanel.setDividerLocation(_cache.getCurrentDividerLocation());
    DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(fileMenuItems);
    model.setSelectedItem(selectedFileName);
    newPanel.setFileMenuModel(model);
    _addPanel(newPanel);
    _split(newPanel);

    _updateDeleteButton();
    _resetDividerLocation();
  }

  @Override
  public void columnDeleted(String deletedFileName) {
    // The last remaining panel is never removed.
    if (_panels.size() == 1) {
      return;
    }

    _cache.resetUnselectedFileItems();
    // Names of the remaining files in panel order. Panel i takes the i-th name, so names slide
    // left over the gap and the last panel becomes the spare. Example: panels A, B, C with B
    // deleted gives [A, C]; panel 1 switches to C and panel 2 is removed.
    String[] selectedFileNames = _getSelectedFileNames(deletedFileName);

    for (int i = 0; i < selectedFileNames.length; i++) {
      ValueTablePanel panel = _panels.get(i);
      String selectedFileName = selectedFileNames[i];
      if (!selectedFileName.equals(deletedFileName)) {
        String[] items = _cache.getUnselectedFileItems();
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(items);
        model.setSelectedItem(selectedFileName);
        _cache.removeUnselectedFileItem(selectedFileName);
        panel.setFileMenuModel(model);

        SourceSetMetaData data = _cache.getCachedMetaData(selectedFileName);
        panel.setData(data);
        // Once panel 0 has its file, the pool is narrowed to that file's format, so panels to its
        // right are only offered matching files.
        if (i == 0) {
          String fileFormat = _cache.getFileFormat();
          _cache.filterDifferentFileFormatMenuItems(fileFormat);
        }
      }
    }
    _removePanelAt(_panels.size() - 1);

    if (_panels.size() == 1) {
      ValueTablePanel panel = _panels.get(0);
      panel.setEnableCloseButton(false);
    }

    // Collapses the rightmost split so the component tree matches the shortened _panels.
    _merge();
    _updateDeleteButton();
    _resetDividerLocation();
  }

  @Override
  public void searchKeywordUpdated() {
    // Because the renderer is shared, setting the keyword once is enough; refiring each table
    // repaints the highlights.
    String keyword = _cache.getKeyword();
    _keyWordRenderer.setKeyword(keyword);

    Iterator<ValueTablePanel> itr = _panels.iterator();
    while (itr.hasNext()) {
      ValueTablePanel panel = itr.next();
      panel.fireTableDataChanged();
    }
  }

  @Override
  public void filterKeywordUpdated() {
    Iterator<ValueTablePanel> itr = _panels.iterator();
    while (itr.hasNext()) {
      ValueTablePanel panel = itr.next();
      String selectedFileName = panel.getSelectedItem();
      // Asks the cache again for each panel's file, which yields data under the current filter.
      SourceSetMetaData filteredData = _cache.getCachedMetaData(selectedFileName);
      panel.setData(filteredData);
    }
  }

  @Override
  public void selectedFileUpdated() {
    // The format is taken from the first panel before trimming, so the loop below filters menus
    // against it.
    _cache.resetUnselectedFileItems();
    _updateFileFormat();

    _removeUnnecessaryPanels();

    for (int i = 0; i < _panels.size(); i++) {
      ValueTablePanel panel = _panels.get(i);
      String currentFileName = panel.getSelectedItem();
      String selectedFileName = currentFileName;
      String[] items = _cache.getUnselectedFileItems();

      // A panel keeps its file if that file is still in the pool; otherwise it takes the first
      // free item, or "" when the pool is empty. The chosen name is removed so later panels cannot
      // pick it.
      if (!_cache.hasUnselectedFileItem(selectedFileName)) {
        if (items.length != 0) {
          selectedFileName = items[0];
          _cache.removeUnselectedFileItem(selectedFileName);
        } else {
          selectedFileName = "";
        }
      } else {
        _cache.removeUnselectedFileItem(selectedFileName);
      }

      DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(items);
      model.setSelectedItem(selectedFileName);
      panel.setFileMenuModel(model);

      SourceSetMetaData data = _cache.getCachedMetaData(selectedFileName);
      panel.setData(data);
      if (i == 0) {
        String fileFormat = _cache.getFileFormat();
        _cache.filterDifferentFileFormatMenuItems(fileFormat);
      }
    }

    ColumnManager columnManager = _cache.getColumnManager();
    columnManager.setFilterOptions();

    _cache.removeFilteredFormatData();
    _cache.removeUnselectedData();

    FilterOptions filterOption = _cache.getFilterOptions();
    // With the compare tab active, the cache is reset and compared data is refiltered. If only one
    // panel is left, tab 0 is selected and the control tab listeners are told.
    if (filterOption.isCompareTabActive()) {
      _cache.resetCache();
      CompareManager compareManager = _cache.getCompareManager();
      compareManager.filterCachedData();
      compareManager.notifyListener();

      if (_cache.getNumberOfPanels() == 1) {
        _cache.setSelectedTabIndex(0);
        ControlTabManager controlTabManager = _cache.getControlTabManager();
        controlTabManager.notifyListener();
      }
    }

    // Fires both keyword events so panels reload filtered data and repaint their highlights.
    KeyWordManager keyWordManager = _cache.getKeyWordManager();
    keyWordManager.notifyFilterKeywordUpdated();
    keyWordManager.notifySearchKeywordUpdated();
    _updateDeleteButton();
  }

  @Override
  public void compareOptionUpdated() {
    Iterator<ValueTablePanel> itr = _panels.iterator();
    while (itr.hasNext()) {
      ValueTablePanel panel = itr.next();
      panel.fireTableDataChanged();
    }
  }

  @Override
  public void selectedRowUpdated() {
    Iterator<ValueTablePanel> itr = _panels.iterator();
    while (itr.hasNext()) {
      ValueTablePanel panel = itr.next();
      panel.fireTableDataChanged();
    }
  }

  @Override
  public void optionTabSwitched() {
    // The close-button rule depends on whether the compare tab is active, so it is reapplied
    // whenever the tab changes.
    _updateDeleteButton();
  }

  @Override
  public void frameVisibled() {
    _resetDividerLocation();
  }

  private void _resetDividerLocation() {
    // Component 0 is the outermost split. Every nested split gets the same pixel location,
    // measured from its own left edge, which gives roughly equal widths. Example: width 900 with 3
    // panels gives 300; the outer split leaves 600 on its right, and the inner split divides that
    // at 300.
    Component cmp = getComponent(0);
    int dividerLocation = cmp.getWidth() / _panels.size();
    _setDividerLocation(cmp, dividerLocation);
  }

  private void _createPanel(SourceSetMetaData data) {
    ValueTablePanel newPanel =
        new ValueTablePanel(_parent, data, _cache, _scrollBarSynchronizer, _dividerSynchronizer, _keyWordRenderer);
    newPanel.setDividerLocation(_cache.getCurrentDividerLocation());
    _addPanel(newPanel);
    _split(newPanel);
    _updateDeleteButton();
  }

  /**
   * On the compare tab, panels can be closed only when there are 3 or more; otherwise, only when
   * there is more than one. Example: compare tab with 2 panels leaves both close buttons disabled.
   */
  private void _updateDeleteButton() {
    FilterOptions filterOption = _cache.getFilterOptions();
    Iterator<ValueTablePanel> itr = _panels.iterator();
    while (itr.hasNext()) {
      ValueTablePanel panel = itr.next();
      if (filterOption.isCompareTabActive()) {
        if (_panels.size() < 3) {
          panel.setEnableCloseButton(false);
        } else {
          panel.setEnableCloseButton(true);
        }
      } else {
        if (_panels.size() != 1) {
          panel.setEnableCloseButton(true);
        } else {
          panel.setEnableCloseButton(false);
        }
      }
    }
  }

  /**
   * Each top-level component is collapsed recursively. A non-null result means the top split
   * itself was dissolved, so its surviving left child goes straight into the box.
   */
  private void _merge() {
    Component[] cmp = getComponents();
    for (int i = 0; i < cmp.length; i++) {
      Component leftComponent = _merge(cmp[i]);
      if (leftComponent != null) {
        add(leftComponent);
      }
    }
    repaint();
    validate();
  }

  /**
   * Descends the right children until it finds a split whose right child is a panel, then drops
   * that panel from _panels. Example: Split(A, Split(B, C)) drops C, the outer split's right child
   * becomes B, and null is returned. Split(A, B) drops B and returns A to the caller.
   */
  private Component _merge(Component cmp) {
    if (cmp instanceof ValueTablePanel) {
      return cmp;
    } else if (cmp instanceof JSplitPane) {
      Component right = ((JSplitPane) cmp).getRightComponent();
      Component left = ((JSplitPane) cmp).getLeftComponent();
      if (right instanceof ValueTablePanel) {
        remove(right);
        remove(cmp);
        _removePanel((ValueTablePanel) right);
        if (left instanceof ValueTablePanel) {
          ((ValueTablePanel) left).setVerticalBarVisible(true);
        }

        return left;
      } else {
        int numberOfPanels = _cache.getNumberOfPanels();
        int dividerLocation = 666 / numberOfPanels;
        Component leftComponent = _merge(right);
        if (leftComponent != null) {
          ((JSplitPane) cmp).setRightComponent(leftComponent);
          ((JSplitPane) cmp).setDividerLocation(dividerLocation);
        }
      }
    }
    return null;
  }

  private void _split(ValueTablePanel newPanel) {
    // Replaces each top-level component with the same tree extended by the new panel at the right
    // end.
    Component[] cmp = getComponents();
    for (int i = 0; i < cmp.length; i++) {
      Component splittedComponent = _split(cmp[i], newPanel);
      remove(cmp[i]);
      add(splittedComponent);
    }
    repaint();
    validate();
  }

  private void _setDividerLocation(Component component, int dividerLocation) {
    // Recursion ends at a panel; only the splits along the right spine are given the location.
    if (component instanceof ValueTablePanel) return;
    else if (component instanceof JSplitPane) {
      Component rightComponent = ((JSplitPane) component).getRightComponent();
      ((JSplitPane) component).setDividerLocation(dividerLocation);
      _setDividerLocation(rightComponent, dividerLocation);
    }
  }

  /**
   * A panel is wrapped in a new split with the added panel on its right; a split passes the work
   * to its right child. Example: A becomes Split(A, N), and Split(A, B) becomes Split(A, Split(B,
   * N)), keeping the chain right-nested.
   */
  private Component _split(Component component, ValueTablePanel addedPanel) {
    if (component instanceof ValueTablePanel) {
      JSplitPane nestedSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, component, addedPanel);
      nestedSplit.setDividerSize(3);
      nestedSplit.setBorder(null);
      return nestedSplit;
    } else if (component instanceof JSplitPane) {
      Component rightComponent = ((JSplitPane) component).getRightComponent();
      Component splittedComponent = _split(rightComponent, addedPanel);
      ((JSplitPane) component).setRightComponent(splittedComponent);
    }
    return component;
  }

  private String[] _getSelectedFileNames(String deletedFileName) {
    Vector<String> selectedFileNames = new Vector<String>();

    Iterator<ValueTablePanel> itr = _panels.iterator();
    while (itr.hasNext()) {
      ValueTablePanel panel = itr.next();
      String selectedFileName = panel.getSelectedItem();
      if (!selectedFileName.equals(deletedFileName)) {
        selectedFileNames.add(selectedFileName);
      }
    }
    return selectedFileNames.toArray(new String[0]);
  }

  /**
   * These three helpers keep the cache's panel count equal to _panels.size(); removals made
   * directly on _panels skip that update.
   */
  private void _addPanel(ValueTablePanel panel) {
    _panels.add(panel);
    _cache.setNumberOfPanels(_panels.size());
  }

  private void _removePanel(ValueTablePanel panel) {
    _panels.remove(panel);
    _cache.setNumberOfPanels(_panels.size());
  }

  private void _removePanelAt(int i) {
    _panels.removeElementAt(i);
    _cache.setNumberOfPanels(_panels.size());
  }

  /**
   * Rebuilds every panel's menu from a fresh pool, forcing panel panelIndex to select fileName.
   * Each model is built before the name leaves the pool, so a panel still lists its own selection.
   */
  private void _updateFileMenu(String fileName, int panelIndex) {
    _cache.resetUnselectedFileItems();

    for (int i = 0; i < _panels.size(); i++) {
      ValueTablePanel panel = _panels.get(i);
      String[] items = _cache.getUnselectedFileItems();
      DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(items);
      String selectedFileName = panel.getSelectedItem();
      if (i == panelIndex) {
        selectedFileName = fileName;
      } else if (fileName == null || "".equals(fileName)) {
        fileName = items[0];
      }

      model.setSelectedItem(selectedFileName);
      _cache.removeUnselectedFileItem(fileName);
      panel.setFileMenuModel(model);
      if (i == 0) {
        String fileFormat = _cache.getFileFormat();
        _cache.filterDifferentFileFormatMenuItems(fileFormat);
      }
    }
  }

  /**
   * A panel with no selection takes the first free item. Each panel's file leaves the pool before
   * the next panel builds its list, so no file is offered to a panel right of the one showing it.
   */
  private void _updateFileMenu() {
    _cache.resetUnselectedFileItems();

    for (int i = 0; i < _panels.size(); i++) {
      ValueTablePanel panel = _panels.get(i);
      String[] items = _cache.getUnselectedFileItems();
      DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(items);
      String selectedFileName = panel.getSelectedItem();
      if (selectedFileName == null || "".equals(selectedFileName)) {
        if (items.length != 0) {
          selectedFileName = items[0];
        }
      }
      model.setSelectedItem(selectedFileName);
      _cache.removeUnselectedFileItem(selectedFileName);

      panel.setFileMenuModel(model);
      if (i == 0) {
        String fileFormat = _cache.getFileFormat();
        _cache.filterDifferentFileFormatMenuItems(fileFormat);
      }
    }
  }

  /**
   * The format comes from the first panel's file if it is in the original data, otherwise from the
   * first original entry; with no original data, the format is left unchanged.
   */
  private void _updateFileFormat() {
    ValueTablePanel panel = _panels.get(0);
    String firstFileName = panel.getSelectedItem();
    SourceSetMetaData data = null;

    if (!_cache.hasOriginalData(firstFileName)) {
      if (_cache.getOriginalDataSize() != 0) {
        data = _cache.getFirstOriginalMetaData();
      }
    } else {
      data = _cache.getOriginalMetaData(firstFileName);
    }

    if (data != null) {
      _cache.setFileFormat(data.getSourceType());
    }
  }

  private void _removeUnnecessaryPanels() {
    // A maximum below 1 is treated as no limit.
    int max = _cache.getMaximumPanelNumber();

    if (max < 1) {
      max = _panels.size();
    }

    if (max < _panels.size()) {
      int removedPanels = 0;
      while (max != _panels.size()) {
        _panels.removeElementAt(_panels.size() - 1);
        removedPanels++;
      }

      if (_panels.size() == 1) {
        ValueTablePanel panel = _panels.get(0);
        panel.setEnableCloseButton(false);
      }

      // Each _merge call collapses one split, so it runs once per panel removed. Example: 4 panels
      // with a maximum of 2 gives two merges.
      for (int i = 0; i < removedPanels; i++) {
        _merge();
      }
    }

    // With no original data left, the first panel's column controller is re-enabled with an empty
    // source name.
    if (_cache.getOriginalDataSize() == 0) {
      ValueTablePanel panel = _panels.get(0);
      panel.enableColumnControler("");
    }
  }
}
