package edu.ucla.loni.inspect.table;

import edu.ucla.loni.inspect.metadata.FocusedCellIndex;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 ** Receives the mouse and key events of every table of a window: keeps the
 ** selected rows and the focused cell in the cache, so that all tables show
 ** the same rows selected, and notifies the RowListeners; a right click is
 ** passed to the TableListeners (and to the clicked table).
 **/
public class TableManager implements MouseListener, KeyListener {

    private MetaDataCache _cache;
    private Vector _rowListeners;
    private Vector _tableListeners;

    public TableManager(MetaDataCache cache) {
	_cache = cache;
	_rowListeners = new Vector();
	_tableListeners = new Vector();
    }

    public void addRowListener(RowListener l) {
	// A listener added twice stays registered once, so it is called once per event.
	if (!_rowListeners.contains(l)) {
	    _rowListeners.add(l);
	}
    }

    public void addTableListener(TableListener l) {
	if (!_tableListeners.contains(l)) {
	    _tableListeners.add(l);
	}
    }

    /**
     ** Stores the selection of the table in the cache and notifies the
     ** RowListeners.
     **/
    public void selectionChanged(JTable table) {
	// The cache is cleared first so it holds only this table's selection. With no rows selected,
	// it ends up empty.
	_cache.removeAllSelectedRowIndex();
	int[] rows = table.getSelectedRows();
	for (int i = 0; i < rows.length; i++) {
	    _cache.addSelectedRowIndex(new Integer(rows[i]));
	}

	FocusedCellIndex focusedIndex = _cache.getFocusedCellIndex();
	// With nothing selected, getSelectedRow() and getSelectedColumn() return -1, and -1 is stored.
	focusedIndex.setRowIndex(table.getSelectedRow());
	focusedIndex.setColumnIndex(table.getSelectedColumn());
	focusedIndex.setTableHashCode(table.hashCode());

	// Listeners run only after the cache is updated, so they read the new selection.
	Iterator itr = _rowListeners.iterator();
	while (itr.hasNext()) {
	    ((RowListener) itr.next()).selectedRowUpdated();
	}
    }

    public void mouseReleased(MouseEvent e) {
	if (SwingUtilities.isRightMouseButton(e)) {
	    // A copy is walked so the clicked table can take part in this event alone without being
	    // registered.
	    Vector listeners = (Vector) _tableListeners.clone();
	    if (e.getSource() instanceof TableListener &&
		!listeners.contains(e.getSource())) {
		listeners.add(e.getSource());
	    }
	    Iterator itr = listeners.iterator();
	    while (itr.hasNext()) {
		((TableListener) itr.next()).rightMouseButtonClicked(e);
	    }
	}
	else if (e.getSource() instanceof JTable) {
	    // Only a release that is not a right click updates the selection. A right click leaves the
	    // stored selection as it was.
	    selectionChanged((JTable) e.getSource());
	}
    }

    public void keyReleased(KeyEvent e) {
	if (e.getSource() instanceof JTable) {
	    // Any key release reads the selection again, even for keys that do not change it.
	    selectionChanged((JTable) e.getSource());
	}
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
