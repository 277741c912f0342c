package edu.ucla.loni.LOVE;

import java.io.File;

/**
 * Thread that calls the static LOVE.openFile with the file chosen in LOVEClosure8.
 */
final class LOVEClosure9 extends Thread
{
    final LOVEClosure8 this$1;

    private final File file;
    LOVEClosure9(LOVEClosure8 openAction, File file)
    {
        this.this$1 = openAction;
        this.file = file;
    }

    /**
     * openFile runs on this thread, not on Swing's event dispatch thread.
     */
    public void run()
    {
        LOVE.openFile(this.file);
    }
}
