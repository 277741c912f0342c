package edu.ucla.loni.inspect.debabel.dialogs.input;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * FileExplorerTree: A general-purpose file exploration tree whose nodes are
 * explored when they are expanded.
 */

public class FileExplorerTree extends JTree implements TreeExpansionListener {
   
   //////////////////////////////////////////////////////////////////////////////
   ////                         inner classes                              ////
   
   /**
    * <code>FileNode</code> is the base class for tree nodes which give access
    * to the file system.
    */
   public static abstract class FileNode extends DefaultMutableTreeNode {
	   //////////////////////////////////////////////////////////////////////////////
		////                          protected fields                            ////
	   
      /** Is this node explored? */
      protected boolean _explored = false;
      
	   ////////////////////////////////////////////////////////////////////////////
	   ////                         constructors                              ////

	   /**
	    * Create a <code>FileNode</code> for the passed-in file.
	    * 
	    * @param file  The file represented by this tree node.
	    */
	   public FileNode( File file ) {
	      // allowsChildren is the directory flag. Because the model asks allowsChildren (see
	      // _init), plain files show as leaves, and unexplored directories still show an expand
	      // handle.
	      super( file, file.isDirectory() );
	   }

	   /**
	    * Creates a <code>FileNode</code> for the passed-in file whose directory
	    * status has already been determined.
	    * 
	    * @param file      The file represented by this tree node.
	    * @param isDir     The directory state of the file.
	    */
	   protected FileNode( File file, boolean isDir ) {
	      super( file, isDir );
	   }

	   //////////////////////////////////////////////////////////////////////////////
		////                 public methods from superclass                     ////
	   
	   /**
	    * Gets the file associated with this node.
	    * 
	    * @return  The file associated with this node.
	    */
	   public File getFile() {
	      // Null for the root node that stands for several file system roots.
	      return (File) userObject;
	   }


      /**
       * Compares this file node to another. Two file nodes are equal if they 
       * are both file nodes and represent the same path in the file system.
       * 
       * @param o   Another file node.
       * @return    True if this node is equal to the argument, false otherwise.
       */
      public boolean equals( Object o ) {
         // Equality by File lets makeVisible find an existing node with indexOf and a new probe
         // node for the same path. File equality compares abstract pathnames, so both paths must
         // be in the same form; that is why canonical files are used there.
         if( o == null || !( o instanceof FileNode ) ) {
            return false;
         }
         
         File f1 = this.getFile();
         File f2 = ( (FileNode) o ).getFile();
         // Two nodes without a file equal each other, but never a node that has one.
         if( f1 == null || f2 == null ) {
            return f1 == f2;
         }
         
         return f1.equals( f2 );
      }
      
      /**
       * Gets the descendants of this node.
       * 
       * @return  The immediate children of this node.
       */
      public List getChildren() {
         // Returns a read-only view. A node with no children yet gets a new empty list rather than
         // null.
         return this.children == null ? new Vector() :
                                        Collections.unmodifiableList( this.children );
      }

      /**
       * Gets the name of the file represented by this tree node.
       *
       * @return  The name of the file represented by this tree node.
       */
      public String toString() {
         File file = getFile();
         if (file == null) {
            return super.toString();
         }
         String name = file.getName();
         
         ////
         //// If name is null or empty, this file is actually a mountpoint or
         //// root representative - take its path as its name. Otherwise, take
         //// its actual name as its name.
         ////
         return ( name == null || name.length() == 0 ) ? file.getPath() : name;
      }

      /**
       * Explores and adds all children of this node that have not yet been
       * loaded.
       * 
       * @return  True if the children were regenerated by this call, false if
       *          the node was already explored or cannot have children.
       */
      public boolean explore() {
         // Explores at most once. After that, only forceExplore regenerates the children.
         return _explored ? false : forceExplore();
      }
      
      /**
       * Explores and adds all children of this node regardless of their load 
       * status.
       * 
       * @return True if the children of this node were regenerated, false if
       *          this node cannot have children.
       */
      public abstract boolean forceExplore();
	}
	
	//////////////////////////////////////////////////////////////////////////////
	////                   private subclass of FileNode                     ////

	/**
	 * <code>RegularFileNode</code> represents any directory or file in the file
	 * system.
	 */
	private class RegularFileNode extends FileNode {
	   
	   ////////////////////////////////////////////////////////////////////////////
	   ////                         constructors                              ////
	   
