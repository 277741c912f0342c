package edu.ucla.loni.databaseio;

import edu.ucla.loni.databaseio.spi.DatabaseReaderSpi;
import edu.ucla.loni.metadataio.Metadata;

import java.sql.SQLException;

/**
 * Reads from a database: it runs the query that select metadata describe
 * and returns one result metadata object for each row.
 */
public abstract class DatabaseReader extends DatabaseConnector
{
  /**
   * Stored as given, without a null check.
   */
  private DatabaseReaderSpi _originatingProvider;

  protected DatabaseReader(DatabaseReaderSpi originatingProvider)
  {
    _originatingProvider = originatingProvider;
  }

  /**
   * Returns the provider passed to the constructor, unchanged.
   */
  public DatabaseReaderSpi getOriginatingProvider()
  {
    return _originatingProvider;
  }

  /** Returns empty select metadata, to be set from a tree of its format. */
  public abstract Metadata getEmptySelectMetadata();

  /** Returns the DTD of the results of a query by the select metadata. */
  public abstract ResultMetadataDtdElement getResultElement(Metadata metadata);

  /**
   * Runs the query of the select metadata on the database.
   *
   * @return one result metadata object for each row found
   * @exception SQLException if the query cannot be run
   */
  public abstract Metadata[] read(Metadata metadata) throws SQLException;
}
