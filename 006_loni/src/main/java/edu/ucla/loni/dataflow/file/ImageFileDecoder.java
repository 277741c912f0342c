/*
 * Finds a Java Image I/O reader for one or more source files and uses it to build and fill image
 * tree modules. getImageReader first tries all the files together as one Vector of streams, then
 * tries each file alone. Instance methods share one reader, which is created on first use from the
 * constructor's files and kept in a field. createDataStructure turns the stream metadata and the
 * first image's metadata into empty MetadataTree shells. setData later copies metadata values and
 * pixel data from the same reader into such a tree.
 */
package edu.ucla.loni.dataflow.file;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;
import edu.ucla.loni.dataflow.translate.image.ImageStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageTree;
import edu.ucla.loni.dataflow.translate.image.MultiImageAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.MultiImageNoMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.OneImageAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.OneImageNoMetadataStreamTree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * A decoder for image files.
 */
public 
class ImageFileDecoder extends FileDecoder {

//##################################
// Fields
//##################################

  /**
   * Files to process.
   */
  private File[] _files;
  /**
   * Reader built on first use by _getImageReader from _files; every instance method reads through
   * this one reader and its open input.
   */
  private ImageReader _imageReader;

//##################################
// Constructor
//##################################

  /**
   * Constructs a ImageFileDecoder with a specified array of source files.
   */
  public
  ImageFileDecoder(File[] files) {
    _files = files;
  }

//##################################
// Public Methods
//##################################

  /**
   * Returns true if a specified source can be decoded.
   */
  public static
  boolean canDecode(File[] files) {
    ImageReader imageReader;
    try {
      // Building a reader opens FileImageInputStreams; any failure here, including finding no
      // matching reader, means the files cannot be decoded.
      imageReader = getImageReader(files);
    }
    catch (Exception e) { return false; }
    // The reader was only a probe, so it is disposed and its input is closed: either a Vector of
    // streams from the grouped lookup or a single stream. A File input needs no closing, and close
    // errors are ignored because a reader was already found.
    try {
      Object input = imageReader.getInput();
      imageReader.dispose();
      if (input instanceof Vector) {
        Vector streams = (Vector)input;
        for (int i=0; i < streams.size(); i++)
          ((ImageInputStream)streams.elementAt(i)).close();
      }
      else if (input instanceof ImageInputStream)
        ((ImageInputStream)input).close();
    }
    catch (IOException e) { }
    return true;
  }

  /**
   * Gets the characteristic metadata of a specified data module.
   */
  public static
  MetadataTree getCharacteristicMetadata(TreeModule tree) {
    MetadataTree metadataTree = null;
    // A stream tree's own stream metadata wins; if it has none, the image metadata of the tree
    // from getImageTreeClone is used, through the ImageTree branch of this same method.
    if (tree instanceof ImageStreamTree) {
      ImageStreamTree streamTree = (ImageStreamTree)tree;
      metadataTree = streamTree.getStreamMetadata();
      if (metadataTree != null) return metadataTree;
      return getCharacteristicMetadata(streamTree.getImageTreeClone());
    }
    if (tree instanceof ImageTree) {
      ImageTree imageTree = (ImageTree)tree;
      return imageTree.getImageMetadata();
    }
    // Any other module type yields null.
    return metadataTree;
  }

  /**
   * Gets the characteristic metadata of this decoder's file(s).
   */
  public
  Node getCharacteristicMetadata()
    throws FileNotFoundException,IOException {
    try {
      // Same preference as the static form: stream metadata first, then the metadata of image 0.
      // Any exception, for example a reader that cannot be built, becomes null.
      Node streamMetadata = getStreamMetadata();
      if (streamMetadata != null) return streamMetadata;
      Node imageMetadata = getImageMetadata(0);
      if (imageMetadata == null) return null;
      return imageMetadata;
    }
    catch (Exception e) { }
    return null;
  }

  /**
   * Sets all the data of a specified data module.
   */
  public
  void setData(TreeModule tree)
    throws FileNotFoundException,IOException {
    // Dispatch by runtime type; a plain ImageTree is filled from image 0.
    if (tree instanceof ImageStreamTree)
      setImageData((ImageStreamTree)tree);
    if (tree instanceof ImageTree)
      setImageData((ImageTree)tree,0);
  }