		/**
		 * Create a <code>FileNode</code> for the passed-in file.
		 * 
		 * @param file  The file represented by this tree node.
		 */
		public RegularFileNode( File file ) {
	      super( file );
		}

		/**
		 * Creates a <code>FileNode</code> for the passed-in file whose directory
		 * status has already been determined.
		 * 
		 * @param file      The file represented by this tree node.
		 * @param isDir     The directory state of the file.
		 */
		RegularFileNode( File file, boolean isDir ) {
		   super( file, isDir );
		}
		
		//////////////////////////////////////////////////////////////////////////////
		////                 FileNode class abstract methods                     ////
	   
	   /**
	    * Generates all children of this node.
	    * 
	    * @return  True if the children were regenerated, false if this node
	    *          cannot have children.
	    */
	   public boolean forceExplore() {
	      // Plain files never get children.
	      if( !getAllowsChildren() ) {
	         return false;
	      }
	      
	      // Marked explored before listing, so explore() does not retry a directory that cannot be
	      // listed.
	      _explored = true;
	      
	      ////
	      //// Remove any children (to prevent duplicate generations), and 
	      //// create the list of children.
	      ////
	      removeAllChildren();
	      File[] children = null;
	      File file = getFile();
	      
	      ////
	      //// Use desired filter to allow only certain content in the tree.
	      //// 
	      if( _filenameFilter != null ) {
	         // listFiles returns null when the directory cannot be read; the check below handles
	         // that.
	         children = file.listFiles( _filenameFilter );
	      } else {
	         children = file.listFiles();
	      }
	      
	      ////
	      //// If there were no files, this node is now explored, but there is
	      //// nothing to add.
	      ////
	      if( children == null || children.length == 0 ) {
	         // Still true, because the old children were removed and the model must be told the
	         // structure changed.
	         return true;
	      }
	
	      ////
	      //// Sort the files according to whatever comparator was supplied if
	      //// any. A comparator that cannot handle the files leaves them
	      //// unsorted.
	      ////
	      if( _fileSortComparator != null ) {
	         // Sorting happens before the nodes are added, so the order in the tree is the
	         // comparator's order.
	         try {
	            Arrays.sort( children, _fileSortComparator );
	         } catch( ClassCastException e ) { }
	      }
	      
	      ////
		  //// Generate RegularFileNodes for each member of the directory.
		  ////
	      for( int i = 0; i < children.length; i++ ) {
	         // Each child calls isDirectory itself, which decides whether it can be expanded.
	         add( new RegularFileNode( children[ i ] ) );
	      }
	      
	      return true;
	   }
	}
	
	//////////////////////////////////////////////////////////////////////////////
	////                   private subclass of FileNode                     ////
	   
   /**
    * <code>FileSystemNode</code> represents a root tree node which contains
    * one <code>RegularFileNode</code> for each file system root.
    */
   private class FileSystemNode extends RegularFileNode {
      
      ////////////////////////////////////////////////////////////////////////////
      ////                          constructor                              ////
      
      /** Create a <code>FileSystemNode</code> instance. */
      FileSystemNode() {
         // Starts with no file and always allows children. The two-argument constructor avoids
         // calling isDirectory on null.
         super( null, true );
         
         ////
         //// Get the list of all file system roots.
         //// 
         File[] roots = File.listRoots();
         
         ////
         //// If there is only one root (which is the case on UNIX-based file 
         //// systems), this node has the root as its file, thus it takes on its
         //// name and absorbs its content. Otherwise, individual RegularFile-
         //// Node children are created and attached to this.
         ////
         if( roots.length == 1 ) {
            // With a single root, this node becomes that root and stays unexplored, so its
            // contents load on the first explore.
            setUserObject( roots[ 0 ] );
         } else {
            for( int i = 0; i < roots.length; i++ ) {
               add( new RegularFileNode( roots[ i ], true ) );
            }
            // With several roots, the children are already present, so explore() must not call
            // forceExplore again.
            _explored = true;
         }
      }
      
      /**
       * Compares this object to another. All <code>FileSystemNode</code>s can 
       * be considered to be equal.
       * 
       * @param o   The object to compare with.
       * @return    True if and only if the object is also a FileSystemNode.
       */
      public boolean equals( Object o ) {
         // The file is ignored, so any two such nodes are equal whatever root they hold.
         return o != null && o instanceof FileSystemNode;
      }
      
      /**
       * Gets the string representation of the received node. Returns the name 
       * of this node if it represents a single file system root, otherwise
       * "Local Disk(s)".
       * 
       * @return  The string representation of this node.
       */
      public String toString() {
         return userObject != null ? super.toString() : "Local Disk(s)";
      }
      
