package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;
import edu.ucla.loni.dataflow.translate.image.BufferedImageReader;
import edu.ucla.loni.dataflow.translate.image.ImageStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageTree;
import edu.ucla.loni.dataflow.translate.image.MultiImageAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.MultiImageNoMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.OneImageAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.OneImageNoMetadataStreamTree;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * This class interprets data from a <code>SourceSet</code>. It is capable
 * of interpreting the following forms of source data.
 * <ul>
 * <li>Image Sequence (OneImageNoMetadataStreamTree OneImageAndMetadataStreamTree
 * MultiImageNoMetadataStreamTree MultiImageAndMetadataStreamTree)</li>
 * <li>Planar (ImageTree, ImageAndMetadataTree)</li>
 * </ul>
 */
public class ImageSourceDecoder extends SourceDecoder {

    // The image reader specified during the construction of this decoder.
    // An image reader is only created if the decoder needs it.
    private ImageReader _imageReader;

    // The accessor buffer image reader that is specified for this decoder.
    // This is created using this decoders original image reader and will only
    // exist if needed.
    private BufferedImageReader _accessorReader;

    /**
     * Constructs an <code>ImageSourceDecoder</code> to get data from the
     * specified source set.
     * 
     * @param set A unit that encapsulates the one or more streams.
     */
    public ImageSourceDecoder(SourceSet set) {
        super(set);
    }

