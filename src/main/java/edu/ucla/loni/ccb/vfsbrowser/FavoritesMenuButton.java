/*
 * Keeps a sorted, duplicate-free set of favorite URI strings and shows them as items of a popup
 * menu. The set is filled from an XML file the first time the popup is built, and the whole file
 * is rewritten after each add or removal. A menu action either adds the current selection, opens
 * the removal dialog, or treats the item text as a URI to open. For ftp and sftp URIs carrying a
 * user name, opening reuses a logged-in server session or logs in first.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import edu.ucla.loni.ccb.shapeviewer.ButtonPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class FavoritesMenuButton extends MenuButton implements ActionListener {
   public static final Log LOGGER = LogFactory.getLog(FavoritesMenuButton.class);
	private final FileBrowserPanel mPanel;
	/**
	 * TreeSet keeps menu order alphabetical, and its add returning false on duplicates stops a
	 * favorite being listed twice.
	 */
	final Set mFavorites = new TreeSet(); 
	RemoveDialog mRemoveDialog;

	public FavoritesMenuButton(FileBrowserPanel panel, String text) {
		super(text);
		this.mPanel = panel;
	}

	protected JPopupMenu createPopupMenu() {
		// Favorites are loaded only once, before the first popup exists; the items are rebuilt on
		// every call.
		if (mPopup == null) {
			initializeFavorites();
			mPopup = new JPopupMenu();
		}

		updateFavoriteMenuItems();
		return mPopup;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("Add To Favorites")) {
			add2Favorites();
		} else if (cmd.equals("Remove From Favorites...")) {
			removeFavorites();
		} else
			openFavorite(cmd);
	}

	private void removeFavorites() {
		// The dialog is built once and refilled from the set each time it is shown.
		if (mRemoveDialog == null)
			mRemoveDialog = new RemoveDialog(this);
		mRemoveDialog.setContent();

		mRemoveDialog.setVisible(true);
	}

	private void add2Favorites() {
		FileObject[] selectedFiles = mPanel.mBrowser.getSelectedFiles();
		// With nothing selected, the directory being browsed is added instead.
		if (selectedFiles.length == 0) {
			add2Menu(mPanel.getDirectory().getFileObject());
		} else {
			for (int i = 0; i < selectedFiles.length; i++) {
				add2Menu(selectedFiles[i]);
			}
		}
	}

	private void add2Menu(FileObject item) {
		add2Menu(item.toString());
	}

	private void add2Menu(String item) {
		// The value from VFSBrowser.safename is what is stored, shown and saved. The menu item is
		// added to mPopup, so createPopupMenu must have run first.
		item = VFSBrowser.safename(item);
		if (mFavorites.add(item)) {
			addMenuItem(mPopup, item, this);
			save2Disk();
		}

	}

	final void save2Disk() {
		// A null filename turns persistence off; the set then lives only in memory.
		String filename = VFSBrowser.getFavoritesFilename();
		if (filename == null)
			return;
		try {
			StringBuffer xmlbuff = new StringBuffer();
			xmlbuff.append("<favorites>\n");

			for (Iterator iter = mFavorites.iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				xmlbuff.append("    <favorite uri=\"" + escapeXml(element) + "\" />\n");
			}
			xmlbuff.append("</favorites>\n");
			OutputStream file = new FileOutputStream(filename);
			// The whole set replaces the file's contents, encoded with the platform's default
			// charset.
			file.write(xmlbuff.toString().getBytes());
			file.close();
		} catch (IOException e) {
			LOGGER.error("save2Disk(String)", e);
		}
	}

	// escapes characters that are not allowed inside an XML attribute value
	private static String escapeXml(String text) {
		// The apostrophe is left as is because values are always written inside double quotes.
		// Example: a&b"c becomes a&amp;b&quot;c.
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	void openFavorite(String uri) {
		try {
			FileObject fobject = createFileObject(uri);
			if (fobject == null)
				return;

			// Folders become the browsed directory, anything else is selected in the chooser;
			// failures are only logged.
			if (VFSHelper.getType(fobject) == FileType.FOLDER) {
				mPanel.setDirectory(new DirectoryEntry(fobject));
			} else {
				mPanel.mBrowser.setSelectedFile(fobject);
			}
		} catch (Exception e) {
			LOGGER.error(VFSBrowser.safename(e.toString()), e);
		}
	}

	FileObject createFileObject(String uriStr) throws Exception {
		// check whether remote
		int index0 = uriStr.indexOf("ftp://");
		if (index0 != -1) {
			// For sftp the start moves back one so that it points at the scheme. A start above
			// zero means the ftp URI is nested inside another scheme's URI.
			if (index0 != 0 && uriStr.charAt(index0 - 1) == 's') {
				index0 = index0 - 1;
			}

			// Without user info no login is needed and the URI is resolved directly.
			int index = uriStr.indexOf('@');
			if (index == -1) // no user info
				return VFSHelper.resolveFile(uriStr);

			String key = VFSBrowser.loginServerkey(uriStr.substring(index0));
			FileObject loginedServer = mPanel.mBrowser.getLoginedServer(key);
			int index2 = uriStr.indexOf('/', index);
			if (index2 == -1)
				index2 = uriStr.length();
			if (loginedServer != null) {
				if (index0 == 0) {
					// A plain server URI with no path yields the session itself; otherwise the
					// path is resolved against it.
					if (index2 == uriStr.length()) {
						return loginedServer;
					} else
						return VFSBrowser.resolveFile(loginedServer, uriStr
								.substring(index2));
				}
			}

			int index1 = uriStr.lastIndexOf("://", index);
			String user = uriStr.substring(index1 + 3, index);
			String host = uriStr.substring(index + 1, index2);

			int index3 = uriStr.indexOf("!", index2);
			if (index3 != -1) {
				index3 = uriStr.lastIndexOf("/", index3);
			} else {
				index3 = uriStr.length();
			}
			String dir = uriStr.substring(index2, index3);

			// login to server
			if (loginedServer == null) {
				FileObject object = mPanel.mBrowser.login2Server(user, host, dir,
						key.startsWith("sftp"));
				// A plain server URI returns the login result, which may be null; a nested one
				// still needs the session's credentials spliced in below.
				if (index0 == 0 || object == null) {
					return object;
				} else
					loginedServer = mPanel.mBrowser.getLoginedServer(key);
			}

			String s = loginedServer.getName().toString();
			// Takes the text from the ':' after the user name up to the '@' in the session's name
			// and inserts it before the '@' of uriStr, so u@h becomes u:secret@h.
			String passwd = s.substring(s.indexOf(user + ":") + user.length(),
					s.indexOf('@'));
			return VFSHelper.resolveFile(uriStr.substring(0, index) + passwd
					+ uriStr.substring(index));
		} else
			return VFSHelper.resolveFile(uriStr);
	}

	private void updateFavoriteMenuItems() {
		mPopup.removeAll();
		addMenuItem(mPopup, "Add To Favorites", this);

		// The removal entry appears only when there is something to remove, and the separator
		// always sits before the favorites.
		if (mFavorites.size() != 0)
			addMenuItem(mPopup, "Remove From Favorites...", this);
		mPopup.addSeparator();
		for (Iterator iter = mFavorites.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			addMenuItem(mPopup, element, this);
		}
	}

	private void initializeFavorites() {
		String filename = VFSBrowser.getFavoritesFilename();

		// With no file the set stays empty and no error is raised.
		if (filename == null || !new File(filename).exists())
			return;

		FavoriteHelper helper = new FavoriteHelper(this);
		helper.readFavorites(filename);
	}

	static class RemoveDialog extends JDialog {
		ButtonPane buttons;
		DefaultListModel mListModel;
		JList favorites;
		final FavoritesMenuButton button;

		RemoveDialog(final FavoritesMenuButton button) {
			// Non-modal and owned by the browser's dialog, so the browser stays usable while it is
			// open.
			super(button.mPanel.mBrowser.getDialog(), "", false);

			this.button = button;
			buttons = new ButtonPane(new String[] { "Remove", "Close" });
			mListModel = new DefaultListModel();
			favorites = new JList(mListModel);
			getContentPane().add(new JScrollPane(favorites), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(300, 200);
			setLocationRelativeTo(button.mPanel.mBrowser);

			buttons.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getActionCommand().equals("Remove")) {
						Object[] selectedValues = favorites.getSelectedValues();
						for (int i = 0; i < selectedValues.length; i++) {
							// The set and the list model are kept in step, and the file is
							// rewritten after each removed item.
							button.mFavorites.remove(selectedValues[i]);
							((DefaultListModel) favorites.getModel())
							.removeElement(selectedValues[i]);
							button.save2Disk();
						}

					} else {
						setVisible(false);
					}
				}
			});

		}

		void setContent() {
			mListModel.removeAllElements();
			Iterator iter = button.mFavorites.iterator();
			while (iter.hasNext()) {
				mListModel.addElement(iter.next());
			}
		}
	}

	static class FavoriteHelper extends DefaultHandler {
		private final FavoritesMenuButton button;

		FavoriteHelper(FavoritesMenuButton button) {
			this.button = button;
		}

		public void readFavorites(String uri) {
			try {
				// Obtain the default parser, without resolving external entities
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();

				// Set the DefaultHandler as the SAX event handler
				// for parser events
				parser.parse(uri, this);

			} catch (Exception e) {
				// A parse error is only logged; favorites read before it stay in the set.
				LOGGER.error("readFavorites(String)" + e);
			}
		}

		/**
		 * Adds the uri of every favorite element to the favorites.
		 * 
		 * @param uri
		 *          The Namespace URI.
		 * @param localName
		 *          The local name.
		 * @param qName
		 *          The qualified name.
		 * @param atts
		 *          The attributes attached to the element.
		 */
		public void startElement(String uri, String localName, String qName,
				Attributes atts) {
			// The root element needs no action; all other elements are ignored.
			if (qName.equals("favorites"))
				;
			else if (qName.equals("favorite")) {
				addOneFavorite(atts);
			}
		}

		private void addOneFavorite(Attributes atts) {
			int I = atts.getLength();
			for (int i = 0; i < I; i++) {
				String qName = atts.getQName(i);
				String v = atts.getValue(i);
				if (qName.equals("uri")) {
					// Stored exactly as read, without the safename step that add2Menu applies.
					button.mFavorites.add(v);
				}
			}
		}
	}
}
