package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import java.io.File;
import java.io.IOException;

/**
 * Class that reports the paths of files that failed a manifold test.
 * 
 */


public class FailedReporter extends ContourCheckReport
{
    /**
     * The pass text, fail text and delimiter go to the base report class; this reporter does not
     * use them.
     */
    public FailedReporter(String passText, String failText, String delimiter)
    {
        super(passText, failText, delimiter);

    }

    /**
     * Yields the canonical path only for failed files; passed files, and paths that cannot be
     * resolved, give null.
     */
    @Override
    public String reportLine(File file, Boolean passed)
    {
        String line = null;
        if(!passed) {
            try {
                line = file.getCanonicalPath();
            } catch (IOException ioe) {
                // the line stays null when the path cannot be resolved
            }
        }
        return line;
    }
}
