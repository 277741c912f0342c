package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TIORegistry;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * The TextDataEncoder encodes a {@link edu.ucla.loni.dataflow.TreeModule} to
 * text data written to one or more
 * {@link javax.imageio.stream.ImageOutputStream}s.
 */
public class TextDataEncoder extends DataEncoder {
    /**
     * Creates a DataEncoder for the given
     * {@link edu.ucla.loni.dataflow.TreeModule}.
     *
     * @param data the TreeModule to encode.
     */
    public TextDataEncoder(TreeModule data) {
        super(data);
    }

    /**
     * Returns whether the TIO Package might be able to write
     * the given data DataTree.
     *
     * @param data the data tree.
     * @return whether the specified data can be written with the Text Stream.
     */
    public static boolean canEncode(TreeModule data) {
        try {
            if (data instanceof TextTree == false) {
                return false;
            }
            // This builds a writer instance only to prove one exists. Any exception, including a
            // missing TextMetadata or no matching writer, turns into false.
            getTextWriter((TextTree) data); // Throws if no TextWriter is found.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the text data to one or more
     * {@link javax.imageio.stream.ImageOutputStream}s. Nothing is written if
     * the data is not a TextTree.
     *
     * @param outStreams the ImageOutputStreams to write to.
     * @throws IOException if an error occurs.
     */
    public void writeData(ImageOutputStream[] outStreams) throws IOException {
        // Data that is not a TextTree is skipped silently, with no exception.
        if (_data instanceof TextTree) {
            writeTextData(outStreams, (TextTree) _data);
        }
    }

    /**
     * Writes the Text data and metadata to one or more
     * {@link javax.imageio.stream.ImageOutputStream}s.
     *
     * @param outStreams the ImageOutputStreams to write to.
     * @param textTree   the TextTree to use.
     * @throws IOException if an error occurs.
     */
    public void writeTextData(ImageOutputStream[] outStreams, TextTree textTree)
            throws IOException {
        TextWriter textWriter = _getTextWriter(outStreams, textTree);
        // Starts from the writer's default metadata and merges the target's tree over it under its
        // own root name. That name matches the writer's native format because getTextWriter chose
        // the writer by it.
        IIOMetadata metadata = textWriter.getDefaultTextMetadata();
        MetadataTree metadataTree = textTree.getTextMetadata();
        if (metadataTree != null) {
            String metadataRootName = metadataTree.getName();
            Node metadataNode = Interpreter.createDomTree(metadataTree);
            metadata.mergeTree(metadataRootName, metadataNode);
        }
        // Write.
        textWriter.write(metadata);
        return;
    }

    /**
     * Returns a TextWriter for the target's MetadataTree.
     *
     * @param tree the TextTree.
     * @return the TextWriter.
     * @throws IOException if an error occurs.
     */
    public static TextWriter getTextWriter(TextTree tree) throws IOException {
        MetadataTree textMetadata = tree.getTextMetadata();
        if (textMetadata == null) {
            String msg = "No output format specified.";
            throw new IIOException(msg);
        }
        String metadataRootName = textMetadata.getName();
        TIORegistry tioRegistry = TIORegistry.getInstance();
        Iterator iter = tioRegistry.getServiceProviders(
                TextWriterSpi.class, true);
        // The first provider whose native metadata format name equals the root name wins. Provider
        // order comes from TIORegistry.
        while (iter.hasNext()) {
            TextWriterSpi spi = (TextWriterSpi) iter.next();
            String textFormatName = spi.getNativeTextMetadataFormatName();
            if (metadataRootName.equals(textFormatName)) {
                return spi.createWriterInstance();
            }
        }
        String msg = "Cannot find a Text Writer for the target.";
        throw new IIOException(msg);

    }

    /**
     * Returns a TextWriter of the given TreeModule.
     */
    private TextWriter _getTextWriter(
            ImageOutputStream[] outStreams, TreeModule data) throws IOException {
        if (data instanceof TextTree) {
            TextWriter textWriter = getTextWriter((TextTree) data);
            // A single stream is passed directly; any other count, including zero, is passed as a
            // Vector of streams.
            if (outStreams.length == 1) {
                textWriter.setOutput(outStreams[0]);
            } else {
                Vector output = new Vector();
                for (int i = 0; i < outStreams.length; i++) {
                    output.add(outStreams[i]);
                }
                textWriter.setOutput(output);
            }
            return textWriter;
        }
        // Raised for any data that is not a TextTree, with the same message as a missing writer.
        String msg = "Cannot find a Text Writer for the target.";
        throw new IIOException(msg);
    }
}
