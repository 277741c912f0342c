package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.image.ImageStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageTree;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * This class places data within a <code>ImageOutputStream</code> array. It is
 * capable of storing the following forms of <code>TreeModule</code> types.
 * <ul>
 * <li><code>ImageStreamTree</code>
 * <li><code>ImageTree</code>
 * </ul>
 */
public class ImageDataEncoder extends DataEncoder {

    /**
     * Constructs a new <code>ImageDataEncoder</code> support for formatting
     * the specified <code>TreeModule</code>.
     * 
     * @param data The structure to be encoded.
     */
    public ImageDataEncoder(TreeModule data) {
        super(data);
    }

    /**
     * Checks if the <code>ImageDataEncoder</code> can be used with the
     * specified data structure.
     * 
     * @param data A data structure for testing.
     * 
     * @return <code>true</code> if the data structure can be accepted by the
     * <code>ImageDataEncoder</code>. Otherwise, <code>false</code> is
     * returned.
     */
    public static boolean canEncode(TreeModule data) {
        // The writer is looked up only as a probe. Any failure, checked or not, means this data
        // cannot be encoded.
        try {
            if (data instanceof ImageStreamTree) {
                getImageWriter((ImageStreamTree) data);
                return true;
            } else if (data instanceof ImageTree) {
                getImageWriter((ImageTree) data);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes this image data to the specified output streams. If the image data
     * contains multiple streams, there must be an
     * <code>ImageOutputStream</code> provided for each output stream
     * contained within the image data.
     * 
     * @param outStreams The output streams.
     * 
     * @exception IOException if there is an error during the writing process.
     */
    public void writeData(ImageOutputStream[] outStreams) throws IOException {
        // Data that is neither type is silently left unwritten.
        if (_data instanceof ImageStreamTree) {
            writeImageData(outStreams, (ImageStreamTree) _data);
        } else if (_data instanceof ImageTree) {
            // A null stream metadata lets the writer use its own defaults.
            writeImageData(outStreams, null, (ImageTree) _data);
        }
    }

    /**
     * Writes this image data with multiple images within a stream.
     * 
     * @param outStreams The output streams.
     * @param streamTree The structure containing the multiple images.
     * 
     * @exception IOException if there is an error during the writing process.
     */
    public void writeImageData(ImageOutputStream[] outStreams,
            ImageStreamTree streamTree) throws IOException {
        ImageWriter imageWriter = _getImageWriter(outStreams, streamTree);

        // Stream metadata starts from the writer's defaults, and a supplied tree only overrides
        // the nodes it contains.
        IIOMetadata metadata = imageWriter.getDefaultStreamMetadata(null);

        MetadataTree metadataTree = streamTree.getStreamMetadata();

        if (metadataTree != null) {
            String metadataRootName = metadataTree.getName();

            Node metadataNode = Interpreter.createDomTree(metadataTree);

            // mergeTree throws IllegalArgumentException unless the root name is a format this
            // metadata object supports. The writer was chosen by matching this root name against
            // its native format.
            metadata.mergeTree(metadataRootName, metadataNode);
        }

        // This is checked before prepareWriteSequence, which throws UnsupportedOperationException
        // for a writer without sequence support.
        if (!imageWriter.canWriteSequence()) {
            String msg = "Image Writer does not support image sequences.";
            throw new IIOException(msg);
        }

        // ImageWriter fixes the order: prepareWriteSequence, then writeToSequence once per image,
        // then endWriteSequence.
        imageWriter.prepareWriteSequence(metadata);

        for (int i = 0; i < streamTree.getNumberOfImages(); i++) {
            ImageTree imageTree = streamTree.getImage(i);

            // Each image starts from fresh default metadata, so values merged for one image do not
            // carry over to the next.
            metadata = imageWriter.getDefaultImageMetadata(null, null);

            metadataTree = imageTree.getImageMetadata();

            if (metadataTree != null) {
                String metadataRootName = metadataTree.getName();

                Node metadataNode = Interpreter.createDomTree(metadataTree);

                metadata.mergeTree(metadataRootName, metadataNode);
            }

            BufferedImage bufferedImage = imageTree.getBufferedImage();

            // No thumbnails are written.
            IIOImage iioImage = new IIOImage(bufferedImage, null, metadata);

            // A null parameter writes with the writer's default parameters.
            imageWriter.writeToSequence(iioImage, null);
        }

        imageWriter.endWriteSequence();

        imageWriter.dispose();
    }

    
    /**
     * Writes this image data with one image within a stream.
     * 
     * @param outStreams The output streams.
     * @param streamMetadata The information for the stream metadata.
     * @param imageTree The structure containing the image.
     * 
     * @exception IOException if there is an error during the writing process.
     */
    public void writeImageData(ImageOutputStream[] outStreams,
            IIOMetadata streamMetadata, ImageTree imageTree)
            throws IOException {
        ImageWriter imageWriter = _getImageWriter(outStreams, imageTree);

        IIOMetadata metadata = imageWriter
                .getDefaultImageMetadata(null, null);

        MetadataTree metadataTree = imageTree.getImageMetadata();

        if (metadataTree != null) {
            String metadataRootName = metadataTree.getName();

            Node metadataNode = Interpreter.createDomTree(metadataTree);

            metadata.mergeTree(metadataRootName, metadataNode);
        }

        BufferedImage bufferedImage = imageTree.getBufferedImage();

        IIOImage iioImage = new IIOImage(bufferedImage, null, metadata);

        // This writes exactly one image. A null streamMetadata uses the writer's defaults.
        imageWriter.write(streamMetadata, iioImage, null);

        imageWriter.dispose();
    }

    /**
     * Gets an <code>ImageWriter</code> for the specified data structure.
     * <code>canEncode</code> should be used to ensure that an image format
     * exists for this steam.
     * 
     * @param tree The image tree.
     * 
     * @return An <code>ImageWriter</code> for this tree.
     * 
     * @exception IOException if there is an error during determining the
     * image format.
     */
    public static ImageWriter getImageWriter(ImageStreamTree tree)
            throws IOException {
        MetadataTree streamMetadata = tree.getStreamMetadata();
        if (streamMetadata == null) {
            // Without stream metadata, the format is taken from the first image's metadata. An
            // empty tree with no stream metadata names no format at all.
            if (tree.getNumberOfImages() > 0) {
                return getImageWriter(tree.getImage(0));
            } else {
                String msg = "No output format specified.";
                throw new IIOException(msg);
            }
        }

        String metadataRootName = streamMetadata.getName();

        // Check to see if there is a Writer that can write using the
        // metadata format specified.
        IIORegistry iioRegistry = IIORegistry.getDefaultInstance();

        // imageWriterSpiClass caches the ImageWriterSpi class after the first lookup. With
        // ordering enabled, providers come back in registry order and the first match wins.
        Iterator iter = iioRegistry.getServiceProviders(
                (imageWriterSpiClass == null ? (imageWriterSpiClass = classForName("javax.imageio.spi.ImageWriterSpi"))
                : imageWriterSpiClass), true);
        while (iter.hasNext()) {
            ImageWriterSpi spi = (ImageWriterSpi) iter.next();

            // A provider without a native stream format returns null here, which never equals a
            // root name, so that provider is skipped.
            String streamFormatName = spi.getNativeStreamMetadataFormatName();
            // Check for a writer that can write an image format that
            // matches the target metadata type
            if (metadataRootName.equals(streamFormatName)) {
                // Each call creates a new writer, which the caller must dispose.
                return spi.createWriterInstance();
            }
        }

        String msg = "Cannot find an Image Writer for the target.";
        throw new IIOException(msg);
    }

    /**
     * Gets an <code>ImageWriter</code> for the specified data structure.
     * <code>canEncode</code> should be used to ensure that an image format
     * exists for this steam.
     * 
     * @param tree The image tree.
     * 
     * @return An <code>ImageWriter</code> for this tree.
     * 
     * @exception IOException if there is an error during determining the
     * image format.
     */
    public static ImageWriter getImageWriter(ImageTree tree) throws IOException {
        MetadataTree imageMetadata = tree.getImageMetadata();

        // Unlike the stream variant, there is no fallback here: an image without metadata names no
        // format.
        if (imageMetadata == null) {
            String msg = "No output format specified.";
            throw new IIOException(msg);
        }

        String metadataRootName = imageMetadata.getName();

        // Check to see if there is a Writer that can write using the
        // metadata format specified.
        IIORegistry iioRegistry = IIORegistry.getDefaultInstance();

        Iterator iter = iioRegistry.getServiceProviders(
                (imageWriterSpiClass == null ? (imageWriterSpiClass = classForName("javax.imageio.spi.ImageWriterSpi"))
                : imageWriterSpiClass), true);
        while (iter.hasNext()) {
            ImageWriterSpi spi = (ImageWriterSpi) iter.next();

            // Check for a writer that can write an image format that
            // matches the target metadata type
            String imageFormatName = spi.getNativeImageMetadataFormatName();
            // Matching uses the native image metadata format, not the stream format.
            if (metadataRootName.equals(imageFormatName)) {
                return spi.createWriterInstance();
            }
        }

        String msg = "Cannot find an Image Writer for the target.";
        throw new IIOException(msg);
    }

    /**
     * Gets an <code>ImageWriter</code> for the specified format and sends the
     * output to this data structure. <code>canEncode</code> should be used to
     * ensure that an image format exists for this steam.
     * 
     * @param outStreams The streams that will be used for the output.
     * @param data The data that will be written to the output streams.
     * 
     * @return An <code>ImageWriter</code> with its output set.
     * 
     * @exception IOException if there is an error during determining the
     * image format.
     */
    private ImageWriter _getImageWriter(ImageOutputStream[] outStreams,
            TreeModule data) throws IOException {
        ImageWriter imageWriter = null;

        if (data instanceof ImageStreamTree) {
            imageWriter = getImageWriter((ImageStreamTree) data);
        } else if (data instanceof ImageTree) {
            imageWriter = getImageWriter((ImageTree) data);
        } else {
            String msg = "Cannot find an Image Writer for the target.";
            throw new IIOException(msg);
        }

        // A single stream is passed as is. Several streams are wrapped in a Vector, which only a
        // writer that accepts a Vector output can take.
        if (outStreams.length == 1) {
            imageWriter.setOutput(outStreams[0]);
        } else {
            Vector output = new Vector();
            for (int i = 0; i < outStreams.length; i++) {
                output.add(outStreams[i]);
            }

            imageWriter.setOutput(output);
        }

        return imageWriter;
    }
    
    static Class imageWriterSpiClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
