package edu.ucla.loni.LOVE;

import java.io.File;

/**
 * Thread that calls the static LOVE.openFile with the file chosen in LOVE$8.
 */
final class LOVE$9 extends Thread
{
    final LOVE$8 this$1;

    private final File file;
    LOVE$9(LOVE$8 openAction, File file)
    {
        this.this$1 = openAction;
        this.file = file;
    }

    public void run()
    {
        LOVE.openFile(this.file);
    }
}
