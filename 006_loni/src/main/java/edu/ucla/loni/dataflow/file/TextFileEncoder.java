/*
 * Writes a TextTree to one or more files through a TextWriter taken from the TIORegistry.
 * getTextWriter picks the provider whose native metadata format name equals the root name of the
 * tree's text metadata, and canEncode reports whether such a provider exists. writeTextData opens
 * one FileImageOutputStream per file through _getTextWriter, merges the tree's metadata into the
 * writer's default metadata and writes it. It then closes every stream recorded in _streams,
 * whether or not the write succeeded.
 */
package edu.ucla.loni.dataflow.file;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TIORegistry;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageOutputStream;

import org.w3c.dom.Node;

/**
 * Writes out text data to one or more files using a TextWriter.
 *  
 */
public class TextFileEncoder extends FileEncoder {

    /** The files to which the text should be written. */
    private File[] _files;

    /** The streams opened for the current write, closed once the write ends. */
    private Vector _streams = new Vector();

    /**
     * True only for a TextTree for which getTextWriter finds a provider; any exception from the
     * lookup, including a missing output format, yields false.
     */
    public static boolean canEncode(TreeModule data)
    {
        try {
            if (!(data instanceof TextTree)) {
                return false;
            }
            getTextWriter((TextTree)data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any TreeModule that is not a TextTree is ignored without error.
     */
    public void writeData(TreeModule data)
    throws IOException {
        if (data instanceof TextTree)
            writeTextData((TextTree) data);
    }

    public void writeTextData(TextTree textTree)
    throws IOException
    {
        try {
        // Kept inside the try so that streams already opened and recorded are still closed by the
        // finally block, even if a later file fails to open.
        TextWriter textWriter = _getTextWriter(textTree);
        IIOMetadata metadata = textWriter.getDefaultTextMetadata();
        MetadataTree metadataTree = textTree.getTextMetadata();
        if (metadataTree != null) {
            String metadataRootName = metadataTree.getName();
            // The metadata tree is turned into a DOM node and merged into the writer's defaults
            // under its own root name, which is also the format name used to pick the writer.
            Node metadataNode = Interpreter.createDomTree(metadataTree);
            metadata.mergeTree(metadataRootName, metadataNode);
        }
        textWriter.write(metadata);
        } finally {
            _closeStreams();
        }
    }

    private void _closeStreams() {
        // Every recorded stream gets a close attempt even if an earlier close fails, and clearing
        // afterwards leaves the encoder with no streams for the next write.
        for (int i = 0; i < _streams.size(); i++) {
            try {
                ((FileImageOutputStream)_streams.elementAt(i)).close();
            } catch (IOException e) {
                // The stream may already have been closed by the writer.
            }
        }
        _streams.clear();
    }

    public static TextWriter getTextWriter(TextTree tree)
    throws IOException
    {
        MetadataTree textMetadata = tree.getTextMetadata();
        if (textMetadata == null) {
            String msg = "No output format specified.";
            throw new IIOException(msg);
        }
        String metadataRootName = textMetadata.getName();
        TIORegistry tioRegistry = TIORegistry.getInstance();
        // Only providers registered for the TextWriterSpi class are searched; that Class object is
        // loaded on first use and cached in textWriterSpiClass.
        Iterator iter = tioRegistry.getServiceProviders(textWriterSpiClass == null ? (textWriterSpiClass = loadClass("edu.ucla.loni.textio.spi.TextWriterSpi")) : textWriterSpiClass, true);
        while (iter.hasNext()) {
            TextWriterSpi spi = (TextWriterSpi)iter.next();
            String textFormatName = spi.getNativeTextMetadataFormatName();
            // The first provider whose native format name matches wins, and a new writer instance
            // is created on each call.
            if (metadataRootName.equals(textFormatName))
                return spi.createWriterInstance();
        }
        String msg = "Cannot find a Text Writer for the target.";
        throw new IIOException(msg);
    }


    /**
     * Creates a new <code>TextFileEncoder</code>.
     */
    public TextFileEncoder(File[] files) {
        _files = files;
    }

    private TextWriter _getTextWriter(TreeModule data)
    throws IOException
    {
        if (data instanceof TextTree) {
            TextWriter textWriter = getTextWriter((TextTree)data);
            // With exactly one file the writer receives a single stream; otherwise, including zero
            // files, it receives a Vector of streams in the order of _files.
            if (_files.length == 1)
            {
                FileImageOutputStream output = new FileImageOutputStream(_files[0]);
                // Each stream is recorded before use so _closeStreams can release it after the
                // write.
                _streams.addElement(output);
                textWriter.setOutput(output);
            }
            else
            {
                Vector output = new Vector();
                for (int i = 0; i < _files.length; i++) {
                    FileImageOutputStream stream = new FileImageOutputStream(_files[i]);
                    _streams.addElement(stream);
                    output.addElement(stream);
                }
                textWriter.setOutput(output);
            }
            return textWriter;
        }
        String msg = "Cannot find a Text Writer for the target.";
        throw new IIOException(msg);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the lazy lookup in getTextWriter
     * needs no checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class textWriterSpiClass;
}
