package edu.ucla.loni.ice.engine.io.xml;

import org.xml.sax.ErrorHandler;

/**
 * Receives the parser's warnings and errors (as a SAX ErrorHandler) and the I/O errors met while
 * reading or writing the XML files.
 */
public interface XmlErrorListener extends ErrorHandler
  {
  /**
   * Called when an XML file cannot be read
   * @param e the cause
   */
  public void readError(Exception e);

  /**
   * Called when an XML file cannot be written
   * @param e the cause
   */
  public void writeError(Exception e);
  }
//end==== XmlErrorListener
