package edu.ucla.loni.debabel.events.jar;

/**
 * Listens to the writing of a Debabeler engine jar file.
 */
public interface DebabelerJarWriterListener
{
  /**
   * Sent before the file name is checked, so a null name can arrive here.
   */
  public void jarWritingBegun(String jarFileName);
  public void writingXmlFiles();
  public void readingFromJarFile(String jarFileName);
  public void writingServiceFiles();
  public void jarWritingWarning(String warning);
  public void jarWritingError(Exception e);
  public void jarWritingEnded(String jarFileName);
}
