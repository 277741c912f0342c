/*
 * Holds the loaded per-file metadata in two lists: the original list, indexed by absolute path,
 * and a working cache that resetCache rebuilds from it. The rebuild keeps the same order but puts
 * a bare SourceSetMetaData in place of each file whose type differs from the current file format
 * or whose path is in the unselected-items list. Listeners hear about additions to and removals
 * from the original list. getValueOffsets derives cumulative per-column value counts from the
 * cache and keeps them until a rebuild or resetCacheCount clears them. The cache also owns the UI
 * managers and view state such as keyword, selected rows, focused cells and panel count.
 */
package edu.ucla.loni.inspect.metadata;

import edu.ucla.loni.inspect.column.ColumnManager;
import edu.ucla.loni.inspect.column.FileMenuManager;
import edu.ucla.loni.inspect.compare.CompareManager;
import edu.ucla.loni.inspect.control.ControlTabManager;
import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.dataflow.source.file.SourceFiles;
import edu.ucla.loni.inspect.filter.FilterOptionManager;
import edu.ucla.loni.inspect.frame.FrameManager;
import edu.ucla.loni.inspect.keyword.KeyWordManager;
import edu.ucla.loni.inspect.menubar.MenuBarManager;
import edu.ucla.loni.inspect.table.TableManager;
import edu.ucla.loni.inspect.window.WindowCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Locking is not uniform: getCachedMetaData locks the instance, getValueOffsets locks the cache
 * vector, and the other methods take no lock.
 */
public class MetaDataCache {

  public MetaDataCache(){
  	// The counter field is static, so each new cache replaces the counter seen by every instance.
  	_windowCounter = WindowCounter.createCounter();
    _cache = new Vector();
    _originalData = new Vector();
    _originalDataIndex = new HashMap();
    _cacheListeners = new Vector();
    _unselectedFileItems = new Vector();
    _filterOptions = new FilterOptions();
    _keyword = "";
    _numberOfPanels = 1;
    _compareOptions = new CompareOptions();
    _currentDividerLocation = 480;
    _fileFormat = "";
    _selectedRowIndex = new Vector();
    _focusedCellIndex = new FocusedCellIndex();
    _firstDataLoaded = false;
    _rightClickedCellIndex = new FocusedCellIndex();

    // Managers are created after every data field is set because six of them receive this cache;
    // built earlier, they could read null fields through it.
    _columnManger = new ColumnManager(this);
    _keyWordManager = new KeyWordManager(this);
    _filterOptionManager = new FilterOptionManager(this);
    _compareManager = new CompareManager(this);
    _controlTabManager = new ControlTabManager();
    _fileMenuManager = new FileMenuManager(this);
    _cacheCountManager = new CacheCountManager();
    _menuBarManager = new MenuBarManager();
    _tableManager = new TableManager(this);
    _frameManager = new FrameManager();
  }

  /**
   * Indexes the entry by its source's absolute path, so the source set must be a SourceFiles. A
   * second entry with the same path stays in the list while the index points at the newer one. The
   * working cache is not updated here; only resetCache copies originals into it.
   */
  public void addMetaDataToOriginal(SourceSetMetaData data) {
    _originalData.add(data);
    String key = ((SourceFiles) data.getSourceSet()).getAbsolutePath();
    _originalDataIndex.put(key, data);
    Iterator iter = _cacheListeners.iterator();
    
    while (iter.hasNext()) {
      MetaDataCacheListener l = (MetaDataCacheListener) iter.next();
      l.metaDataAdded(data);
    }
  }
  
  /**
   * Ignores a listener already registered (by equals), so each one is notified once per event.
   */
  public void addMetaDataCacheListener(MetaDataCacheListener l) {
    if (!_cacheListeners.contains(l)) {
      _cacheListeners.add(l);
    }
  }

