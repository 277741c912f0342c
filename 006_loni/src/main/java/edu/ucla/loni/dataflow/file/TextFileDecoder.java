/*
 * Finds a TextReader through TextIO for one or more source files and uses it to describe and fill
 * text tree modules. The lookup tries all files together as a Vector of FileImageInputStreams
 * first. It then tries each file alone by stream, by File object and by file name suffix. Instance
 * methods share one reader, which is created on first use from the constructor's files.
 * createDataStructure builds a TextTree from the reader's text metadata, and setTextData later
 * copies that metadata's values into a tree.
 */
package edu.ucla.loni.dataflow.file;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.textio.TextIO;
import edu.ucla.loni.textio.TextReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * A decoder for text files.
 */
public 
class TextFileDecoder extends FileDecoder {

//##################################
// Fields
//##################################

  /**
   * Files to process.
   */
  private File[] _files;
  /**
   * Reader built on first use by _getTextReader and shared by all instance methods.
   */
  private TextReader _textReader;

//##################################
// Constructor
//##################################

  /**
   * Constructs a TextFileDecoder with a specified array of source files.
   */
  public
  TextFileDecoder(File[] files) {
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
    TextReader textReader;
    try {
      // Any failure to find or open a reader means the files cannot be decoded.
      textReader = getTextReader(files);
    }
    catch (Exception e) { return false; }
    try {
      // The probe reader's input is closed, whether it is a Vector of streams or one stream; a
      // File input needs no closing, and close errors are ignored.
      Object input = textReader.getInput();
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
    // Only TextTree modules carry characteristic metadata; any other module gives null.
    if (tree instanceof TextTree) {
      return ((TextTree)tree).getTextMetadata();
    }
    return null;
  }

  /**
   * Gets the characteristic metadata of this decoder's file(s).
   */
  public
  Node getCharacteristicMetadata()
    throws FileNotFoundException,IOException {
    try {
      // Any exception, including finding no reader for the files, becomes null.
      return getTextMetadata();
    }
    catch (Exception e) { return null; }
  }

  /**
   * Sets all the data of a specified data module.
   */
  public
  void setData(TreeModule tree)
    throws FileNotFoundException,IOException {
    // Other module types are left unchanged.
    if (tree instanceof TextTree) setTextData((TextTree)tree);
  }

  /**
   * Creates a data structure that corresponds to this decoder's file(s),
   * but with empty data.
   */
  public
  TreeModule createDataStructure()
    throws FileNotFoundException,IOException {
    TextReader textReader = _getTextReader();
    MetadataTree metadataTree = null;
    Node metadata = getTextMetadata();
    if (metadata != null) {
      // The DOM becomes a MetadataTree and is formatted with the reader's native format
      // description when that succeeds; otherwise the plain tree is kept. A file with no text
      // metadata yields a TextTree with null metadata.
      metadataTree = Interpreter.createMetadataTree(metadata);
      try {
        IIOMetadata iioMetadata = textReader.getTextMetadata();
        String name = iioMetadata.getNativeMetadataFormatName();
        IIOMetadataFormat format = iioMetadata.getMetadataFormat(name);
        metadataTree = _format(metadataTree,format);
      }
      catch (Exception e) { }
    }
    return new TextTree(metadataTree);
  }

  /**
   * Sets the data of a specified TextTree.
   */
  public
  void setTextData(TextTree tree)
    throws FileNotFoundException,IOException {
    MetadataTree metaTree = tree.getTextMetadata();
    Node metaNode = getTextMetadata();
    // Only metadata values are copied into the tree, and only when both sides have metadata.
    if (metaTree != null && metaNode != null)
      Interpreter.setValues(metaNode,metaTree);
  }

  /**
   * Gets this decoder's text metadata.
   */
  public
  Node getTextMetadata()
    throws FileNotFoundException,IOException {
    TextReader textReader = _getTextReader();
    IIOMetadata metadata = textReader.getTextMetadata();
    if (metadata == null) return null;
    String[] formatNames = metadata.getMetadataFormatNames();
    if (formatNames == null || formatNames.length == 0)
      return null;
    // The first listed format name is used; a null or empty list gives null.
    return metadata.getAsTree(formatNames[0]);
  }

  /**
   * Gets a text reader to read it's source.
   */
  public static
  TextReader getTextReader(File[] files)
    throws FileNotFoundException,IOException {
    Vector input = new Vector();
    for (int i=0; i < files.length; i++) {
      input.addElement(new FileImageInputStream(files[i]));
    }
    // Grouped lookup first; if TextIO offers no reader for the Vector, the streams are closed and
    // each file is tried alone, returning the first match.
    Iterator iter = TextIO.getTextReaders(input);
    if (iter.hasNext()) {
      TextReader textReader = (TextReader)iter.next();
      textReader.setInput(input);
      return textReader;
    }
    for (int i=0; i < input.size(); i++) {
      ((FileImageInputStream)input.elementAt(i)).close();
    }
    for (int i=0; i < files.length; i++) {
      TextReader textReader = _getTextReader(files[i]);
      if (textReader != null) return textReader;
    }
    String msg = "Cannot find a Text Reader for the source.";
    throw new IIOException(msg);
  }

//##################################
// Private Methods
//##################################

  /**
   * Gets a text reader to read the source.
   */
  private static
  TextReader _getTextReader(File file)
    throws FileNotFoundException,IOException {
    Object input,inputStream;
    // Lookups run in order: the opened stream, the File object, then the suffix after the last
    // dot, so "notes.txt" is matched as "txt". Without a dot, the suffix lookup is skipped and
    // null is returned.
    input = inputStream = new FileImageInputStream(file);
    Iterator iter = TextIO.getTextReaders(input);
    if (!iter.hasNext()) {
      input = file;
      iter = TextIO.getTextReaders(input);
      if (!iter.hasNext()) {
        input = inputStream;
        String[] strings = file.getName().split("\\.");
        if (strings.length > 1) {
          String substring = strings[strings.length - 1];
          iter = TextIO.getTextReadersByFileSuffix(substring);
        }
        if (!iter.hasNext()) {
          ((FileImageInputStream)inputStream).close();
          return null;
        }
      }
    }
    // The probe stream is closed when the File object was accepted; otherwise it stays open as the
    // reader's input.
    if (input != inputStream) ((FileImageInputStream)inputStream).close();
    TextReader textReader = (TextReader)iter.next();
    textReader.setInput(input);
    return textReader;
  }

  private
  TextReader _getTextReader()
    throws FileNotFoundException,IOException {
    // Created on the first call and reused afterwards.
    if (_textReader == null) _textReader = getTextReader(_files);
    return _textReader;
  }
}
