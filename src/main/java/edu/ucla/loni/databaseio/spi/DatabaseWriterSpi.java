package edu.ucla.loni.databaseio.spi;

import edu.ucla.loni.databaseio.DatabaseWriter;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;

import javax.imageio.spi.IIOServiceProvider;

/**
 * A superclass for service providers of database writers.  A provider
 * names the insert and the update metadata formats its writer runs, each
 * by the DTD element of its root (whose fixed name is the format name).
 */
public abstract class DatabaseWriterSpi extends IIOServiceProvider
{
  /** Fully qualified class name of the writer. */
  protected String _writerClassName;

  /** Class names of the providers of the compatible readers. */
  protected String[] _readerSpiNames;

  /** DTD elements of the insert formats. */
  protected MetadataDtdElement[] _inserts;

  /** DTD elements of the update formats. */
  protected MetadataDtdElement[] _updates;

  protected DatabaseWriterSpi(String vendorName, String version,
                              String writerClassName, String[] readerSpiNames,
                              MetadataDtdElement[] inserts,
                              MetadataDtdElement[] updates)
  {
    super(vendorName, version);
    // Only the class name is required; null arrays become empty, so the getters never return null.
    if (writerClassName == null) {
      throw new IllegalArgumentException("A writer class name is required.");
    }
    _writerClassName = writerClassName;
    // The arrays are copied, so later changes to the caller's arrays do not reach the provider;
    // the DTD elements themselves are shared.
    _readerSpiNames = (readerSpiNames == null) ? new String[0]
      : readerSpiNames.clone();
    _inserts = (inserts == null) ? new MetadataDtdElement[0]
      : inserts.clone();
    _updates = (updates == null) ? new MetadataDtdElement[0]
      : updates.clone();
  }

  /** Returns the DTD elements of the insert formats. */
  public MetadataDtdElement[] getInsertDtds()
  {
    // A fresh copy on each call, so changing it leaves the provider's formats unchanged.
    return _inserts.clone();
  }

  /** Returns the DTD elements of the update formats. */
  public MetadataDtdElement[] getUpdateDtds()
  {
    // A fresh copy on each call, so changing it leaves the provider's formats unchanged.
    return _updates.clone();
  }

  /** Returns a new writer of this provider. */
  public abstract DatabaseWriter createWriterInstance();
}