  /**
   * Returns one CacheCount per distinct column index found in the cache, sorted by CacheCount's
   * own ordering, with each count turned into a running total. The array is kept in _cacheCounts
   * and returned unchanged until resetCacheCount or a cache rebuild sets it to null.
   */
  public CacheCount[] getValueOffsets() {
    if (_cacheCounts != null) {
      return _cacheCounts;
    }

    List cacheCounts = new ArrayList();
    HashMap cacheCountsIndex = new HashMap();
    
    synchronized (_cache) {
      Iterator itr = _cache.iterator();

      while (itr.hasNext()) {
        MetaData data = (MetaData) itr.next();

        for (int i = 0; i < data.getNumberOfElements(); i++) {
          MetaDataIndex index = data.getElementAt(i).getMetaDataIndex();
          // Columns are matched by the MetaDataIndex hash code, which folds in name, description
          // and unique key.
          Integer cacheCountKey = new Integer(index.hashCode());

          CacheCount cacheCount = new CacheCount(index);
          int numOfValues = data.getElementAt(i).getNumberOfValues();
          cacheCount.setCount(numOfValues);

          // The first file seen for a column adds its entry; later files can only raise the count,
          // so each column ends with the largest value count of any file, e.g. files with 2 and 4
          // values give 4.
          if (!cacheCountsIndex.containsKey(cacheCountKey)) {
            cacheCounts.add(cacheCount);
            cacheCountsIndex.put(cacheCountKey, cacheCount);
          } else {
            CacheCount maxCount = (CacheCount) cacheCountsIndex.get(cacheCountKey);
            if (maxCount.getCount() < numOfValues) {
              maxCount.setCount(numOfValues);
            }
          }
        }
      }
    }

    // calculate the offset for all
    Collections.sort(cacheCounts);
    _cacheCounts = (CacheCount[]) cacheCounts.toArray(new CacheCount[]{});

    // Turns counts into cumulative totals, each entry holding itself plus all earlier ones: sorted
    // counts 2, 3, 1 become 2, 5, 6.
    int offset = 0;

    for (int i = 0; i < _cacheCounts.length; i++) {
      offset += _cacheCounts[i].getCount();
      _cacheCounts[i].setCount(offset);
    }

    return _cacheCounts;
  }
  
  public int getOriginalDataSize() {
  	return _originalData.size();
  }
  
  /**
   * The column manager then adjusts the cached data; the cache itself is not rebuilt here.
   */
  public void updateKeyWord(String keyword) {
  	_keyword = keyword;
  	_columnManger.adjustCachedMetaData();
  }
  
  /**
   * Removes only the first equal path and does nothing if it is absent.
   */
  public void removeUnselectedFileItem(String fileName) {
  	_unselectedFileItems.remove(fileName);
  }
  
  /**
   * Linear search of the working cache by absolute path; returns null when nothing matches.
   * Entries swapped out during a rebuild are found as their bare replacement.
   */
  public synchronized SourceSetMetaData getCachedMetaData(String fileName) {
    Iterator itr = _cache.iterator();

    while (itr.hasNext()) {
      SourceSetMetaData data = (SourceSetMetaData) itr.next();
      String sourceName = ((SourceFiles)data.getSourceSet()).getAbsolutePath();

      if (sourceName.equals(fileName)) {
        return data;
      }
    }

    return null;
  }
  
  /**
   * Same search over the original list, without using the path index; returns the first match or
   * null.
   */
  public SourceSetMetaData getOriginalMetaData(String fileName) {
    Iterator itr = _originalData.iterator();

    while (itr.hasNext()) {
      SourceSetMetaData data = (SourceSetMetaData) itr.next();
      String sourceName = ((SourceFiles)data.getSourceSet()).getAbsolutePath();

      if (sourceName.equals(fileName)) {
        return data;
      }
    }

    return null;
  }

  /**
   * Returns a new array, so callers can loop over it while the list itself changes.
   */
  public String[] getUnselectedFileItems() {
    return (String[]) _unselectedFileItems.toArray(new String[]{});
  }

  /**
   * Refills the list with every original path in load order, so afterwards every loaded file is
   * excluded from the rebuilt cache until paths are removed again.
   */
  public void resetUnselectedFileItems() {
    _unselectedFileItems.removeAllElements();
    Iterator itr = _originalData.iterator();

    while (itr.hasNext()) {
      SourceSetMetaData data = (SourceSetMetaData) itr.next();
      String sourceName = ((SourceFiles)data.getSourceSet()).getAbsolutePath();
      _unselectedFileItems.add(sourceName);
    }
  }  
  