      /**
       * Generates all children of this node.
       * 
       * @return  True if the children were regenerated.
       */
      public boolean forceExplore() {
         // if we have only one root representative then handle the problem like
         // a regularFileNode
         if(userObject != null){
            // A single root is listed like any directory, with the filter and comparator applied.
            return super.forceExplore();            
         }
         

         // otherwise, handle it here
         removeAllChildren();
         File[] roots = File.listRoots();
         
         for( int i = 0; i < roots.length; i++ ){
            add( new RegularFileNode( roots[ i ], true ) );
         }
         _explored = true;
         
         return true;
      }
   }
   
   //////////////////////////////////////////////////////////////////////////////
   ////                      private helper classes                        ////
   
   /**
    * DefaultDirFilter: A class version of the default filename filter. Used
    * when a constructor's directory-only flag is true. 
    */
   private static class DefaultDirFilter implements FilenameFilter {
      
      /**
       * Accepts only directories which are not hidden.
       * <p>
       * 
       * @param dir   The parent directory.
       * @param name  The name of the file.
       * @return      True if the file is accepted, false otherwise.
       */
      public boolean accept( File dir, String name ) {
         // FilenameFilter passes only the parent and name, so the File is rebuilt to test it.
         // Hidden directories are dropped.
         File f = new File( dir, name );
         return f.isDirectory() && !f.isHidden();
      }

   }
   
   //////////////////////////////////////////////////////////////////////////////
   ////                      private fields                              ////
   
   /** Files found in the tree will be filtered according to this instance. */
   private FilenameFilter _filenameFilter;
   
   /** Uses this comparator to sort the elements found in the tree. */
   private Comparator _fileSortComparator;

   //////////////////////////////////////////////////////////////////////////////
   ////                      public constructors                         ////
   
   /**
    * Create an <code>FileExplorerTree</code> instance. With more than one 
    * local drive to represent, the root node's text is "Local Disk(s)".
    */
   public FileExplorerTree() {
      this( false );
   }
   
   /**
    * Creates a <code>FileExplorerTree</code> instance.
    * 
    * @param dirOnly   If true, only directories are shown in this tree.
    */
   public FileExplorerTree( boolean dirOnly ) {
      // With a null comparator, children stay in the order listFiles returns.
      this( dirOnly ? new DefaultDirFilter() : null, null );
   }

   /**
    * Creates a <code>FileExplorerTree</code> instance which will only display
    * directories (with the passed-in boolean flag) and will display them in 
    * ascending or descending order.
    * 
    * @param dirOnly     Whether only directories should be allowed to be
    *                    navigated to.
    * @param ascending   If true, files are ordered alphabetically, otherwise
    *                    they are ordered in reverse alphabetical order.
    */
   public FileExplorerTree( boolean dirOnly, boolean ascending ) {
      this( dirOnly ? new DefaultDirFilter() : null, 
            new DefaultFileComparator( ascending ) );
   }
   
   /**
    * Creates a <code>FileExplorerTree</code> instance which will only display
    * files accepted by the passed in <code>FilenameFilter</code> and will 
    * display them in the order defined by the given <code>Comparator</code>.
    * Both arguments may be null, in which case the effect is the same as for
    * the constructor which does not take arguments.
    * 
    * @param filter  The filter used to filter displayed filenames (if null,
    *                no filtering is done).
    * @param comp    The comparator used to display filenames in a particular
    *                order (if null, no sorting is done).
    */
   public FileExplorerTree( FilenameFilter filter, Comparator comp ) {  
      _filenameFilter = filter;
      _fileSortComparator = comp;
      // Filter and comparator must be set before _init, which explores the root and reads both.
      // The inner node class needs this instance to reach them.
      _init( this.new FileSystemNode() );
   }
   
   /**
    * Create a <code>FileExplorerTree</code> instance rooted at the passed-in
    * directory.
    * 
    * @param treeRoot    The new root of the tree.
    */
   public FileExplorerTree( File treeRoot ) {
      this( treeRoot, false );
   }
   
   /**
    * Creates a <code>FileExplorerTree</code> instance rooted at the passed-in
    * directory.
    * 
    * @param treeRoot  The new root of the tree.
    * @param dirOnly   Whether only directories should be allowed to be
    *                  navigated to.
    */
   public FileExplorerTree( File treeRoot, boolean dirOnly ) {
      this( treeRoot, dirOnly ? new DefaultDirFilter() : null, null );
   }
   
