package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;

import java.io.IOException;

/**
 * The calls a FreeSurfer reader makes on its parser: the input, a progress notifier, and read().
 */
public interface IFreeSurferParser {

    public void setInput(Object input);

    public void setProgressNotifier(IProgressNotifier notifier);

    public void setVerbose(boolean enabled);

    /**
     * Parses the whole input into one Shape; the triangle reader calls it once per input and
     * caches the result.
     */
    public Shape read() throws IOException;
}