  /**
   * Creates a data structure that corresponds to this decoder's file(s),
   * but with empty data.
   */
  public
  TreeModule createDataStructure()
    throws FileNotFoundException,IOException {
    ImageReader imageReader = _getImageReader();
    MetadataTree streamMetadataTree = null;
    Node streamMetadata = getStreamMetadata();
    if (streamMetadata != null) {
      // The DOM is converted to a MetadataTree and then passed through _format with the
      // description of the reader's native stream format; if that lookup or formatting throws, the
      // unformatted tree is kept.
      streamMetadataTree = Interpreter.createMetadataTree(streamMetadata);
      try {
        IIOMetadata iioMetadata = imageReader.getStreamMetadata();
        String name = iioMetadata.getNativeMetadataFormatName();
        IIOMetadataFormat format = iioMetadata.getMetadataFormat(name);
        streamMetadataTree = _format(streamMetadataTree,format);
      }
      catch (Exception e) { }
    }
    MetadataTree imageMetadataTree = null;
    // With allowSearch set to true, the reader finds the exact count even if it must scan the
    // input.
    int numberOfImages = imageReader.getNumImages(true);
    // Only image 0's metadata serves as the template for the images in the structure.
    Node imageMetadata = getImageMetadata(0);
    if (imageMetadata != null) {
      imageMetadataTree = Interpreter.createMetadataTree(imageMetadata);
      try {
        IIOMetadata iioMetadata = imageReader.getImageMetadata(0);
        String name = iioMetadata.getNativeMetadataFormatName();
        IIOMetadataFormat format = iioMetadata.getMetadataFormat(name);
        imageMetadataTree = _format(imageMetadataTree,format);
      }
      catch (Exception e) { }
    }
    // Four tree classes cover a count of exactly one versus any other count, crossed with whether
    // image 0 had metadata. For example, 12 images with no image metadata give a
    // MultiImageNoMetadataStreamTree. The stream metadata tree may be null in any of the four.
    if (numberOfImages == 1) {
      if (imageMetadataTree == null)
        return new OneImageNoMetadataStreamTree(streamMetadataTree);
      return
        new OneImageAndMetadataStreamTree(streamMetadataTree,imageMetadataTree);
    }
    if (imageMetadataTree == null)
      return new MultiImageNoMetadataStreamTree(streamMetadataTree);
    return
      new MultiImageAndMetadataStreamTree(streamMetadataTree,imageMetadataTree);
  }

  /**
   * Sets the data of a specified ImageStreamTree.
   */
  public
  void setImageData(ImageStreamTree tree)
    throws FileNotFoundException,IOException {
    // Values are copied only when both the tree and the file carry stream metadata.
    MetadataTree metaTree = tree.getStreamMetadata();
    Node metaNode = getStreamMetadata();
    if (metaTree != null && metaNode != null)
      Interpreter.setValues(metaNode,metaTree);
    ImageReader imageReader = _getImageReader();
    int numberOfImages = imageReader.getNumImages(true);
    // Each image index the reader reports is filled, so tree.getImage must supply a tree for every
    // one of those indexes.
    for (int i=0; i < numberOfImages; i++) {
      setImageData(tree.getImage(i),i);
    }
  }

  /**
   * Sets the data of a specified ImageTree.
   */
  public
  void setImageData(ImageTree tree, int imageNumber)
    throws FileNotFoundException,IOException {
    MetadataTree metaTree = tree.getImageMetadata();
    Node metaNode = getImageMetadata(imageNumber);
    if (metaTree != null && metaNode != null)
      Interpreter.setValues(metaNode,metaTree);
    ImageReader imageReader = _getImageReader();
    // A tree that takes an accessor gets a BufferedImageAccessor built on the shared cached reader
    // and this index, instead of an image decoded here with read.
    if (tree.hasAccessor())
      tree.setData(new BufferedImageAccessor(imageReader,imageNumber));
    else
      tree.setData(imageReader.read(imageNumber));
  }

