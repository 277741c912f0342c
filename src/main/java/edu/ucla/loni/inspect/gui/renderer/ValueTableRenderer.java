package edu.ucla.loni.inspect.gui.renderer;

import edu.ucla.loni.inspect.metadata.FilterField;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

/**
 * Renders the cells of the value tables like the index table, with the
 * keyword searched in the values.
 */
public class ValueTableRenderer extends IndexTableRenderer {

    public ValueTableRenderer(MetaDataCache cache) {
        super(cache);
    }

    /**
     * Value cells are matched only by the value option, whatever the column.
     */
    protected boolean _isSearchedColumn(FilterField field, int column) {
        return field.filterValue();
    }
}
