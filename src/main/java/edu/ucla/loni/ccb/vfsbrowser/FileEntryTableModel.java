/*
 * Table model that shows an array of VFS file objects under a single "Name" column, with each cell
 * returning the file object itself.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs.FileObject;

public class FileEntryTableModel extends AbstractTableModel {

    FileObject[] files;

    List extAttrs = new ArrayList();

    String[] headers = {"Name"};

    public FileEntryTableModel(FileObject[] data) {
        this.files = data;
    }

    public FileEntryTableModel() {
    }

    /**
     * Replacing the array fires a full data change so attached tables reload; a null array gives
     * zero rows.
     */
    public void setData(FileObject[] data) {
        this.files = data;
        this.fireTableDataChanged();
    }

    public int getColumnCount() {
        return headers.length;
    }

    public int getRowCount() {
        if (this.files == null) {
            return 0;
        }
        return files.length;
    }

    public String getColumnName(int col) {
        return headers[col];
    }

    /**
     * The column index is not consulted, so every column of a row returns the same file object.
     */
    public Object getValueAt(int row, int col) {
        if (files == null) {
            return null;
        }
        return this.files[row];
    }
}
