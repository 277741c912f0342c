/*
 * Writes image tree modules to one or more destination files through Java Image I/O. A writer is
 * chosen by matching the root name of the tree's metadata against each registered writer
 * provider's native stream or image metadata format name. That writer is then bound to output
 * streams for the constructor's files. A stream tree is written as a sequence and a single image
 * tree with one write call; either way, the writer is disposed and its streams closed when writing
 * ends or fails. Each write call builds a new writer, so no writer state is kept between calls.
 */
package edu.ucla.loni.dataflow.file;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.image.ImageStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageTree;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.FileImageOutputStream;

import org.w3c.dom.Node;

/**
 * An encoder for image files.
 */
public 
class ImageFileEncoder extends FileEncoder {

//##################################
// Fields
//##################################

  /**
   * Files to process.
   */
  private File[] _files;

//##################################
// Constructor
//##################################

  /**
   * Constructs a ImageFileEncoder with a specified array of destination files.
   */
  public
  ImageFileEncoder(File[] files) {
    _files = files;
  }

//##################################
// Public Methods
//##################################

  /**
   * Returns true if the specified data can be encoded.
   */
  public static
  boolean canEncode(TreeModule data) {
    // Encodable means a writer lookup succeeds for the tree type; any exception, including finding
    // no matching provider, gives false.
    try {
      if (data instanceof ImageStreamTree) {
        getImageWriter((ImageStreamTree)data);
        return true;
      }
      if (data instanceof ImageTree) {
        getImageWriter((ImageTree)data);
        return true;
      }
    }
    catch (Exception e) { }
    return false;
  }

  /**
   * Writes data to this encoder's Source File Set.
   */
  public
  void writeData(TreeModule data)
    throws IOException {
    // A lone ImageTree is written without stream metadata.
    if (data instanceof ImageStreamTree)
      writeImageData((ImageStreamTree)data);
    if (data instanceof ImageTree)
      writeImageData((IIOMetadata)null,(ImageTree)data);
  }

  /**
   * Writes data from an ImageStreamTree to this encoder's file(s).
   */
  public
  void writeImageData(ImageStreamTree streamTree)
    throws IOException {
    // The writer is already bound to the output files here; the finally block releases it whatever
    // happens below.
    ImageWriter imageWriter = _getImageWriter(streamTree);
    try {
      // Starts from the writer's default stream metadata and merges the tree's values over it
      // under the tree's root name, which is the writer's native stream format name by the way the
      // writer was chosen.
      IIOMetadata metadata = imageWriter.getDefaultStreamMetadata(null);
      MetadataTree metadataTree = streamTree.getStreamMetadata();
      if (metadataTree != null) {
        String metadataRootName = metadataTree.getName();
        Node metadataNode = Interpreter.createDomTree(metadataTree);
        metadata.mergeTree(metadataRootName,metadataNode);
      }
      // The check comes before prepareWriteSequence, so a writer without sequence support fails
      // with an IIOException before anything is written.
      if (!imageWriter.canWriteSequence()) {
        String msg = "Image Writer does not support image sequences.";
        throw new IIOException(msg);
      }
      imageWriter.prepareWriteSequence(metadata);
      // Each image gets fresh default image metadata, so values merged for one image never carry
      // over to the next.
      for (int i=0; i < streamTree.getNumberOfImages(); i++) {
        ImageTree imageTree = streamTree.getImage(i);
        metadata = imageWriter.getDefaultImageMetadata(null,null);
        metadataTree = imageTree.getImageMetadata();
        if (metadataTree != null) {
          String metadataRootName = metadataTree.getName();
          Node metadataNode = Interpreter.createDomTree(metadataTree);
          metadata.mergeTree(metadataRootName,metadataNode);
        }
        BufferedImage bufferedImage = imageTree.getBufferedImage();
        // No thumbnails are written.
        IIOImage iioImage = new IIOImage(bufferedImage,null,metadata);
        imageWriter.writeToSequence(iioImage,null);
      }
      // endWriteSequence completes the sequence before the finally block closes the output.
      imageWriter.endWriteSequence();
    }
    finally {
      _close(imageWriter,imageWriter.getOutput());
    }
  }

  /**
   * Writes data from an ImageTree to this encoder's file(s).
   */
  public
  void writeImageData(IIOMetadata streamMetadata, ImageTree imageTree)
    throws IOException {
    // streamMetadata may be null, in which case the writer falls back to its default stream
    // metadata.
    ImageWriter imageWriter = _getImageWriter(imageTree);
    try {
      IIOMetadata metadata = imageWriter.getDefaultImageMetadata(null,null);
      MetadataTree metadataTree = imageTree.getImageMetadata();
      if (metadataTree != null) {
        String metadataRootName = metadataTree.getName();
        Node metadataNode = Interpreter.createDomTree(metadataTree);
        metadata.mergeTree(metadataRootName,metadataNode);
      }
      BufferedImage bufferedImage = imageTree.getBufferedImage();
      IIOImage iioImage = new IIOImage(bufferedImage,null,metadata);
      imageWriter.write(streamMetadata,iioImage,null);
    }
    finally {
      _close(imageWriter,imageWriter.getOutput());
    }
  }

