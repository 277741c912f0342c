package edu.ucla.loni.inspect.gui.renderer;

import edu.ucla.loni.inspect.filter.FilterOptionListener;
import edu.ucla.loni.inspect.gui.index.IndexTableModel;
import edu.ucla.loni.inspect.metadata.CacheCount;
import edu.ucla.loni.inspect.metadata.CacheCountListener;
import edu.ucla.loni.inspect.metadata.FilterField;
import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the index table: the rows selected in any table are
 * shown selected, cells holding the search keyword are hilighted, and, when
 * the compare option asks for it, the rows of the tags that differ.
 */
public class IndexTableRenderer extends DefaultTableCellRenderer
    implements CacheCountListener, FilterOptionListener {

    protected static final Color KEYWORD_COLOR = Color.YELLOW;
    protected static final Color DIFFERENCE_COLOR = Color.PINK;

    protected MetaDataCache _cache;
    private String _keyword;
    /**
     * Holds the MetaDataIndex values from the last count update. Lookups depend on MetaDataIndex
     * equality.
     */
    private HashSet _differentIndexes;

    public IndexTableRenderer(MetaDataCache cache) {
        _cache = cache;
        _keyword = "";
        _differentIndexes = new HashSet();
    }

    public void setKeyword(String keyword) {
        // Stored in lower case so that the match at paint time ignores case. Null becomes empty,
        // which turns hilighting off.
        _keyword = (keyword == null) ? "" : keyword.toLowerCase();
    }

    /**
     * Keeps the indexes of the tags that differ between the shown files.
     */
    public void cacheCountUpdated(CacheCount[] cacheCounts) {
        // Cleared first, so only the latest counts are kept. An empty array removes all difference
        // hilighting.
        _differentIndexes.clear();
        for (int i = 0; i < cacheCounts.length; i++) {
            _differentIndexes.add(cacheCounts[i].getIndex());
        }
    }

    /**
     * The filter options are read each time a cell is painted.
     */
    public void filterOptionUpdated() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // One component paints every cell, so each branch below sets both colours. Otherwise a
        // cell could keep the colours of the cell painted before it.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        // A row selected in any table, as stored in the cache, takes precedence over both
        // hilights.
        if (isSelected || _cache.hasSelectedRowIndex(new Integer(row))) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        }
        else {
            setForeground(table.getForeground());
            // A keyword hit takes precedence over a difference.
            if (_isKeywordCell(value, column)) {
                setBackground(KEYWORD_COLOR);
            }
            else if (_isDifferentRow(row)) {
                setBackground(DIFFERENCE_COLOR);
            }
            else {
                setBackground(table.getBackground());
            }
        }
        return this;
    }

    /**
     * Returns true if the search options include the column's field.
     */
    protected boolean _isSearchedColumn(FilterField field, int column) {
        // Every column other than the name column is matched by the description option.
        if (column == IndexTableModel.NAME_COLUMN_INDEX) {
            return field.filterName();
        }
        return field.filterDescription();
    }

    private boolean _isKeywordCell(Object value, int column) {
        FilterOptions options = _cache.getFilterOptions();
        if ("".equals(_keyword) || value == null || !options.isSearchTabActive()) {
            return false;
        }
        if (!_isSearchedColumn(options.getFilterField(), column)) {
            return false;
        }
        // For example, the stored keyword "ab" matches a cell showing "xABy".
        return value.toString().toLowerCase().indexOf(_keyword) != -1;
    }

    private boolean _isDifferentRow(int row) {
        if (!_cache.getFilterOptions().isCompareTabActive() ||
            !_cache.getCompareOptions().isHilightDiff()) {
            return false;
        }
        MetaDataIndex index = _getIndex(row);
        return (index != null) && _differentIndexes.contains(index);
    }

    /**
     * Returns the tag index shown at the row.
     */
    private MetaDataIndex _getIndex(int row) {
        CacheCount[] cacheCounts = _cache.getValueOffsets();
        for (int i = 0; i < cacheCounts.length; i++) {
            // An entry covers the rows below its count. With counts 3 and 7, rows 0 to 2 map to
            // the first index and rows 3 to 6 to the second.
            if (row < cacheCounts[i].getCount()) {
                return cacheCounts[i].getIndex();
            }
        }
        // A row past the last count gives null, which is never treated as different.
        return null;
    }
}