    /**
     * Checks if the <code>ImageSourceDecoder</code> can be used with the
     * specified source set.
     * 
     * @param set The encapsulated reference to the source streams. The method
     * <code>getInputStreams()</code> from this set will be called.
     * 
     * @return <code>true</code> if the source set can be used by the
     * <code>ImageSourceDecoder</code>. Otherwise, <code>false</code> is
     * returned.
     */
    public static boolean canDecode(SourceSet set) {
        try {
            getImageReader(set);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the metadata that is most likely to best characterize the
     * specified source. If multiple metadata types exist within the specified
     * source, the metadata type is selected based upon the commonality that
     * different types of sources share. If that cannot be determined, then the
     * first defined metadata type is returned. If no metadata trees exist
     * within the specified source, then <code>null</code> is returned.
     * 
     * @param tree The source to be tested.
     * 
     * @return The metadata tree that is most likely to best characterize the
     * specified source or <code>null</code> if none exist.
     */
    public static MetadataTree getCharacteristicMetadata(TreeModule tree) {
        MetadataTree metadataTree = null;

        // Stream metadata takes precedence over image metadata.
        if (tree instanceof ImageStreamTree) {
            ImageStreamTree streamTree = (ImageStreamTree) tree;

            metadataTree = streamTree.getStreamMetadata();

            if (metadataTree != null) {
                return metadataTree;
            }

            // Without stream metadata, the stream's image tree is tried, which yields its image
            // metadata or null.
            return getCharacteristicMetadata(streamTree.getImageTreeClone());
        } else if (tree instanceof ImageTree) {
            ImageTree imageTree = (ImageTree) tree;

            return imageTree.getImageMetadata();
        }

        // Null for any tree that is not an image type, so SourceDecoder can try the next decoder
        // kind.
        return metadataTree;
    }

    /**
     * Returns the metadata that is most likely to best characterize the
     * source of this decoder. The stream metadata is used if it exists;
     * otherwise the metadata of the first image is used. If no metadata
     * exists or it cannot be read, then <code>null</code> is returned.
     * 
     * @return The metadata that is most likely to best characterize the
     * source or <code>null</code> if none exist.
     */
    public Node getCharacteristicMetadata() throws IOException {
        // Every failure, including an IOException or a source with no images, ends in null, so the
        // declared IOException never leaves this method.
        try {
            // Get the targeted streams metadata
            Node streamMetadata = getStreamMetadata();

            if (streamMetadata != null) {
                return streamMetadata;
            }

            // If no stream metadata exists, try using the first images metadata.
            Node imageMetadata = getImageMetadata(0);
            if (imageMetadata == null) {
                return null;
            }

            return imageMetadata;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the data components from the source into the specified data tree
     * structure.
     * 
     * @param tree The data structure for storing the decoded streams.
     * 
     * @exception IOException if there is an error during the reading process.
     */
    public void setData(TreeModule tree) throws IOException {
        // The two checks are independent, not else-if, so a tree of both types is filled both
        // ways.
        if (tree instanceof ImageStreamTree) {
            setImageData((ImageStreamTree) tree);
        }

        if (tree instanceof ImageTree) {
            setImageData((ImageTree) tree, 0);
        }
    }

    /**
     * Constructs a data tree containing the same data as this stream. This
     * method should be used if the data that will be added is unknown. Temp
     * files or other external data references will not be kept within the data
     * structure.
     * 
     * @return The created data tree.
     * 
     * @exception IOException If there is an error during the reading process.
     */
    public TreeModule createDataStructure() throws IOException {
        ImageReader imageReader = _getImageReader();

        // Gets the source's image stream metadata
        MetadataTree streamMetadata = null;

        // The tree uses the first available format, which is the native one whenever the reader
        // has a native format.
        Node streamMetadataNode = getStreamMetadata();

        if (streamMetadataNode != null) {
            streamMetadata = Interpreter.createMetadataTree(streamMetadataNode);

            // Formatting needs the native format, which supplies descriptions and value types. If
            // any step fails, the unformatted tree built above is kept.
            try {
                IIOMetadata iioMetadata = imageReader.getStreamMetadata();

                String name = iioMetadata.getNativeMetadataFormatName();

                IIOMetadataFormat format = iioMetadata.getMetadataFormat(name);

                streamMetadata = _format(streamMetadata, format);
            } catch (Exception e) {
                // Do nothing. Leave with unformatted stream metadata
            }
        }

        MetadataTree imageMetadata = null;
        // With allowSearch set to true, the reader may scan the whole stream to count images.
        int numberOfImages = imageReader.getNumImages(true);

        // Only the first image's metadata shapes the structure, so all images are treated as
        // sharing it. Index 0 on a source with no images makes the reader throw
        // IndexOutOfBoundsException.
        Node imageMetadataNode = getImageMetadata(0);

        if (imageMetadataNode != null) {
            // Create the source's first image metadata
            imageMetadata = Interpreter.createMetadataTree(imageMetadataNode);

            try {
                IIOMetadata iioMetadata = imageReader.getImageMetadata(0);

                String name = iioMetadata.getNativeMetadataFormatName();

                IIOMetadataFormat format = iioMetadata.getMetadataFormat(name);

                imageMetadata = _format(imageMetadata, format);
            } catch (Exception e) {
                // Do nothing. Leave with unformatted image metadata
            }
        }

        // Exactly one image gives a single-image tree. Any other count, including zero, gives a
        // multi-image tree.
        if (numberOfImages == 1) {
            if (imageMetadata == null) {
                // One image without metadata
                return new OneImageNoMetadataStreamTree(streamMetadata);
            }
            // One image with metadata
            return new OneImageAndMetadataStreamTree(streamMetadata,
                    imageMetadata);
        }

        if (imageMetadata == null) {
            // Multiple images without metadata
            return new MultiImageNoMetadataStreamTree(streamMetadata);
        }
        // Multiple images with metadata
        return new MultiImageAndMetadataStreamTree(streamMetadata,
                imageMetadata);
    }

    /**
     * Closes the input stream. Any future reads will generate an error.
     * 
     * @exception IOException If there is an error during the reading process.
     */
    public void close() throws IOException {
        // Only the main reader is disposed. The field is not cleared, so later reads reuse the
        // disposed reader and fail.
        if (_imageReader != null) {
            _imageReader.dispose();
        }
    }

    /**
     * Sets this tree to all of the streams image data/metadata.
     * 
     * @param tree Tree node with this format.
     * 
     * @exception IOException if there is an error during the reading process.
     */
    public void setImageData(ImageStreamTree tree) throws IOException {
        tree.setStreamMetadata(getStreamMetadata());

        ImageReader imageReader = _getImageReader();

        // The loop uses the reader's count, so the tree must provide an image for every index
        // below it.
        int numberOfImages = imageReader.getNumImages(true);

        for (int i = 0; i < numberOfImages; i++) {
            setImageData(tree.getImage(i), i);
        }
    }

    /**
     * Sets this tree to a specific image's data/metadata.
     * 
     * @param tree Tree node with this format.
     * @param imageNumber The image index within the stream. This number will
     * start at zero. This number must not be greater than the number of images
     * within the image stream minus one.
     * 
     * @exception IOException if there is an error during the reading process.
     */
    public void setImageData(ImageTree tree, int imageNumber)
            throws IOException {
        tree.setImageMetadata(getImageMetadata(imageNumber));

        // Accessor trees leave pixel decoding to the accessor.
        if (tree.hasAccessor()) {
            if (_accessorReader == null) {
                // The accessor reader is a second reader built from the same set, separate from
                // _imageReader. It is created once and shared by every accessor of this decoder.
                ImageReader imageReader = getImageReader(_set);

                _accessorReader = new BufferedImageReader(imageReader);
            }

            tree.setData(new BufferedImageAccessor(_accessorReader, imageNumber));
        } else {
            ImageReader imageReader = _getImageReader();

            // Without an accessor, the full image is decoded now.
            tree.setData(imageReader.read(imageNumber));
        }
    }

    /**
     * Gets the stream metadata. The first available metadata type is used.
     * 
     * @return The metadata, or <code>null</code> if metadata is not
     * available.
     * 
     * @throws IOException If an I/O error occurs during decoding.
     */
    public Node getStreamMetadata() throws IOException {
        ImageReader imageReader = _getImageReader();

        IIOMetadata metadata = imageReader.getStreamMetadata();

        if (metadata == null) {
            return null;
        }

        // When the reader has a native format, its name comes first in this list.
        String[] formatNames = metadata.getMetadataFormatNames();

        if (formatNames == null || formatNames.length == 0) {
            return null;
        }

        return metadata.getAsTree(formatNames[0]);
    }

    /**
     * Gets the metadata for a specified frame. The first available metadata
     * type is used.
     * 
     * @param imageIndex The image index within the stream. This number will
     * start at zero. This number must not be greater than the number of images
     * within the image stream minus one.
     * 
     * @return The metadata, or <code>null</code> if metadata is not
     * available.
     * 
     * @throws IOException If an I/O error occurs during decoding.
     */
    public Node getImageMetadata(int imageIndex) throws IOException {
        ImageReader imageReader = _getImageReader();

        IIOMetadata metadata = imageReader.getImageMetadata(imageIndex);

        if (metadata == null) {
            return null;
        }

        String[] formatNames = metadata.getMetadataFormatNames();

        if (formatNames == null || formatNames.length == 0) {
            return null;
        }

        return metadata.getAsTree(formatNames[0]);
    }

    /**
     * Gets an <code>ImageReader</code> for the specified streams.
     * <code>canDecode</code> should be used to ensure that an image format
     * exists for this steam.
     * 
     * @param set The encapsulated reference to the source streams. The method
     * <code>getInputStreams()</code> from this set will be called.
     * 
     * @return An <code>ImageReader</code> for this stream.
     * 
     * @exception IOException if there is an error during the reading or
     * determining the image format.
     */
    public static ImageReader getImageReader(SourceSet set) throws IOException {
        // All streams go into one Vector so that a reader taking multiple inputs can claim the
        // whole set.
        Vector input = new Vector();

        ImageInputStream[] streams = set.getInputStreams();

        for (int i = 0; i < streams.length; i++) {
            input.add(streams[i]);
        }

        // Each provider is asked whether it can decode the Vector, and the first one that accepts
        // wins.
        Iterator iter = ImageIO.getImageReaders(input);

        if (iter.hasNext()) {
            ImageReader imageReader = (ImageReader) iter.next();

            imageReader.setInput(input);

            return imageReader;
        } else {
            // Some Image readers will only accept one input, so check
            // each reader individually.

            for (int i = 0; i < streams.length; i++) {
                // As a fallback, each stream is tried alone and the first index with a reader
                // wins. That reader is given only that one stream.
                ImageReader imageReader = _getImageReader(set, i);

                if (imageReader != null) {
                    return imageReader;
                }
            }
        }

        String msg = "Cannot find an Image Reader for the source.";
        throw new IIOException(msg);
    }

    /**
     * Gets an <code>ImageReader</code> for the specified stream.
     * <code>canDecode</code> should be used to ensure that an image format
     * exists for this steam.
     * 
     * @param set The encapsulated reference to the source streams. The method
     * <code>getInputStreams()</code> from this set will be called.
     * @param index The input index to the <code>ImageReader</code>.
     * 
     * @return An <code>ImageReader</code> for this stream, or
     * <code>null</code> if none can be found.
     * 
     * @exception IOException if there is an error during the reading or
     * determining the image format.
     */
    private static ImageReader _getImageReader(SourceSet set, int index)
            throws IOException {
        ImageInputStream[] streams = set.getInputStreams();

        // The uris must be parallel to the streams, with the same length and order.
        URI[] uris = set.getURIs();

        Iterator iter = ImageIO.getImageReaders(streams[index]);
        if (!iter.hasNext()) {
            // If there is no reader, try to determine what type of file this
            // is using the suffix.
            String uriPath = uris[index].getRawPath();
            // The suffix is the text after the last dot of the raw path, so "/data/scan.img" gives
            // "img". A path without a dot gives no candidate, and a dot only in a directory name,
            // as in "/v1.2/scan", gives "2/scan".
            String[] strings = uriPath.split("\\.");
            if (strings.length > 1) {
                iter = ImageIO
                        .getImageReadersBySuffix(strings[strings.length - 1]);
            }

            if (!iter.hasNext()) {
                return null;
            }
        }

        // A reader found by suffix has not confirmed that it can decode the content, so a mismatch
        // shows up only on the first read.
        ImageReader imageReader = (ImageReader) iter.next();

        imageReader.setInput(streams[index]);

        return imageReader;
    }

    /**
     * Gets the image reader being used from the input stream input. The image
     * reader is created on first use.
     * 
     * @return The image reader selected for this input stream.
     * 
     * @exception IOException If there is an error during the creation of the
     * image reader.
     */
    private ImageReader _getImageReader() throws IOException {
        // The reader is created lazily and cached. If creation throws, the field stays null and
        // the next call tries again.
        if (_imageReader == null) {
            _imageReader = getImageReader(_set);
        }

        return _imageReader;
    }
}
