/*
 * Builds the source button's popup from fixed local, FTP and SFTP entries plus the servers already
 * logged into. Each chosen entry becomes an action on the panel's VFSBrowser. Logging in or
 * opening a server yields a FileObject that becomes the panel's directory, while the local and
 * logout entries change no directory here.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * The "VFS Source" button of the file browser: its menu goes back to the local files, logs into
 * an FTP or SFTP server, opens a server already logged into, or logs out of one.
 */
class VFSMenuButton extends MenuButton implements ActionListener {
    public static final Log LOGGER = LogFactory.getLog(VFSMenuButton.class);

    static final String LOCAL = "Local Files";
    static final String FTP = "FTP Server...";
    static final String SFTP = "SFTP Server...";
    static final String LOGOUT = "Logout ";

    private final FileBrowserPanel mPanel;

    public VFSMenuButton(FileBrowserPanel panel, String text) {
        super(text);
        this.mPanel = panel;
    }

    protected JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        addMenuItem(popup, LOCAL, this);
        addMenuItem(popup, FTP, this);
        addMenuItem(popup, SFTP, this);
        // The TreeSet sorts the server names and drops duplicates, so both server sections list
        // the same names in the same order.
        Set servers = new TreeSet(mPanel.mBrowser.getLoginedServers());
        if (!servers.isEmpty()) {
            popup.addSeparator();
            for (Iterator iter = servers.iterator(); iter.hasNext();) {
                addMenuItem(popup, (String) iter.next(), this);
            }
            popup.addSeparator();
            for (Iterator iter = servers.iterator(); iter.hasNext();) {
                addMenuItem(popup, LOGOUT + iter.next(), this);
            }
        }
        return popup;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        VFSBrowser browser = mPanel.mBrowser;
        FileObject target = null;
        if (cmd.equals(LOCAL)) {
            mPanel.return2LocaDirectory();
        } else if (cmd.equals(FTP) || cmd.equals(SFTP)) {
            // Logs in as the current system user, with empty strings for the other two string
            // arguments; the boolean is true only for the SFTP entry.
            target = browser.login2Server(System.getProperty("user.name"), "", "", cmd.equals(SFTP));
        } else if (cmd.startsWith(LOGOUT)) {
            // For the command "Logout srv1", the seven-character prefix is cut off and "srv1" is
            // logged out.
            browser.logout(cmd.substring(LOGOUT.length()));
        } else {
            // Any other command is taken as a server name. The prefix test above must come first,
            // or logout entries would land here.
            target = browser.getLoginedServer(cmd);
        }
        if (target != null) {
            try {
                mPanel.setDirectory(new DirectoryEntry(target));
            } catch (FileSystemException ex) {
                LOGGER.error(VFSBrowser.safename(ex.getMessage()), ex);
            }
        }
    }
}
