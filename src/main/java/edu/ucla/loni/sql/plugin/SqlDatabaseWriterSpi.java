package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.databaseio.DatabaseWriter;
import edu.ucla.loni.databaseio.spi.DatabaseWriterSpi;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;

import java.util.Locale;

/**
 * This is the service provider interface for <code>SqlDatabaseWriter</code>.
 */
public class SqlDatabaseWriterSpi extends DatabaseWriterSpi
{
    /**
     * Constructs a service provider interface for <code>SqlDatabaseWriter</code>.
     */
    public SqlDatabaseWriterSpi()
    {
        // Static fields are initialised in textual order before this constructor runs, so all five
        // values are ready when the superclass receives them.
        super(_vendorName, _version, _writerClassName, _readerSpis, _inserts, _updates);
    }

    /**
     * Returns a new instance of <code>SqlDatabaseWriter</code>.
     *
     * @return A new instance of <code>SqlDatabaseWriter</code>.
     *
     * @see SqlDatabaseWriter
     */
    public DatabaseWriter createWriterInstance()
    {
        return new SqlDatabaseWriter(this);
    }

    /**
     * Returns "SQL database writer".
     *
     * @param hLocale locale;  <b>ignored</b>.
     *
     * @return "SQL database writer".
     */
    public String getDescription(Locale hLocale)
    {
        return "SQL database writer";
    }

    /**
     * Turns a missing class into an Error so it can be thrown from a static field initialiser,
     * where a checked exception is not allowed.
     */
    static Class loadClass(String sName)
    {
        try {
            return Class.forName(sName);
        }
        catch (ClassNotFoundException hException) {
            // Only the message of the original exception is kept; its stack trace is lost.
            throw new NoClassDefFoundError(hException.getMessage());
        }
    }

    // vendor name
    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

    // version
    private static String _version = "1.0";

    // name of the database writer class
    private static String _writerClassName =
        ((SqlDatabaseWriterSpi._sqlDatabaseWriterClass == null ? SqlDatabaseWriterSpi._sqlDatabaseWriterClass =
            loadClass("edu.ucla.loni.sql.plugin.SqlDatabaseWriter") :
            SqlDatabaseWriterSpi._sqlDatabaseWriterClass)).getName();

    // list of database reader SPIs
    private static String[] _readerSpis = {((SqlDatabaseWriterSpi._sqlDatabaseReaderSpiClass == null ?
        SqlDatabaseWriterSpi._sqlDatabaseReaderSpiClass =
            loadClass("edu.ucla.loni.sql.plugin.SqlDatabaseReaderSpi") :
            SqlDatabaseWriterSpi._sqlDatabaseReaderSpiClass)).getName()};

    // list of insert DTDs
    private static MetadataDtdElement[] _inserts = {SqlDtd.getInsertDtd()};

    // list of update DTDs
    private static MetadataDtdElement[] _updates = {SqlDtd.getUpdateDtd()};

    // cached Class for SqlDatabaseWriter
    static Class _sqlDatabaseWriterClass;

    // cached Class for SqlDatabaseReaderSpi
    static Class _sqlDatabaseReaderSpiClass;
}
