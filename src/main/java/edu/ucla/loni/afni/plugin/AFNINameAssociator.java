package edu.ucla.loni.afni.plugin;

import edu.ucla.loni.imageio.FileNameAssociator;

/**
 * Pairs the header (.HEAD) and pixel data (.BRIK) files of an AFNI image, so
 * that the source file lists read them as one source.
 */
public class AFNINameAssociator extends FileNameAssociator
{
  public boolean isMetadataFile(String fileName)
  {
    return fileName != null && fileName.toLowerCase().endsWith(".head");
  }

  public String[] getAssociatedFileNames(String fileName)
  {
    // A null name has no associated files.
    if (fileName == null) return new String[0];
    if (isMetadataFile(fileName)) {
      return _getSuffixReplacements(fileName, "head", "brik");
    }
    // Any name that is not a header name is handled as a .BRIK name.
    return _getSuffixReplacements(fileName, "brik", "head");
  }
}
