package edu.ucla.loni.ice.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and files ending in ".xml".
 */
public class NetworkFileFilter extends FileFilter
  {
  /**
   * Accepts exactly the same names as BoxFileFilter, and only the description shown in the chooser
   * differs.
   */
  public boolean accept(File file)
    {
    return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
    }
  //end---- accept


  public String getDescription()
    {
    return "Network files (*.xml)";
    }
  //end---- getDescription
  }
//end==== NetworkFileFilter
