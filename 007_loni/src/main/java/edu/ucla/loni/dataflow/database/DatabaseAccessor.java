package edu.ucla.loni.dataflow.database;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;

import java.io.IOException;

/**
 * Reads and writes the metadata trees of the database processors through
 * the database readers and writers of their formats.  No database reader or
 * writer plug-in is in the build, so no select, insert or update format is
 * offered and reading or writing reports that no plug-in is found.
 */
public class DatabaseAccessor
{
  private DatabaseAccessor()
  {
  }

  public static String[] getSelectMetadataFormatNames()
  {
    return new String[0];
  }

  public static String[] getInsertMetadataFormatNames()
  {
    return new String[0];
  }

  public static String[] getUpdateMetadataFormatNames()
  {
    return new String[0];
  }

  public static MetadataTree getDefaultSelectTree(String formatName)
  {
    return null;
  }

  public static MetadataTree getDefaultInsertTree(String formatName)
  {
    return null;
  }

  public static MetadataTree getDefaultUpdateTree(String formatName)
  {
    return null;
  }

  public static MetadataTree getSelectResultTree(MetadataTree selectTree)
  {
    return null;
  }

  public static MetadataTree getUpdateResultTree(MetadataTree updateTree)
  {
    return null;
  }

  public static MetadataTree[] readData(TreeModule selectTree, String url,
                                        String userName, String password,
                                        String driverClass)
    throws IOException
  {
    throw new IOException(_noPlugin(selectTree, "reader"));
  }

  public static MetadataTree[] write(TreeModule tree, String url,
                                     String userName, String password,
                                     String driverClass)
    throws IOException
  {
    throw new IOException(_noPlugin(tree, "writer"));
  }

  private static String _noPlugin(TreeModule tree, String kind)
  {
    MetadataTree metadata = null;
    if (tree instanceof edu.ucla.loni.dataflow.translate.text.TextTree) {
      metadata = ((edu.ucla.loni.dataflow.translate.text.TextTree)tree)
        .getTextMetadata();
    }
    return "No database " + kind + " is found for the format \"" +
      (metadata == null ? null : metadata.getName()) + "\".";
  }
}
