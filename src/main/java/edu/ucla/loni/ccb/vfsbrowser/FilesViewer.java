/*
 * Lists the current directory's files for a FileBrowserPanel; updateView fills it from the panel's
 * directory entry. A click copies the picked file objects to the panel's browser and the name of a
 * single pick into the panel's file name field, and a double click then confirms through okAction.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.vfs.FileObject;

class FilesViewer extends JList {

    final FileBrowserPanel mBrowserPanel;

    public FilesViewer(FileBrowserPanel browserPanel) {
        this.mBrowserPanel = browserPanel;

        addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Scrolls the newly selected row into view.
                ensureIndexIsVisible(getSelectedIndex());
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (mBrowserPanel.mBrowser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
                    return;
                }
                // With no files, the list holds only a placeholder string, which is not a
                // ListData, so the click is ignored.
                if (mBrowserPanel.getDirectory().getFiles().length == 0) {
                    return;
                }
                int[] indices = getSelectedIndices();
                FileObject[] fobjects = new FileObject[indices.length];
                for (int i = 0; i < fobjects.length; i++) {
                    fobjects[i] = ((FileBrowserPanel.ListData) getModel().getElementAt(indices[i])).mData;
                }
                String s = "";
                // Only a single pick fills the file name field; with several picks the field is
                // cleared. Inside a directory the base name is used, while at a level with no file
                // object the full name is shown.
                if (fobjects.length == 1) {
                    if (mBrowserPanel.getDirectory().getFileObject() != null) {
                        s = fobjects[0].getName().getBaseName();
                    } else {
                        s = fobjects[0].getName().toString();
                    }
                }
                mBrowserPanel.mBrowser.setSelectedFiles(fobjects);
                mBrowserPanel.mEntry.setText(s);
                if (e.getClickCount() == 2) {
                    mBrowserPanel.okAction();
                }
            }
        });
    }

    /**
     * In directories-only mode, or for an empty directory, the list shows one explanatory string
     * instead of ListData items.
     */
    public void updateView() {
        Object[] files = null;
        if (mBrowserPanel.mBrowser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
            files = new String[] {"Only directories can be selected"};
        } else {
            FileObject[] data = mBrowserPanel.getDirectory().getFiles();
            if (data.length == 0) {
                files = new String[] {"No Items Found"};
            } else {
                files = new FileBrowserPanel.ListData[data.length];
                for (int i = 0; i < files.length; i++) {
                    files[i] = new FileBrowserPanel.ListData(data[i]);
                }
            }
        }
        setListData(files);
    }
}
