package edu.ucla.loni.ice.engine.io.xml;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Base of the XML writers: creates an empty document and writes it with a DOCTYPE naming the DTD.
 */
public abstract class XmlEncoder
  {
  /**
   * Constructor
   * @param errorListener receives the write errors
   */
  protected XmlEncoder(XmlErrorListener errorListener)
    {
    // Every write failure is passed to this listener before it is rethrown, so it must not be
    // null.
    _errorListener = errorListener;
    }
  //end---- Constructor


  /**
   * Function to create an empty document
   * @param rootName name of the document element
   * @return document holding only its document element
   */
  protected Document _createXmlDocument(String rootName)
    {
    try
      {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      Document doc = factory.newDocumentBuilder().newDocument();
      // The document element is added here because the DOCTYPE written later takes its name from
      // it.
      doc.appendChild(doc.createElement(rootName));
      return doc;
      }
    catch (Exception e)
      {
      // The checked builder exception becomes unchecked, and only its message is kept.
      throw new IllegalStateException("No XML document builder:  " + e.getMessage());
      }
    }
  //end---- _createXmlDocument


  /**
   * Function to write a document and close the stream
   * @param doc document to write
   * @param dtdName system id of the DTD written in the DOCTYPE
   * @param outputStream stream to write to
   * @throws IOException if the document cannot be written
   */
  protected void _writeXmlDocument(Document doc, String dtdName,
   FileOutputStream outputStream) throws IOException
    {
    try
      {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // Setting a system id is what makes the transformer write a DOCTYPE line at all.
      transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdName);
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(doc), new StreamResult(outputStream));
      }
    catch (Exception e)
      {
      IOException ioe = new IOException("Unable to write XML:  " + e.getMessage());
      // The original exception is kept as the cause so its stack trace is not lost.
      ioe.initCause(e);
      // The listener is told first, then the caller gets the same exception.
      _errorListener.writeError(ioe);
      throw ioe;
      }
    finally
      {
      // The stream is closed whether or not the write succeeded, so the caller must not reuse it.
      outputStream.close();
      }
    }
  //end---- _writeXmlDocument


  // data members
  protected XmlErrorListener _errorListener;
  }
//end==== XmlEncoder
