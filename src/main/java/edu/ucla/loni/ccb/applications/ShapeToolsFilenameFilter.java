package edu.ucla.loni.ccb.applications;

import edu.ucla.loni.ccb.shapeio.ShapePluginIO;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files a registered shape reader can read, judged by the file
 * suffix (the text after the last dot).
 */
public class ShapeToolsFilenameFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        int dot = name.lastIndexOf('.');
        // Names without a dot are rejected before the disk is checked; a directory with a dot in
        // its name fails the isDirectory test.
        if (dot < 0 || new File(dir, name).isDirectory())
        {
            return false;
        }
        String suffix = name.substring(dot + 1);
        String[] suffixes = ShapePluginIO.getReaderFileSuffixes();
        for (int i = 0; i < suffixes.length; i++)
        {
            // Suffixes may be registered with or without a leading dot, so "a.obj" matches both
            // "obj" and ".obj".
            if (suffix.equalsIgnoreCase(suffixes[i]) || ("." + suffix).equalsIgnoreCase(suffixes[i]))
            {
                return true;
            }
        }
        return false;
    }
}
