/*
 * Provides a Swing panel that works like a file chooser over Commons VFS file objects, so local
 * folders and FTP or SFTP servers are browsed the same way. Listing, filtering and the text fields
 * are handled by the embedded FileBrowserPanel; this class keeps the selection, the current
 * directory, the dialog state and the action listeners, and reports changes as property-change and
 * action events. A modal dialog is built once and reused: showDialog blocks until approveSelection
 * or cancelSelection stores the result and hides it. Static helpers strip passwords from FTP URLs
 * before names are logged or returned. Logged-in servers are kept in a map keyed by their
 * password-free URL prefix.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.impl.DefaultFileSystemManager;
import org.apache.commons.vfs.provider.UriParser;
import org.apache.commons.vfs.provider.local.LocalFile;

public class VFSBrowser extends JPanel {
    /**
     * Shared logger; messages built from file names go through safename first so FTP passwords are
     * not written to the log.
     */
    public static final Log LOGGER = LogFactory.getLog(VFSBrowser.class);

    public static final int NO_SORT = 0;
    public static final int SORT_BY_NAME_ASCENDING = 1;
    public static final int SORT_BY_NAME_DESCENDING = 2;
    public static final int SORT_BY_DATE_ASCENDING = 3;
    public static final int SORT_BY_DATE_DESCENDING = 4;
    public static final int SORT_BY_SIZE_ASCENDING = 5;
    public static final int SORT_BY_SIZE_DESCENDING = 6;

    /**
     * Sorting choice stored by setSorting, one of the SORT_BY constants or NO_SORT; defaults to
     * name ascending.
     */
    protected int mSortBy = SORT_BY_NAME_ASCENDING;
    protected boolean mCaseSensitive = true;
    /**
     * Static, so a single favorites file is shared by every browser instance; it stays null until
     * setFavoritesFilename is called.
     */
    private static String sFavoritesFilename;

    public static String getVersion() {
        return s_version;
    }

    /**
     * Null in gives null out; otherwise the full VFS name is scrubbed like a plain string.
     */
    public static String safename(final FileObject fobject) {
        if (fobject == null) {
            return null;
        }
        return safename(fobject.getName().toString());
    }

    /**
     * Only the first line is scrubbed; from the first newline on, the text is appended unchanged,
     * so a multi-line exception message keeps its tail as is.
     */
    public static String safename(final String name) {
        final int index = name.indexOf('\n');
        if (index == -1) {
            return safeSingleLine(name);
        }
        return safeSingleLine(name.substring(0, index)) + name.substring(index);
    }

    private static String safeSingleLine(final String name) {
        final int index = name.indexOf("ftp://");
        if (index == -1) {
            return name;
        }
        final int head = index + 5;
        final int tail = name.indexOf('@', head);
        if (tail == -1) {
            return name;
        }
        final int colon = name.indexOf(':', head);
        // A colon after the '@' belongs to a port or path, not to a password, so the name is left
        // untouched.
        if (colon == -1 || colon > tail) {
            return name;
        }
        return name.substring(0, colon) + name.substring(tail);
    }

    /**
     * URLs with a registered scheme count as absolute before the Unix and Windows forms are
     * tested.
     */
    public static boolean isAbsolutePath(final String path) {
        if (isURL(path)) {
            return true;
        }
        // absolute path in Unix.
        if (path.startsWith("/")) {
            return true;
        }
        // absolute path in Windows: "C:/".
        if (path.length() > 2) {
            if (path.charAt(1) == ':') {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the text before the first ':' names a scheme for which the VFS manager has a
     * provider.
     */
    public static boolean isURL(final String path) {
        final int index = path.indexOf(":");
        // An index of 0 or 1 is rejected, so a one-letter Windows drive such as "C:\\data" is
        // never mistaken for a URL scheme.
        if (index <= 1) {
            return false;
        }
        final String scheme = path.substring(0, index);
        try {
            // The cast assumes the global VFS manager is a DefaultFileSystemManager, since
            // hasProvider is looked up on that class.
            final DefaultFileSystemManager dmanager = (DefaultFileSystemManager) VFS.getManager();
            if (!dmanager.hasProvider(scheme)) {
                return false;
            }
        } catch (final FileSystemException e) {
            LOGGER.error(safename(e.getMessage()), e);
            return false;
        }
        return true;
    }

    public static boolean isLocal(final FileObject fileObject) {
        // Only file objects of the local provider's LocalFile class count as local; any other
        // provider answers false.
        return (fileObject instanceof LocalFile);
    }

    public static boolean isDirectory(final FileObject fileObject) throws FileSystemException {
        return VFSHelper.getType(fileObject) == FileType.FOLDER;
    }

    /**
     * VFS browser needs 'Favorites', so use this API to set up favorites record.
     *
     * @param filename the favorites file
     */
    public static void setFavoritesFilename(final String filename) {
        sFavoritesFilename = filename;
    }

    public static String getFavoritesFilename() {
        return sFavoritesFilename;
    }

    /**
     * Resolves name relative to basefile; a resolution failure is logged and returns null instead
     * of throwing.
     */
    public static FileObject resolveFile(final FileObject basefile, final String name) {
        try {
            return VFS.getManager().resolveFile(basefile, name);
        } catch (final FileSystemException e) {
            LOGGER.error(e, e);
            return null;
        }
    }

    /**
     * Any value outside the six known constants becomes NO_SORT; the method only stores the
     * choice.
     */
    public void setSorting(final int how) {
        switch (how) {
            case SORT_BY_NAME_ASCENDING:
            case SORT_BY_NAME_DESCENDING:

            case SORT_BY_DATE_ASCENDING:
            case SORT_BY_DATE_DESCENDING:

            case SORT_BY_SIZE_ASCENDING:
            case SORT_BY_SIZE_DESCENDING:
                mSortBy = how;
                break;
            default:
                mSortBy = NO_SORT;
                break;
        }
    }

    public void setCaseSensive(final boolean caseSensitive) {
        mCaseSensitive = caseSensitive;
    }

    public VFSBrowser() {
        // With no argument the browser starts in the process working directory.
        this(System.getProperty("user.dir"));
    }

    public VFSBrowser(final File currentDirectory) {
        // The string constructor runs first and builds the panel; a non-null File then replaces
        // the initial path with its absolute form.
        this();
        if (currentDirectory != null) {
            mBrowserPanel.mInitialPath = currentDirectory.getAbsolutePath();
        }
    }

    public VFSBrowser(final String currentDirectoryPath) {
        // The panel is created and given its initial path before it is added, and only then linked
        // back to this browser.
        mBrowserPanel = new FileBrowserPanel();
        mBrowserPanel.mInitialPath = currentDirectoryPath;
        add(mBrowserPanel);
        mBrowserPanel.setBrowser(this);
    }

    /**
     * Constructor. All the files will be listed as viewable FileObjects, this function will convert
     * String[] input into the list of FileObject[] and show files in that list.
     *
     * @param availablefiles the files and directories to show
     */
    public VFSBrowser(final String[] availablefiles) {
        // Builds a browser limited to the given paths: folders become the top-level directories
        // and every other entry becomes a file of a synthetic root.
        this();
        try {

            // The path field is made read-only because the view is fixed to the given list.
            mBrowserPanel.mPath.setEditable(false);
            final List dirs = new ArrayList(availablefiles.length);
            final List files = new ArrayList(availablefiles.length);
            FileObject tmp = null;
            String aFilename;
            for (int i = 0; i < availablefiles.length; i++) {
                aFilename = availablefiles[i];
                tmp = VFSHelper.resolveFile(aFilename);
                // Anything that is not a folder, including a path that resolves to a missing file,
                // is put in the files list.
                if (VFSHelper.getType(tmp) == FileType.FOLDER) {
                    dirs.add(tmp);
                } else {
                    files.add(tmp);
                }
            }
            final FileObject[] fileArray = (FileObject[]) files.toArray(new FileObject[0]);
            final FileObject[] dirArray = (FileObject[]) dirs.toArray(new FileObject[0]);

            // mInitialDirs is only replaced when at least one folder was given, so isInitialDirs
            // stays false otherwise.
            if (dirArray.length > 0) {
                mInitialDirs = dirArray;
            }
            // The synthetic root has no file object of its own and never rescans; its directories
            // and files come from the arrays built above.
            fakeRoot = new DirectoryEntry((FileObject) null) {
                public String getName() {
                    return "Roots:";
                }

                /**
                 * do nothing.
                 *
                 * @param sortBy ignore.
                 */
                public void scanFiles(final int sortBy) {
                    // already configured; do nothing.
                }

                public FileObject[] getDirectories() {
                    return dirArray;
                }

                public FileObject[] getFiles() {
                    // The panel's current filter is applied on every call, so changing the filter
                    // changes the visible files without rebuilding the root.
                    final List rv = new ArrayList(fileArray.length);
                    for (int i = 0; i < fileArray.length; i++) {
                        if (mBrowserPanel.passFilter(fileArray[i])) {
                            rv.add(fileArray[i]);
                        }
                    }
                    return (FileObject[]) rv.toArray(EMPTY_FILEOBJECTS);
                }
            };
            mBrowserPanel.setDirectory(fakeRoot);
        } catch (final FileSystemException e) {
            LOGGER.error(safename(e.getMessage()), e);
        }
    }

    public void ensureFileIsVisible(final FileObject f) {
        mBrowserPanel.ensureFileIsVisible(f);
    }

    public void setMultiSelectionEnabled(final boolean b) {
        // Setting the same value again does nothing and fires no event.
        if (multiSelectionEnabled == b) {
            return;
        }
        final boolean oldValue = multiSelectionEnabled;
        multiSelectionEnabled = b;
        // Multi-selection maps to MULTIPLE_INTERVAL_SELECTION in the file list, otherwise only one
        // item can be selected.
        mBrowserPanel.mFilesViewer.setSelectionMode(b ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        firePropertyChange("MultiSelectionEnabledChangedProperty", oldValue, multiSelectionEnabled);
    }

    public boolean isMultiSelectionEnabled() {
        return multiSelectionEnabled;
    }

    public FileObject getSelectedFile() {
        // The first selected file, or null when the selection is empty.
        return mSelectedFiles.length == 0 ? null : mSelectedFiles[0];
    }

    /**
     * Replaces the whole selection with this one file, navigates to its folder when needed, and
     * puts its base name in the entry field.
     */
    public void setSelectedFile(final FileObject file) {
        final FileObject oldValue = (mSelectedFiles.length == 0 ? null : mSelectedFiles[0]);
        // Compared by reference with the first selected file, so a different object for the same
        // path still counts as a change.
        if (file == oldValue) {
            return;
        }

        String entryText = "";
        final FileObject[] newValue = (file == null ? DirectoryEntry.EMPTY_FILEOBJECTS : new FileObject[]{file});
        mSelectedFiles = newValue;

        if (file != null) {
            final FileObject dir = getParentDirectory(file);
            try {
                // switch to the selected file's directory when it differs from the current one.
                if (isAbsolutePath(file.getName().getURI()) && !dir.equals(getCurrentDirectory()) && VFSHelper.getType(dir) == FileType.FOLDER) {
                    setCurrentDirectory(dir);
                    mBrowserPanel.setDirectory(new DirectoryEntry(dir));
                    // changing the directory may reset the selections, restore them immediately.
                    mSelectedFiles = newValue;
                }
                // If the type check fails, entryText stays empty and the entry field is cleared.
                entryText = file.getName().getBaseName();
            } catch (final FileSystemException e) {
                LOGGER.error(safename(e.getMessage()), e);
            }
            mBrowserPanel.mEntry.setText(entryText);
            ensureFileIsVisible(file);
        }
        // The event carries the old first file and the new one, null when the selection was
        // cleared.
        firePropertyChange("SelectedFileChangedProperty", oldValue, file);
    }

    public FileObject[] getSelectedFiles() {
        return mSelectedFiles;
    }

    /**
     * Null is stored as the shared empty array; the check is by array reference, and only a
     * property-change event is fired, the list view is not updated.
     */
    public void setSelectedFiles(FileObject[] selectedFiles) {
        if (selectedFiles == null) {
            selectedFiles = DirectoryEntry.EMPTY_FILEOBJECTS;
        }
        if (mSelectedFiles == selectedFiles) {
            return;
        }

        final FileObject[] oldValue = mSelectedFiles;
        mSelectedFiles = selectedFiles;
        firePropertyChange("SelectedFilesChangedProperty", oldValue, mSelectedFiles);
    }

    public String getSelectedFileName() {
        final String[] rvs = getSelectedFileNames();
        return rvs.length == 0 ? null : rvs[0];
    }

    /**
     * Names go through safename, so the returned strings never carry an FTP password.
     */
    public String[] getSelectedFileNames() {
        final FileObject[] tmps = getSelectedFiles();
        final String[] ins = new String[tmps.length];
        final int count = tmps.length;
        for (int i = 0; i < count; i++) {
            ins[i] = safename(mSelectedFiles[i]);
        }
        return ins;
    }

    public InputStream getInputStream() throws FileSystemException {
        // Reads index 0 directly, so at least one file must be selected.
        return mSelectedFiles[0].getContent().getInputStream();
    }

    /**
     * Opens one input stream per selected file, in selection order; the caller owns and closes
     * every stream.
     */
    public InputStream[] getInputStreams() throws FileSystemException {
        final FileObject[] tmps = getSelectedFiles();
        final InputStream[] ins = new InputStream[tmps.length];
        final int count = tmps.length;
        for (int i = 0; i < count; i++) {
            ins[i] = mSelectedFiles[i].getContent().getInputStream();
        }
        return ins;
    }

    public OutputStream getOutputStream() throws FileSystemException {
        // Like getInputStream, this needs a non-empty selection.
        return mSelectedFiles[0].getContent().getOutputStream();
    }

    /**
     * One output stream per selected file, in selection order; the caller must close them.
     */
    public OutputStream[] getOutputStreams() throws FileSystemException {
        final FileObject[] tmps = getSelectedFiles();
        final OutputStream[] outs = new OutputStream[tmps.length];
        final int count = tmps.length;
        for (int i = 0; i < count; i++) {
            outs[i] = mSelectedFiles[i].getContent().getOutputStream();
        }
        return outs;
    }

    public FileObject getCurrentDirectory() {
        // Null when the panel has no directory entry yet.
        return mBrowserPanel.getDirectory() == null ? null : mBrowserPanel.getDirectory().getFileObject();
    }

    /**
     * Normalises dir before switching: a missing target falls back to the current directory, a
     * file is replaced by its parent, and null becomes the user's home. For an existing
     * "/tmp/a.txt" the panel moves to "/tmp".
     */
    public void setCurrentDirectory(FileObject dir) {
        final FileObject oldValue = getCurrentDirectory();
        if (dir != null) {
            try {
                if (!dir.exists()) {
                    dir = oldValue;
                }

                if (VFSHelper.getType(dir) != FileType.FOLDER) {
                    dir = getParentDirectory(dir);
                }
            } catch (final FileSystemException e) {
                // On failure dir keeps whatever value it reached before the exception.
                LOGGER.error("setCurrentDirectory(FileObject)", e);
            }
        }
        if (dir == null) {
            dir = getDefaultDirectory();
        }
        // Staying in the same directory fires no event and keeps the panel contents.
        if (oldValue != null && oldValue.equals(dir)) {
            return;
        }
        try {
            mBrowserPanel.setDirectory(new DirectoryEntry(dir));
            firePropertyChange("directoryChanged", oldValue, dir);
        } catch (final FileSystemException e) {
            LOGGER.error(safename(e.getMessage()), e);
        }
    }

    /**
     * The result is stored before the dialog closes, because the blocked showDialog call returns
     * mReturnValue as soon as the dialog is hidden; listeners are told afterwards.
     */
    public void approveSelection() {
        mReturnValue = JFileChooser.APPROVE_OPTION;
        closeDialog();
        fireActionPerformed(JFileChooser.APPROVE_SELECTION);
    }

    public void cancelSelection() {
        // Same order as approveSelection: result, close, then the CANCEL_SELECTION action.
        mReturnValue = JFileChooser.CANCEL_OPTION;
        closeDialog();
        fireActionPerformed(JFileChooser.CANCEL_SELECTION);
    }

    public void addActionListener(final ActionListener l) {
        // The Class object for ActionListener is loaded on first use and cached in a static field;
        // listeners go into JComponent's shared listener list under that key.
        listenerList.add(actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, l);
    }

    public void removeActionListener(final ActionListener l) {
        listenerList.remove(actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, l);
    }

    public ActionListener[] getActionListeners() {
        return (ActionListener[]) listenerList.getListeners(actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass);
    }

    protected void fireActionPerformed(final String command) {
        /* Lazily create the event: */
        final Object[] listeners = listenerList.getListenerList();
        // The timestamp and modifier keys come from the AWT event being dispatched, so a button
        // press keeps its Shift or Ctrl state; with no such event the modifiers stay 0.
        final long mostRecentEventTime = EventQueue.getMostRecentEventTime();
        int modifiers = 0;
        final AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent instanceof InputEvent) {
            modifiers = ((InputEvent) currentEvent).getModifiers();
        } else if (currentEvent instanceof ActionEvent) {
            modifiers = ((ActionEvent) currentEvent).getModifiers();
        }
        ActionEvent e = null;
        /* Process the listeners last to first, notifying
         * those that are interested in this event: */
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass)) {
                // One ActionEvent is created for the first matching listener and shared by all
                // later ones.
                if (e == null) {
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, mostRecentEventTime, modifiers);
                }
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    FileObject getDefaultDirectory() {
        // Used by setCurrentDirectory when no usable directory is left.
        return VFSHelper.resolveFile(System.getProperty("user.home"));
    }

    /**
     * Return parent directory of fileobject.
     *
     * @param fileobject scope
     * @return fileobject's parent node
     */
    private FileObject getParentDirectory(final FileObject fileobject) {
        FileObject rv = null;
        try {
            // A root has no parent, so the root itself is returned; on a VFS error the result is
            // null.
            rv = fileobject.getParent();
            if (rv == null) {
                /**
                 * If the parent folder is null i.e that current folder is root directory
                 * then 'rv' would be the current directory itself
                 */
                rv = fileobject;
            }
        } catch (final FileSystemException e) {
            LOGGER.error(safename(e.getMessage()), e);
        }
        return rv;
    }

    public void changeToParentDirectory() {
        // The selection is cleared before moving; at a root the parent is the directory itself, so
        // setCurrentDirectory returns without a change.
        mSelectedFiles = DirectoryEntry.EMPTY_FILEOBJECTS;
        final FileObject oldValue = this.getCurrentDirectory();
        setCurrentDirectory(getParentDirectory(oldValue));
    }

    public void rescanCurrentDirectory() {
        final FileObject fobject = getCurrentDirectory();
        if (fobject == null) {
            return;
        }
        try {
            // Closing the file object drops the state VFS cached for it, so reloading from its
            // name reads the folder again; errors are only logged at debug level.
            fobject.close();
            mBrowserPanel.setDirectory(fobject.toString());
        } catch (final FileSystemException e) {
            LOGGER.debug(e, e);
        }
    }

    public int getDialogType() {
        return mDialogType;
    }

    public void setDialogTitle(final String dialogTitle) {
        final String oldValue = mDialogTitle;
        mDialogTitle = dialogTitle;
        // A dialog that already exists gets the new title at once; otherwise it is applied by
        // showDialog.
        if (mDialog != null) {
            mDialog.setTitle(dialogTitle);
        }
        firePropertyChange("DialogTitleChangedProperty", oldValue, dialogTitle);
    }

    public String getDialogTitle() {
        return mDialogTitle;
    }

    public void setAccessory(final JComponent newAccessory) {
        final JComponent oldValue = mAccessory;
        mAccessory = newAccessory;
        mBrowserPanel.setAccessory(newAccessory);
        firePropertyChange("AccessoryChangedProperty", oldValue, mAccessory);
    }

    public JComponent getAccessory() {
        return mAccessory;
    }

    public void setApproveButtonText(final String approveButtonText) {
        final String oldValue = mBrowserPanel.getOKButtonLabel();
        // An unchanged label fires no event.
        if (oldValue.equals(approveButtonText)) {
            return;
        }
        mBrowserPanel.setOKButtonLabel(approveButtonText);
        firePropertyChange("ApproveButtonTextChangedProperty", oldValue, approveButtonText);
    }

    public String getApproveButtonText() {
        return mBrowserPanel.getOKButtonLabel();
    }

    public void setFileSelectionMode(final int mode) {
        // The same mode returns before validation; any other value than the three JFileChooser
        // modes throws IllegalArgumentException.
        if (mFileSelectionMode == mode) {
            return;
        }

        if (mode != JFileChooser.FILES_ONLY && mode != JFileChooser.DIRECTORIES_ONLY && mode != JFileChooser.FILES_AND_DIRECTORIES) {
            throw new IllegalArgumentException("Incorrect Mode for Dialog: " + mode);
        }

        final int oldValue = mFileSelectionMode;
        mFileSelectionMode = mode;
        firePropertyChange("fileSelectionChanged", oldValue, mFileSelectionMode);
    }

    public int getFileSelectionMode() {
        return mFileSelectionMode;
    }

    public boolean isFileSelectionEnabled() {
        return mFileSelectionMode == JFileChooser.FILES_ONLY
                || mFileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES;
    }

    public boolean isDirectorySelectionEnabled() {
        return mFileSelectionMode == JFileChooser.DIRECTORIES_ONLY
                || mFileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES;
    }

    public int showOpenDialog(final Component parent) throws HeadlessException {
        // Type 0 makes showDialog label the approve button "Open".
        mDialogType = 0;
        return showDialog(parent);
    }

    public int showSaveDialog(final Component parent) throws HeadlessException {
        // Type 1 selects the "Save" label.
        mDialogType = 1;
        return showDialog(parent);
    }

    public int showDialog(final Component parent) throws HeadlessException {
        return showDialog(parent, null);
    }

    /**
     * Shows the modal dialog and blocks until it is hidden, then returns APPROVE_OPTION,
     * CANCEL_OPTION, or ERROR_OPTION if neither handler ran.
     */
    public int showDialog(final Component parent, final String approveButtonText) throws HeadlessException {
        mReturnValue = JFileChooser.ERROR_OPTION;
        // The dialog is created once and reused, so the close-window listener is only added once;
        // closing the window counts as cancel.
        if (mDialog == null) {
            mDialog = createDialog(parent);
            mDialog.addWindowListener(new WindowAdapter() {

                public void windowClosing(final WindowEvent e) {
                    cancelSelection();
                }
            });
        }
        if (approveButtonText != null) {
            // A custom label switches the type to 2, and it stays 2, so a later showDialog(parent)
            // without text labels the button "Save" because only type 0 gives "Open".
            mDialogType = 2;
        }
        final String text_OK = approveButtonText != null ? approveButtonText : (0 == mDialogType ? "Open"
                : "Save");
        setApproveButtonText(text_OK);

        // Without an explicit title, the button label doubles as the title.
        mDialog.setTitle(mDialogTitle != null ? mDialogTitle : text_OK);
        mDialog.pack();
        mDialog.setVisible(true);

        return mReturnValue;
    }

    public void closeDialog() {
        // The dialog is hidden and disposed but the reference is kept, so the next showDialog
        // shows the same dialog again.
        if (mDialog != null) {
            mDialog.setVisible(false);
            mDialog.dispose();
        }
    }

    public JDialog getDialog() {
        return mDialog;
    }

    /**
     * Shows the login dialog and connects to an FTP or SFTP server.
     *
     * @param secure whether SFTP is used
     */
    public FileObject login2Server(final String user, final String host, final String dir, final boolean secure) {
        // The login dialog is built once, owned by the chooser dialog when one exists, and sized
        // only at creation.
        if (mLoginDialog == null) {
            if (mDialog != null) {
                mLoginDialog = new LoginDialog(mDialog);
            } else {
                mLoginDialog = new LoginDialog(this);
            }

            mLoginDialog.setSize(300, 200);
        }

        mLoginDialog.setTitle("Connect to " + (secure ? "S" : "") + "FTP Server");
        mLoginDialog.setUser(user);
        mLoginDialog.setHost(host);
        // The password is cleared on every call, so it is never prefilled from an earlier login.
        mLoginDialog.setPassword(null);
        mLoginDialog.setStartingDirectory(dir);
        mLoginDialog.setVisible(true);

        // The dialog's result is read as soon as setVisible returns; on cancel, null is returned
        // and nothing connects.
        if (mLoginDialog.isOK()) {
            return login2FTPServer(secure, mLoginDialog.getUser(), mLoginDialog.getPassword(), mLoginDialog.getHost(), mLoginDialog.getStartingDirectory());
        } else {
            return null;
        }
    }

    public FileObject login2FTPServer(boolean secure, String user, String passwd, String host, String startDir) {
        FileObject fobject = null;
        String scheme;
        try {
            mBrowserPanel.setWaitCursor();
            scheme = secure ? "sftp" : "ftp";
            // ':', '@' and '/' inside the user name or password are percent-encoded, so a user
            // "a@b" becomes "a%40b" and cannot break the URL.
            final char[] reserved = {':', '@', '/'};
            final StringBuffer buffer = new StringBuffer(scheme + ":" + "//" + UriParser.encode(user, reserved) + ":" + UriParser.encode(passwd, reserved) + "@" + host);
            if (!host.endsWith("/")) {
                buffer.append("/");
            }

            // A leading slash is dropped because one was already appended after the host, so host
            // "h" with startDir "/data" gives "h/data".
            if (startDir.trim().length() != 0) {
                if (startDir.startsWith("/")) {
                    startDir = startDir.substring(1);
                }
                buffer.append(startDir);
            }

            if ((fobject = VFSHelper.resolveFile(buffer.toString())) == null) {
                LOGGER.error("Failed to log into server, please recheck your user name and password or try again later.");
            } else {
                addLoginedServer(fobject);
            }
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            // The wait cursor is restored on success, failure and exceptions alike.
            mBrowserPanel.setDefaultCursor();
        }
        return fobject;
    }

    public void addLoginedServer(final FileObject fileObject) {
        if (fileObject == null) {
            return;
        }
        // Only the password-free prefix up to the path is used as key, and the first object stored
        // for a key is kept; later logins to the same key are ignored.
        String name = loginServerkey(fileObject.toString());
        if (getLoginedServer(name) == null) {
            mLoginedServer.put(name, fileObject);
        }
    }

    public FileObject getLoginedServer(final String title) {
        return (FileObject) mLoginedServer.get(title);
    }

    public FileObject removeServer(final String title) {
        return (FileObject) mLoginedServer.remove(title);
    }

    public Set getLoginedServers() {
        // The HashMap's key-set view is returned, so removing keys through it also removes
        // servers.
        return mLoginedServer.keySet();
    }

    /**
     * Leaves a server by name: if the shown directory belongs to it, the panel first returns to a
     * local directory, then the server's entry is removed from the map and closed.
     */
    protected void logout(final String name) {
        try {
            // The match is a substring test on the password-free name of the shown directory.
            if (safename(mBrowserPanel.getDirectory().getFileObject()).indexOf(name) != -1) {
                mBrowserPanel.return2LocaDirectory();
                mBrowserPanel.getDirectory().getFileObject().close();
            }

            FileObject object = removeServer(name);
            if (object != null) {
                object.close();
            }
        } catch (final FileSystemException e) {
            LOGGER.warn(safename(e.getMessage()), e);
        }
    }

    /**
     * Builds the key of a logged-in server: the password-free name up to the first '/' after the '@'.
     *
     * @param name the server URL
     * @return the server key
     */
    public static String loginServerkey(String name) {
        name = safename(name);
        int index = name.indexOf('@');
        if (index == -1) {
            index = 0;
        }
        index = name.indexOf('/', index);
        if (index == -1) {
            index = name.length();
        }
        return name.substring(0, index);
    }

    protected JDialog createDialog(final Component parent) throws HeadlessException {
        // The owner is the parent itself when it is a Frame, otherwise its nearest Frame ancestor;
        // the dialog is modal, which is what makes showDialog block.
        final Frame frame = parent instanceof Frame ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = loadClass("java.awt.Frame"))
                : frameClass, parent);
        // This placeholder title is replaced by showDialog before the dialog is shown.
        final String title = "vfs.title";
        mDialog = new JDialog(frame, title, true);
        // This browser panel itself becomes the dialog's content.
        mDialog.setContentPane(this);

        // Window decorations of the file-chooser style are used only when the look and feel both
        // requests and supports them.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            final boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                mDialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
            }
        }
        mDialog.pack();
        mDialog.setLocationRelativeTo(parent);
        return mDialog;
    }

    /**
     * Customized Filter.
     */
    public void setFileFilter(final String filter) {
        mBrowserPanel.setFilterItem(filter);
    }

    /**
     * Matches by string form, not by equals, against the folders given to the String[]
     * constructor; null always gives false.
     */
    boolean isInitialDirs(final FileObject current) {
        if (current == null) {
            return false;
        }
        for (int i = 0; i < mInitialDirs.length; i++) {
            if (mInitialDirs[i].toString().equals(current.toString())) {
                return true;
            }
        }
        return false;
    }

    FileObject[] getInitialDirs() {
        return mInitialDirs;
    }

    /**
     * main function is for self test.
     */
    public static void main(final String[] args) {
        // Self-test: opens a save dialog with multi-selection and a checkbox accessory, prints the
        // chosen names on approve, then exits.
        VFSBrowser.setFavoritesFilename("C:\\devuser\\vfs.favorites.txt");
        final String[] init_string = {"C:\\UCF\\data", "C:\\ant\\LICENSE.dom", "C:\\ant\\LICENSE.sax", "C:\\ant\\docs"};
        final VFSBrowser vfs = new VFSBrowser();
        vfs.setMultiSelectionEnabled(true);
        vfs.setAccessory(new JCheckBox("checkbox"));
        if (vfs.showSaveDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
            final String[] selectedFileNames = vfs.getSelectedFileNames();
            for (int i = 0; i < selectedFileNames.length; i++) {
                System.out.println("main(String[])" + selectedFileNames[i]);
            }
        } else {
            System.out.println("main(String[])" + vfs.getSelectedFile() == null);
        }
        System.exit(0);
    }

    private int mFileSelectionMode = JFileChooser.FILES_ONLY;
    private boolean multiSelectionEnabled;
    private FileObject[] mSelectedFiles = DirectoryEntry.EMPTY_FILEOBJECTS;

    private JDialog mDialog;
    private String mDialogTitle;
    // Private attribute for saving status/manual types for Dialog: 0 open, 1 save, 2 custom.
    private int mDialogType = 0;
    int mReturnValue = JFileChooser.ERROR_OPTION;

    /**
     * Folders passed to the String[] constructor; empty for the other constructors.
     */
    private FileObject[] mInitialDirs = DirectoryEntry.EMPTY_FILEOBJECTS;
    /**
     * Synthetic root listing the paths given to the String[] constructor; null otherwise.
     */
    DirectoryEntry fakeRoot;

    private JComponent mAccessory;

    private FileBrowserPanel mBrowserPanel;

    /**
     * Maps the key from loginServerkey to the resolved server file object.
     */
    private Map mLoginedServer = new HashMap();
    LoginDialog mLoginDialog = null;

    private static String s_version = "0.9.0b3";

    static Class vfsBrowserClass;
    static Class actionListenerClass;
    static Class frameClass;

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy Class
     * lookups above can be written inline.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
