/*
 * Reads blobs and their metadata from a SourceSet through a BlobReader that BlobIO selects. The
 * reader is created lazily, cached in _blobReader and shared by every metadata and data method
 * until close disposes it. Metadata is returned as a DOM tree in the first format the metadata
 * object lists. createDataStructure turns stream metadata and blob 0's metadata into MetadataTrees
 * to build an empty stream tree. setBlobData fills a given tree, either with blob data read at
 * once or with an accessor that reads later through a second reader. Reader selection first tries
 * all streams as a group, then each stream by content, then by file suffix.
 */
package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.blobio.BlobIO;
import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.blob.BlobStreamTree;
import edu.ucla.loni.dataflow.translate.blob.BlobTree;
import edu.ucla.loni.dataflow.translate.blob.DataBufferByteAccessor;
import edu.ucla.loni.dataflow.translate.blob.DataBufferByteReader;
import edu.ucla.loni.dataflow.translate.blob.MultiBlobAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.blob.MultiBlobNoMetadataStreamTree;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

public class BlobSourceDecoder extends SourceDecoder {
    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////// Constructors and Public Methods ///////////////////////
    public BlobSourceDecoder(SourceSet sourceSet) {
        super(sourceSet);
    }

    /**
     * Stream metadata is preferred, and blob 0's metadata is the fallback. Any exception,
     * including failing to find a reader, gives null.
     */
    public Node getCharacteristicMetadata() throws IOException {
        try {
            Node streamMetadata = getStreamMetadata();
            if (streamMetadata != null) {
                return streamMetadata;
            } else {
                Node blobMetadata = getBlobMetadata(0);
                if (blobMetadata == null) {
                    return null;
                }
                return blobMetadata;
            }
        } catch (Exception exception) {
        }
        return null;
    }

    /**
     * Stream trees are filled with every blob the reader reports, while a single BlobTree is
     * filled from blob 0.
     */
    public void setData(TreeModule tree) throws IOException {
        if (tree instanceof BlobStreamTree) {
            setBlobData((BlobStreamTree) tree);
        }
        if (tree instanceof BlobTree) {
            setBlobData((BlobTree) tree, 0);
        }
    }

    /**
     * Builds the shape of the data without blob contents. The tree type depends only on whether
     * blob 0 has readable metadata, and the stream metadata tree may be null in either type.
     */
    public TreeModule createDataStructure() throws IOException {
        BlobReader blobReader = _getBlobReader();
        MetadataTree streamMetadataTree = null;
        Node streamMetadata = this.getStreamMetadata();
        if (streamMetadata != null) {
            streamMetadataTree = Interpreter.createMetadataTree(streamMetadata);
            try {
                // Formatting is optional; failures leave the tree unformatted.
                IIOMetadata iioMetadata = blobReader.getStreamMetadata();
                String name = iioMetadata.getNativeMetadataFormatName();
                IIOMetadataFormat format = iioMetadata.getMetadataFormat(name);
                streamMetadataTree = _format(streamMetadataTree, format);
            } catch (Exception exception) {
            }
        }
        MetadataTree blobMetadataTree = null;
        blobReader.getNumberOfBlobs(MAX_BLOB_SIZE);
        // Metadata for blob 0 alone stands for every blob in the returned tree.
        Node blobMetadata = this.getBlobMetadata(0);
        if (blobMetadata != null) {
            blobMetadataTree = Interpreter.createMetadataTree(blobMetadata);
            try {
                IIOMetadata iioMetadata = blobReader.getBlobMetadata(0, MAX_BLOB_SIZE);
                String name = iioMetadata.getNativeMetadataFormatName();
                IIOMetadataFormat format = iioMetadata.getMetadataFormat(name);
                blobMetadataTree = _format(blobMetadataTree, format);
            } catch (Exception exception) {
            }
        }
        if (blobMetadataTree == null) {
            return new MultiBlobNoMetadataStreamTree(streamMetadataTree);
        } else {
            return new MultiBlobAndMetadataStreamTree(streamMetadataTree, blobMetadataTree);
        }
    }

