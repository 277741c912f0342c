/*
 * Base for report formatters: it holds the pass text, fail text and delimiter, which subclasses
 * combine with a checked file in reportLine.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import java.io.File;

public abstract class ContourCheckReport {

  protected String _delimiter;
  protected String _passText;
  protected String _failText;

  public ContourCheckReport(String passText, String failText, String delimiter) {
    this._passText = passText;
    this._failText = failText;
    this._delimiter = delimiter;
  }

  public abstract String reportLine(File file, Boolean passed);
}
