/*
 * Writes SQL metadata as text. write takes the metadata's native tree, converts it back to an SQL
 * header, writes the header's string form to the FileImageOutputStream set as output, and then
 * closes that stream.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageOutputStream;

public class SQLTextWriter extends TextWriter
{
    public SQLTextWriter(TextWriterSpi spi)
    {
        super(spi);

        // Any provider other than an SQL text writer provider is rejected.
        if (!(spi instanceof SQLTextWriterSpi))
        {
            throw new IllegalArgumentException("Originating provider must an SQL Text Writer SPI.");
        }
    }

    public IIOMetadata getDefaultTextMetadata()
    {
        return new SQLMetadata(null);
    }

    public void write(IIOMetadata metadata) throws IOException
    {
        FileImageOutputStream stream = _getOutputStream();
        // writeBytes keeps only the low eight bits of each character of the header string.
        stream.writeBytes(SQLMetadataConversions.toSQLHeader(metadata.getAsTree("edu_ucla_loni_sql99_1.0")).toString());
        // The stream is closed after one write, so writing again needs a new output set through
        // setOutput.
        stream.close();
    }

    private FileImageOutputStream _getOutputStream()
    {
        if (_output == null)
        {
            throw new IllegalStateException("No output has been set.");
        }
        else
        {
            // Throws ClassCastException if the output is not a FileImageOutputStream.
            return (FileImageOutputStream)_output;
        }
    }
}
