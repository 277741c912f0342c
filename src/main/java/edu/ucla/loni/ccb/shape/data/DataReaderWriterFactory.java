/*
 * Chooses a concrete DataReader or DataWriter for a given source or destination object by testing
 * its runtime type in a fixed order, and opens gzip-compressed files for reading. The order of the
 * instanceof checks matters because several accepted types are subclasses of others. Objects that
 * are already readers or writers pass through unchanged, and any unmatched type ends in
 * IllegalArgumentException.
 */
package edu.ucla.loni.ccb.shape.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public class DataReaderWriterFactory {
    public static final String GZIP_EXTENSION = ".gz";

    public static DataReader getDataReader(Object input) {
        DataReader reader = null;
        if (input instanceof DataReader) {
            reader = (DataReader) input;
        } else if (input instanceof String) {
            reader = new FileDataReader(new File((String) input));
        } else if (input instanceof File) {
            reader = new FileDataReader((File) input);
        } else if (input instanceof URL) {
            reader = new URLDataReader((URL) input);
        } else if (input instanceof ImageInputStreamAdapter) {
            reader = new ImageInputStreamDataReader(input);
        } else if (input instanceof DataInputStream) {
            reader = new DataInputStreamDataReader((DataInputStream) input);
        } else if (input instanceof InputStream) {
            // Other InputStreams are wrapped without adding buffering.
            reader = new DataInputStreamDataReader(new DataInputStream((InputStream) input));
        } else if (input instanceof ImageInputStream) {
            reader = new ImageInputStreamDataReader((ImageInputStream) input);
        } else {
            // A null input matches no branch, and input.getClass() then throws
            // NullPointerException.
            throw new IllegalArgumentException("Unsupported DataReader source class: " + input.getClass().getName());
        }
        return reader;
    }

    public static DataWriter getDataWriter(Object output) {
        DataWriter writer = null;
        if (output instanceof DataWriter) {
            writer = (DataWriter) output;
        } else if (output instanceof String) {
            // For writers a String is rejected instead of being treated as a path, unlike
            // getDataReader.
            throw new IllegalArgumentException("Unsupported Object: getDataWriter(String.class) do you mean new File(String) ?");
        } else if (output instanceof File) {
            try {
                // FileOutputStream creates or truncates the file; with the BufferedOutputStream,
                // buffered bytes reach the file only once the writer is flushed or closed.
                writer = new DataOutputStreamDataWriter(new DataOutputStream(new BufferedOutputStream(new FileOutputStream((File) output))));
            } catch (FileNotFoundException fe) {
                // The checked FileNotFoundException is rethrown as an unchecked
                // IllegalArgumentException carrying its message.
                throw new IllegalArgumentException(fe.getMessage(), fe.getCause());
            }
        } else if (output instanceof ImageOutputStream) {
            writer = new ImageOutputStreamDataWriter((ImageOutputStream) output);
        } else if (output instanceof DataOutputStream) {
            writer = new DataOutputStreamDataWriter((DataOutputStream) output);
        } else if (output instanceof OutputStream && !(output instanceof PrintStream)) {
            writer = new DataOutputStreamDataWriter(new DataOutputStream((OutputStream) output));
        } else if (output instanceof PrintStream) {
            writer = new PrintStreamDataWriter((PrintStream) output);
        }

        // Reached with null when no branch matched; a null output throws NullPointerException at
        // getClass().
        if (writer == null) {
            throw new IllegalArgumentException("Unsupported DataWriter destination class:" + output.getClass().getName());
        }
        return writer;
    }

    /**
     * Opens a buffered, gzip-decompressing stream over the given file.
     */
    public static InputStream getGzipStream(File inputFile) throws IOException {
        // GZIPInputStream reads the gzip header in its constructor, so a file that is not gzip
        // data fails here with an IOException, and a missing file throws FileNotFoundException.
        return new GZIPInputStream(new BufferedInputStream(new FileInputStream(inputFile)));
    }

}
