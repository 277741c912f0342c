package edu.ucla.loni.ice.engine.io;

import java.io.File;

/** This communicates the results of the file translations from the file translator.
  */
public interface FileTranslatorListener {

    // -----------------------------------------------------------------------------------------
    /** This method is called after identification and grouping has been accomplished for a
      * certain number files.  That is, the files have been guessed about to be of a certain type.
      * @param numberProcessed The current number of files that have been processed and grouped.
      * @param numberToProcess The total number of files to be processed and grouped.
      * @return boolean If the operation is going to be continued.
      */
    public boolean identifiedAndGrouped(int numberProcessed, int numberToProcess);

    // -----------------------------------------------------------------------------------------
    /** This method is called when an image file cannot be identified and/or grouped.  Note that
      * this is distinct from not being able to convert it.
      * @param e Any exception thrown while trying to identify / group files.
      * @param fileNames The file or directory of image files associated with this error.
      */
    public void identifyGroupError(Exception e, File[] fileNames);

    // -----------------------------------------------------------------------------------------
    /** This method is called after each completed conversion.
      * @return boolean If the operation is going to be continued.
      */
    public boolean translated(int numberProcessed, int numberToProcess);

    // -----------------------------------------------------------------------------------------
    /** This method is called when an image file cannot be converted.
      * @param e Any exception thrown while trying to convert the file.
      * @param fileNames The file or directory of image files associated with this error.
      */
    public void translateError(Exception e, File[] fileNames);

    // -----------------------------------------------------------------------------------------
    /** This method is called when the translation of all the files has finished.
     */
    public void translationFinished(int success);
}
