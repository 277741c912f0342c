package edu.ucla.loni.inspect.gui;

import javax.swing.ProgressMonitor;

/**
 *  This class monitors the progress during the file loading.
 *  Show the progress status by the percentage
 *  and by loaded files and totatl files.
 */
public class LoadProgressMonitor extends ProgressMonitor {

    /**
     * A message that will be shown Initially when the object is instantiated.
     */
    private static final String _INITIAL_MONITOR_MESSAGE = "Loading files...";

    /**
     * Instantiate the <code>LoadProgressMonitor</code> with the given maximum
     * value (e.g. the total number of files to load). Its popup time
     * will be "0", so the monitor is shown immediately.
     * @param max the maximum value of the load progress status.
     */
    public LoadProgressMonitor(int max) {
        // The minimum is 0, so the progress value equals the number of files loaded so far.
        // setMaximum repeats the value already given to the constructor.
        super(null, null, _INITIAL_MONITOR_MESSAGE, 0, max);
        setMaximum(max);
        // With both delays at 0, the popup appears on the first progress update instead of waiting
        // for a long operation.
        setMillisToDecideToPopup(0);
        setMillisToPopup(0);
    }

    /**
     * Update the monitor note to have the total numbers of files and number of
     * loaded files. Current loaded file number is showed by a given parameter.
     * Return true if the user canceled the operation.
     * @param loadedFiles the current loaded file count
     * 
     * @return true if the user chose to cancel the monitor
     */
    public boolean update(int loadedFiles) {
        int max = getMaximum();

        // When loadedFiles reaches the maximum, ProgressMonitor closes itself.
        setProgress(loadedFiles);
        // For example, 4 of 10 files shows "Loading files: 4/10".
        setNote("Loading files: " + loadedFiles + "/" + max);

        return isCanceled();
    }
}
