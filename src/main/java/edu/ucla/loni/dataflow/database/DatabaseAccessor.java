package edu.ucla.loni.dataflow.database;

import edu.ucla.loni.databaseio.DatabaseReader;
import edu.ucla.loni.databaseio.DatabaseWriter;
import edu.ucla.loni.databaseio.ResultMetadataDtdAttribute;
import edu.ucla.loni.databaseio.ResultMetadataDtdElement;
import edu.ucla.loni.databaseio.spi.DIORegistry;
import edu.ucla.loni.databaseio.spi.DatabaseReaderSpi;
import edu.ucla.loni.databaseio.spi.DatabaseWriterSpi;
import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.metadataio.Metadata;
import edu.ucla.loni.metadataio.dtd.MetadataDtdAttribute;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reads and writes the metadata trees of the database processors through
 * the database readers and writers (DIORegistry) of their formats: the name
 * of a select, insert or update tree is its metadata format name, and its
 * values are those of the statement.  A format that no plug-in serves is
 * reported as such.
 */
public class DatabaseAccessor
{
  /**
   * Only static methods are offered, so no instance is ever made.
   */
  private DatabaseAccessor()
  {
  }

  public static String[] getSelectMetadataFormatNames()
  {
    // Kind 0 picks the select DTDs of each reader provider. Names from all providers are merged,
    // and each is listed once.
    return _getFormatNames(DatabaseReaderSpi.class, 0);
  }

  public static String[] getInsertMetadataFormatNames()
  {
    // Kind 1 picks the insert DTDs of each writer provider.
    return _getFormatNames(DatabaseWriterSpi.class, 1);
  }

  public static String[] getUpdateMetadataFormatNames()
  {
    // Kind 2 picks the update DTDs of each writer provider.
    return _getFormatNames(DatabaseWriterSpi.class, 2);
  }

  /** Returns an empty select tree of the format, or null if none serves it. */
  public static MetadataTree getDefaultSelectTree(String formatName)
  {
    return _getDefaultTree(DatabaseReaderSpi.class, 0, formatName);
  }

  /** Returns an empty insert tree of the format, or null if none serves it. */
  public static MetadataTree getDefaultInsertTree(String formatName)
  {
    return _getDefaultTree(DatabaseWriterSpi.class, 1, formatName);
  }

  /** Returns an empty update tree of the format, or null if none serves it. */
  public static MetadataTree getDefaultUpdateTree(String formatName)
  {
    return _getDefaultTree(DatabaseWriterSpi.class, 2, formatName);
  }