    /**
     * A reader is created to test the source and then dropped. Any exception gives false.
     */
    public static boolean canDecode(SourceSet sourceSet) {
        try {
            getBlobReader(sourceSet);
            return true;
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * A stream tree with no stream metadata falls back, by recursion, to the metadata of its blob
     * tree clone. Types other than these two give null.
     */
    public static MetadataTree getCharacteristicMetadata(TreeModule tree) {
        MetadataTree metadataTree = null;
        if (tree instanceof BlobStreamTree) {
            BlobStreamTree streamTree = (BlobStreamTree) tree;
            metadataTree = streamTree.getStreamMetadata();
            if (metadataTree != null) {
                return metadataTree;
            }
            return getCharacteristicMetadata(streamTree.getBlobTreeClone());
        } else if (tree instanceof BlobTree) {
            BlobTree blobTree = (BlobTree) tree;
            return blobTree.getBlobMetadata();
        }
        return metadataTree;
    }

    /**
     * Disposes only the cached reader, and only if one was created.
     */
    public void close() throws IOException {
        if (_blobReader != null) {
            _blobReader.dispose();
        }
    }

    /**
     * The blob count comes from the reader, with MAX_BLOB_SIZE (131072) passed as the size
     * argument. The tree must already hold a BlobTree at each index from 0 to count - 1.
     */
    public void setBlobData(BlobStreamTree tree) throws IOException {
        tree.setStreamMetadata(this.getStreamMetadata());
        BlobReader blobReader = _getBlobReader();
        int numberOfBlobs = blobReader.getNumberOfBlobs(MAX_BLOB_SIZE);
        for (int i = 0; i < numberOfBlobs; i++) {
            setBlobData(tree.getBlob(i), i);
        }
    }

    /**
     * With an accessor, no blob bytes are read here. A DataBufferByteReader over a second reader
     * is created on first use and shared by all accessors, and each accessor reads its blob by
     * blobNumber when needed. Without an accessor, the whole blob is read now through the shared
     * reader.
     */
    public void setBlobData(BlobTree tree, int blobNumber) throws IOException {
        tree.setBlobMetadata(this.getBlobMetadata(blobNumber));
        if (tree.hasAccessor()) {
            if (_accessorReader == null) {
                BlobReader blobReader = BlobSourceDecoder.getBlobReader(_set);
                _accessorReader = new DataBufferByteReader(blobReader, MAX_BLOB_SIZE);
            }
            tree.setData(new DataBufferByteAccessor(_accessorReader, blobNumber));
        } else {
            BlobReader blobReader = _getBlobReader();
            tree.setData(blobReader.getBlob(blobNumber, MAX_BLOB_SIZE));
        }
    }

    /**
     * Returns null when the reader has no stream metadata or lists no format names. IIOMetadata
     * lists its native format first when it supports one, so the native tree is preferred.
     */
    public Node getStreamMetadata() throws IOException {
        BlobReader blobReader = _getBlobReader();
        IIOMetadata metadata = blobReader.getStreamMetadata();
        if (metadata == null) {
            return null;
        }
        String[] metadataFormatNames = metadata.getMetadataFormatNames();
        if (metadataFormatNames == null ||
                metadataFormatNames.length == 0) {
            return null;
        }
        return metadata.getAsTree(metadataFormatNames[0]);
    }

    /**
     * Follows the same null rules and first-format choice as the stream metadata, for one blob
     * index.
     */
    public Node getBlobMetadata(int blobIndex) throws IOException {
        BlobReader blobReader = _getBlobReader();
        IIOMetadata metadata = blobReader.getBlobMetadata(blobIndex, MAX_BLOB_SIZE);
        if (metadata == null) {
            return null;
        }
        String[] metadataFormatNames = metadata.getMetadataFormatNames();
        if (metadataFormatNames == null ||
                metadataFormatNames.length == 0) {
            return null;
        }
        return metadata.getAsTree(metadataFormatNames[0]);
    }

    /**
     * All streams are offered together in array order, and the first reader that accepts the group
     * wins and gets the whole Vector as input. Otherwise each stream is tried alone in order, and
     * the first one that yields a reader is used. When neither works, an IIOException (a subclass
     * of IOException) is thrown.
     */
    public static BlobReader getBlobReader(SourceSet sourceSet) throws IOException {
        BlobReader blobReader;
        Vector input = new Vector();
        ImageInputStream[] streams = sourceSet.getInputStreams();
        for (int i = 0; i < streams.length; i++) {
            input.add(streams[i]);
        }
        Iterator iter = BlobIO.getBlobReaders(input);
        if (iter.hasNext()) {
            // Use multiple streams first.
            blobReader = (BlobReader) iter.next();
            blobReader.setInput(input);
            return blobReader;
        }
        for (int i = 0; i < streams.length; i++) {
            blobReader = _getBlobReader(sourceSet, i);
            if (blobReader != null) {
                return blobReader;
            }
        }
        String msg = "Cannot find a Blob Reader for the source.";
        throw new IIOException(msg);
    }


    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Private Methods ///////////////////////////////
    private static BlobReader _getBlobReader(SourceSet sourceSet,
                                             int index) throws IOException {
        // Streams and URIs are paired by index. Content-based lookup comes first, and the URI's
        // file suffix is the fallback. For example, the raw path "/data/scan.hdr" splits into
        // ["/data/scan", "hdr"], so readers for "hdr" are requested; a path with no dot splits
        // into one piece, no suffix lookup is made, and null is returned.
        ImageInputStream[] streams = sourceSet.getInputStreams();
        URI[] uris = sourceSet.getURIs();
        Iterator iter = BlobIO.getBlobReaders(streams[index]);
        if (!iter.hasNext()) {
            String uriPath = uris[index].getRawPath();
            String[] strings = uriPath.split("\\.");
            if (strings.length > 1) {
                iter = BlobIO.getBlobReadersByFileSuffix(
                        strings[strings.length - 1]);
            }
            if (!iter.hasNext()) {
                return null;
            }
        }
        BlobReader blobReader = (BlobReader) iter.next();
        blobReader.setInput(streams[index]);
        return blobReader;
    }

    /**
     * Every instance method that reads goes through this call, so the source is probed once and
     * the same reader is reused.
     */
    private BlobReader _getBlobReader() throws IOException {
        if (_blobReader == null) {
            _blobReader = BlobSourceDecoder.getBlobReader(_set);
        }
        return _blobReader;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Private Constants and Variables /////////////////
    private static final int MAX_BLOB_SIZE = 128 * 1024;
    /**
     * Set by _getBlobReader and disposed by close.
     */
    private BlobReader _blobReader;
    /**
     * Created on the first accessor-backed blob and shared by all later accessors.
     */
    private DataBufferByteReader _accessorReader;
}
