package edu.ucla.loni.ccb.applications.commandline;

import java.io.File;

/**
 * The value type of a command line argument that names a directory.
 */
public class Directory extends File
{
    /**
     * This is a separate type from File so that the pipeline description can write its type as
     * "Directory" rather than "File".
     */
    public Directory(String pathname)
    {
        super(pathname);
    }
}
