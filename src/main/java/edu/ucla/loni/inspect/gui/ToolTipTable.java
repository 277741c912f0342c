package edu.ucla.loni.inspect.gui;

import edu.ucla.loni.inspect.metadata.FocusedCellIndex;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.table.TableListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * a table with value tooltip text support.
 * 
 */
public class ToolTipTable extends JTable implements TableListener, ActionListener {
    /**
     * characters to be contained in one line.
     */
    private static final int _CHARACTERS_IN_ONE_LINE = 100;

    /**
     * the popup menu when click the table.
     */
    private TablePopupMenu _tablePopupMenu;
    
    /**
     * stores all the meta data information and GUI status. 
     */
    private MetaDataCache _cache;
    
    /**
     * constructor.
     * 
     * @param model the table model.
     * @param cache stores all the meta data information and GUI status.
     */
    public ToolTipTable(AbstractTableModel model, MetaDataCache cache) {
        // The table model is passed up at once so that row and column lookups work before the
        // popup menu is built.
        super(model);
        _cache = cache;
        // The menu gets this table, and it is added as a child of the table so that it can be
        // shown over it on a right click.
        _tablePopupMenu = new TablePopupMenu(this);
        add(_tablePopupMenu);
    }
    
    /**
     * display the value only if it's not sufficient to display the value. 
     * @see javax.swing.JTable#getToolTipText(java.awt.event.MouseEvent)
     */
    public String getToolTipText(MouseEvent e) {
        // get the current cursor point and determine the row and column.
        Point cursorPoint = e.getPoint();
        int row = rowAtPoint(cursorPoint);
        int column = columnAtPoint(cursorPoint);
        
        // rowAtPoint and columnAtPoint return -1 when the cursor is outside every cell. Returning
        // null shows no tooltip there.
        if (row < 0 || column < 0) {
            return null;
        }
        
        // The renderer and value are taken from the event's table, which is this table whenever
        // Swing asks for its own tooltip.
        JTable sourceTable = (JTable) e.getSource();
        
        // get the renderer in the row and column.
        TableCellRenderer cellRenderer = sourceTable.getCellRenderer(row, column);
        
        Object value = sourceTable.getValueAt(row, column);
        
        // get the renderer component.
        Component label = cellRenderer.getTableCellRendererComponent(sourceTable, value, false, false, row, column); 
        
        // get the current column by passing the column index.
        TableColumn tableColumn = sourceTable.getColumnModel().getColumn(column);
        
        // The rendered text's preferred width is compared with the column's preferred width, not
        // its current width. A column resized by hand does not change when the tooltip appears.
        int labelWidth = ((int) label.getPreferredSize().getWidth());
        int cellWidth = tableColumn.getPreferredWidth();
        
        // make a tooltip text to sufficient to display all the text.
        // display the text only if the width taken by the text is larger than 
        // the cell space.
        if (labelWidth > cellWidth) {
            // Cell values are cast to String here, so every column must hold String values.
            return _getFormattedText((String) value);
        }
        else {
            return null;
        }
    }
    
    /**
     * for an given String, make it an HTML string by given the characters in every line.
     * 
     * @param value the given String.
     * @return HTML string. 
     */
    private String _getFormattedText(String value) {
        // A 250 character value gets a break after index 99 and after index 199, giving lines of
        // 100, 100 and 50 characters. An empty value gives an empty html body.
        StringBuffer str = new StringBuffer();                      
        str.append("<html>");
        for (int i = 0; i < value.length(); i++) {
            str.append(value.charAt(i));
            if (_isNewLine(i)) {
                str.append("<br>");
            }
        }
        str.append("</html>");
        return str.toString();
    }
    
    /**
     * determine if a new line should be added.
     * 
     * @param i the index of the character in the String.
     * @return true if add new line, false if not.
     */
    private boolean _isNewLine(int i) {
        // This is true at indices 99, 199, 299 and so on. A value of exactly 200 characters
        // therefore ends with a trailing break.
        return i % _CHARACTERS_IN_ONE_LINE == ( _CHARACTERS_IN_ONE_LINE - 1);
    }
    
    /**
     * show a popup menu when right button is clicked.
     * @param e the MouseEvent.
     * 
     * @see edu.ucla.loni.inspect.table.TableListener#rightMouseButtonClicked(java.awt.event.MouseEvent)
     */
    public void rightMouseButtonClicked(MouseEvent e) {
        JTable source = (JTable) e.getSource();
        Point clickedPoint = e.getPoint();
        // The popup is placed in this table's coordinates, while the row and column are read from
        // the event's own point.
        Point convertedPoint = SwingUtilities.convertPoint(source, 
                clickedPoint, ToolTipTable.this);
        
        int rowIndex = rowAtPoint(clickedPoint);
        int columnIndex = columnAtPoint(clickedPoint);
        FocusedCellIndex rightClickedCellIndex = _cache.getRightClickedCellIndex();
        rightClickedCellIndex.setRowIndex(rowIndex);
        rightClickedCellIndex.setColumnIndex(columnIndex);
        // The hash code records which table the stored row and column belong to, since several
        // tables share the one cache entry.
        rightClickedCellIndex.setTableHashCode(source.hashCode());
        
        _tablePopupMenu.show(ToolTipTable.this, convertedPoint.x, convertedPoint.y);
    }

    /**
     * copied selected value text to clipboard.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Only the "copy" command is handled. Any other command is ignored.
        if (command.equals("copy")) {
            FocusedCellIndex index = _cache.getRightClickedCellIndex();
            int rowIndex = index.getRowIndex();
            int columnIndex = index.getColumnIndex();
            // This copies the cell recorded at the last right click, not the current table
            // selection.
            String value = (String) getValueAt(rowIndex, columnIndex);
            
            // Copy the selected string.
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection ss = new StringSelection(value);
            // The selection also acts as the clipboard owner, so no separate owner object is kept.
            clip.setContents(ss, ss);
        }
    }
}
