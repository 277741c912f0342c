/*
 * Shows the current directory's place in a Swing tree and lets the user move to another directory
 * by clicking a node. updateView walks up from the panel's directory to build an ancestor chain,
 * and update rebuilds the whole tree from it. The top level holds the browser's initial
 * directories if any exist, otherwise the local drive roots. The ancestor chain nests below the
 * matching top-level node, and the current directory's subdirectories hang under its deepest node.
 * A double-click on a node hands a new DirectoryEntry to the panel, which then refreshes this
 * view.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.provider.local.LocalFile;

class DirectoryViewer extends JTree
{
  public static final Log LOGGER = LogFactory.getLog(DirectoryViewer.class);
  final FileBrowserPanel mBrowserPanel;
  
  /**
   * Its user object is a plain String, unlike every other node, which holds a
   * FileBrowserPanel.ListData.
   */
  DefaultMutableTreeNode mRoot = new DefaultMutableTreeNode("Roots:");
  
  private DefaultTreeModel mModel 
                              = new DefaultTreeModel(mRoot);
  
  public DirectoryViewer(final FileBrowserPanel panel) {
        super();
        this.mBrowserPanel = panel;
        // Makes the tree draw nodes by getAllowsChildren, which defaults to true, so childless
        // directory nodes still look like folders.
        mModel.setAsksAllowsChildren(true);
        setMinimumSize(new Dimension(0, 0));
        setModel(mModel);
        putClientProperty("JTree.lineStyle", "Angled");
        addTreeSelectionListener(new TreeSelectionListener() {

                public void valueChanged(TreeSelectionEvent e) {
                        scrollPathToVisible(getSelectionPath());
                }
        });
        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path == null)
                    return;
                
                DefaultMutableTreeNode node = 
                  (DefaultMutableTreeNode) path.getLastPathComponent();
                // The root is skipped because the cast below to ListData would fail on its String
                // label.
                if (node == mRoot)
                    return;
                
                FileObject fobject = ((FileBrowserPanel.ListData) node.getUserObject()).mData;

                if (e.getClickCount() == 2) {
                    try {
                        // The wait cursor is restored in finally, so a failing directory scan
                        // cannot leave it stuck.
                        mBrowserPanel.setWaitCursor();
                    	DirectoryEntry dir = new DirectoryEntry(fobject);
                        mBrowserPanel.setDirectory(dir);
                    } catch (FileSystemException e1) {
                        JOptionPane.showMessageDialog(mBrowserPanel, VFSBrowser.safename(e1.getMessage()));
                    } finally {
                    	mBrowserPanel.setDefaultCursor();
                    }
                } else {
                    // A single click only copies the path into the entry field, and only when the
                    // chooser selects directories.
                    if (mBrowserPanel.mBrowser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
                        mBrowserPanel.mEntry.setText(VFSBrowser.safename(fobject));
                    } // fi
                } // fi
                
            }           
        });
    }
  
  /**
   * Builds the chain root-first, stopping at the first initial directory or at the filesystem
   * root. Example: current /a/b/c with no initial dirs gives [/, /a, /a/b, /a/b/c].
   */
  public void updateView() {
  	try {
    	ArrayList parents = new ArrayList();
    	FileObject parent = mBrowserPanel.getDirectory().getFileObject();
		while(parent != null){
			parents.add(0, parent);
			if(mBrowserPanel.mBrowser.isInitialDirs(parent))
				break;
			parent = parent.getParent();
		}
    	update(parents);
	} catch (FileSystemException e) {
		LOGGER.error(e, e);
	}
  }

	private void update(ArrayList parents) {
		FileObject[] tmpdirs = mBrowserPanel.getDirectory().getDirectories();

		FileObject ancester = null, o = null;
		// The first chain entry is the ancestor to match against top-level nodes; with an empty
		// chain a subdirectory is used only to decide local versus remote.
		if(parents.size() > 0) {
			o = (FileObject) parents.get(0);
			ancester = o;
		} else if(tmpdirs.length > 0)
			o = tmpdirs[0];
		// Nothing to show, so the existing tree is left untouched.
		if (o == null)
            return;

	    mRoot.removeAllChildren();
	    DefaultMutableTreeNode tmp, currentNode = mRoot;
	    if (mBrowserPanel.mBrowser.getInitialDirs().length > 0) { // sites
            FileObject[] dirs = mBrowserPanel.mBrowser.getInitialDirs();
            if(dirs != tmpdirs) {
	            for (int i = 0; i < dirs.length; i++) {
	                tmp = new DefaultMutableTreeNode(new FileBrowserPanel.ListData(dirs[i]));
	                mRoot.add(tmp);
	                // Matched by URI text, so the chain can attach below an equal but separately
	                // created object.
	                if (ancester != null && dirs[i].toString().equals(ancester.toString()))
	                    currentNode = tmp;
	            } // end for
            } // fi
        } else if (o instanceof LocalFile) { // local drivers
	        File drives[] = File.listRoots();
	        for (int i = 0; i < drives.length; i++) {
	        	FileObject object;
				try {
					object = VFS.getManager().toFileObject(drives[i]);
		            tmp = new DefaultMutableTreeNode(new FileBrowserPanel.ListData(object));
		            mRoot.add(tmp);
		            if (object.equals(ancester))
		                currentNode = tmp;
				} catch (FileSystemException e) {
					LOGGER.error("update(ArrayList)", e);
				}
	        } // end for
	    } // fi
	    
	    int I = parents.size();
	    // Starts at 1 when the first ancestor is already a top-level node, otherwise at 0.
	    for(int i = (currentNode == mRoot) ? 0 : 1; i < I; i++) {
	    	FileObject element = (FileObject) parents.get(i);
    		tmp = new DefaultMutableTreeNode(new FileBrowserPanel.ListData(element));
        	currentNode.add(tmp);
        	currentNode = tmp;
	    }//rof
	    
	    for (int i = 0; i < tmpdirs.length; i++) {
            currentNode.add(new DefaultMutableTreeNode(new FileBrowserPanel.ListData(tmpdirs[i])));
        } // end for
	    
	    TreeNode[] path2 = currentNode.getPath();
        TreePath treepath = new TreePath(path2);
        // Nodes were changed directly rather than through the model, so the model must reload
        // before the path can be expanded.
        mModel.reload();
        this.expandPath(treepath);
	}
  
  public void collapseAll() {
  	// Only the top-level nodes are collapsed, leaving them visible under the root.
  	TreePath root = new TreePath(mRoot);
  	int I = mRoot.getChildCount();
  	for(int i = 0; i < I; i++){
  		TreeNode childAt = mRoot.getChildAt(i);
  		this.collapsePath(root.pathByAddingChild(childAt));
  	}
  }
}
