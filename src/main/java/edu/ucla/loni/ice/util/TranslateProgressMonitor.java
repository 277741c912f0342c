/*
 * Progress monitor for file translation, driven by the translator's callbacks. It first counts
 * file sets identified, then translated. Errors open a three-choice dialog that can skip this set
 * of files, skip every later problem, or cancel. Those choices live in _badFiles, _skipAllBadFiles
 * and _isCanceled. The callbacks return !isCanceled() so the translator can learn of a cancel from
 * either this dialog or the monitor's own button.
 */
package edu.ucla.loni.ice.util;

import edu.ucla.loni.ice.engine.io.FileTranslatorListener;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

public class TranslateProgressMonitor extends ProgressMonitor
    implements FileTranslatorListener
{
    private Component _parent;
    private boolean _isCanceled;
    private boolean _skipAllBadFiles;
    private int _numberOfSources;
    /**
     * Files the user chose to skip. Vector.contains uses File.equals, which compares path names.
     */
    private Vector _badFiles;

    public TranslateProgressMonitor(Component parent, int numberOfSources)
    {
        super(parent, "Translating files...", "", 0, numberOfSources);
        setMillisToDecideToPopup(0); // remove this to speed up performance
        setMillisToPopup(0); // remove this to speed up performance
        _parent = parent;
        _badFiles = new Vector();

        _numberOfSources = numberOfSources;
        if (_numberOfSources == 0) { _numberOfSources = 1; } // keep the progress scale non-zero
    }

    public boolean isCanceled()
    {
        // true if user pushed cancel or initiated cancel
        if (_isCanceled) { return true; }
        // Joins the cancel chosen in the error dialog with the cancel button of the progress
        // monitor itself.
        return super.isCanceled();
    }

    public boolean identifiedAndGrouped(int fileSetCount, int fileSetTotal)
    {
        // During identification the scale is simply the file-set total.
        setMaximum(fileSetTotal);
        setProgress(fileSetCount);
        setNote("Identified " + fileSetCount + "/" + fileSetTotal + " file sets.");

        return !isCanceled();
    }

    public void identifyGroupError(Exception e, File[] files)
    {
        _showErrorMessage(e, files);
    }

    public boolean translated(int fileSetCount, int fileSetTotal)
    {
        if (fileSetCount == 0) {
            setMaximum(_numberOfSources * (fileSetTotal + 1));
            setProgress(_numberOfSources + 1);
        }

        // During translation the scale is multiplied by the source count. For example, 4 sources
        // and 3 file sets give a maximum of 16, and translated set 2 shows 4 * 3 = 12.
        setMaximum(_numberOfSources * (fileSetTotal + 1));

        setProgress(_numberOfSources * (fileSetCount + 1));
        setNote("Translated " + fileSetCount + "/" + fileSetTotal + " file sets.");

        return !isCanceled();
    }

    public void translateError(Exception e, File[] files)
    {
        _showErrorMessage(e, files);
    }

    public void translationFinished(int numberTranslated)
    {
        String msg = numberTranslated + " NIFTI files created.";
        if (numberTranslated == 1) {
            msg = "1 NIFTI file created.";
        }
        JOptionPane.showMessageDialog(_parent, msg);
    }

    private void _showErrorMessage(Exception e, File[] files)
    {
        // After "Skip All Problem Files", every later error is passed over with no dialog.
        if (_skipAllBadFiles) { return; }

        int count = 0;
        for (int i = 0; i < files.length; i++) {
            if (_badFiles.contains(files[i])) {
                count++;
            }
        }
        // No dialog appears when every file in the set was skipped before. An empty array also
        // returns here, since 0 equals 0.
        if (count == files.length) { return; }

        String title = "Translation Problem";
        int optionType = JOptionPane.YES_NO_CANCEL_OPTION;
        int messageType = JOptionPane.ERROR_MESSAGE;
        String message = "There is a problem translating the following " +
            "files to NIFTI [" + e.getMessage() + "]:";

        // List the first six bad files, the remaining will be skipped if
        // "Skip These Files" is chosen.
        int max = files.length;
        if (max > 6) { max = 6; }
        for (int i = 0; i < max; i++) {
            message += "\n" + files[i].getName();
        }

        Object[] options = {"Skip These Files",
            "Skip All Problem Files", "Cancel"};
        int answer = JOptionPane.showOptionDialog(
            _parent, message, title, optionType, messageType,
            null, options, options[0]);

        // 0 = "Skip These Files"
        // 1 = "Skip All Problem Files"
        // 2 = "Cancel"
        if (answer == 0) {
            // All files are recorded, including any past the six shown in the message.
            for (int i = 0; i < files.length; i++) {
                _badFiles.add(files[i]);
            }
        }
        // Closing the option dialog returns JOptionPane.CLOSED_OPTION (-1), which matches no
        // branch. Nothing is recorded, so the same files can prompt again.
        if (answer == 2) {
            _isCanceled = true;
        }
        if (answer == 1) {
            _skipAllBadFiles = true;
        }
    }
}
