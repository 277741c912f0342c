/*
 * Reads a text source through a TextReader found for a source set, and treats the whole source as
 * its text metadata. That metadata, converted to a DOM tree, serves as the characteristic
 * metadata. It also fills an existing TextTree in setData and becomes a new metadata tree in
 * createDataStructure. The reader is made on first use and kept.
 */
package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.textio.TextIO;
import edu.ucla.loni.textio.TextReader;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Decodes a source read by a Text Reader (TextIO): all of it is its text
 * metadata.
 */
public class TextSourceDecoder extends SourceDecoder
{
  private TextReader _textReader;

  public TextSourceDecoder(SourceSet set)
  {
    super(set);
  }

  /**
   * Any exception while finding a reader, not only a missing one, gives false, and the reader made
   * here is discarded.
   */
  public static boolean canDecode(SourceSet set)
  {
    try {
      getTextReader(set);
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  public static MetadataTree getCharacteristicMetadata(TreeModule tree)
  {
    // Only a TextTree yields metadata; every other tree gives null.
    if (tree instanceof TextTree) return ((TextTree)tree).getTextMetadata();
    return null;
  }

  public Node getCharacteristicMetadata() throws IOException
  {
    return getTextMetadata();
  }

  public void setData(TreeModule tree) throws IOException
  {
    // Trees of other types are left unchanged, with no error.
    if (tree instanceof TextTree) {
      ((TextTree)tree).setTextMetadata(getTextMetadata());
    }
  }

  public TreeModule createDataStructure() throws IOException
  {
    Node metadata = getTextMetadata();
    // A source with no text metadata gives a TextTree built with null.
    return new TextTree(metadata == null ? null
                        : Interpreter.createMetadataTree(metadata));
  }

  /** Returns the text metadata in its native format, or null. */
  public Node getTextMetadata() throws IOException
  {
    // The reader is made on first use and reused by later calls.
    if (_textReader == null) _textReader = getTextReader(_set);
    IIOMetadata metadata = _textReader.getTextMetadata();
    if (metadata == null) return null;
    String[] names = metadata.getMetadataFormatNames();
    // Metadata that lists no formats counts as absent; otherwise only the first listed format is
    // converted.
    if (names == null || names.length == 0) return null;
    return metadata.getAsTree(names[0]);
  }

  /** Returns a Text Reader for the first file of the set (or by its suffix). */
  public static TextReader getTextReader(SourceSet set) throws IOException
  {
    // Tries each stream by its content, then by the suffix after the last dot of its URI path, and
    // binds the first match to its stream. No streams or no match throws an IIOException.
    ImageInputStream[] streams = set.getInputStreams();
    for (int i = 0; i < streams.length; i++) {
      Iterator iter = TextIO.getTextReaders(streams[i]);
      if (!iter.hasNext()) {
        String[] parts = set.getURIs()[i].getRawPath().split("\\.");
        if (parts.length > 1) {
          iter = TextIO.getTextReadersByFileSuffix(parts[parts.length - 1]);
        }
      }
      if (iter.hasNext()) {
        TextReader reader = (TextReader)iter.next();
        reader.setInput(streams[i]);
        return reader;
      }
    }
    throw new IIOException("Cannot find a Text Reader for the source.");
  }
}
