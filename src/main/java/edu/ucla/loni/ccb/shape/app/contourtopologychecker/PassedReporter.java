/*
 * Reports only files that passed: a passing file yields its canonical path, and a failing one
 * yields null.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import java.io.File;
import java.io.IOException;

public class PassedReporter extends ContourCheckReport {

	public PassedReporter(String passText, String failText, String delimiter) {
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
		String line = null;
		if (passed) {
			try {
				// If the path cannot be resolved, the exception is swallowed and null is returned,
				// as for a failure.
				line = file.getCanonicalPath();
			} catch (IOException ioe) {
			}
		}
		return line;
	}
}
