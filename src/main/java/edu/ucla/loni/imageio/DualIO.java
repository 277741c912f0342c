package edu.ucla.loni.imageio;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * Access to the plug-ins of formats stored as two files (metadata file and
 * image file).
 */
public class DualIO
{
  /**
   * Returns the file name associators listed on the class path in
   * META-INF/services/edu.ucla.loni.imageio.FileNameAssociator.
   *
   * @return  the associators (possibly none)
   */
  public static FileNameAssociator[] getFileNameAssociators()
  {
    Vector v = new Vector();
    // Each call loads and instantiates the listed associators anew, through the context class
    // loader.
    Iterator iter = ServiceLoader.load(FileNameAssociator.class).iterator();
    while (iter.hasNext()) {
      v.add(iter.next());
    }
    // An empty array comes back when none are listed.
    FileNameAssociator[] a = new FileNameAssociator[v.size()];
    v.copyInto(a);
    return a;
  }
}
