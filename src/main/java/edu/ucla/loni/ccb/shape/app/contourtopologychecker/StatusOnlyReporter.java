/*
 * Reports only the pass or fail text for each file, never its path.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import java.io.File;

public class StatusOnlyReporter extends ContourCheckReport {

	public StatusOnlyReporter(String passText, String failText, String delimiter) {
		super(passText, failText, delimiter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.ucla.loni.ccb.shape.app.contourtopologychecker.ContourCheckReport#
	 * reportLine(java.io.File, java.lang.Boolean)
	 */
	public String reportLine(File file, Boolean passed) {

		// A null Boolean throws NullPointerException when unboxed here.
		String line = passed.booleanValue() ? _passText : _failText;
		return line;
	}
}
