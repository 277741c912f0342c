package edu.ucla.loni.inspect.filter;

/**
 *  This Interface is used for updating all contents of
 *  All the components which holds the filtering method.
 */
public interface FilterOptionListener {

    /**
     * This method is used for updating the contents of
     * filtering option.
     */
    public void filterOptionUpdated() ;
}