  /**
   * Returns the tree of one result row of the select tree, or null if no
   * reader serves its format or the tree is not a valid query.
   */
  public static MetadataTree getSelectResultTree(MetadataTree selectTree)
  {
    // Any exception becomes a null result, including one from a null tree or a tree that does not
    // fit the format.
    try {
      DatabaseReader reader = _getReader(selectTree.getName());
      if (reader == null) return null;
      Metadata select = _getMetadata(reader.getEmptySelectMetadata(), selectTree);
      return _createResultTree(reader.getResultElement(select));
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the tree of the results of the insert or update tree, or null
   * if no writer serves its format or the tree is not a valid statement.
   */
  public static MetadataTree getUpdateResultTree(MetadataTree updateTree)
  {
    try {
      DatabaseWriter writer = _getWriter(updateTree.getName());
      if (writer == null) return null;
      Metadata update = _getWriteMetadata(writer, updateTree);
      return _createResultTree(writer.getResultElement(update));
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Runs the query of the select tree (the text metadata of a TextTree) on
   * the database.
   *
   * @return a result tree for each row found
   * @exception IOException if no reader serves the format or the query fails
   */
  public static MetadataTree[] readData(TreeModule selectTree, String url,
                                        String userName, String password,
                                        String driverClass)
    throws IOException
  {
    MetadataTree metadata = _getTextMetadata(selectTree);
    // A tree that is not a TextTree has no text metadata, so it is reported as having no reader,
    // and the message names its format as null.
    DatabaseReader reader =
      (metadata == null) ? null : _getReader(metadata.getName());
    if (reader == null) throw new IOException(_noPlugin(selectTree, "reader"));
    try {
      // The select metadata is built before connecting, so a tree that does not fit the format
      // fails before any database access.
      Metadata select = _getMetadata(reader.getEmptySelectMetadata(), metadata);
      reader.setDatabase(url, userName, password, driverClass);
      Metadata[] results = reader.read(select);
      return _createResultTrees(reader.getResultElement(select), results);
    }
    catch (Exception e) {
      // The original failure is kept as the cause of the IOException.
      throw _ioException("Unable to query the database \"" + url + "\".", e);
    }
  }

  /**
   * Runs the insert or update of the tree (the text metadata of a TextTree)
   * on the database.
   *
   * @return the result trees of the write
   * @exception IOException if no writer serves the format or the write fails
   */
  public static MetadataTree[] write(TreeModule tree, String url,
                                     String userName, String password,
                                     String driverClass)
    throws IOException
  {
    MetadataTree metadata = _getTextMetadata(tree);
    DatabaseWriter writer =
      (metadata == null) ? null : _getWriter(metadata.getName());
    if (writer == null) throw new IOException(_noPlugin(tree, "writer"));
    try {
      Metadata update = _getWriteMetadata(writer, metadata);
      writer.setDatabase(url, userName, password, driverClass);
      Metadata[] results = writer.write(update);
      return _createResultTrees(writer.getResultElement(update), results);
    }
    catch (Exception e) {
      throw _ioException("Unable to write to the database \"" + url + "\".", e);
    }
  }

  private static String _noPlugin(TreeModule tree, String kind)
  {
    MetadataTree metadata = _getTextMetadata(tree);
    return "No database " + kind + " is found for the format \"" +
      (metadata == null ? null : metadata.getName()) + "\".";
  }

  private static MetadataTree _getTextMetadata(TreeModule tree)
  {
    if (tree instanceof TextTree) return ((TextTree)tree).getTextMetadata();
    return null;
  }

  private static IOException _ioException(String msg, Exception cause)
  {
    IOException e = new IOException(msg);
    // initCause attaches the failure to the IOException built from the message alone.
    e.initCause(cause);
    return e;
  }

  /**
   * Returns the DTD elements of the kind (0 select, 1 insert, 2 update) of
   * one provider.
   */
  private static MetadataDtdElement[] _getDtds(Object spi, int kind)
  {
    if (kind == 0) return ((DatabaseReaderSpi)spi).getSelectDtds();
    if (kind == 1) return ((DatabaseWriterSpi)spi).getInsertDtds();
    // Every kind other than 0 or 1 is treated as update. The cast throws ClassCastException if the
    // provider's category does not match the kind.
    return ((DatabaseWriterSpi)spi).getUpdateDtds();
  }

  private static String[] _getFormatNames(Class category, int kind)
  {
    Vector names = new Vector();
    Iterator iter = DIORegistry.getInstance().getServiceProviders(category, true);
    while (iter.hasNext()) {
      MetadataDtdElement[] dtds = _getDtds(iter.next(), kind);
      for (int i = 0; i < dtds.length; i++) {
        String name = dtds[i].getName().getFixedName();
        // Names keep the order of the first provider that lists them, and a name served by several
        // providers appears once.
        if (!names.contains(name)) names.add(name);
      }
    }
    return (String[])names.toArray(new String[names.size()]);
  }

  /** Returns the provider of the category serving the format, or null. */
  private static Object _getProvider(Class category, int kind,
                                     String formatName)
  {
    Iterator iter = DIORegistry.getInstance().getServiceProviders(category, true);
    while (iter.hasNext()) {
      Object spi = iter.next();
      // The first provider in registry order that lists the format wins.
      if (_getDtd(spi, kind, formatName) != null) return spi;
    }
    return null;
  }

  private static MetadataDtdElement _getDtd(Object spi, int kind,
                                            String formatName)
  {
    MetadataDtdElement[] dtds = _getDtds(spi, kind);
    for (int i = 0; i < dtds.length; i++) {
      if (dtds[i].getName().getFixedName().equals(formatName)) return dtds[i];
    }
    return null;
  }

  private static MetadataTree _getDefaultTree(Class category, int kind,
                                              String formatName)
  {
    Object spi = _getProvider(category, kind, formatName);
    if (spi == null) return null;
    // The DTD is never null here, because _getProvider only returns a provider that has one.
    MetadataDtdElement dtd = _getDtd(spi, kind, formatName);
    return new MetadataTree(formatName, dtd.getDescription());
  }

  private static DatabaseReader _getReader(String formatName)
  {
    Object spi = _getProvider(DatabaseReaderSpi.class, 0, formatName);
    if (spi == null) return null;
    return ((DatabaseReaderSpi)spi).createReaderInstance();
  }

  /** Returns a writer of the insert or update format, or null. */
  private static DatabaseWriter _getWriter(String formatName)
  {
    Object spi = _getProvider(DatabaseWriterSpi.class, 1, formatName);
    // Insert formats are searched before update formats, so a name that is both gets its writer
    // from an insert provider.
    if (spi == null) spi = _getProvider(DatabaseWriterSpi.class, 2, formatName);
    if (spi == null) return null;
    return ((DatabaseWriterSpi)spi).createWriterInstance();
  }

  /** Returns insert or update metadata of the writer set from the tree. */
  private static Metadata _getWriteMetadata(DatabaseWriter writer,
                                            MetadataTree tree)
  {
    Object spi = _getProvider(DatabaseWriterSpi.class, 1, tree.getName());
    // A name that any provider lists as an insert format gets insert metadata; every other name
    // gets update metadata, the same order _getWriter follows.
    Metadata empty = (spi != null) ? writer.getEmptyInsertMetadata()
                                   : writer.getEmptyUpdateMetadata();
    return _getMetadata(empty, tree);
  }

  /** Sets the metadata from the tree (its name is the format name). */
  private static Metadata _getMetadata(Metadata metadata, MetadataTree tree)
  {
    // The tree's name is passed on as the metadata format name.
    metadata.setFromTree(tree.getName(), Interpreter.createDomTree(tree));
    return metadata;
  }

  /** Returns a tree whose attributes are the results of the element. */
  private static MetadataTree _createResultTree(ResultMetadataDtdElement dtd)
    throws Exception
  {
    MetadataTree tree = new MetadataTree(dtd.getName().getFixedName(),
                                         dtd.getDescription());
    Enumeration enu = dtd.getResultAttributes();
    while (enu.hasMoreElements()) {
      ResultMetadataDtdAttribute result =
        (ResultMetadataDtdAttribute)enu.nextElement();
      // Only integer result attributes become integer nodes; every other value type becomes a
      // string node.
      Class type = MetadataTreeInputNode.STRING_VALUE_TYPE;
      if (result.getValueType() == MetadataDtdAttribute.INTEGER_VALUE_TYPE) {
        type = MetadataTreeInputNode.INTEGER_VALUE_TYPE;
      }
      tree.addInputNode(new MetadataTreeInputNode(result.getFixedName(),
                                                  result.getDescription(),
                                                  type));
    }
    return tree;
  }

  private static MetadataTree[] _createResultTrees(
    ResultMetadataDtdElement dtd, Metadata[] results) throws Exception
  {
    // The result tree is built once from the element, and each row gets its own clone of it.
    MetadataTree resultTree = _createResultTree(dtd);
    MetadataTree[] trees = new MetadataTree[results.length];
    for (int i = 0; i < results.length; i++) {
      trees[i] = (MetadataTree)resultTree.clone();
      // Only the first format name of each result row is read. A row with no format names throws,
      // and the caller wraps that as an IOException.
      String formatName = results[i].getMetadataFormatNames()[0];
      Interpreter.setValues(results[i].getAsTree(formatName), trees[i]);
    }
    return trees;
  }
}
