package edu.ucla.loni.databaseio.spi;

import edu.ucla.loni.databaseio.DatabaseReader;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;

import javax.imageio.spi.IIOServiceProvider;

/**
 * A superclass for service providers of database readers.  A provider
 * names the select metadata formats its reader runs queries of, each by
 * the DTD element of its root (whose fixed name is the format name).
 */
public abstract class DatabaseReaderSpi extends IIOServiceProvider
{
  /** Fully qualified class name of the reader. */
  protected String _readerClassName;

  /** Class names of the providers of the compatible writers. */
  protected String[] _writerSpiNames;

  /** DTD elements of the select formats. */
  protected MetadataDtdElement[] _selects;

  protected DatabaseReaderSpi(String vendorName, String version,
                              String readerClassName, String[] writerSpiNames,
                              MetadataDtdElement[] selects)
  {
    super(vendorName, version);
    // Only the class name is required; null arrays become empty, so the getters never return null.
    if (readerClassName == null) {
      throw new IllegalArgumentException("A reader class name is required.");
    }
    _readerClassName = readerClassName;
    // The arrays are copied, so later changes to the caller's arrays do not reach the provider;
    // the DTD elements themselves are shared.
    _writerSpiNames = (writerSpiNames == null) ? new String[0]
      : writerSpiNames.clone();
    _selects = (selects == null) ? new MetadataDtdElement[0]
      : selects.clone();
  }

  /** Returns the DTD elements of the select formats. */
  public MetadataDtdElement[] getSelectDtds()
  {
    // A fresh copy on each call, so changing it leaves the provider's formats unchanged.
    return _selects.clone();
  }

  /** Returns a new reader of this provider. */
  public abstract DatabaseReader createReaderInstance();
}