  /**
   * Gets an image writer to write an image stream.
   */
  public static
  ImageWriter getImageWriter(ImageStreamTree tree)
    throws IOException {
    // Without stream metadata, the format is taken from the first image instead; a tree with no
    // images and no stream metadata cannot be encoded.
    MetadataTree streamMetadata = tree.getStreamMetadata();
    if (streamMetadata == null) {
      if (tree.getNumberOfImages() > 0) {
        return getImageWriter(tree.getImage(0));
      }
      String msg = "No output format specified.";
      throw new IIOException(msg);
    }
    String metadataRootName = streamMetadata.getName();
    IIORegistry iioRegistry = IIORegistry.getDefaultInstance();
    // The provider Class is cached in imageWriterSpiClass, and the true flag asks the registry to
    // apply its provider ordering, so the first matching provider in that order wins.
    Iterator iter =
      iioRegistry.getServiceProviders(imageWriterSpiClass == null
      ? (imageWriterSpiClass = loadClass(
                                 "javax.imageio.spi.ImageWriterSpi"))
      : imageWriterSpiClass,true);
    while (iter.hasNext()) {
      ImageWriterSpi spi = (ImageWriterSpi)iter.next();
      String streamFormatName = spi.getNativeStreamMetadataFormatName();
      // The match is exact, case-sensitive equality between the tree's root name and the
      // provider's native stream metadata format name; a provider without one returns null and
      // never matches.
      if (metadataRootName.equals(streamFormatName))
        return spi.createWriterInstance();
    }
    String msg = "Cannot find an Image Writer for the target.";
    throw new IIOException(msg);
  }

  /**
   * Gets an image writer to write an image.
   */
  public static
  ImageWriter getImageWriter(ImageTree tree)
    throws IOException {
    // An image tree needs metadata, since its root name is the only clue to the output format.
    MetadataTree imageMetadata = tree.getImageMetadata();
    if (imageMetadata == null) {
      String msg = "No output format specified.";
      throw new IIOException(msg);
    }
    String metadataRootName = imageMetadata.getName();
    IIORegistry iioRegistry = IIORegistry.getDefaultInstance();
    Iterator iter =
      iioRegistry.getServiceProviders(imageWriterSpiClass == null
      ? (imageWriterSpiClass = loadClass(
                                 "javax.imageio.spi.ImageWriterSpi"))
      : imageWriterSpiClass,true);
    while (iter.hasNext()) {
      ImageWriterSpi spi = (ImageWriterSpi)iter.next();
      // Same search as the stream case, but against each provider's native image metadata format
      // name.
      String imageFormatName = spi.getNativeImageMetadataFormatName();
      if (metadataRootName.equals(imageFormatName))
        return spi.createWriterInstance();
    }
    String msg = "Cannot find an Image Writer for the target.";
    throw new IIOException(msg);
  }

//##################################
// Private Methods
//##################################

  /**
   * Gets an image writer to write a tree.
   */
  private
  ImageWriter _getImageWriter(TreeModule data)
    throws IOException {
    ImageWriter imageWriter;
    // A new writer is created on every call; ImageStreamTree is tested first, so a module of both
    // types takes the stream path.
    if (data instanceof ImageStreamTree)
      imageWriter = getImageWriter((ImageStreamTree)data);
    else {
      if (data instanceof ImageTree)
        imageWriter = getImageWriter((ImageTree)data);
      else {
        String msg = "Cannot find an Image Writer for the target.";
        throw new IIOException(msg);
      }
    }
    // A single destination gets one stream; any other file count, including zero, is passed as a
    // Vector of streams in file order.
    if (_files.length == 1) {
      FileImageOutputStream output = new FileImageOutputStream(_files[0]);
      try {
        imageWriter.setOutput(output);
      }
      catch (RuntimeException e) {
        // If the writer rejects this output, it is disposed and the stream closed before the
        // exception is rethrown.
        _close(imageWriter,output);
        throw e;
      }
    }
    else {
      Vector output = new Vector();
      // isSet stays false if opening any file or setOutput throws, so the finally block disposes
      // the writer and closes every stream opened so far.
      boolean isSet = false;
      try {
        for (int i=0; i < _files.length; i++)
          output.addElement(new FileImageOutputStream(_files[i]));
        imageWriter.setOutput(output);
        isSet = true;
      }
      finally {
        if (!isSet)
          _close(imageWriter,output);
      }
    }
    return imageWriter;
  }

  /**
   * Disposes of the writer and closes its output stream(s).
   */
  private static
  void _close(ImageWriter imageWriter, Object output)
    throws IOException {
    // Disposal comes first; then every stream is closed even if earlier closes fail, and only the
    // first IOException is rethrown afterwards.
    imageWriter.dispose();
    Vector streams = new Vector();
    // The output may be a Vector of streams, one stream, or null when none was set.
    if (output instanceof Vector)
      streams.addAll((Vector)output);
    else if (output != null)
      streams.addElement(output);
    IOException error = null;
    for (int i=0; i < streams.size(); i++) {
      try {
        ((FileImageOutputStream)streams.elementAt(i)).close();
      }
      catch (IOException e) {
        if (error == null)
          error = e;
      }
    }
    if (error != null)
      throw error;
  }

  // Used to do a class lookup.
  static
  Class imageWriterSpiClass;

  /**
   * Resolves a class by name and turns a missing class into NoClassDefFoundError; it fills
   * imageWriterSpiClass on the first writer lookup, and later lookups reuse that field.
   */
  static
  Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
