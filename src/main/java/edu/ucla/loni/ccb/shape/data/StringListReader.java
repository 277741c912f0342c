package edu.ucla.loni.ccb.shape.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of strings (e.g. file names), one a line; blank lines are
 * skipped and each line is trimmed.
 */
public class StringListReader
{
    private BufferedReader _reader;

    public StringListReader(BufferedReader reader)
    {
        _reader = reader;
    }

    /** Reads the list to the end and closes the reader. */
    public List<String> readStringList() throws IOException
    {
        List<String> strings = new ArrayList<String>();
        try
        {
            for (String line = _reader.readLine(); line != null; line = _reader.readLine())
            {
                // Whitespace-only lines trim to empty and are dropped.
                line = line.trim();
                if (line.length() > 0)
                {
                    strings.add(line);
                }
            }
        }
        finally
        {
            // The reader is closed even when a read fails, so a second call reads a closed
            // BufferedReader and throws IOException.
            _reader.close();
        }
        return strings;
    }

    public String[] readStringArray() throws IOException
    {
        List<String> strings = readStringList();
        // The array holds the same trimmed, non-empty lines in file order; an empty input gives a
        // zero-length array.
        return strings.toArray(new String[strings.size()]);
    }
}
