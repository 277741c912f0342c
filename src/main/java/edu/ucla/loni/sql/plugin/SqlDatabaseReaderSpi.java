package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.databaseio.DatabaseReader;
import edu.ucla.loni.databaseio.spi.DatabaseReaderSpi;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;

import java.util.Locale;

/**
 * Service provider interface implementation for SQL database reader.
 *
 */
public class SqlDatabaseReaderSpi extends DatabaseReaderSpi {

    /**
     * These static values identify this provider and are passed to the superclass constructor.
     */
    private static String _vendorName =
        "Laboratory of Neuro Imaging (LONI)";

    private static String _version = "1.0";

    private static String _readerClassName =
        SqlDatabaseReader.class.getName();

    /**
     * Names the writer provider paired with this reader, so the two can be matched by class name.
     */
    private static String[] _writerSpis = new String[] {
                SqlDatabaseWriterSpi.class.getName() };

    /**
     * Declares the select format that this reader accepts.
     */
    private static MetadataDtdElement[] _selects = new MetadataDtdElement[] {
        SqlDtd.getSelectDtd() };

    /**
     * Constructs a service provider for the database reader.
     */
    public SqlDatabaseReaderSpi() {
        super(_vendorName, _version, _readerClassName, _writerSpis,
              _selects);
    }

// Public Methods

    /**
     * Returns an instance of the default reader.
     */
    public DatabaseReader createReaderInstance() {
        // Each call returns a new reader tied to this provider.
        return new SqlDatabaseReader(this);
    }

    public String getDescription(Locale locale) {

        return new StringBuffer().append(
                        "SQL database reader").toString();
    }
}
