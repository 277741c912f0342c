/*
 * Describes the SQL text writer to the text I/O provider lookup by passing fixed details to the
 * superclass. These are the format names and suffixes sql and SQL, the MIME type text/sql, the
 * writer class name, FileImageOutputStream as the only output type, and the native metadata format
 * with its format class name. createWriterInstance hands out new SQLTextWriter objects bound to
 * this provider.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.util.Locale;

public class SQLTextWriterSpi extends TextWriterSpi
{
    private static String _vendorName = "Example Vendor";
    private static String _version = "1.0";
    private static String _formatNames[] = {
        "sql", "SQL"
    };
    private static String _fileSuffixes[] = {
        "sql", "SQL"
    };
    private static String _mimeTypes[] = {
        "text/sql"
    };
    /**
     * Classes are loaded by name and kept in the static fields declared at the end; those fields
     * are still null at this point, so each lookup runs during class initialization.
     */
    private static String _writer = (SQLTextWriterSpi.sqlTextWriterClass == null ? (SQLTextWriterSpi.sqlTextWriterClass = classForName("edu.ucla.loni.sql.plugin.SQLTextWriter")) : SQLTextWriterSpi.sqlTextWriterClass).getName();
    private static Class _outputTypes[] = {
        SQLTextWriterSpi.fileImageOutputStreamClass == null ? (SQLTextWriterSpi.fileImageOutputStreamClass = classForName("javax.imageio.stream.FileImageOutputStream")) : SQLTextWriterSpi.fileImageOutputStreamClass
    };
    private static String _readSpis[] = {"None"};

    public SQLTextWriterSpi() throws CloneNotSupportedException
    {
        // The metadata format class is loaded on first construction and cached the same way.
        super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _writer, _outputTypes, _readSpis, "edu_ucla_loni_sql99_1.0", (sqlMetadataFormatClass == null ? (sqlMetadataFormatClass = classForName("edu.ucla.loni.sql.plugin.SQLMetadataFormat")) : sqlMetadataFormatClass).getName());
    }

    public TextWriter createWriterInstance()
    {
        // Each call returns a new writer, and passing this provider satisfies the writer
        // constructor's type check.
        return new SQLTextWriter(this);
    }

    public String getDescription(Locale locale)
    {
        return "SQL text writer";
    }

    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class sqlTextWriterClass;
    static Class fileImageOutputStreamClass;
    static Class sqlMetadataFormatClass;
}