  /**
   * Linear scan of a copied array; a null fileName throws.
   */
  public boolean hasUnselectedFileItem(String fileName) {
  	String[] fileMenuItems = getUnselectedFileItems();
  	for(int i = 0; i < fileMenuItems.length; i++){
  		if(fileName.equals(fileMenuItems[i]))
  			return true;
  	}
		return false;
  }
  
  public ColumnManager getColumnManager(){
    return _columnManger;
  }

  public FilterOptions getFilterOptions() {
    return _filterOptions;
  }

  public void setFilterOption(boolean searchFlag) {
    _filterOptions.setSearch(searchFlag);
  }
  
  public String getKeyword() {
    return _keyword;
  }
  
  public int getNumberOfPanels() {
    return _numberOfPanels;
  }
  
  public void setNumberOfPanels(int numberOfPanels) {
    _numberOfPanels = numberOfPanels;
  }
  
  /**
   * Both flags are set before the compare manager refilters and notifies, so listeners see the new
   * options together with the filtered data.
   */
  public void setCompareOption(boolean hilightDiffFlag, boolean showDiffFlag) {
    _compareOptions.setHilightDifferences(hilightDiffFlag);
    _compareOptions.setShowDifferences(showDiffFlag);
    _compareManager.filterCachedData();
    _compareManager.notifyListener();
  }

  /**
   * Notifies tab listeners, rebuilds the cache from the originals, then lets the column manager
   * adjust the rebuilt cache; with the last two steps swapped, the adjustment would be lost when
   * the cache is replaced.
   */
  public void optionTabSwitched() {
    _controlTabManager.notifyListener();
    resetCache();
    _columnManger.adjustCachedMetaData();
  }
  
  public CompareOptions getCompareOptions() {
    return _compareOptions;
  }

  public void setSelectedTabIndex(int selectedTabIndex) {
    _filterOptions.setControlPanelTabIndex(selectedTabIndex);
  }
  
  /**
   * Clears the working cache only; originals and the stored offsets are kept.
   */
  public void removeAllMetaData(){
  	_cache.removeAllElements();
  }
  
  public void resetCacheCount() {
    _cacheCounts = null;
  }

  public SourceSetMetaData[] getOriginalMetaData() {
    return (SourceSetMetaData[]) _originalData.toArray(new SourceSetMetaData[]{});
  }
  
  /**
   * Appends without clearing _cacheCounts, so offsets already computed stay as they were until
   * resetCacheCount.
   */
  public void addMetaDataToCache(SourceSetMetaData filteredData) {
    _cache.add(filteredData);
  }
  
  public KeyWordManager getKeyWordManager() {
    return _keyWordManager;
  }
  
  public FilterOptionManager getFilterOptionManager() {
    return _filterOptionManager;
  }
  
  public CompareManager getCompareManager() {
    return _compareManager;
  }
  
  public ControlTabManager getControlTabManager() {
    return _controlTabManager;
  }
  
  public FileMenuManager getFileMenuManager() {
    return _fileMenuManager;
  }

  public CacheCountManager getCacheCountManager() {
    return _cacheCountManager;
  }
  
  public MenuBarManager getMenuBarManager() {
  	return _menuBarManager;
  }
  
  public TableManager getTableManager() {
  	return _tableManager;
  }
  
  public FrameManager getFrameManager() {
  	return _frameManager;
  }

  public int getCurrentDividerLocation() {
  	return _currentDividerLocation;
  }

  public void setCurrentDividerLocation(int dividerLocation) {
  	_currentDividerLocation = dividerLocation;
  }

