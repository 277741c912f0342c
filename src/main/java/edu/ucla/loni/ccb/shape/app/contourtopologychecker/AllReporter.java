/*
 * Builds a report line for every file, passed or failed: its canonical path, the delimiter, then
 * the pass or fail text.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import java.io.File;
import java.io.IOException;

public class AllReporter  extends ContourCheckReport {


      public AllReporter(String passText, String failText,
		       String delimiter) {
    super(passText, failText, delimiter);
  }

  public String reportLine(File file, Boolean passed) {
    String line=null;
    try {
    // If resolving the canonical path throws IOException, the line stays null.
    line = file.getCanonicalPath() + _delimiter + (passed.booleanValue() ? _passText : _failText);
    }
    catch(IOException ioe) {
    }
  return line;
  }

}