  /**
   * Gets this decoder's stream metadata.
   */
  public
  Node getStreamMetadata()
    throws FileNotFoundException,IOException {
    ImageReader imageReader = _getImageReader();
    IIOMetadata metadata = imageReader.getStreamMetadata();
    if (metadata == null) return null;
    String[] formatNames = metadata.getMetadataFormatNames();
    if (formatNames == null || formatNames.length == 0)
      return null;
    // getMetadataFormatNames lists the native format first when the plugin has one, so the tree
    // comes back in the native format when available.
    return metadata.getAsTree(formatNames[0]);
  }

  /**
   * Gets this decoder's image metadata for a specified image number.
   */
  public
  Node getImageMetadata(int imageIndex)
    throws FileNotFoundException,IOException {
    ImageReader imageReader = _getImageReader();
    // imageIndex must be valid for the reader, which throws for an index out of range.
    IIOMetadata metadata = imageReader.getImageMetadata(imageIndex);
    if (metadata == null) return null;
    String[] formatNames = metadata.getMetadataFormatNames();
    if (formatNames == null || formatNames.length == 0)
      return null;
    return metadata.getAsTree(formatNames[0]);
  }

  /**
   * Gets an image reader to read it's source.
   */
  public static
  ImageReader getImageReader(File[] files)
    throws FileNotFoundException,IOException {
    // One FileImageInputStream is opened per file, in array order; a missing file makes its
    // constructor throw.
    Vector input = new Vector();
    for (int i=0; i < files.length; i++) {
      input.addElement(new FileImageInputStream(files[i]));
    }
    // First attempt: ask the registered readers whether any accepts the whole Vector as a single
    // multi-file input.
    Iterator iter = ImageIO.getImageReaders(input);
    if (iter.hasNext()) {
      ImageReader imageReader = (ImageReader)iter.next();
      imageReader.setInput(input);
      return imageReader;
    }
    // With no grouped reader, the streams are closed and each file is tried alone. The reader for
    // the first file that matches is returned, and its input covers only that file.
    for (int i=0; i < input.size(); i++) {
      ((FileImageInputStream)input.elementAt(i)).close();
    }
    for (int i=0; i < files.length; i++) {
      ImageReader imageReader = _getImageReader(files[i]);
      if (imageReader != null) return imageReader;
    }
    // Reached only when neither the group nor any single file found a reader.
    String msg = "Cannot find an Image Reader for the source.";
    throw new IIOException(msg);
  }

//##################################
// Private Methods
//##################################

  /**
   * Gets an image reader to read the source.
   */
  private static
  ImageReader _getImageReader(File file)
    throws FileNotFoundException,IOException {
    Object input,inputStream;
    // Three lookups in turn: the file as an image stream, then the File object itself, then the
    // file name's suffix.
    input = inputStream = new FileImageInputStream(file);
    Iterator iter = ImageIO.getImageReaders(input);
    if (!iter.hasNext()) {
      input = file;
      iter = ImageIO.getImageReaders(input);
      if (!iter.hasNext()) {
        // A suffix match still reads through the stream already opened.
        input = inputStream;
        // The suffix is the text after the last dot, so "brain.img" gives "img". A name with no
        // dot skips this lookup and keeps the empty iterator from the File attempt, so null is
        // returned.
        String[] strings = file.getName().split("\\.");
        if (strings.length > 1) {
          iter = ImageIO.getImageReadersBySuffix(
            strings[strings.length - 1]);
        }
        if (!iter.hasNext()) {
          ((FileImageInputStream)inputStream).close();
          return null;
        }
      }
    }
    // When the File object itself was accepted, the probe stream is not needed and is closed;
    // otherwise the stream becomes the reader's input and stays open.
    if (input != inputStream) ((FileImageInputStream)inputStream).close();
    ImageReader imageReader = (ImageReader)iter.next();
    imageReader.setInput(input);
    return imageReader;
  }

  private
  ImageReader _getImageReader()
    throws FileNotFoundException,IOException {
    // Created once and reused, so later calls do not reopen the files.
    if (_imageReader == null) _imageReader = getImageReader(_files);
    return _imageReader;
  }
}