  /**
   * Rebuilds the cache with the same length and order, replacing each entry whose path is in the
   * unselected list with a new SourceSetMetaData built from just its source set and type, and
   * clears the stored offsets. With an empty list it returns at once and keeps the offsets.
   */
  public void removeUnselectedData(){
    String[] unselectedFileNames = getUnselectedFileItems();
    if(unselectedFileNames.length == 0)
      return;
    
    boolean unselectedFound = false;
    SourceSetMetaData elementsRemoved;
    SourceSetMetaData data;
    Vector removedCache = new Vector();

    for(int j = 0; j < _cache.size(); j++){
      data = (SourceSetMetaData) _cache.get(j);
      unselectedFound = false;

      for(int i = 0; i < unselectedFileNames.length; i++){
        String sourceName = ((SourceFiles)data.getSourceSet()).getAbsolutePath();
        if(unselectedFileNames[i].equals(sourceName)){
          unselectedFound = true;
          break;
        }
      }
      if(unselectedFound){
        elementsRemoved = new SourceSetMetaData(data.getSourceSet(), data.getSourceType());
        removedCache.add(elementsRemoved);
      }
      else{
        removedCache.add(data);
      }
      unselectedFound = false;
    }

    _cache.removeAllElements();
    // A new vector takes the old one's place, and the old vector was emptied first, so any
    // reference still held to it now sees no entries.
    _cache = (Vector) removedCache.clone();
    _cacheCounts = null;
  }

  /**
   * Same replacement by file type: an entry survives only if its type equals the current file
   * format; a null on either side counts as a mismatch.
   */
  public void removeFilteredFormatData(){
    SourceSetMetaData elementsRemoved;
    SourceSetMetaData data;
    Vector removedCache = new Vector();

    for(int j = 0; j < _cache.size(); j++){
      data = (SourceSetMetaData) _cache.get(j);
      if(!sameFileFormat(data.getSourceType(), _fileFormat)){
        elementsRemoved = new SourceSetMetaData(data.getSourceSet(), data.getSourceType());
        removedCache.add(elementsRemoved);
      }
      else
        removedCache.add(data);
    }

    _cache.removeAllElements();
    _cache = (Vector) removedCache.clone();
    _cacheCounts = null;
  }

  /**
   * Starts from a shallow copy of the originals, so cache and original list share entries, then
   * applies the format filter before the unselected filter. Neither filter alters a shared entry;
   * each puts a new object in the cache instead.
   */
  public void resetCache(){
    _cache.removeAllElements();
    _cache = (Vector)_originalData.clone();
    removeFilteredFormatData();
    removeUnselectedData();
    _cacheCounts = null;
  }

  public void setFileFormat(String fileFormat){
    _fileFormat = fileFormat;
  }

  public String getFileFormat(){
    return _fileFormat;
  }

  /**
   * A null on either side gives false, even when both are null.
   */
  public boolean sameFileFormat(String fileFormat, String fileFormat2){
    if(fileFormat == null || fileFormat2 == null){
      return false;
    }
    return fileFormat.equals(fileFormat2);
  }

  public int getNumberOfUnselectedFileItems(){
  	return _unselectedFileItems.size();
  }

  /**
   * Drops from the list every path whose loaded type differs from fileFormat, looping over a
   * copied array so removals don't shift the loop. Each listed path must still be in the original
   * list, because the lookup result is used without a null check.
   */
  public void filterDifferentFileFormatMenuItems(String fileFormat){
    String[] unselectedFileNames = getUnselectedFileItems();
    for(int i = 0; i < unselectedFileNames.length; i++){
      String sourceName = unselectedFileNames[i];
      SourceSetMetaData data = _getOriginalMetaData(sourceName);
      String targetFormat = data.getSourceType();
      if(!sameFileFormat(fileFormat, targetFormat))
        _unselectedFileItems.remove(sourceName);
    }
  }

  /**
   * Original entries of the current format whose paths are not in the unselected list, in load
   * order; unlike the cache, it leaves the others out instead of replacing them.
   */
  public SourceSetMetaData[] getOnlyDisplayedMetaData(){
    Vector onlyDisplayedData = new Vector();
    String targetSourceName;
    Iterator itr = _originalData.iterator();

    while(itr.hasNext()){
      SourceSetMetaData data = (SourceSetMetaData) itr.next();
      targetSourceName = ((SourceFiles)data.getSourceSet()).getAbsolutePath();
      if(sameFileFormat(data.getSourceType(), _fileFormat)){
        if(!hasUnselectedFileItem(targetSourceName)){
          onlyDisplayedData.add(data);
        }
      }
    }

    return (SourceSetMetaData[]) onlyDisplayedData.toArray(new SourceSetMetaData[0]);
  }

