package edu.ucla.loni.analyze.plugin;

import edu.ucla.loni.imageio.FileNameAssociator;

/**
 * Pairs the header (.hdr) and image (.img) files of an Analyze 7.5 image, so
 * that the source file lists read them as one source.
 */
public class AnalyzeNameAssociator extends FileNameAssociator
{
  public boolean isMetadataFile(String fileName)
  {
    // The comparison ignores case, so "scan.HDR" counts as a header file.
    return fileName != null && fileName.toLowerCase().endsWith(".hdr");
  }

  public String[] getAssociatedFileNames(String fileName)
  {
    if (fileName == null) return new String[0];
    if (isMetadataFile(fileName)) {
      return _getSuffixReplacements(fileName, "hdr", "img");
    }
    // Any name that does not end in .hdr, including .img or a name with another suffix, is treated
    // as the image file.
    return _getSuffixReplacements(fileName, "img", "hdr");
  }
}
