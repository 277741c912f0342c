/*
 * Writes a float matrix to a file as tab-delimited text, one row per line, preceded by the comment
 * marker and the given text when that text is not null.
 */
package edu.ucla.loni.ccb.arrayio.ascii;

import edu.ucla.loni.ccb.arrayio.ArrayWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class AsciiArrayWriter implements ArrayWriter {
    private char _delimiter = '\t';
    private char _newline;
    private char _comment = '#';

    public void write(File filePath, float[][] array, String comment) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(filePath));
        if (comment != null) {
            // The char plus String concatenation gives a line such as "#text", which the comment
            // stripping in the readers discards.
            out.println(_comment + comment);
        }
        AsciiArrayIO.writeArray(array, _delimiter, out);
        out.close();
    }


}