  public void addSelectedRowIndex(Integer rowNumber){
    _selectedRowIndex.add(rowNumber);
  }
  
  public void removeAllSelectedRowIndex(){
  	_selectedRowIndex.removeAllElements();
  }

  /**
   * Unboxes the stored row numbers in insertion order, keeping duplicates.
   */
  public int[] getSelectedRowIndex(){
    Integer indices[] = (Integer []) _selectedRowIndex.toArray(new Integer[0]);
    int selectedIndices[] = new int[indices.length];
    for(int i = 0; i < indices. length; i++){
      selectedIndices[i] = indices[i].intValue();
    }
    return selectedIndices;
  }

  /**
   * Counts original entries of the current format, with a floor of one: 2 matching out of 3 loaded
   * gives 2, and none matching gives 1.
   */
  public int getMaximumPanelNumber(){
    SourceSetMetaData data;
    Iterator itr = _originalData.iterator();
    String fileFormat;
    int max = 0;
    while(itr.hasNext()){
      data = (SourceSetMetaData) itr.next();
      fileFormat = data.getSourceType();
      if(sameFileFormat(fileFormat, _fileFormat)){
        max++;
      }
    }
    if(max == 0){
      max++;
    }
    return max;
  }

  public FocusedCellIndex getFocusedCellIndex(){
    return _focusedCellIndex;
  }

  public FocusedCellIndex getRightClickedCellIndex(){
    return _rightClickedCellIndex;
  }
  
  /**
   * With nothing loaded, the same array passed in is returned; otherwise a new array holds the
   * sets whose absolute paths are not in the index. Every set must be a SourceFiles.
   */
  public SourceSet[] getUnloadedSourceSets(SourceSet[] sourceSets) {
  	if(_originalData.size() == 0)
  		return sourceSets;
    Vector unloadedData = new Vector();
    
  	for(int i = 0; i < sourceSets.length; i++){
  		String sourceName = ((SourceFiles)sourceSets[i]).getAbsolutePath();
  		if(!hasOriginalData(sourceName))
  			unloadedData.add(sourceSets[i]);
  	}
  	
  	return (SourceSet[])unloadedData.toArray(new SourceSet[]{});
  }

  public void setFirstDataLoaded(boolean firstDataLoaded){
    _firstDataLoaded = firstDataLoaded;
  }

  public boolean isFirstDataLoaded(){
    return _firstDataLoaded;
  }

  public boolean hasSelectedRowIndex(Integer index){
    return _selectedRowIndex.contains(index);
  }

  /**
   * Taking an Integer selects Vector.remove(Object), so this removes the first equal row number,
   * not the element at that position.
   */
  public void removeSelectedRowIndex(Integer rowIndex){
    _selectedRowIndex.remove(rowIndex);
  }

  public WindowCounter getWindowCounter(){
    return _windowCounter;
  }

  /**
   * Returns original entries whose paths are absent from loadedData; duplicate paths in loadedData
   * collapse into one map key.
   */
  public SourceSetMetaData[] getRemovedData(SourceSet[] loadedData){
    // put the loaded data into a hash map
    HashMap keys = new HashMap();

    for (int i = 0; i < loadedData.length; i++) {
      String key = ((SourceFiles)loadedData[i]).getAbsolutePath();
      keys.put(key, loadedData[i]);
    }

    // get the metadatas that need to be removed
    Vector removedData = new Vector();
    Iterator itr = _originalData.iterator();

    while (itr.hasNext()) {
      SourceSetMetaData data = (SourceSetMetaData) itr.next();
      String key = ((SourceFiles)data.getSourceSet()).getAbsolutePath();

      if (!keys.containsKey(key)) {
        removedData.add(data);
      }
    }

    return (SourceSetMetaData[]) removedData.toArray(new SourceSetMetaData[]{});
  }

