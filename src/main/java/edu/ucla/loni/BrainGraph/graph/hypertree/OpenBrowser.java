package edu.ucla.loni.BrainGraph.graph.hypertree;

import edu.ucla.loni.ccb.applications.web.OpenURI;

import java.io.File;

/**
 * Shows a page in the desktop's browser through OpenURI; a plain file path is opened as a file
 * URL. Errors are printed.
 */
public class OpenBrowser {

  public static void displayURL(String url) {
    // A path has no scheme, or only a one-letter drive "scheme" on Windows.
    if (url.indexOf(':') < 2)
      url = new File(url).toURI().toString();
    // Failures come back as a string from getErrors; only a non-null one is printed, and nothing
    // reaches the caller.
    String errors = new OpenURI(new String[] { url }).getErrors();
    if (errors != null)
      System.out.print(errors);
  }
}
