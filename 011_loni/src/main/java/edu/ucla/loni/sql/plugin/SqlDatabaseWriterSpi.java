/*
 * Describes the SQL writer plugin to the database I/O framework: the static vendor, version,
 * writer class name, paired reader provider and the insert and update DTDs all go to the
 * superclass constructor, and createWriterInstance builds an SqlDatabaseWriter for this provider.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.databaseio.DatabaseWriter;
import edu.ucla.loni.databaseio.spi.DatabaseWriterSpi;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;

import java.util.Locale;

/**
 * Service provider interface implementation for SQL Database writer.
 *
 */
public class SqlDatabaseWriterSpi extends DatabaseWriterSpi {

    private static String _vendorName =
        "Laboratory of Neuro Imaging (LONI)";

    private static String _version = "1.0";

    private static String _writerClassName =
        SqlDatabaseWriter.class.getName();

    private static String[] _readerSpis = new String[] {
        SqlDatabaseReaderSpi.class.getName() };

    /**
     * The writer supports one insert format and one update format. SqlDtd builds each of them
     * once, when the class is initialised.
     */
    private static MetadataDtdElement[] _inserts =
        new MetadataDtdElement[] { SqlDtd.getInsertDtd() };

    private static MetadataDtdElement[] _updates =
        new MetadataDtdElement[] { SqlDtd.getUpdateDtd() };

    /**
     * Construction that sets default values that identify the
     * database writer.
     */
    public SqlDatabaseWriterSpi() {
        super(_vendorName, _version, _writerClassName, _readerSpis,
              _inserts, _updates);
    }

// Public Methods

    /**
     * Returns an instance of the default writer.
     */
    public DatabaseWriter createWriterInstance() {
        return new SqlDatabaseWriter(this);
    }

    public String getDescription(Locale locale) {

        // The locale is ignored, so every locale gets the same English text.
        String str = new StringBuffer().append(
                        "SQL database writer").toString();

        return str;
    }
}
