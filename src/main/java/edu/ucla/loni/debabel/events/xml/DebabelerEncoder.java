package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.interpret.Interpretation;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.xml.DataFlowEncoder;
import edu.ucla.loni.flow.xml.EncodingException;

import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.xml.FlowViewEncoder;

import java.io.OutputStream;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes the tree mappings of views as mappings XML, which the
 * DebabelerEngineDecoder reads.  The display names and bounds of the views
 * (of the mappings and of the modules in them) are written as attributes,
 * which the DebabelerDecoder reads back.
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
        // A mapping that fails is reported and skipped, so one bad mapping does not stop the
        // others from being written.
        try {
          Element element = _createElement(doc, encoder,
                                           views[i].getTreeMapping());
          // Display information is added after _createElement has built the module children,
          // because it is attached to those children.
          _VIEW_ENCODER.addDisplayInformation(element, views[i]);
          root.appendChild(element);
        }
        catch (EncodingException e) {
          _errorHandler.encodeError(e);
        }
      }
      Transformer transformer = TransformerFactory.newInstance()
        .newTransformer();
      // Indenting adds white-space text nodes; _parse in DebabelerEngineDecoder removes them again
      // on reading.
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(doc), new StreamResult(outputStream));
    }
    catch (EncodingException e) {
      // This is rethrown as it is, so the general catch below does not wrap it a second time.
      throw e;
    }
    catch (Exception e) {
      throw new EncodingException("Unable to write the XML mappings.", e);
    }
  }

  /** Writes the names and bounds of views as attributes. */
  private static class ViewEncoder extends FlowViewEncoder
  {
    /**
     * Adds the display name and bounds of the mapping view to its element,
     * and those of each module view to the element of its module.
     */
    void addDisplayInformation(Element element, MacroModuleView view)
    {
      // The mapping view's own name and bounds go on the mapping element itself.
      _addDisplayInformation(element, view);
      Enumeration enu = view.getModuleViews();
      while (enu.hasMoreElements()) {
        ModuleView moduleView = (ModuleView)enu.nextElement();
        String name = moduleView.getModule().getName();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
          // Every child of a mapping element must be an Element for this cast to hold.
          Element child = (Element)children.item(i);
          // A match is found by the name attribute, with connection elements skipped. Only the
          // first match gets the module view's information, which mirrors what the decoder reads.
          if (name.equals(child.getAttribute("name")) &&
              !child.getTagName().equals("connection")) {
            _addDisplayInformation(child, moduleView);
            break;
          }
        }
      }
    }
  }

  /**
   * One ViewEncoder is shared by all DebabelerEncoder instances.
   */
  private static final ViewEncoder _VIEW_ENCODER = new ViewEncoder();

  /**
   * Dispatches on the mapping type. A failure inside DataFlowEncoder and an unknown type both
   * become EncodingException, which writeTreeMappings reports before skipping that mapping.
   */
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
    // A null mapping also ends up here, because instanceof is false for null.
    throw new EncodingException("Unknown mapping \"" + mapping + "\".");
  }
}