   /**
    * Creates a <code>FileExplorerTree</code> instance which will only display
    * directories (with the passed-in boolean flag) and will display them in 
    * ascending or descending order. The root must be a directory.
    * 
    * @param treeRoot    The new root of the tree.
    * @param dirOnly     Whether only directories should be allowed to be
    *                    navigated to.
    * @param ascending   If true, files are ordered alphabetically, otherwise
    *                    they are ordered in reverse alphabetical order.
    */
   public FileExplorerTree( File treeRoot, boolean dirOnly, boolean ascending ){
      this( treeRoot, dirOnly ? new DefaultDirFilter() : null, 
                      new DefaultFileComparator( ascending ) );
   }
   
   /**
    * Creates a <code>FileExplorerTree</code> instance rooted at the given
    * directory which will only display files accepted by the passed in
    * <code>FilenameFilter</code> and will display them in the order defined
    * by the given <code>Comparator</code>.
    * 
    * @param treeRoot  The new root of the tree; must be a directory.
    * @param filter    The filter used to filter displayed filenames (if null,
    *                  no filtering is done).
    * @param comp      The comparator used to display filenames in a particular
    *                  order (if null, no sorting is done).
    */
   public FileExplorerTree( File treeRoot, FilenameFilter filter, Comparator comp ) {
      _filenameFilter = filter;
      _fileSortComparator = comp;
      
      // Checked before any node is built, because a plain file as root would have nothing to
      // explore.
      if( !treeRoot.isDirectory() ) {
         throw new IllegalArgumentException( "FileExplorerTree: only a " + 
                  "directory may be passed to the constructor as the root " + 
                  "directory of the tree." );
      }
      
      File canonicalFile = null;
      try {
         // The root is stored in canonical form so it matches the canonical paths that makeVisible
         // compares against. If that fails, the path is used unchanged.
         canonicalFile = treeRoot.getCanonicalFile();
      } catch( IOException e ) {
         canonicalFile = treeRoot;
      }
      _init( this.new RegularFileNode( canonicalFile ) );
   }
   
   //////////////////////////////////////////////////////////////////////////////
   ////                  private initializer method                      //// 
   
   /**
    * Initializes <code>FileExplorerTree</code> after a root 
    * <code>FileNode</code> has been determined. This sets the model for
    * the tree, the <code>TreeExpansionListener</code>, and the
    * visually distinctive <code>JTree.lineStyle</code>.
    * <p>
    * If the explore method returns true, then the <code>DefaultTreeModel</code>
    * is notified that the structure of the tree has been changed.
    * 
    * @param root    The root node of the tree (cannot be a file).
    */
   private void _init( FileNode root ) {
      // With asksAllowsChildren true, leaf status comes from allowsChildren rather than the
      // current child count, so unexplored directories are not drawn as leaves.
      setModel( new DefaultTreeModel( root, true ) );
      // The tree listens to itself, so every expansion triggers lazy exploration.
      this.addTreeExpansionListener( this );
            
      // Allows the lines of the tree to be more distinct
      this.putClientProperty( "JTree.lineStyle", "Angled" );
      
      // Expands the root node (if any children not already present are added)
      if( root.explore() ) {
         ( (DefaultTreeModel) this.getModel() ).nodeStructureChanged( root );
      }
      
      // Scroll the new path to visible
      this.scrollPathToVisible( new TreePath( root ) );
   }
   
