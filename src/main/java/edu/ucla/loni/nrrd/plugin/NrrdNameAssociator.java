package edu.ucla.loni.nrrd.plugin;

import edu.ucla.loni.imageio.FileNameAssociator;

public class NrrdNameAssociator extends FileNameAssociator {

  /**
   * Returns whether the fileName is a Nrrd metadata file (.nhdr) .
   */
  public boolean isMetadataFile(String fileName) {
    // Null counts as "not a header" rather than throwing.
    if (fileName == null)
      return false;

    // Matching ignores case, so "FOO.NHDR" is also a header.
    return (fileName.toLowerCase().endsWith(".nhdr"));
  }

  /**
   * Given the file name, returns the name of the files associated with this
   * file name.
   * <p>
   * Given "foo.nhdr" returns "foo.raw", "foo.raw.gz".
   * <p>
   * Given "foo.raw" returns "foo.nhdr".
   * <p>
   * Given "foo.raw.gz" returns "foo.nhdr".
   */
  public String[] getAssociatedFileNames(String fileName) {
    if (fileName == null)
      return new String[0];

    if (isMetadataFile(fileName)) {
      String[] n1 = _getSuffixReplacements(fileName, "nhdr", "raw");
      String[] n2 = _getSuffixReplacements(fileName, "nhdr", "raw.gz");
      // A header lists its raw candidates first, then the raw.gz ones.
      String[] n = new String[n1.length + n2.length];
      System.arraycopy(n1, 0, n, 0, n1.length);
      System.arraycopy(n2, 0, n, n1.length, n2.length);
      return n;
    } else if (fileName.toLowerCase().endsWith(".raw")) {
      return _getSuffixReplacements(fileName, "raw", "nhdr");
    } else if (fileName.toLowerCase().endsWith(".raw.gz")) {
      return _getSuffixReplacements(fileName, "raw.gz", "nhdr");
    } else {
      // Unrelated names give an empty array, never null.
      return new String[0];
    }
  }
}
