package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.dataflow.source.SourceSet;

import java.net.URI;

/**
 * An object that listens for typed input and output files during
 * validation.
 */
public interface TypeListener
{
  /**
   * Shows the type of the erroneous file.  Errors can come from corrupt inputs
   * (e.g., empty files).
   *
   * @param uri        the URI of the input
   * @param errorName  a string describing the type of the error
   */
  public void isErrored(URI uri, String errorName);

  /**
   * Shows the type of the invalid set of files.  Errors can come from corrupt
   * inputs (e.g., empty files).
   *
   * @param set        the invalid set of files
   * @param errorName  a string describing the type of the error
   */
  public void isErrored(SourceSet set, String errorName);

  /**
   * Shows the type of the valid set of files as the combined result of the input
   * files.
   *
   * @param set        the valid set of files
   * @param validName  a string describing the type of the valid set
   */
  public void isValid(SourceSet set, String validName);
}//end interface TypeListener