   /**
    * Expands the current tree's nodes to the level of the file path. If the 
    * file is not in the tree's active filter, it will not be expanded by this 
    * method. Also, this file must belong to the same file tree as that of the 
    * path; otherwise it cannot be expanded by this method. If the file path is
    * not associated with the tree's root, the method does nothing other than 
    * return false.
    * <p>
    * The return value is true if and only if <code>file</code> actually exists 
    * in the tree.
    * 
    * @param file    The path to the file to make visible.
    * @return        True if the given path is visible, false otherwise.
    */
   public boolean makeVisible( File file ) {
      ////
      //// If the root stands for several file system roots, the search starts
      //// among its children; otherwise the root itself is the only starting
      //// point.
      ////
      FileNode parent = (FileNode) getModel().getRoot();
      List roots = null;
      // A null file marks the node that holds several roots.
      if( parent.getFile() == null ) {
         roots = parent.getChildren();
      } else {
         // Wrapped in a list so that both cases search with indexOf.
         roots = new Vector( Collections.singletonList( parent ) );
      }
      
      ////
      //// If canonical equivalent not possible just use the path as it is, if
      //// possible it will cause to stop the method in the next steps.
      ////
      File canonicalFile = null;
      try {
         // Uses the same form as the stored root. For example, /a/./b becomes /a/b.
         canonicalFile = file.getCanonicalFile();
      } catch( IOException e ) {
         canonicalFile = file;
      }
      
      ////
      //// The stack is filled with each ancestor of the desired path below
      //// the starting node that was found.
      ////
      int index = 0;
      Stack path = new Stack();
      // Walks up from the file until an ancestor matches a starting node, pushing each unmatched
      // level. For root /home and file /home/u/x, the stack gets /home/u/x, then /home/u, and
      // /home matches. The first pop therefore returns /home/u.
      while( ( index = roots.indexOf( this.new RegularFileNode( canonicalFile ) ) ) < 0 ) {
         path.push( canonicalFile );
         canonicalFile = canonicalFile.getParentFile();
         // Reached the top of the file system without a match, so index stays negative.
         if( canonicalFile == null ) {
            
            // The desired path is not viewable
            break;
         }
      }
      
      ////
      //// True if a starting node for the path was found.
      ////
      boolean tvalid = ( index >= 0 );
      
      ////
      //// If the desired path is not currently in the tree's filter, the
      //// deepest node reached is selected instead.
      ////
      if( tvalid ) {
         FileNode root = (FileNode) roots.get( index );
         FileNode node = null;
         FileNode lastChanged = null;

         ////
         //// Breaks out of the loop when all ancestors have been visited or
         //// the next one cannot be found in the tree.
         ////
         while( index >= 0 ) {
            // An empty stack means the requested file itself has been reached.
            if( !path.empty() ) {
               canonicalFile = (File) path.pop();
            } else {
               break;
            }
            
            ////
            //// If any nodes explored during this iteration of the loop, this 
            //// identifies which node's subnodes were changed.
            ////
            if( root.explore() && lastChanged == null ) {
               lastChanged = root;
            }
            
            ////
            //// The nodes found in the directories in the file path are added 
            //// if they were not already (by extracting the children from the 
            //// root and adding the missing nodes). 
            ////
            List children = root.getChildren();
            // Stops at the deepest node found so far, which is then selected.
            if( children == null || children.isEmpty() ) {
               break;
            }
            // Fails when the next level is filtered out or no longer exists.
            index = children.indexOf( this.new RegularFileNode( canonicalFile ) );
            if( index < 0 ) {
               break;
            }
            root = (FileNode) children.get( index );
         }
         node = root;
         
         ////
         //// Assure the consistency of the tree with its model if necessary
         //// before making its contents visible.
         ////
         DefaultTreeModel model = (DefaultTreeModel) getModel(); 
         // The model is told once, after all exploring and before the path is expanded and
         // selected.
         if( lastChanged != null ) {
            model.nodeStructureChanged( lastChanged );
         }
            
         ////
         //// Visibly expands and selects the desired path. Since in many cases 
         //// the entire path cannot be seen, the path is scrolled to visible.
         ////
         TreePath treePath = new TreePath( model.getPathToRoot( node ) );
         scrollPathToVisible( treePath );
         scrollPathToVisible( treePath );
         setSelectionPath( treePath );
         
         // True only when the node reached is the requested file, not an ancestor where the walk
         // stopped.
         tvalid = node.equals( this.new RegularFileNode( file ) );
      }

      return tvalid;
   }
   
   /**
    * Collapses this tree, leaving only one row per node visible. This does 
    * not unexplore any nodes; that is, all explored nodes will still be seen
    * as explored by the <code>explore</code> method.
    */
   public void collapse(){
      FileNode root = (FileNode) getModel().getRoot();
      
      // Collapse each child of the root
      final Enumeration enun = root.children();
      // Each path is the root plus one direct child, so only the first level is collapsed. Nodes
      // stay explored.
      final Object[] obj = { root, null };
      while( enun.hasMoreElements() ) {
         obj[ 1 ] = enun.nextElement();
         collapsePath( new TreePath( obj ) );
      }
   }
   
   /**
    * Regenerates the children of the root node.
    */
   public void reset() {
      FileNode root = (FileNode) getModel().getRoot();
      // forceExplore discards every child node, including expanded and selected ones.
      if( root.forceExplore() ) {
         ( (DefaultTreeModel) getModel() ).nodeStructureChanged( root );
      }
   }