  /**
   * Removes the entries from the list by equals and their paths from the index. If no remaining
   * entry matches the file format, the format switches to the first remaining entry's type, or is
   * cleared when none remain. Listeners are notified last, and the working cache is not rebuilt
   * here.
   */
  public void removeOriginalMetaData(SourceSetMetaData[] removedData) {
    if ((removedData == null) || (removedData.length == 0)) {
      return;
    }

    Vector removeList = new Vector();
    String[] indexKeys = new String[removedData.length];

    for (int i = 0; i < removedData.length; i++) {
      removeList.add(removedData[i]);
      indexKeys[i] = ((SourceFiles)removedData[i].getSourceSet()).getAbsolutePath();
    }

    _originalData.removeAll(removeList);

    for (int i = 0; i < indexKeys.length; i++) {
      _originalDataIndex.remove(indexKeys[i]);
    }

    if (!_containsFormatData()) {
      _resetFileFormat();
    }

    Iterator itr = _cacheListeners.iterator();

    while (itr.hasNext()) {
      MetaDataCacheListener l = (MetaDataCacheListener) itr.next();
      l.metaDataRemoved();
    }
  }

  public boolean hasOriginalData(String sourceName) {
    return _originalDataIndex.containsKey(sourceName);
  }

  /**
   * Requires at least one loaded entry; Vector.get throws on an empty list.
   */
  public SourceSetMetaData getFirstOriginalMetaData() {
    return (SourceSetMetaData) _originalData.get(0);
  }
  
  private SourceSetMetaData _getOriginalMetaData(String fileName) {
    Iterator itr = _originalData.iterator();

    while (itr.hasNext()) {
      SourceSetMetaData data = (SourceSetMetaData) itr.next();
      String sourceName = ((SourceFiles)data.getSourceSet()).getAbsolutePath();

      if (sourceName.equals(fileName)) {
        return data;
      }
    }

    return null;
  }

  private boolean _containsFormatData() {
    Iterator itr = _originalData.iterator();

    while (itr.hasNext()) {
      SourceSetMetaData data = (SourceSetMetaData) itr.next();

      if (sameFileFormat(_fileFormat, data.getSourceType())) {
        return true;
      }
    }

    return false;
  }

  private void _resetFileFormat() {
    if (_originalData.size() != 0) {
      SourceSetMetaData data = (SourceSetMetaData) _originalData.get(0);
      _fileFormat = data.getSourceType();
    }
    else{
      _fileFormat = "";
    }
  }
  
  private static WindowCounter _windowCounter;
  /**
   * Working copy read by the views; after resetCache it has the same order and length as
   * _originalData.
   */
  private Vector _cache;
  private Vector _originalData;
  /**
   * Absolute path to original entry, kept in step with _originalData by the add and remove
   * methods.
   */
  private HashMap _originalDataIndex;
  private Vector _cacheListeners;
  /**
   * Result of getValueOffsets; null means it is recomputed on the next call.
   */
  private CacheCount[] _cacheCounts;
  /**
   * Absolute paths whose entries are excluded from the cache and from getOnlyDisplayedMetaData.
   */
  private Vector _unselectedFileItems;
  private FilterOptions _filterOptions;
  private ColumnManager _columnManger;
  private KeyWordManager _keyWordManager;
  private FilterOptionManager _filterOptionManager;
  private CompareManager _compareManager;
  private ControlTabManager _controlTabManager;
  private FileMenuManager _fileMenuManager;
  private CacheCountManager _cacheCountManager;
  private MenuBarManager _menuBarManager;
  private String _keyword;
  private int _numberOfPanels;
  private CompareOptions _compareOptions;
  private int _currentDividerLocation;
  private String _fileFormat;
  /**
   * Selected row numbers as Integers, in insertion order.
   */
  private Vector _selectedRowIndex;
  private FocusedCellIndex _focusedCellIndex;
  private FocusedCellIndex _rightClickedCellIndex;
  private TableManager _tableManager;
  private boolean _firstDataLoaded;
  private FrameManager _frameManager;
}
