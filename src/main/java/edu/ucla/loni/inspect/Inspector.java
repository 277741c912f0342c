/*
 * Opens inspector windows and wires each one to its own cache. start() builds a MetaDataCache,
 * gives it to a new MainWindow, then asks the window for its listeners of each kind and registers
 * them with the matching manager that the cache holds, so events raised by the cache's managers
 * reach that window's parts. The SourceFileManager, unlike the cache, is one object shared by
 * every window opened in the process.
 */
package edu.ucla.loni.inspect;

import edu.ucla.loni.inspect.column.ColumnListener;
import edu.ucla.loni.inspect.column.FileMenuListener;
import edu.ucla.loni.inspect.compare.CompareOptionListener;
import edu.ucla.loni.inspect.control.ControlTabListener;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;
import edu.ucla.loni.inspect.filter.FilterOptionListener;
import edu.ucla.loni.inspect.frame.FrameListener;
import edu.ucla.loni.inspect.gui.MainWindow;
import edu.ucla.loni.inspect.keyword.KeyWordListener;
import edu.ucla.loni.inspect.menubar.MenuBarListener;
import edu.ucla.loni.inspect.metadata.CacheCountListener;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.MetaDataCacheListener;
import edu.ucla.loni.inspect.table.RowListener;
import edu.ucla.loni.inspect.table.TableListener;

import javax.swing.SwingUtilities;

/**
 * Starts the metadata inspector: each start opens one window with its own
 * metadata cache. The source files chosen in the windows are kept by one
 * shared SourceFileManager.
 */
public class Inspector
{
  /**
   * Created lazily by getSourceFileManager() and then kept for the life of the program; read it
   * only through that method.
   */
  private static SourceFileManager _sourceFileManager;

  public static void main(String[] args)
  {
    // The window is built on the Swing event thread, because Swing components should be created
    // and touched only from that thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        start();
      }
    });
  }

  /**
   * Opens a new inspector window and hands its listeners to the managers of
   * its cache.
   *
   * @return the window
   */
  public static MainWindow start()
  {
    // Each call makes a fresh cache, so two windows never share selections, keywords, filters or
    // columns.
    MetaDataCache cache = new MetaDataCache();
    MainWindow window = new MainWindow(cache);

    // The window must be constructed before this point because it supplies the listener arrays; an
    // empty array simply registers nothing for that kind.
    MetaDataCacheListener[] cacheListeners = window.getCacheListeners();
    for (int i = 0; i < cacheListeners.length; i++) {
      cache.addMetaDataCacheListener(cacheListeners[i]);
    }
    KeyWordListener[] keyWordListeners = window.getKeyWordListeners();
    for (int i = 0; i < keyWordListeners.length; i++) {
      cache.getKeyWordManager().addKeyWordListener(keyWordListeners[i]);
    }
    ColumnListener[] columnListeners = window.getColumnListeners();
    for (int i = 0; i < columnListeners.length; i++) {
      cache.getColumnManager().addColumnListener(columnListeners[i]);
    }
    FilterOptionListener[] filterListeners = window.getFilterOptionListeners();
    for (int i = 0; i < filterListeners.length; i++) {
      cache.getFilterOptionManager().addFilterOptionListener(filterListeners[i]);
    }
    FileMenuListener[] fileMenuListeners = window.getFileMenuListeners();
    for (int i = 0; i < fileMenuListeners.length; i++) {
      cache.getFileMenuManager().addFileMenuListener(fileMenuListeners[i]);
    }
    CompareOptionListener[] compareListeners = window.getCompareOptionListeners();
    for (int i = 0; i < compareListeners.length; i++) {
      cache.getCompareManager().addCompareOptionListener(compareListeners[i]);
    }
    ControlTabListener[] tabListeners = window.getOptionTabListeners();
    for (int i = 0; i < tabListeners.length; i++) {
      cache.getControlTabManager().addControlTabListener(tabListeners[i]);
    }
    CacheCountListener[] countListeners = window.getCacheCountListeners();
    for (int i = 0; i < countListeners.length; i++) {
      cache.getCacheCountManager().addCacheCountListener(countListeners[i]);
    }
    MenuBarListener[] menuBarListeners = window.getMenuBarListeners();
    for (int i = 0; i < menuBarListeners.length; i++) {
      cache.getMenuBarManager().addMenuBarListener(menuBarListeners[i]);
    }
    // The window itself is also a menu bar listener, besides the ones it hands out.
    cache.getMenuBarManager().addMenuBarListener(window);
    RowListener[] rowListeners = window.getRowListeners();
    for (int i = 0; i < rowListeners.length; i++) {
      cache.getTableManager().addRowListener(rowListeners[i]);
    }
    TableListener[] tableListeners = window.getTableListeners();
    for (int i = 0; i < tableListeners.length; i++) {
      cache.getTableManager().addTableListener(tableListeners[i]);
    }
    FrameListener[] frameListeners = window.getFrameListeners();
    for (int i = 0; i < frameListeners.length; i++) {
      cache.getFrameManager().addFrameListener(frameListeners[i]);
    }
    return window;
  }

  /**
   * Returns the manager of the source files chosen for loading.
   */
  public static synchronized SourceFileManager getSourceFileManager()
  {
    // The method is synchronized so that two threads calling it at once still end up with the same
    // single instance.
    if (_sourceFileManager == null) {
      _sourceFileManager = new SourceFileManager();
    }
    return _sourceFileManager;
  }
}
