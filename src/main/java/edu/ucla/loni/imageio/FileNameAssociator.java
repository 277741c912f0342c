package edu.ucla.loni.imageio;

import java.util.Vector;

/**
 * Pairs the file names of formats that keep the metadata and the image data
 * in two files (e.g. a header and a raw data file).  Implementations are
 * listed in META-INF/services/edu.ucla.loni.imageio.FileNameAssociator and
 * found by DualIO.
 */
public abstract class FileNameAssociator
{
  /**
   * Returns true if the file name names the metadata file of the pair.
   *
   * @param fileName  name of the file
   * @return  true if the file holds the metadata
   */
  public abstract boolean isMetadataFile(String fileName);

  /**
   * Returns the candidate names of the files associated with the file.
   *
   * @param fileName  name of the file
   * @return  candidate names of the associated files (never null)
   */
  public abstract String[] getAssociatedFileNames(String fileName);

  /**
   * Returns the name with its suffix replaced by the new suffix, written as
   * the old suffix was written in the name (lower or upper case), then in
   * lower and upper case.  The name must end with "." and the old suffix
   * (case ignored); otherwise no names are returned.
   *
   * @param name  name of the file
   * @param oldSuffix  suffix to replace (without the dot)
   * @param newSuffix  suffix to put in its place (without the dot)
   * @return  the candidate names
   */
  protected String[] _getSuffixReplacements(String name, String oldSuffix,
                                            String newSuffix)
  {
    // The dot is required. For example, "brainimg" with old suffix "img" gives no names.
    String end = "." + oldSuffix;
    if (name == null || name.length() < end.length() ||
        !name.toLowerCase().endsWith(end.toLowerCase()))
    {
      return new String[0];
    }

    // The cut falls after the dot, so base keeps it. For example, "scan.HDR" with "hdr" gives base
    // "scan." and given "HDR".
    int index = name.length() - oldSuffix.length();
    String base = name.substring(0, index);
    String given = name.substring(index);

    Vector names = new Vector();
    // An all-upper-case suffix with letters puts the upper-case name first. For example,
    // "scan.HDR" gives "scan.IMG" then "scan.img". For "scan.hdr" or "scan.Hdr", lower case comes
    // first.
    if (given.equals(given.toUpperCase()) &&
        !given.equals(given.toLowerCase()))
    {
      names.add(base + newSuffix.toUpperCase());
    }
    String lower = base + newSuffix.toLowerCase();
    String upper = base + newSuffix.toUpperCase();
    // These checks skip duplicates, such as when the new suffix has no letters and both cases are
    // equal.
    if (!names.contains(lower)) names.add(lower);
    if (!names.contains(upper)) names.add(upper);

    String[] n = new String[names.size()];
    names.copyInto(n);
    return n;
  }
}