   /**
    * Reloads the tree. This resets the tree, and then makes the current
    * selected path visible (if no path selected it simply reloads a clean tree).
    */
   public void refresh(){
      // The selection is read before reset, because reset replaces the selected node with new
      // children.
      final TreePath path = getSelectionPath();
      final FileNode file = ( path != null ) ? (FileNode) path.getLastPathComponent() : null;
      reset();
      if( file != null && file.getFile() != null ){
         // Reselected by file path, since the old node is no longer in the tree.
         makeVisible( file.getFile() );
      }
   }
   
   //////////////////////////////////////////////////////////////////////////////
   ////              public query methods                            ////
   
   /**
    * Gets the selected file, that is, the file under the last selected cell.
    * This method may return null if nothing is selected.
    * <p>
    * @return  The selected file, or null.
    */
   public File getSelectedFile() {
      FileNode node = (FileNode) getLastSelectedPathComponent();
      // Null when nothing is selected.
      return node == null ? null : node.getFile();
   }

   /**
    * Gets all of the selected files at the moment this method is called.
    * <p>
    * @return  The selected files in this tree at this moment.
    */
   public Vector getSelectedFiles() {
      TreePath[] paths = getSelectionPaths();
      Vector files = new Vector( 1, 1 );
      if( paths == null ) {
         // Empty, never null, when nothing is selected.
         return files;
      }
      for( int i = 0; i < paths.length; i++ ) {
         files.add( ( (FileNode) paths[ i ].getLastPathComponent() ).getFile() );
      }
      return files;
   }
   
   //////////////////////////////////////////////////////////////////////////////
   ////          public methods from TreeExpansionListener               ////
   
   /**
    * Explores the newly expanded tree nodes. Their subnodes are now displayed.
    * Nodes once explored are not explored again by this method.
    */
   public void treeExpanded( TreeExpansionEvent event ) {
      FileNode node = (FileNode) event.getPath().getLastPathComponent();
      // Only the first expansion loads children. Collapsing and expanding again shows the cached
      // ones until forceExplore runs.
      if( node.explore() ) {
         ( (DefaultTreeModel) getModel() ).nodeStructureChanged( node );
      }
   }
   
   /**
    * No action is taken when the tree nodes are collapsed.
    */
   public void treeCollapsed( TreeExpansionEvent event ) { };

   //////////////////////////////////////////////////////////////////////////////
   ////                      private helper class                          ////

   /**
    * DefaultFileComparator: A Comparator which sorts the Files in the file
    * explorer with all directories before all files, each group ordered by
    * pathname.
    */
   private static class DefaultFileComparator implements Comparator {

      ////////////////////////////////////////////////////////////////////////////
      ////                       private fields                             ////
      
      private boolean _ascending;
      
      ////////////////////////////////////////////////////////////////////////////
      ////                         constructors                             ////
      
      /**
       * Sorts directories above files, ordering them alphabetically (ascending
       * order).
       */
      DefaultFileComparator() {
         this( true );
      }
      
      /**
       * Order the files ( alphabetically or reverse-alphabetically ) 
       * according to the argument.
       * 
       * @param ascending  If true, files are ordered alphabetically, otherwise
       *                   they are ordered in reverse alphabetical order.
       */
      DefaultFileComparator( boolean ascending ) {
         _ascending = ascending;
      }
      
      //////////////////////////////////////////////////////////////////////////////
      ////                   public methods from Comparator                   ////
      
      /**
       * Compares two objects of instance {@link java.io.File}. Directories 
       * will always be ordered above any files.
       * <p>
       * For the purposes of this method, two files are equal if their abstract
       * pathnames are equal.
       * 
       * @param o1  A <code>File</code> instance.
       * @param o2  Another <code>File</code> instance.
       * 
       * @return    A negative value if the first argument comes first, zero if
       *            they are equal, and a positive value otherwise.
       */
      public int compare( Object o1, Object o2 ) {
         final File f1 = (File) o1;
         final File f2 = (File) o2;
         int result = 0;
         
         ////
         // Directories come before files; otherwise the pathnames are compared.
         ////
         if( f1.isDirectory() ){
            // A directory sorts before a plain file. Two of the same kind compare by abstract
            // pathname, whose case sensitivity depends on the platform.
            result = f2.isDirectory() ? f1.compareTo( f2 ) : -1;
         } else {
            result = f2.isDirectory() ? 1 : f1.compareTo( f2 );
         }
            
         // Negating also flips the directory rule. With ascending false, plain files come before
         // directories and names run in reverse.
         return _ascending ? result : -result;
      }
   
   }
}
