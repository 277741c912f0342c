package edu.ucla.loni.ice.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and files ending in ".samples".
 */
public class SampleFileFilter extends FileFilter
  {
  /**
   * Directories are always accepted so the chooser can still open them, and the extension test
   * ignores case, so "A.SAMPLES" matches too.
   */
  public boolean accept(File file)
    {
    return file.isDirectory() || file.getName().toLowerCase().endsWith(".samples");
    }
  //end---- accept


  public String getDescription()
    {
    return "Sample files (*.samples)";
    }
  //end---- getDescription
  }
//end==== SampleFileFilter
