package edu.ucla.loni.inspect.debabel.dialogs.input;

/**
 * The file explorer tree of the input file selector: a FileExplorerTree
 * showing files and directories of the local drives.
 */
public class InputFileExplorerTree extends FileExplorerTree {

	/**
	 * Adds nothing to FileExplorerTree; all tree setup comes from the no-argument superclass
	 * constructor.
	 */
	public InputFileExplorerTree() {
		super();
	}
}
