package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextReader;
import edu.ucla.loni.textio.spi.TextReaderSpi;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reader Object for XML files: parses the input into a Document Object Model and returns its
 * document element as XMLMetadata.
 */
public class XMLReader extends TextReader {

  public XMLReader (TextReaderSpi originatingProvider) {
    super (originatingProvider);
  }

  /**
   * Parses the whole input, from its current position, and returns the document element of the
   * XML document below the native format node.
   */
  public IIOMetadata getTextMetadata () throws IOException {
    // Callers must set the input before asking for metadata; without it this fails before any
    // parsing starts.
    if (_input == null) {
      throw new IllegalStateException ("No input has been set.");
    }

    try {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance ();
      documentBuilderFactory.setValidating (false);
      documentBuilderFactory.setIgnoringComments (true);
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder ();
      // External DTDs are not fetched; the empty classpath DTD stands in for them.
      documentBuilder.setEntityResolver (new DTDEntityResolver ());

      // The input must be an ImageInputStream. Any other type fails this cast, and the catch below
      // reports that as an IOException. Parsing starts at the stream's current position, not at
      // its first byte.
      InputStreamAdapter inputStream = new InputStreamAdapter ((ImageInputStream) _input);
      Document document = documentBuilder.parse (inputStream);

      return (new XMLMetadata (document.getDocumentElement ()));
    } catch (Exception e) {
      IOException ioe = new IOException ("Unable to read the XML document.");
      ioe.initCause (e);
      throw (ioe);
    }
  }
}
