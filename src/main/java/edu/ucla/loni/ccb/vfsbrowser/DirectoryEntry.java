package edu.ucla.loni.ccb.vfsbrowser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * A directory data structure for professional file browsers. This class is not
 * intended to be used by applications.
 * 
 *
 */
public class DirectoryEntry  {
	
    /**
     * Shared zero-length array passed to toArray only to fix the element type; a non-empty list
     * always gets a fresh array.
     */
    public static final FileObject[] EMPTY_FILEOBJECTS = new FileObject[0];
    
    private List mFiles = new ArrayList(0);
    private List mDirectories = new ArrayList(0);
    
    private FileObject mObject;
    
    /**
     * 
     * @param uriPath An url address.
     * @throws FileSystemException
     */
    public DirectoryEntry(String uriPath) throws FileSystemException{
    	this(VFSHelper.resolveFile(uriPath));
    }
    
    /**
     * Creates a new DirectoryEntry object, representing the directory at the
     * specified location.
     * 
     * @param fileObject
     *            The object of the directory.
     * @throws FileSystemException
     */
    public DirectoryEntry(FileObject fileObject) throws FileSystemException{
        mObject = fileObject;
        // A non-folder location is replaced by its parent, so a file path opens its containing
        // directory; a non-folder without a parent stays as given.
        if (mObject != null
                && VFSHelper.getType(mObject) != FileType.FOLDER) {
        	if(mObject.getParent() == null)
        		return;
            mObject = mObject.getParent();
        }
    }
 
    /**
     * @return The FileObject of the current directory.
     */
    public FileObject getFileObject()
    {
        return mObject;
    } // end getFile
    
    /**
     * Updates the list of files in this directory. Directories and files that
     * match the filename filter are separated into two lists, each of which can
     * be retrieved. This method also sorts the files according to the
     * browser's sort settings.
     * @param browserPanel 
     * @throws FileSystemException
     */
    public void scanFiles(FileBrowserPanel browserPanel) throws FileSystemException{
        if (mObject == null)
        {
            return;
        } // end if
        FileObject children[] = mObject.getChildren();
    
        // Each scan discards the previous lists, so results never accumulate across calls.
        mFiles = new ArrayList(children.length);
        mDirectories = new ArrayList(children.length);
        
        for (int x = 0; x < children.length; x++) {
	    	// Folders are always listed; only plain files must pass the panel's filter.
	    	if (VFSHelper.getType(children[x]) == FileType.FOLDER) {
	    		addToVector(mDirectories, children[x], browserPanel.mBrowser.mSortBy, browserPanel.mBrowser.mCaseSensitive);
	    	} else if (browserPanel.passFilter(children[x])) {
	    		addToVector(mFiles, children[x], browserPanel.mBrowser.mSortBy, browserPanel.mBrowser.mCaseSensitive);
	    	}
        }
    
    } // end scanFiles
       
	/**
	 * Gets the directories in this directory.
	 * @return Directories in this directory.
	 */
	public FileObject[] getDirectories() {
	    return (FileObject[]) mDirectories.toArray(EMPTY_FILEOBJECTS);
	} // end getDirectories
	
	/**
	 * Returns the files in this directory.
	 * @return Files in this directory
	 */
	public FileObject[] getFiles() {
	    return (FileObject[]) mFiles.toArray(EMPTY_FILEOBJECTS);
	} // end getFiles
	
	
	/**
	 * @return The display string for this directory entry.
	 */
	public String getName() {
	    if (mObject == null)
	    {
	        return "MayBeRoot";
	    } // end if
	    return VFSBrowser.safename(mObject);
	} // end getName
	
	/**
	 * Inserts a file object into the list at the position given by the sort order.
	 * @param v
	 * @param f
	 * @param sortBy 
	 * @param caseSensitive 
	 * @throws FileSystemException 
	 */
	private void addToVector(List v, FileObject f, int sortBy, boolean caseSensitive) throws FileSystemException {
		// Insertion sort: f goes before the first element it strictly precedes, so ties keep
		// arrival order. sortBy 1/2 compare base names ascending/descending, 3/4 modification
		// times, 5/6 sizes. With sortBy 1, inserting "b" into [a, c] lands at index 1, giving [a,
		// b, c].
		int count = v.size();
	
		boolean inserted = false;
	
		if (count == 0 || sortBy == 0) {
			/*
			 * The vector is empty, we must add this element. Or, the user
			 * wants no sorting, we just make sure it gets appended.
			 */
			inserted = _add2List(v, f, 0);
		} else {
			/*
			 * We have to sort and add.
			 */
			for (int i = 0; i < count; i++) {
				FileObject o = (FileObject) v.get(i);
				String oName;
				String fName;
	
				switch (sortBy) {
				case 1:
					fName = f.getName().getBaseName();
					oName = o.getName().getBaseName();
					if (!caseSensitive) {
						oName = oName.toLowerCase();
						fName = fName.toLowerCase();
					}
					if (fName.compareTo(oName) < 0)
						inserted = _add2List(v, f, i);
					break;
	
				case 2:
					fName = f.getName().getBaseName();
					oName = o.getName().getBaseName();
					if (!caseSensitive) {
						oName = oName.toLowerCase();
						fName = fName.toLowerCase();
					}
					if (fName.compareTo(oName) > 0)
						inserted = _add2List(v, f, i);
					break;
	
				// Reading content times and sizes can throw FileSystemException, which propagates
				// out of scanFiles.
				case 3:
					
					if (f.getContent().getLastModifiedTime() < o.getContent().getLastModifiedTime())
						inserted = _add2List(v, f, i);
					break;
	
				case 4:
					if (f.getContent().getLastModifiedTime() > o.getContent().getLastModifiedTime())
						inserted = _add2List(v, f, i);
					break;
	
				case 5:
					if (f.getContent().getSize() < o.getContent().getSize())
						inserted = _add2List(v, f, i);
					break;
	
				case 6:
					if (f.getContent().getSize() > o.getContent().getSize())
						inserted = _add2List(v, f, i);
					break;
				}
				if (inserted)
					break;
			}
	
			// Reached when f sorts after every element, or when sortBy matches no case.
			if (inserted == false) {
				/* In the case it went through all that and didn't find a spot. */
				v.add(f);
			}
		}
	}

	/**
	 * Always returns true so callers can record the insertion and stop scanning.
	 */
	private boolean _add2List(List v, FileObject f, int i) {
		v.add(i, f);
		return true;
	}
} // end DirectoryEntry
