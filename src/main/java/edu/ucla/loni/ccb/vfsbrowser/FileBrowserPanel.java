/*
 * Builds a Swing file-chooser panel on Apache Commons VFS: a directory list and a file list side
 * by side, a Look In path field with Up and Reload buttons, VFS source and favorites menus, and a
 * file-name field with a type filter. Navigation goes through setDirectory, which scans the new
 * directory entry, makes it current and refreshes both viewers; the viewers read it back through
 * getDirectory. The text in the filter combo box is turned into a compiled regular expression, and
 * passFilter applies it to each file object. The owning VFSBrowser, set through setBrowser, is
 * called during navigation and confirmation, so it must be set before the panel is shown.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.local.LocalFileSystem;

public class FileBrowserPanel extends JPanel implements ActionListener {
    public static final Log LOGGER = LogFactory.getLog(FileBrowserPanel.class);

    /**
     * Path opened the first time the panel is added to a container; later additions keep whatever
     * directory is current.
     */
    protected String mInitialPath;

    protected DirectoryViewer mDirectoriesViewer;

    protected FilesViewer mFilesViewer;

    protected JButton mOkButton;

    protected JButton mCancelButton;

    JPanel mAccessoryPanel;

    ActionListener upOneLevelAction;

    protected JButton mUpButton;

    protected JButton mReloadButton;

    protected JTextField mPath;

    protected JTextField mEntry;

    // VFS toolkit
    VFSBrowser mBrowser;

    /**
     * Last directory on the local file system that was left for another file system;
     * return2LocaDirectory goes back to it.
     */
    private DirectoryEntry mLastLocalDirectory;

    /**
     * Directory entry shown by both viewers; null until the first successful setDirectory, and
     * updateAll does nothing while it is null.
     */
    private DirectoryEntry mCurrentDir;

    /**
     * Holds the selected filter text only briefly: updateFilterString replaces it with the regular
     * expression built from that text, and a blank value makes passFilter accept everything.
     */
    String mFilterStr;

    Pattern mFilterPattern;

    /**
     * Model behind the filter combo box, starting with the single item "*"; its getIndexOf is used
     * to keep filter items from being added twice.
     */
    protected DefaultComboBoxModel mFilterBoxModel;

    protected JComboBox mFilterComboBox;

    VFSMenuButton mVFSMenuButton;

    FavoritesMenuButton mFavoritesButton;

    public FileBrowserPanel() {
        mDirectoriesViewer = new DirectoryViewer(this);
        mFilesViewer = new FilesViewer(this);
        mOkButton = new JButton("Add");
        mCancelButton = new JButton("Cancel");
        mAccessoryPanel = new JPanel(new BorderLayout());
        upOneLevelAction = new UpOneLevelAction();
        mUpButton = new JButton("Up");
        mReloadButton = new JButton("Reload");
        mPath = new JTextField();
        // Every key event in the file name field first clears the file list selection, then gets
        // the normal text field handling.
        mEntry = new JTextField() {
            // catch the KeyEvent
            public void processKeyEvent(KeyEvent evt) {
                mFilesViewer.setSelectedIndices(new int[0]);
                super.processKeyEvent(evt);
            }
        };
        mFilterStr = "";
        mFilterComboBox = new JComboBox();
        mVFSMenuButton = new VFSMenuButton(this, "VFS Source");
        mFavoritesButton = new FavoritesMenuButton(this, "Favorites");
        // The filter box is editable so users can type their own patterns, such as *.txt|*.java.
        mFilterComboBox.setEditable(true);
        mFilesViewer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mFilterBoxModel = new DefaultComboBoxModel(new String[] {"*"});
        mFilterComboBox.setModel(mFilterBoxModel);
        setUpComponents();
    }

    /**
     * On the first display no directory is current yet, so the filter pattern is compiled before
     * the initial path is opened and scanned; on later displays the views are only refreshed.
     */
    public void addNotify() {
        super.addNotify();
        if (mCurrentDir == null) {
            updateFilterString();
            setDirectory(mInitialPath);
        } else {
            updateAll();
        }
    }

    /**
     * come back to local directory.
     */
    public void return2LocaDirectory() {
        // Already on the local file system, so nothing to do. Otherwise the last local directory
        // is reopened, or the browser's default directory if none was recorded.
        if (isLocal(mCurrentDir)) {
            return;
        }
        try {
            if (mLastLocalDirectory == null) {
                setDirectory(new DirectoryEntry(mBrowser
                        .getDefaultDirectory()));
            } else {
                setDirectory(mLastLocalDirectory);
            }
        } catch (FileSystemException e) {
            LOGGER.error("return2LocaDirectory()" + e);
        }
    }

    /**
     * A blank filter accepts every file. Otherwise matches() requires the whole toString of the
     * file object to fit the pattern, which is why modifyRE turns each * into .*; for example
     * ".*.txt" accepts any string that ends in "txt" after at least one character.
     */
    public boolean passFilter(FileObject fobject) {
        if (mFilterStr.trim().equals("")) {
            return true;
        }
        return this.mFilterPattern.matcher(fobject.toString()).matches();
    }

    /**
     * Sets the wait cursor on the window holding this panel; does nothing while the panel is not
     * yet inside a window.
     */
    public void setWaitCursor() {
        Component me = SwingUtilities.getRoot(this);
        if (me != null) {
            me.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Undoes setWaitCursor; callers run it in finally blocks so the cursor is restored even when
     * navigation fails.
     */
    public void setDefaultCursor() {
        Component me = SwingUtilities.getRoot(this);
        if (me != null) {
            me.setCursor(Cursor.getDefaultCursor());
        }

    }

    /**
     * True only when the entry and its file object exist and the object's file system is the VFS
     * local one; a null entry counts as not local.
     */
    private boolean isLocal(DirectoryEntry dirEntry) {
        return dirEntry != null
                && dirEntry.getFileObject() != null
                && dirEntry.getFileObject().getFileSystem() instanceof LocalFileSystem;
    }

    /**
     * 設定 dir from a path
     * 
     * @param startingpath
     */
    public void setDirectory(String startingpath) {
        // The favorites button turns the path into a file object. A null result leaves the current
        // directory unchanged, and any exception is logged rather than thrown, so callers never
        // see a failure.
        try {
            FileObject fileobject = mFavoritesButton
                    .createFileObject(startingpath);
            if (fileobject != null) {
                setDirectory(new DirectoryEntry(fileobject));
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * 得到file
     * 
     * @return mCurrentDir
     */
    public DirectoryEntry getDirectory() {
        return mCurrentDir;
    }

    /**
     * 設定file entries
     * 
     * @param dentry
     * @throws FileSystemException
     */
    public void setDirectory(DirectoryEntry dentry) throws FileSystemException {
        // Asking for the entry that is already current does nothing, not even a rescan;
        // scanDirectory plus updateAll refresh it.
        if (dentry == mCurrentDir) {
            return;
        }
        // Set the new current directory
        scanDirectory(dentry);
        // The directory being left, not the new one, is remembered when it is local.
        if (isLocal(mCurrentDir)) {
            mLastLocalDirectory = mCurrentDir;
        }
        mCurrentDir = dentry;
        updateAll();
    }

    /**
     * Scans the files of the given directory entry.
     * 
     * @param dirEntry
     * @throws FileSystemException
     */
    public void scanDirectory(DirectoryEntry dirEntry) throws FileSystemException {
        // A null entry is ignored. The browser's selected file is cleared before the entry rescans
        // its files, and this panel is passed to that scan.
        if (dirEntry == null) {
            return;
        }
        mBrowser.setSelectedFile(null);
        dirEntry.scanFiles(this);
    }

    /**
     * Replaces any previous accessory, and null just removes it. The accessory panel sits east of
     * the two lists.
     */
    public void setAccessory(JComponent newAccessory) {
        mAccessoryPanel.removeAll();
        if (newAccessory != null) {
            mAccessoryPanel.add(newAccessory, BorderLayout.CENTER);
        }
    }

    public void setBrowser(VFSBrowser browser) {
        mBrowser = browser;
    }

    public void setOKButtonLabel(String label) {
        mOkButton.setText(label);
    }

    public String getOKButtonLabel() {
        return mOkButton.getText();
    }

    public void setCancelButtonLabel(String label) {
        mCancelButton.setText(label);
    }

    public String getCancelButtonLabel() {
        return mCancelButton.getText();
    }

    /**
     * Pushes the current directory into the UI: its name into Look In, an empty file name field,
     * fresh directory and file lists, and an empty selection in the browser.
     */
    protected void updateAll() {
        if (mCurrentDir == null) {
            return;
        }
        mPath.setText(mCurrentDir.getName());
        mEntry.setText("");
        mDirectoriesViewer.updateView();
        mFilesViewer.updateView();
        mBrowser.setSelectedFiles(DirectoryEntry.EMPTY_FILEOBJECTS);
    }

    /**
     * Every control except Up reports to actionPerformed; Up has its own listener. The three
     * sections are stacked north, centre and south.
     */
    protected void setUpComponents() {
        mFilterComboBox.addActionListener(this);
        mPath.addActionListener(this);
        mEntry.addActionListener(this);
        mReloadButton.addActionListener(this);
        mReloadButton.setMargin(new Insets(1, 1, 1, 1));
        mUpButton.setMargin(new Insets(1, 1, 1, 1));
        mUpButton.addActionListener(upOneLevelAction);
        mOkButton.addActionListener(this);
        mCancelButton.addActionListener(this);
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(700, 450));
        add(northPanel(), BorderLayout.NORTH);
        add(controlPanel(), BorderLayout.CENTER);
        add(southPanel(), BorderLayout.SOUTH);
        validate();
    }

    private JPanel northPanel() {
        JPanel pane = new JPanel(new GridLayout(2, 1));
        // -- add vfs & favorites combobox
        JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        toolPanel.add(mVFSMenuButton);
        toolPanel.add(mFavoritesButton);
        pane.add(toolPanel);
        // --- add path Panel
        pane.add(pathPanel());
        return pane;
    }

    /**
     * One GridBag row: the label, a path field that takes all extra width (weightx 1), and a
     * horizontal box that holds both Up and Reload.
     */
    private JPanel pathPanel() {
        JPanel pathPanel = new JPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        pathPanel.setLayout(new GridBagLayout());

        pathPanel.add(new JLabel("Look In"), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        pathPanel.add(mPath, gbc);

        Box box = Box.createHorizontalBox();
        gbc.gridx = 2;
        gbc.weightx = 0;
        pathPanel.add(box, gbc);
        box.add(mUpButton);

        gbc.gridx = 3;
        gbc.weightx = 0;
        pathPanel.add(box, gbc);
        box.add(mReloadButton);
        return pathPanel;
    }

    /**
     * A 1x2 grid splits the centre equally between directories and files, with the accessory panel
     * on the east side.
     */
    private JPanel controlPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel mainPanel = new JPanel(new GridLayout(1, 2));
        panel.add(mainPanel, BorderLayout.CENTER);
        panel.add(mAccessoryPanel, BorderLayout.EAST);
        mainPanel.add(dirPanel());
        mainPanel.add(filePanel());
        return panel;
    }

    /**
     * put filter panel and operation buttons panel.
     */
    private JPanel southPanel() {
        // Two GridBag rows: the file name field with the OK button, then the filter box with
        // Cancel; only the middle column stretches.
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        southPanel.add(new JLabel("File Name"), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        southPanel.add(mEntry, gbc);
        gbc.gridx = 2;
        gbc.weightx = 0;
        southPanel.add(mOkButton, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        southPanel.add(new JLabel("Files of Type"), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        southPanel.add(mFilterComboBox, gbc);
        gbc.gridx = 2;
        gbc.weightx = 0;
        southPanel.add(mCancelButton, gbc);
        return southPanel;
    }

    private JPanel filePanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 0, 5, 0));
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel("Files:"), BorderLayout.NORTH);
        mFilesViewer.setMinimumSize(new Dimension(0, 0));
        JScrollPane scroll = new JScrollPane(mFilesViewer);
        panel.add(scroll);
        scroll.setMinimumSize(new Dimension(0, 0));
        return panel;
    }

    private JPanel dirPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 0));
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel("Directories:"), BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(mDirectoriesViewer);
        panel.add(scroll, BorderLayout.CENTER);
        scroll.setMinimumSize(new Dimension(0, 0));
        return panel;
    }

    /**
     * Enter in the file name field acts like the OK button. An edit or selection in the filter box
     * recompiles the filter, Enter in Look In navigates, and Reload asks the browser to rescan.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == mOkButton) {
            okAction();
        } else if (source == mCancelButton) {
            mBrowser.cancelSelection();
        } else if (source == mEntry) {
            okAction();
        } else if (source == mFilterComboBox) {
            filterStringChanged();
        } else if (source == mPath) {
            pathChanged();
        } else if (source == mReloadButton) {
            mBrowser.rescanCurrentDirectory();
        }
    }

    /**
     * Handles a path typed by the user. A uri of the http protocol can't be
     * used as a folder by VFS, so the user is told to type it into the File
     * Name field instead.
     */
    private void pathChanged() {
        try {
            String text = mPath.getText().trim();
            if (text.indexOf("http://") != -1) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "VFS takes  uri of http protocol as file, not a folder.\n"
                                        + "so  it must be typed into File Name Field");
                return;
            }
            setWaitCursor();
            setDirectory(text);
        } finally {
            setDefaultCursor();
        }

    }

    private void filterStringChanged() {
        // Recompiles the filter, then rescans and redisplays the current directory with the new
        // pattern in place. Errors are logged, and the cursor is restored in every case.
        try {
            setWaitCursor();
            updateFilterString();
            if (mCurrentDir == null) {
                return;
            }
            scanDirectory(mCurrentDir);
            updateAll();
        } catch (final Exception e) {
            LOGGER.error(VFSBrowser.safename(e.getMessage()), e);
        } finally {
            setDefaultCursor();
        }
    }

    /**
     * A new filter item goes to the top of the list; an item equal to one already present is not
     * added again.
     */
    void addFilterItem(Object object) {
        if (mFilterBoxModel.getIndexOf(object) == -1) {
            mFilterComboBox.insertItemAt(object, 0);
        }
    }

    /**
     * Selects the item, inserting it at index 0 first when it is absent. The box stays editable
     * only for String items, so other item types are fixed choices.
     */
    void setFilterItem(Object object) {
        int index = mFilterBoxModel.getIndexOf(object);
        if (index == -1) {
            mFilterComboBox.insertItemAt(object, 0);
            index = 0;
        }
        mFilterComboBox.setSelectedIndex(index);
        // if the object is String, the comboBox is editable.
        mFilterComboBox.setEditable(object instanceof String);
    }

    /**
     * Splits the selected text on '|' and spaces, converts each token with modifyRE and joins the
     * results with '|'. Example: "*.java | *.txt" gives the tokens "*.java" and "*.txt", then
     * ".*.java|.*.txt". The raw text, not the regex, is what goes into the combo box.
     */
    private void updateFilterString() {
        mFilterStr = mFilterComboBox.getSelectedItem().toString();
        addFilterItem(mFilterStr);
        StringTokenizer tokens = new StringTokenizer(mFilterStr, "| ");
        StringBuffer buffer = new StringBuffer();
        while (tokens.hasMoreTokens()) {
            String s = modifyRE(tokens.nextToken());
            buffer.append(s + "|");
        }
        // remove the last "|";
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        mFilterStr = buffer.toString();
        mFilterPattern = Pattern.compile(mFilterStr);
    }

    /**
     * Puts a '.' before every '*' that does not already follow a '.', so glob stars become the
     * regex .*; all other characters, including '.', are copied unchanged. Example: "*.txt"
     * becomes ".*.txt", while ".*" stays ".*".
     */
    private String modifyRE(String re) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < re.length(); i++) {
            if (re.charAt(i) != '.' && re.charAt(i) == '*'
                    && (i == 0 || re.charAt(i - 1) != '.')) {
                b.append('.');
            }
            b.append(re.charAt(i));
        }
        return b.toString();
    }

    /**
     * With an empty file name, the browser's current selection is approved if there is one.
     * Otherwise the text becomes a file object, absolute paths through the favorites button and
     * relative ones resolved against the current directory, and that object becomes the approved
     * selection; a null result does nothing.
     */
    protected void okAction() {
        String text = mEntry.getText().trim();
        if (text.length() == 0) {
            if (mBrowser.getSelectedFile() != null) {
                mBrowser.approveSelection();
            }
        } else {
            FileObject object = null;
            if (VFSBrowser.isAbsolutePath(text)) {
                try {
                    object = mFavoritesButton.createFileObject(text);
                } catch (Exception e) {
                    LOGGER.error(e, e);
                }
            } else {
                object = VFSBrowser.resolveFile(mCurrentDir.getFileObject(), text);
            }
            if (object != null) {
                // In a save dialog, an existing file asks for confirmation only when the system
                // property vfs.overwrite.confirm is "true", and any answer but Yes cancels. If the
                // existence check throws, the error is logged and the file is still approved.
                if (mBrowser.getDialogType() == JFileChooser.SAVE_DIALOG) {
                    try {
                        if (object.exists()
                                && "true".equals(System
                                        .getProperty("vfs.overwrite.confirm"))) {
                            String s1 = "The file '"
                                    + text
                                    + "' already exists. Do you want to replace the existing file?";
                            int i = JOptionPane.showConfirmDialog(mBrowser, s1,
                                    "", JOptionPane.YES_NO_OPTION);
                            if (i != JOptionPane.YES_OPTION) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LOGGER.error(e, e);
                    }
                }
                mBrowser.setSelectedFile(object);
                mBrowser.approveSelection();
            }
        }
    }

    /**
     * Ensures that the given <code>FileObject</code> is visible. Does nothing
     * when the list holds fewer than ten entries.
     * 
     * @param f
     *            The <code>FileObject</code> to make visible
     */
    public void ensureFileIsVisible(FileObject f) {
        int size = mFilesViewer.getModel().getSize();
        if (size < 10) {
            return;
        }
        int i;
        // Entries are compared by reference, so f must be the same instance held in a ListData.
        // When nothing matches, the list does not scroll.
        boolean found = false;
        // TODO - this code only finds files, not directories.
        for (i = 0; i < size; i++) {
            ListData entry = (ListData) mFilesViewer.getModel().getElementAt(i);
            if (entry.mData == f) {
                found = true;
                break;
            }
        }
        if (found) {
            mFilesViewer.ensureIndexIsVisible(i);
        }
    }

    /**
     * List item that wraps a file object; its toString supplies the text the list shows.
     */
    static class ListData {
        FileObject mData;

        public ListData(FileObject fileObject) {
            mData = fileObject;
        }

        public String toString() {
            // A null file object is shown as the label "Roots:".
            if (mData == null) {
                return "Roots:";
            }
            String rv = mData.getName().getBaseName();
            if (rv.trim().length() != 0) {
                return rv;
            }
            // When the base name is blank, the full name is shown without its first eight
            // characters.
            rv = mData.getName().toString();
            return rv.substring(8);
        }
    }

    // UP one level button
    private class UpOneLevelAction implements ActionListener {
        /**
         * From one of the browser's initial directories, Up goes to the browser's fakeRoot entry.
         * Otherwise it opens the parent directory. At the top of a file system, where getParent
         * returns null, it collapses the directory viewer instead. The cursor is reset in finally
         * on every path.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                org.apache.commons.vfs.FileObject current = mCurrentDir
                        .getFileObject();
                if (current == null) {
                    return;
                }
                if (mBrowser.isInitialDirs(current)) {
                    setDirectory(mBrowser.fakeRoot);
                    return;
                }
                setWaitCursor();
                org.apache.commons.vfs.FileObject parent = current.getParent();
                if (parent != null) {
                    setDirectory(new DirectoryEntry(parent));
                } else {
                    mDirectoriesViewer.collapseAll();
                }
            } catch (FileSystemException e1) {
                LOGGER.error(VFSBrowser.safename(e1.getMessage()));
            } finally {
                setDefaultCursor();
            }
        }
    }

    /**
     * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError with the
     * same message.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
