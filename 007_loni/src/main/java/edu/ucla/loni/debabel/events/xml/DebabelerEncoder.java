package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.interpret.Interpretation;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.xml.DataFlowEncoder;
import edu.ucla.loni.flow.xml.EncodingException;

import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the tree mappings of views as mappings XML, which the
 * DebabelerEngineDecoder reads.
 */
public class DebabelerEncoder
{
  private DebabelerErrorHandler _errorHandler;

  public DebabelerEncoder(DebabelerErrorHandler errorHandler)
  {
    _errorHandler = errorHandler;
  }

  /**
   * Writes the mappings.  A mapping that cannot be encoded is reported to the
   * error handler and left out.
   *
   * @exception EncodingException if the document cannot be written
   */
  public void writeTreeMappings(OutputStream outputStream,
                                TreeMappingView[] views)
  {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .newDocument();
      Element root = doc.createElement(DebabelerDtdFactory.ROOT);
      doc.appendChild(root);
      DataFlowEncoder encoder = new DataFlowEncoder();
      for (int i = 0; i < views.length; i++) {
        try {
          root.appendChild(_createElement(doc, encoder,
                                          views[i].getTreeMapping()));
        }
        catch (EncodingException e) {
          _errorHandler.encodeError(e);
        }
      }
      Transformer transformer = TransformerFactory.newInstance()
        .newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(doc), new StreamResult(outputStream));
    }
    catch (EncodingException e) {
      throw e;
    }
    catch (Exception e) {
      throw new EncodingException("Unable to write the XML mappings.", e);
    }
  }

  private Element _createElement(Document doc, DataFlowEncoder encoder,
                                 TreeMapping mapping)
  {
    try {
      if (mapping instanceof SourceIdentification) {
        return encoder.createElement(doc, (SourceIdentification)mapping);
      }
      if (mapping instanceof GroupAssignment) {
        return encoder.createElement(doc, (GroupAssignment)mapping);
      }
      if (mapping instanceof Interpretation) {
        return encoder.createElement(doc, (Interpretation)mapping);
      }
      if (mapping instanceof Translation) {
        return encoder.createElement(doc, (Translation)mapping);
      }
    }
    catch (Exception e) {
      throw new EncodingException("Unable to encode the mapping \"" +
                                  mapping + "\".", e);
    }
    throw new EncodingException("Unknown mapping \"" + mapping + "\".");
  }
}
