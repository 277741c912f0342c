package edu.ucla.loni.inspect.metadata;

/**
 ** The class managing the filtering options.
 **/
public class FilterOptions {

    /**
     ** Flag for using the search or compare tab.
     **/
    private boolean _search;

    /**
     ** FilterField object.
     **/
    private FilterField _field;

    private int _controlPanelTabIndex;
    /**
     ** Constructor for creating FilterOptions object.
     ** The searching flag is set to true and
     ** search field is set to all false.
     **/
    public FilterOptions() {
	_field = new FilterField();
	// Starts on tab 0 with search on, matching isSearchTabActive.
	_search = true;
	_controlPanelTabIndex = 0;
    }
    /**
     * Returns the FilterField for this FilterOptions.
     * @return the FilterField for this FilterOptions
     */
    public FilterField getFilterField() {

	return _field;
    }
    /**
     * Sets whether or not this FilterOptions represents
     * the search tab option.
     * @param searchFlag boolean flag for using search option or not
     */
    public void setSearch(boolean searchFlag) {
	_search = searchFlag;
    }
    /**
     * Returns whether or not this FilterOptions is search.
     * @return boolean which using search option or not.
     */
    public boolean isSearch() {
	return _search;
    }
    /**
     * Setting the tab also overwrites the search flag. Index 0 selects search, and any other
     * index, including the compare tab 1, turns search off.
     */
    public void setControlPanelTabIndex(int selectedTabIndex) {
	_controlPanelTabIndex = selectedTabIndex;
	_search = isSearchTabActive();
    }
    public boolean isSearchTabActive() {
	return (_controlPanelTabIndex == 0);
    }
    public boolean isCompareTabActive() {
	return (_controlPanelTabIndex == 1);
    }

}
