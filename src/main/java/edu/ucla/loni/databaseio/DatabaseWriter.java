package edu.ucla.loni.databaseio;

import edu.ucla.loni.databaseio.spi.DatabaseWriterSpi;
import edu.ucla.loni.metadataio.Metadata;

import java.sql.SQLException;

/**
 * Writes to a database: it runs the insert or update that insert or update
 * metadata describe and returns its results as result metadata.
 */
public abstract class DatabaseWriter extends DatabaseConnector
{
  /**
   * Stored as given, without a null check.
   */
  private DatabaseWriterSpi _originatingProvider;

  protected DatabaseWriter(DatabaseWriterSpi originatingProvider)
  {
    _originatingProvider = originatingProvider;
  }

  /**
   * Returns the provider passed to the constructor, unchanged.
   */
  public DatabaseWriterSpi getOriginatingProvider()
  {
    return _originatingProvider;
  }

  /** Returns empty insert metadata, to be set from a tree of its format. */
  public abstract Metadata getEmptyInsertMetadata();

  /** Returns empty update metadata, to be set from a tree of its format. */
  public abstract Metadata getEmptyUpdateMetadata();

  /** Returns the DTD of the results of writing the metadata. */
  public abstract ResultMetadataDtdElement getResultElement(Metadata metadata);

  /**
   * Runs the insert or update of the metadata on the database.
   *
   * @return the result metadata of the write
   * @exception SQLException if the write cannot be done
   */
  public abstract Metadata[] write(Metadata metadata) throws SQLException;
}
