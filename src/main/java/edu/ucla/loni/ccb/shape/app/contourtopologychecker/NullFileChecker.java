package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import java.io.File;

/**
 * @description Checks the file name against the passed-in null text
 */
public class NullFileChecker implements Checker {

	String _nullText;
	File _fileToCheck;
	
	public NullFileChecker(File fileToCheck, String nullFileText){
		_nullText = nullFileText;
		_fileToCheck = fileToCheck;
	}
	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.shape.app.contourtopologychecker.Checker#check(java.lang.StringBuffer)
	 */
	
	public boolean check(StringBuffer notes) {
		String basename = _fileToCheck.getName();
		// Compares only the name without its directory, and the match is exact and case-sensitive.
		boolean ok = !basename.equals(_nullText);
		if (!ok) {
			notes.append("Null file found: " + _fileToCheck);
		}
		return ok;
	}
}
