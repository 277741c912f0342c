package edu.ucla.loni.inspect.gui.index;

import edu.ucla.loni.inspect.gui.value.ComparePanel;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import javax.swing.JTabbedPane;

/**
 * @desc the pane to contain the control tab components.
 */
public class ControlTabPane extends JTabbedPane {
    /**
     * the index to represent the search panel when select the tab.
     */
    public static final int SEARCH_TAB_INDEX = 0;
    
    /**
     * the index to represent the compare panel when select the tab.
     */
    public static final int COMPARE_TAB_INDEX = 1;

    /**
     * the search panel.
     */
    private SearchKeywordPanel _searchPanel;
    
    /**
     * the compare panel.
     */
    private ComparePanel _comparePanel;
    
    /**
     * constructor.
     * 
     * @param cache stores all the meta data information and GUI status.
     */
    public ControlTabPane(MetaDataCache cache) {
        _searchPanel = new SearchKeywordPanel(cache);
        // Tabs take indices in the order they are added, so search must be added first to match
        // SEARCH_TAB_INDEX 0 and COMPARE_TAB_INDEX 1.
        add(SearchKeywordPanel.TITLE, _searchPanel);
        
        _comparePanel = new ComparePanel(cache);
        add("COMPARE", _comparePanel);
    }
}
