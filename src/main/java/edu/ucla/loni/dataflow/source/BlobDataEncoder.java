/*
 * Writes a BlobTree or a BlobStreamTree to image output streams through a BlobWriter, picked by
 * matching the root name of the tree's metadata against each registered writer provider's native
 * blob metadata format name. For each metadata tree, the writer's default metadata is taken and
 * the tree's DOM form is merged over it. The writer is then driven in a fixed order:
 * prepareWriteBlobSequence, one writeToBlobSequence per blob, endWriteBlobSequence, then dispose.
 * The provider class used for the registry lookup is resolved once and kept in a static field
 * shared by both lookup methods.
 */
package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.blobio.spi.BIORegistry;
import edu.ucla.loni.blobio.spi.BlobWriterSpi;
import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.blob.BlobStreamTree;
import edu.ucla.loni.dataflow.translate.blob.BlobTree;

import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

public class BlobDataEncoder extends DataEncoder {
    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////// Constructors and Public Methods ///////////////////////
    public BlobDataEncoder(TreeModule data) {
        super(data);
    }

    /**
     * Returns true only when the data is one of the two blob tree types and a writer lookup for it
     * succeeds; any exception from the lookup, such as a missing format, gives false. The writer
     * created by the lookup is dropped.
     */
    public static boolean canEncode(TreeModule data) {
        try {
            if (data instanceof BlobStreamTree) {
                getBlobWriter((BlobStreamTree) data);
                return true;
            } else if (data instanceof BlobTree) {
                getBlobWriter((BlobTree) data);
                return true;
            }
            return false;
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * BlobStreamTree is checked before BlobTree; any other TreeModule type writes nothing and
     * raises no error.
     */
    public void writeData(ImageOutputStream[] outStreams) throws IOException {
        if (_data instanceof BlobStreamTree) {
            writeBlobData(outStreams, (BlobStreamTree) _data);
        } else if (_data instanceof BlobTree) {
            writeBlobData(outStreams, null, (BlobTree) _data);
        }
    }

    /**
     * Each stream metadata tree and each per-blob metadata tree is merged over fresh writer
     * defaults before it is written, so blobs are written in index order 0 to getNumberOfBlobs() -
     * 1.
     */
    public void writeBlobData(ImageOutputStream[] outStreams,
                              BlobStreamTree streamTree) throws IOException {
        BlobWriter blobWriter = _getBlobWriter(outStreams, streamTree);
        IIOMetadata metadata = blobWriter.getDefaultStreamMetadata();
        MetadataTree metadataTree = streamTree.getStreamMetadata();
        if (metadataTree != null) {
            String metadataRootName = metadataTree.getName();
            Node metadataNode = Interpreter.createDomTree(metadataTree, true);
            // The tree's root name is used as the format name for mergeTree, so it must name a
            // format that this IIOMetadata supports; otherwise IIOMetadata rejects the merge with
            // an exception.
            metadata.mergeTree(metadataRootName, metadataNode);
        }
        // The sequence must be prepared before any writeToBlobSequence call, with the merged
        // stream metadata.
        blobWriter.prepareWriteBlobSequence(metadata);
        BlobTree blobTree;
        DataBufferByte blob;
        for (int i = 0; i < streamTree.getNumberOfBlobs(); i++) {
            blobTree = streamTree.getBlob(i);
            // A new default is fetched for every blob, so merged values from one blob never carry
            // into the next.
            metadata = blobWriter.getDefaultBlobMetadata();
            metadataTree = blobTree.getBlobMetadata();
            if (metadataTree != null) {
                String metadataRootName = metadataTree.getName();
                Node metadataNode = Interpreter.createDomTree(metadataTree, true);
                metadata.mergeTree(metadataRootName, metadataNode);
            }
            blob = blobTree.getBlob();
            blobWriter.writeToBlobSequence(metadata, blob);
        }
        blobWriter.endWriteBlobSequence();
        blobWriter.dispose();
    }

    /**
     * Writes a one-blob sequence; streamMetadata goes to the writer unchanged, and writeData
     * passes null for it.
     */
    public void writeBlobData(ImageOutputStream[] outStreams,
                              IIOMetadata streamMetadata, BlobTree blobTree) throws IOException {
        BlobWriter blobWriter = _getBlobWriter(outStreams, blobTree);
        blobWriter.prepareWriteBlobSequence(streamMetadata);
        IIOMetadata metadata = blobWriter.getDefaultBlobMetadata();
        MetadataTree metadataTree = blobTree.getBlobMetadata();
        if (metadataTree != null) {
            String metadataRootName = metadataTree.getName();
            Node metadataNode = Interpreter.createDomTree(metadataTree, true);
            metadata.mergeTree(metadataRootName, metadataNode);
        }
        DataBufferByte blob = blobTree.getBlob();
        blobWriter.writeToBlobSequence(metadata, blob);
        blobWriter.endWriteBlobSequence();
        blobWriter.dispose();
    }

    /**
     * When the stream has no metadata, the format is taken from blob 0, so an empty stream with no
     * metadata throws. The stream's root name is compared with each provider's native blob
     * metadata format name, and the first provider that matches creates the writer.
     */
    public static BlobWriter getBlobWriter(
            BlobStreamTree tree) throws IOException {
        MetadataTree streamMetadata = tree.getStreamMetadata();
        if (streamMetadata == null) {
            if (tree.getNumberOfBlobs() > 0) {
                return getBlobWriter(tree.getBlob(0));
            }
            String msg = "No output format specified.";
            throw new IOException(msg);
        }
        String metadataRootName = streamMetadata.getName();
        BIORegistry bioRegistry = BIORegistry.getInstance();
        // The provider class is resolved on the first lookup and reused from the static field
        // afterwards.
        Iterator iter = bioRegistry.getServiceProviders(blobWriterSpiClass == null ?
                (blobWriterSpiClass = classForName("edu.ucla.loni.blobio.spi.BlobWriterSpi"))
                : blobWriterSpiClass, true);
        while (iter.hasNext()) {
            BlobWriterSpi spi = (BlobWriterSpi) iter.next();
            String streamFormatName = spi.getNativeBlobMetadataFormatName();
            if (metadataRootName.equals(streamFormatName)) {
                return spi.createWriterInstance();
            }
        }
        String msg = "Cannot find a Blob Writer for the target.";
        throw new IOException(msg);
    }

    public static BlobWriter getBlobWriter(
            BlobTree tree) throws IOException {
        // The blob's metadata root name is the only thing that picks the format, so a blob with no
        // metadata cannot be written.
        MetadataTree blobMetadata = tree.getBlobMetadata();
        if (blobMetadata == null) {
            String msg = "No output format specified.";
            throw new IOException(msg);
        }
        String metadataRootName = blobMetadata.getName();
        BIORegistry bioRegistry = BIORegistry.getInstance();
        Iterator iter = bioRegistry.getServiceProviders(blobWriterSpiClass == null ?
                (blobWriterSpiClass = classForName("edu.ucla.loni.blobio.spi.BlobWriterSpi"))
                : blobWriterSpiClass, true);
        while (iter.hasNext()) {
            BlobWriterSpi spi = (BlobWriterSpi) iter.next();
            String blobFormatName = spi.getNativeBlobMetadataFormatName();
            if (metadataRootName.equals(blobFormatName)) {
                return spi.createWriterInstance();
            }
        }
        String msg = "Cannot find a Blob Writer for the target.";
        throw new IOException(msg);
    }


    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Private Methods ///////////////////////////////
    private BlobWriter _getBlobWriter(ImageOutputStream[] outStreams,
                                      TreeModule data) throws IOException {
        // Picks the writer from the tree type, then binds it to the output streams.
        BlobWriter blobWriter;
        if (data instanceof BlobStreamTree) {
            blobWriter = getBlobWriter((BlobStreamTree) data);
        } else if (data instanceof BlobTree) {
            blobWriter = getBlobWriter((BlobTree) data);
        } else {
            String msg = "Cannot find a Blob Writer for the target.";
            throw new IOException(msg);
        }
        // One stream is passed directly, and two or more are wrapped in a Vector in array order.
        // An empty array takes the Vector branch and passes an empty Vector.
        if (outStreams.length == 1) {
            blobWriter.setOutput(outStreams[0]);
        } else {
            Vector output = new Vector();
            for (int i = 0; i < outStreams.length; i++) {
                output.add(outStreams[i]);
            }
            blobWriter.setOutput(output);
        }
        return blobWriter;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Class Variables ///////////////////////////////
    // Lazily resolved class used for the service provider lookup.
    static Class blobWriterSpiClass;

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Static Methods ////////////////////////////////
    static Class classForName(String className) {
        // A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so lookup
        // callers need no extra checked handling.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
